/*
 * Runs the virus scan when the screen opens, then shows a message and the list of risky apps
 * found.
 */
package com.dallalio.result

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cleaner.virus.scan.data.VirusScanner
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import cleaner.virus.scan.adapter.VirusListAdapter

class VirusScanActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_virus_scan

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun initData() {
        // The scan runs synchronously here. An empty list, as before AntivirusHelper.init, picks
        // the first message; otherwise the count of risky apps is shown.
        val virusList = VirusScanner.fetchVirusList()
        findViewById<TextView>(R.id.tv_virus_state).text =
            if (virusList.isEmpty()) "未发现风险应用" else "发现${virusList.size}个风险应用"
        val virusAdapter = VirusListAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_virus).apply {
            layoutManager = LinearLayoutManager(this@VirusScanActivity)
            adapter = virusAdapter
        }
        virusAdapter.setItems(virusList)
    }
}
