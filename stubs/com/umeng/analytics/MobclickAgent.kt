/*
 * Stand-in for Umeng analytics (com.umeng.analytics, not served here): events are only logged.
 */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", eventId)
    }
}
