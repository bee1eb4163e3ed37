/*
 * Animates a number's text with a ValueAnimator, one run at a time.
 */
package com.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * Counts from one number to another over the set duration, showing the postfix after the number.
 * The number keeps the decimals of the target, at most two.
 */
class CountingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var duration = 1000L
    private var postfix = ""
    private var onEndListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndLisenter(listener: OnEndListener) {
        onEndListener = listener
    }

    fun animateNumber(from: String, to: String) {
        // Cancelling an earlier run still calls its onAnimationEnd, so the end listener also fires
        // when a new count interrupts one.
        animator?.cancel()
        // The decimals come from the target text: "12.345" gives 2, "3.5" gives 1 and "7" gives 0.
        val decimals = to.substringAfter('.', "").length.coerceAtMost(2)
        // Both strings must parse as numbers, or toFloat throws NumberFormatException; the
        // duration is read here, so setDuration affects only later runs.
        animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).apply {
            duration = this@CountingTextView.duration
            addUpdateListener {
                // postfix is passed as a %s argument, so a '%' in it prints as it is; 3.14159 with
                // 2 decimals and "%" shows "3.14%".
                text = String.format(Locale.US, "%.${decimals}f%s", it.animatedValue as Float, postfix)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEndListener?.onEnd()
                }
            })
            start()
        }
    }

    fun interface OnEndListener {
        fun onEnd()
    }
}
