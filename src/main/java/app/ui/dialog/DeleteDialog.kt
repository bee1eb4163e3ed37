/*
 * Confirmation dialog for a delete action. Cancel only closes it; delete calls the registered
 * listener, if there is one, and then closes it. Callers must set the listener with
 * setOnDeleteClickListener before the user taps delete, because the property's setter is private.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.TextView

import com.cq.clear.Inkstone.R

import app.base.dialog.BaseDialog

class DeleteDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_content_delete

    override fun getCustomTitle(): Nothing? = null

    override fun getCustomView(): Nothing? = null

    override fun getDimAmount(): Float = 0.8f

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // With no listener set, tapping delete only dismisses the dialog.
            onDeleteClickListener?.delete()
            dismiss()
        }
    }

    var onDeleteClickListener: OnDeleteClickListener? = null
        private set

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        this.onDeleteClickListener = listener
    }

    interface OnDeleteClickListener {
        fun delete()
    }
}
