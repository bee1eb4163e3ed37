/*
 * Replacement for PersistentCookieJar's SetCookieCache (not served by any registry here): the
 * cookies in memory, one for each name, domain and path; a newer one replaces the older.
 */
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) = newCookies.forEach { cookies[key(it)] = it }

    fun all(): List<Cookie> = cookies.values.toList()

    /** Drops the cookies expired at now and returns them. */
    fun removeExpired(now: Long): List<Cookie> {
        val expired = cookies.values.filter { it.expiresAt < now }
        expired.forEach { cookies.remove(key(it)) }
        return expired
    }

    private fun key(cookie: Cookie) = "${cookie.name}|${cookie.domain}|${cookie.path}"
}
