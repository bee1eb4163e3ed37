/*
 * Permission prompt built on BaseDialog from a fixed layout, with no title and a 0.8 dim.
 */
package common.dialog.permission

import android.app.Activity
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.cq.clear.Inkstone.R

/**
 * Asks the user to grant a permission; confirm hands over to the listener, then closes.
 */
class PermissionDialog(activity: Activity) : BaseDialog(activity) {
    private var onConfirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_permission

    /**
     * Returning null here makes BaseDialog drop the title bar; the null view below makes it use
     * getLayoutId.
     */
    override fun getCustomTitle(): Nothing? = null

    override fun getCustomView(): Nothing? = null

    override fun getDimAmount(): Float = 0.8f

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The listener runs before dismiss; with none set, confirm only closes the dialog.
            onConfirmListener?.onConfirm()
            dismiss()
        }
    }

    fun setOnConfirm(listener: OnConfirmListener) {
        onConfirmListener = listener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
