// Stand-in for MMKV (com.tencent:mmkv): its native library can't load on the JVM. A small
// replacement with the members the app calls, keeping each store in SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences by prefs {

    fun putString(key: String, value: String?): MMKV = also { prefs.edit().putString(key, value).apply() }

    fun putBoolean(key: String, value: Boolean): MMKV = also { prefs.edit().putBoolean(key, value).apply() }

    fun putInt(key: String, value: Int): MMKV = also { prefs.edit().putInt(key, value).apply() }

    fun putLong(key: String, value: Long): MMKV = also { prefs.edit().putLong(key, value).apply() }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            // The path is returned as MMKV's root directory would be, but this stub never creates
            // it.
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV = MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }
}
