/*
 * Routes a view's clicks to a no-argument callback and drops the clicked view.
 */
package common.utils.helper

import android.view.View

object ViewClickBinder {

    fun interface OnClickListener {
        fun onClick()
    }

    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }
}
