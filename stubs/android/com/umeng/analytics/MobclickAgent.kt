// Stand-in for Umeng analytics (com.umeng.umsdk:common; its jar fails bytecode verification on the
// JVM): events are written to the log, and nothing is sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        // This only logs the event, while Umeng would report it.
        Log.i("MobclickAgent", "event $eventId")
    }
}
