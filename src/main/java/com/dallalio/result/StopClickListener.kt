/*
 * Chooses what a tap on tv_stop does from its text. One label closes the scan through
 * onBackPressed. The label set when scanning finishes switches tv_stop and both finish labels to
 * the cleaning text, then hands RestartScanAction to AdHelper.restart. Any other text, including
 * the cleaning text, ignores taps.
 */
package com.dallalio.result

import android.widget.TextView
import app.ad.core.AdHelper
import common.utils.helper.ViewClickBinder
import com.cq.clear.Inkstone.R

class StopClickListener(val activity: JunkScanActivity) : ViewClickBinder.OnClickListener {

    override fun onClick() {
        val tvStop = activity.findCachedView(R.id.tv_stop) as TextView
        if (tvStop.text.toString() == "停止") {
            activity.onBackPressed()
        } else {
            if (tvStop.text.toString() == "放心清理") {
                tvStop.setText("清理中")

                val tvFinish1 = activity.findCachedView(R.id.tv_scan_finish1) as TextView
                tvFinish1.setText("清理中")

                val tvFinish2 = activity.findCachedView(R.id.tv_scan_finish2) as TextView
                tvFinish2.setText("清理中")

                AdHelper.restart(activity, RestartScanAction(this))
            }
        }
    }
}
