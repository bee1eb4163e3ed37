/*
 * Base for the app's dialogs: onCreate asks each subclass for a title, content and dim amount, and
 * calls bindListeners last, once findViewById can reach the content views.
 */
package app.base.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window

/**
 * Shows getCustomView, or else the layout getLayoutId, under getCustomTitle when there is one,
 * then binds the listeners.
 */
abstract class BaseDialog(activity: Activity) : Dialog(activity) {

    abstract fun getLayoutId(): Int

    abstract fun getCustomTitle(): CharSequence?

    abstract fun getCustomView(): View?

    abstract fun getDimAmount(): Float

    abstract fun bindListeners()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getCustomTitle()
        // The no-title feature has to be requested before setContentView on the next lines,
        // because Android refuses window features once content has been added.
        if (title == null) requestWindowFeature(Window.FEATURE_NO_TITLE) else setTitle(title)
        val view = getCustomView()
        if (view == null) setContentView(getLayoutId()) else setContentView(view)
        window?.setDimAmount(getDimAmount())
        bindListeners()
    }
}
