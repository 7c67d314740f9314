/*
 * Drives the fake-call reminder end to end: ReminderFragment, its StyleActivity and TimeActivity
 * pickers, TimerService and IncomingCallActivity. The fragment collects a name, number, ring flag,
 * delay and style. StyleActivity returns its choice with result code 103 for request 101. Saving
 * stores a single reminder in ReminderManager and starts TimerService. The service stays in the
 * foreground, posts a full-screen call notification after the delay, and stops itself when the
 * call screen hangs up or a DateFormatUtil arrives on EventBus.
 */
package com.app.ui.reminder

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.reminder.core.data.ReminderEvent
import app.reminder.core.data.ReminderManager
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrazo.app.ui.IncomingCallActivity
import com.ralrazo.app.ui.StyleActivity
import com.ralrazo.app.ui.TimeActivity
import com.ralrazo.app.ui.TimerService
import common.data.core.model.DateFormatUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FakeCallTest {
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * commitNow attaches the fragment synchronously, so its view exists before any test touches
     * it.
     */
    private val fragment = ReminderFragment().also {
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    /**
     * Calls the adapter's item-click listener directly, as a real tap on that row would, without
     * waiting for the list to lay out.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, position)
    }

    @Test
    fun fieldsDropSpacesAndKeepTheirLength() {
        // The input filters strip spaces, and the name field keeps at most eight characters, so
        // the ninth is dropped.
        view<EditText>(R.id.et_number).setText("13 8")
        assertEquals("138", view<EditText>(R.id.et_number).text.toString())
        view<EditText>(R.id.et_name).setText("一二三四五六七八九")
        assertEquals("一二三四五六七八", view<EditText>(R.id.et_name).text.toString())
    }

    @Test
    fun savingKeepsTheReminderAndASecondSaveUpdatesIt() {
        view<EditText>(R.id.et_name).setText("妈妈")
        view<EditText>(R.id.et_number).setText("13800138000")
        view<CheckBox>(R.id.cb_ring).isChecked = true
        // Time row 2 is the one that later shows up as 20 minutes in ReminderManager.
        tapRow(view(R.id.rcv_time_item), 2)

        view<View>(R.id.rl_select_style).performClick()
        // The picker is built from the intent the fragment started, so it sees the same extras.
        val styles = Robolectric.buildActivity(StyleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Style row 2 is stored as style value 3, as the saved reminder shows.
        tapRow(styles.findViewById(R.id.rcv_style), 2)
        styles.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(103, shadowOf(styles).resultCode)
        // The result is forwarded by hand because the picker is a separate Robolectric activity.
        // 101 is the request code and 103 the picker's result code.
        fragment.onActivityResult(101, 103, shadowOf(styles).resultIntent)

        view<View>(R.id.tv_ml_click).performClick()
        val saved = ReminderManager.getReminder()!!
        // 9999 is the fixed id of the single saved reminder.
        assertEquals(listOf<Any>(9999, "妈妈", "13800138000", true, 3), listOf(saved.id, saved.name, saved.number, saved.ring, saved.style))
        assertEquals(20, ReminderManager.getMinutes())

        view<EditText>(R.id.et_name).setText("爸爸")
        Thread.sleep(600) // a second tap within 500 ms is taken as the same tap
        view<View>(R.id.tv_ml_click).performClick()
        assertEquals(9999, ReminderManager.getReminder()!!.id)
        assertEquals("爸爸", ReminderManager.getReminder()!!.name)
        // The second save is posted as an UPDATE event with the same id, not as a new reminder.
        assertEquals(9999, (ReminderManager.getCurrentEvent() as ReminderEvent.UPDATE).id)

        view<View>(R.id.rl_select_style).performClick()
        val again = Robolectric.buildActivity(StyleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        again.findViewById<View>(R.id.tv_save).performClick()
        // Reopening the picker preselects the stored style, so saving without a tap returns 3.
        assertEquals(3, shadowOf(again).resultIntent.getIntExtra("selectStyle", 0))
    }

    @Test
    fun theViewCanBeBuiltAgain() {
        // Detaching and attaching destroy and rebuild the fragment's view, checking that
        // onCreateView can run again on the same instance.
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertNotNull(fragment.view)
    }

    @Test
    fun savingCallsAfterTheMinutesInTheStyleAndHangingUpStopsTheTimer() {
        view<EditText>(R.id.et_name).setText("王老师")
        view<EditText>(R.id.et_number).setText("13900001111")
        view<CheckBox>(R.id.cb_ring).isChecked = true
        // Sets style 2 directly through the result path, skipping the picker.
        fragment.onActivityResult(101, 103, Intent().putExtra("selectStyle", 2))
        view<View>(R.id.tv_ml_click).performClick()
        val started = shadowOf(host.application).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)
        // The service is built from the started intent so it receives the reminder extras.
        val service = Robolectric.buildService(TimerService::class.java, started).create().startCommand(0, 1).get()
        val notifications = shadowOf(host.getSystemService(NotificationManager::class.java))
        // Advancing 4 minutes and then 1 more pins the call notification between minute 4 and
        // minute 5, not earlier.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES)
        assertTrue(notifications.allNotifications.none { it.fullScreenIntent != null })
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)

        val call = notifications.allNotifications.single { it.fullScreenIntent != null }
        // savedIntent is the activity intent inside the full-screen PendingIntent, so launching it
        // shows exactly what the call screen receives.
        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(call.fullScreenIntent).savedIntent).setup().get()
        assertEquals(listOf("王老师", "13900001111"), listOf(R.id.tv_call_name, R.id.tv_call_number).map { screen.findViewById<TextView>(it).text.toString() })
        assertEquals(R.mipmap.style_2, shadowOf(screen.findViewById<ImageView>(R.id.iv_call_style).drawable).createdFromResId)
        screen.findViewById<View>(R.id.tv_hang_up).performClick()
        // Hanging up both finishes the call screen and makes the timer service stop itself.
        assertTrue(screen.isFinishing && shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun timeScreenReturnsTheTappedTime() {
        val times = Robolectric.buildActivity(TimeActivity::class.java).setup().get()
        tapRow(times.findViewById(R.id.rcv_time_item), 3)
        assertEquals(102, shadowOf(times).resultCode)
        // Time row 3 returns 30 with result code 102, and the screen closes.
        assertEquals(30, shadowOf(times).resultIntent.getIntExtra("selectTime", 0))
        assertTrue(times.isFinishing)
    }

    @Test
    fun timerServiceRunsInTheForegroundUntilTheStopEvent() {
        val service = Robolectric.buildService(TimerService::class.java).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification.smallIcon)
        // A DateFormatUtil posted on the default EventBus is the event the service treats as its
        // stop signal.
        EventBus.getDefault().post(DateFormatUtil())
        assertTrue(shadowOf(service).isForegroundStopped && shadowOf(service).isStoppedBySelf)
    }
}
