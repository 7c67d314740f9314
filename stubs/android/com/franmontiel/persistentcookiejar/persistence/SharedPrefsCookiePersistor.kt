// Stand-in for PersistentCookieJar (com.github.franmontiel, not served): cookies kept in SharedPreferences.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val (domain, header) = (value as String).split("\n", limit = 2)
        // Parsed back from the header; the library decodes a serialized cookie.
        Cookie.parse(HttpUrl.Builder().scheme("https").host(domain).build(), header)
    }

    /** Only cookies with an expiry outlive the session. */
    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.filter { it.persistent }.forEach { editor.putString(it.name + "@" + it.domain + it.path, it.domain + "\n" + it) }
        editor.apply()
    }
}
