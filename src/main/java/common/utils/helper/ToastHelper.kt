/*
 * Shows short toasts with the application context; call it on the main thread.
 */
package common.utils.helper

import android.widget.Toast
import com.app.core.App

object ToastHelper {

    fun show(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
}
