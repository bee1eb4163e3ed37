/*
 * Replacement for Anko's AnkoInternals (org.jetbrains.anko, not served by any registry here):
 * builds the Intent for an activity with the given extras and starts it.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {

    fun createIntent(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value as Serializable?) }
        return intent
    }

    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        context.startActivity(createIntent(context, activity, params))
}
