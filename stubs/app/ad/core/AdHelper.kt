/*
 * Stand-in for the ad service: it shows no ad, and what waits for an ad runs at once.
 */
package app.ad.core

import android.app.Activity
import android.view.ViewGroup

object AdHelper {

    fun showAd() {}

    fun loadAd(activity: Activity, container: ViewGroup) {}

    fun restart(activity: Activity, block: () -> Unit) = block()
}
