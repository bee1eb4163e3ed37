/*
 * Shows a cooling screen: on setup it logs an analytics event, records the current time under
 * "cooling_time", posts a "notifi" EventBus message, and animates a counter from the current
 * temperature down to the cooled value. When that animation ends, CoolingEndListener passes
 * AdHelper.restart a callback that opens CleanResultActivity with from_statu 2 and closes this
 * screen. Each onPause posts a "show" message on the default EventBus.
 */
package com.dallalio.result

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.messages.event.EventMessage
import com.bumptech.glide.Glide
import com.cq.clear.Inkstone.R
import com.ui.widget.CountingTextView
import com.dallalio.app.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import core.device.stats.TemperatureStats
import app.ad.core.AdHelper
import cleaner.common.util.StatusStyler
import common.utils.helper.PreferenceHelper
import org.greenrobot.eventbus.EventBus
import java.util.Date

class CoolingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cooling
    private val exitTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            if (isFinishing) {
            }
        }
    }

    // Back key events are consumed here instead of being dispatched
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(event)
    }

    /**
     * After the default back handling, this cancels exitTimer, calls finish explicitly and pauses
     * Glide requests tied to this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(EventMessage.getInstance("show"))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        val rootLayout = findViewById<RelativeLayout>(R.id.rl_cooling)
        StatusStyler.applyTopInset(this, rootLayout)
        val countingView = findViewById<CountingTextView>(R.id.ntv_tem)
        // The counter animation runs for five seconds, from the start value to the end value.
        countingView.setDuration(5000)
        // animateNumber takes strings, so the two temperatures from TemperatureStats are converted
        // first.
        countingView.animateNumber(TemperatureStats.getInstance().getTemperature().toString(), "" + TemperatureStats.getInstance().getCooledTemperature())
        countingView.setOnEndLisenter(CoolingEndListener())
    }

    override fun initData() {
        // The time is stored as epoch milliseconds taken from Date.time.
        PreferenceHelper.put("cooling_time", Date().time)
        EventBus.getDefault().post(EventMessage.getInstance("notifi"))
    }

    inner class CoolingEndListener : CountingTextView.OnEndListener {
        override fun onEnd() {
            // Navigation is skipped when the activity is already finishing, so CleanResultActivity
            // is not started from a screen that is closing.
            if (isFinishing) return
            AdHelper.restart(this@CoolingActivity) {
                val intent = Intent(this@CoolingActivity, CleanResultActivity::class.java)
                intent.putExtra("from_statu", 2)
                startActivity(intent)
                finish()
            }
        }
    }
}
