/*
 * Holds one app-wide OkHttp cookie jar that keeps cookies in an in-memory SetCookieCache and
 * persists them to SharedPreferences through the application context.
 */
package app.util.storage

import com.qutong.app.App
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

object CookieStore {

    private val persistor = SharedPrefsCookiePersistor(App.app.context)
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)

}
