/*
 * Opens WebActivity, passing the url, title and type number as Intent extras under the keys "url",
 * "title" and "type".
 */
package app.ui.webview

import android.content.Context
import android.content.Intent

import com.app.ui.web.WebActivity

object WebViewLauncher {
    fun startWebView(context: Context?, url: String?, title: String?, num: Int = 0) {
        val intent = Intent()
        intent.putExtra(
            "url",
            url
        )
        intent.putExtra("title", title)
        intent.putExtra("type",num)
        // A null context throws here, before any activity is started.
        intent.setClass(context!!, WebActivity::class.java)
        context.startActivity(intent)
    }
}
