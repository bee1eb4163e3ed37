package com.cleaner.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.feedback.status.FeedbackRepository
import app.ui.webview.WebViewLauncher
import com.aaaa.xxxx.FeedbackBean
import com.aaaa.xxxx.UpdateRequest
import com.app.main.MainViewModel
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import com.garnerix.uios.RTTUSO
import common.utils.helper.ViewClickBinder

/**
 * Checks for updates (an update's page opens in WebActivity) and sends feedback, showing the reply.
 */
class SettingsActivity : BaseActivity() {
    private val mainViewModel = MainViewModel(FeedbackRepository())
    private val feedbackViewModel = RTTUSO(FeedbackRepository())

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initViews(savedInstanceState: Bundle?) {
        mainViewModel.getMainUpdate().observe(this) {
            WebViewLauncher.startWebView(this, it.url, "版本更新")
        }
        feedbackViewModel.feedback.observe(this) {
            findViewById<TextView>(R.id.tv_feedback_reply).text = it
        }
    }

    override fun initData() {
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_check_update)) {
            @Suppress("DEPRECATION")
            mainViewModel.getMainUpdate(UpdateRequest(packageManager.getPackageInfo(packageName, 0).versionCode))
        }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_send_feedback)) {
            feedbackViewModel.fetchFeedback(FeedbackBean(findViewById<EditText>(R.id.et_feedback).text.toString()))
        }
    }
}
