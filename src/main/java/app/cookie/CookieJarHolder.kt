/*
 * Holds one process-wide PersistentCookieJar that keeps cookies in memory through a SetCookieCache
 * and saves them through SharedPreferences.
 */
package app.cookie

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.app.core.App

object CookieJarHolder {
    /**
     * Cookie 持久化器，使用 SharedPreferences 存储实现持久化
     */
    private val persistor = SharedPrefsCookiePersistor(App.instance.getContext())

    /**
     * PersistentCookieJar 实例
     */
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
