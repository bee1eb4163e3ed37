package cleaner.common.util

import android.app.Activity
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat

object StatusStyler {

    /**
     * Gives the view the status bar's height as its top padding.
     */
    fun applyTopInset(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, height, view.paddingRight, view.paddingBottom)
    }

    /**
     * True draws dark status-bar icons for a light background.
     */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }
}
