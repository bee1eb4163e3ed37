package app.util.common

import android.content.Context
import android.content.res.Resources

object Dimens {

    /**
     * The distance a scan row slides out: the screen width in pixels.
     */
    fun offset(): Float = Resources.getSystem().displayMetrics.widthPixels.toFloat()

    fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
