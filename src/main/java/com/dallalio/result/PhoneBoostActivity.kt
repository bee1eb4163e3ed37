/*
 * Asks the system to stop other installed apps' background processes, then opens the result page
 * through AdHelper.restart.
 */
package com.dallalio.result

import android.app.ActivityManager
import android.os.Bundle
import android.widget.TextView
import app.ad.core.AdHelper
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import org.jetbrains.anko.startActivity

class PhoneBoostActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_progress

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_progress_state).text = "正在加速…"
    }

    override fun initData() {
        // Android lets an app stop only other apps' background processes, and only those.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; on Android 11
        // and later this list holds only packages visible to this app.
        packageManager.getInstalledPackages(0)
            .map { it.packageName }
            .filter { it != packageName }
            .forEach { activityManager.killBackgroundProcesses(it) }
        AdHelper.restart(this) {
            startActivity<CleanResultActivity>(Pair("from_statu", 3))
            finish()
        }
    }
}
