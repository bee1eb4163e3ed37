/*
 * Settings screen whose click handlers send the update check and the typed feedback; the replies
 * come back through LiveData observers set in initViews.
 */
package com.cleaner.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feedback.status.FeedbackRepository
import app.ui.webview.WebViewLauncher
import com.data.model.FeedbackBean
import com.data.model.UpdateRequest
import com.app.main.MainViewModel
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import com.garnerix.uios.FeedbackViewModel
import common.utils.helper.ViewClickBinder

/**
 * Checks for updates (an update's page opens in WebActivity) and sends feedback, showing the reply.
 */
class SettingsActivity : BaseActivity() {
    /** Both models take the repository; the provider clears them, and their work, with the screen. */
    private val factory = object : ViewModelProvider.Factory {
        // Reflection picks the public constructor taking one FeedbackRepository, which both models
        // have; a model without it makes getConstructor throw NoSuchMethodException. Each model
        // gets a fresh repository.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(FeedbackRepository::class.java).newInstance(FeedbackRepository())
    }
    /**
     * Lazy, so each model is fetched on first use in initViews; after a configuration change the
     * provider returns the same instances and calls the factory only the first time.
     */
    private val mainViewModel by lazy { ViewModelProvider(this, factory)[MainViewModel::class.java] }
    private val feedbackViewModel by lazy { ViewModelProvider(this, factory)[FeedbackViewModel::class.java] }

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initViews(savedInstanceState: Bundle?) {
        mainViewModel.getMainUpdate().observe(this) {
            WebViewLauncher.startWebView(this, it.url, "版本更新")
        }
        // A recreated screen gets the last reply again, because the model outlives the activity
        // and LiveData hands its latest value to each new observer.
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
