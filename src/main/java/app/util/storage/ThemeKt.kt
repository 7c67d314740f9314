/*
 * Reads the stored theme style id from default MMKV, falling back to AppTheme.
 */
package app.util.storage

import com.bc.calendar.qutong.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

private val gson: Gson by lazy { Gson() }

fun getThemeResId(): Int = MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
