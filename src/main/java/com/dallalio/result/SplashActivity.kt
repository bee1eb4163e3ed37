/*
 * Plays a Lottie splash animation, and when it reports a fraction of exactly 1.0 it opens
 * NextActivity and closes itself. Before that, it sets the "isFirst" preference to true, applies
 * the top inset and calls AdHelper.showAd.
 */
package com.dallalio.result

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.cq.clear.Inkstone.R
import com.dallalio.app.base.BaseActivity
import app.ad.core.AdHelper
import cleaner.common.util.StatusStyler
import common.utils.helper.PreferenceHelper

class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_splash

    /**
     * All setup happens in initData, so this is left empty.
     */
    override fun initViews(savedInstanceState: Bundle?) {}

    override fun initData() {
        PreferenceHelper.put("isFirst", true)
        val rootLayout = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusStyler.applyTopInset(this, rootLayout)
        AdHelper.showAd()
        findViewById<LottieAnimationView>(R.id.lottie_bdcs_first).addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                // This is an exact float comparison, so only the update that carries the final
                // frame starts the next screen.
                if (valueAnimator.animatedFraction == 1.0f) {
                    startActivity(Intent(this@SplashActivity, NextActivity::class.java))
                    finish()
                }
            }
        })
    }
}
