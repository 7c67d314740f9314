/*
 * Each call reads or writes MMKV's default instance, while getSharedPrefs opens a separate
 * instance under the given name.
 */
package app.location.util

import com.tencent.mmkv.MMKV

/**
 * The app's key-value settings, kept in MMKV. A missing key reads as "", false or 0.
 */
object SpHelper {
    /**
     * A getter, so the default instance is looked up on every access and never cached here.
     */
    private val store get() = MMKV.defaultMMKV()

    fun getSharedPrefs(name: String): MMKV = MMKV.mmkvWithID(name)

    fun getString(key: String): String = store.getString(key, null).orEmpty()

    fun putString(key: String, value: String?) {
        store.putString(key, value)
    }

    fun getBoolean(key: String): Boolean = store.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        store.putBoolean(key, value)
    }

    fun getInt(key: String): Int = store.getInt(key, 0)

    fun putLong(key: String, value: Long) {
        store.putLong(key, value)
    }

    /**
     * Boolean, Int and Long keep their type; anything else is stored as its toString, so a Double
     * 1.5 reads back only through getString, as "1.5". A null value is passed on as null.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is Boolean -> store.putBoolean(key, value)
            is Int -> store.putInt(key, value)
            is Long -> store.putLong(key, value)
            else -> store.putString(key, value?.toString())
        }
    }
}
