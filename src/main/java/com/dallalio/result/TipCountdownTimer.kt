/*
 * Writes the whole seconds left into the result screen's tip on each tick, so 59,400 ms left shows
 * "59s后达到最佳效果". Finishing changes nothing.
 */
package com.dallalio.result

import android.os.CountDownTimer
import android.widget.TextView

import com.cq.clear.Inkstone.R

class TipCountdownTimer(
    millis: Long,
    interval: Long,
    private val activity: CleanResultActivity
) : CountDownTimer(millis, interval) {

    override fun onTick(millisUntilFinished: Long) {
        val sec = millisUntilFinished / 1_000
        activity.findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "${sec}s后达到最佳效果"
    }

    override fun onFinish() = Unit
}
