/*
 * Lays out children as a ConstraintLayout and leaves shape handling to ShapeViewDelegate. After
 * each layout pass it tells the delegate either to adjust using half the current height or to
 * reset. Once the view has a size, it can force later measurements to a square.
 */
package com.ui.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import core.ui.view.shape.ShapeViewDelegate

class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate = ShapeViewDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.shouldAdjustHeight()) {
            // For example, a layout 120px tall passes 60.
            delegate.adjustHeight(height / 2)
        } else {
            delegate.resetHeight()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Once laid out, measure as a square whose side is derived from the current width and height
        if (delegate.shouldFixSize() && width > 0 && height > 0) {
            // With width 300 and height 200, both specs become exactly 200. Before the first
            // layout, width and height are still 0, so the parent's specs are used instead.
            val fitSpec = View.MeasureSpec.makeMeasureSpec(
                minOf(width, height),
                View.MeasureSpec.EXACTLY
            )
            super.onMeasure(fitSpec, fitSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
