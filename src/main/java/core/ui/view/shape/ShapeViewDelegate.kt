/*
 * Reads a corner radius, fill colour and two flags from the ShapeView styleable once, at
 * construction, and installs a single GradientDrawable as the view's background. After that, the
 * methods only report the flags or rewrite that drawable's corner radius. Any change to the view's
 * size is up to the code that calls them. adjustHeight and resetHeight switch the radius between a
 * caller-supplied value and the XML value kept in radius.
 */
package core.ui.view.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.cq.clear.Inkstone.R

/**
 * Gives the view a rounded background from its XML attributes: shape_radius, shape_solidColor,
 * shape_halfRadius (a radius of half the height) and shape_fixSize (a square).
 */
class ShapeViewDelegate(view: View, context: Context, attrs: AttributeSet?) {
    private val background = GradientDrawable()
    /**
     * Held in pixels, since getDimension converts units such as dp. When the attribute is absent
     * it is 0, which gives square corners.
     */
    private val radius: Float
    private val halfRadius: Boolean
    private val fixSize: Boolean

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)
        radius = array.getDimension(R.styleable.ShapeView_shape_radius, 0f)
        halfRadius = array.getBoolean(R.styleable.ShapeView_shape_halfRadius, false)
        fixSize = array.getBoolean(R.styleable.ShapeView_shape_fixSize, false)
        background.setColor(array.getColor(R.styleable.ShapeView_shape_solidColor, Color.TRANSPARENT))
        // All attribute reads must come before recycle, because the TypedArray cannot be used once
        // it is returned.
        array.recycle()
        background.cornerRadius = radius
        view.background = background
    }

    fun shouldAdjustHeight(): Boolean = halfRadius

    /**
     * Replaces the XML radius with a caller value. For example, an 80 px tall view given 40 gets
     * fully rounded ends.
     */
    fun adjustHeight(radius: Int) {
        background.cornerRadius = radius.toFloat()
    }

    fun resetHeight() {
        // Restores the radius read from XML, which undoes any earlier adjustHeight.
        background.cornerRadius = radius
    }

    fun shouldFixSize(): Boolean = fixSize
}
