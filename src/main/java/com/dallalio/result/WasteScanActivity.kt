/*
 * Runs an eight-second scan screen whose status text moves through four messages as a
 * CountDownTimer ticks. In onFinish, it passes AdHelper.restart a callback that opens
 * CleanResultActivity with from_statu 14 and finishes. initData creates and starts the timer, and
 * onDestroy cancels it so that no tick or finish fires after the activity is gone. The back image
 * just finishes the activity.
 */
package com.dallalio.result

import android.os.Bundle
import android.os.CountDownTimer
import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import app.ad.core.AdHelper
import cleaner.common.util.StatusStyler
import common.utils.helper.ViewClickBinder
import org.jetbrains.anko.internals.AnkoInternals

class WasteScanActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_waste_scan
    private var scanTimer: CountDownTimer? = null
    /**
     * This value is both the timer's tick interval and the divisor in onTick, so changing it
     * changes the tick rate and the phase boundaries together.
     */
    private var tickInterval = 2000L

    override fun onDestroy() {
        super.onDestroy()
        scanTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rootLayout = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusStyler.applyTopInset(this, rootLayout)
    }

    private fun startScanTimer() {
        scanTimer = ScanCountDownTimer(8000, tickInterval)
        scanTimer?.start()
    }

    override fun initData() {
        val backView = findViewById<ImageView>(R.id.im_back)
        ViewClickBinder.bind(backView, object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                finish()
            }
        })
        startScanTimer()
    }

    inner class ScanCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division picks the phase: 5990 ms left gives 2 and 1500 ms gives 0. Exactly
            // 8000 ms would give 4, which matches no branch and leaves the text unchanged.
            val tick = (millisUntilFinished / tickInterval).toInt()
            if (tick == 3) {
                findViewById<TextView>(R.id.tv_safety_test_state).text = "检测中…"
            } else if (tick == 2) {
                findViewById<TextView>(R.id.tv_safety_test_state).text = "检查是否钓鱼WiFi"
            } else if (tick == 1) {
                findViewById<TextView>(R.id.tv_safety_test_state).text = "检查是否为假冒伪公共WiFi"
            } else if (tick == 0) {
                findViewById<TextView>(R.id.tv_safety_test_state).text = "检查是否会自动跳转到钓鱼网站"
            }
        }

        override fun onFinish() {
            AdHelper.restart(this@WasteScanActivity) {
                AnkoInternals.internalStartActivity(this@WasteScanActivity, CleanResultActivity::class.java, arrayOf(Pair("from_statu", 14)))
                finish()
            }
        }
    }
}
