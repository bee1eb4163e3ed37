/*
 * Keeps Boolean and Long values in one private preferences file; a missing key reads as false or
 * 0.
 */
package common.utils.helper

import android.content.Context
import android.content.SharedPreferences
import com.app.core.App

object PreferenceHelper {

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("inkstone", Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory values at once and writes the file in the background.
     */
    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getLong(key: String): Long = prefs.getLong(key, 0L)
}
