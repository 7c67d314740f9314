// Stand-in for PersistentCookieJar (com.github.franmontiel, not served): the in-memory cookie set.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Keeps one cookie per name, domain and path; a newer cookie replaces the older one.
 */
class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    /**
     * Unlike the library, the key ignores the secure and host-only flags.
     */
    fun addAll(newCookies: Collection<Cookie>) = newCookies.forEach { cookies[it.name + "@" + it.domain + it.path] = it }

    /** Drops the expired cookies and returns the others. */
    fun live(): List<Cookie> {
        cookies.values.removeAll { it.expiresAt < System.currentTimeMillis() }
        return cookies.values.toList()
    }
}
