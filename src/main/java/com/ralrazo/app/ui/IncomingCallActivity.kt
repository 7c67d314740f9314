/*
 * Builds the call screen from the reminder that ReminderManager holds: the style picture, the
 * caller, and the default ringtone when the reminder's ring flag is set. Answering only silences
 * the ring. Hanging up silences it, posts a DateFormatUtil event on EventBus and closes.
 */
package com.ralrazo.app.ui

import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.reminder.core.data.ReminderManager
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity
import common.data.core.model.DateFormatUtil
import org.greenrobot.eventbus.EventBus

/** The fake incoming call that TimerService's call notification opens: the kept reminder's caller in its chosen style. */
class IncomingCallActivity : BaseActivity() {

    private var ringtone: Ringtone? = null

    override fun getLayoutId(): Int = R.layout.activity_incoming_call

    override fun initView(savedInstanceState: Bundle?) {
        // finish() returns Unit, so with no reminder this closes the activity and leaves initView
        // before any view is touched.
        val reminder = ReminderManager.getReminder() ?: return finish()
        // Styles 2 to 4 have their own picture; 1 and any other value fall back to style_1.
        findViewById<ImageView>(R.id.iv_call_style).setImageResource(
            when (reminder.style) {
                2 -> R.mipmap.style_2
                3 -> R.mipmap.style_3
                4 -> R.mipmap.style_4
                else -> R.mipmap.style_1
            }
        )
        // An empty name shows the number in both lines.
        findViewById<TextView>(R.id.tv_call_name).text = reminder.name.ifEmpty { reminder.number }
        findViewById<TextView>(R.id.tv_call_number).text = reminder.number
        if (reminder.ring) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
        findViewById<TextView>(R.id.tv_answer).setOnClickListener { ringtone?.stop() }
        findViewById<TextView>(R.id.tv_hang_up).setOnClickListener {
            ringtone?.stop()
            EventBus.getDefault().post(DateFormatUtil())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ring when the activity goes away by another path than the two buttons, such as
        // back.
        ringtone?.stop()
    }
}
