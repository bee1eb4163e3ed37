/*
 * Progress screen for ad cleaning whose work is AdHelper.restart; its callback opens the result
 * page and closes this one.
 */
package com.dallalio.result

import android.os.Bundle
import android.widget.TextView
import app.ad.core.AdHelper
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Hands over to the result page, whose from_statu 13 holds the ad-clean rule.
 */
class AdCleanActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_progress

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_progress_state).text = "正在清理广告…"
    }

    override fun initData() {
        AdHelper.restart(this) {
            startActivity<CleanResultActivity>(Pair("from_statu", 13))
            // Finishing here means Back on the result page does not return to this progress
            // screen.
            finish()
        }
    }
}
