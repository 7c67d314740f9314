package app.reminder.core.data

import android.content.Intent
import androidx.core.content.ContextCompat
import app.location.util.SpHelper
import com.qutong.app.App
import com.ralrazo.app.ui.TimerService
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The fake-call reminder, kept in the settings: it takes the ReminderData and ReminderUpdate
 * events, keeps the reminder they carry with the minutes set, and makes the next save update it;
 * each save starts TimerService, which calls after those minutes.
 */
object ReminderManager {
    /**
     * Registration happens on first access to the object, so events posted before that are not
     * received.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Stays true until setFirstRun(false) has been called.
     */
    fun isFirstRun() = !SpHelper.getBoolean("reminder_started")

    /**
     * The flag is stored inverted: the key records that the reminder has started.
     */
    fun setFirstRun(firstRun: Boolean) = SpHelper.putBoolean("reminder_started", !firstRun)

    fun setMinutes(minutes: Int) = SpHelper.put("reminder_minutes", minutes)

    fun getMinutes() = SpHelper.getInt("reminder_minutes")

    fun setReminderId(id: Int) = SpHelper.put("reminder_id", id)

    fun getReminderId() = SpHelper.getInt("reminder_id")

    /**
     * Only the type and id are kept. Refresh and any other event are stored as CANCEL.
     */
    fun setEventType(event: ReminderEvent) = SpHelper.putString(
        "reminder_event", when (event) {
            is ReminderEvent.UPDATE -> "UPDATE:${event.id}"
            is ReminderEvent.PickItem -> "PickItem:${event.id}"
            is ReminderEvent.Reset -> "Reset"
            else -> "CANCEL"
        }
    )

    fun getCurrentEvent(): ReminderEvent {
        // The appended ":0" ensures at least two parts, so destructuring never fails. "UPDATE:3:0"
        // reads 3, "Reset:0" reads 0, and an empty value reads as CANCEL.
        val (type, id) = (SpHelper.getString("reminder_event") + ":0").split(":")
        return when (type) {
            "UPDATE" -> ReminderEvent.UPDATE(id.toInt())
            "PickItem" -> ReminderEvent.PickItem(id.toInt())
            "Reset" -> ReminderEvent.Reset
            else -> ReminderEvent.CANCEL
        }
    }

    /** The reminder kept, null before the first save. */
    fun getReminder(): ReminderEvent.ReminderData? =
        SpHelper.getString("reminder").takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, ReminderEvent.ReminderData::class.java) }

    @Subscribe
    fun onReminder(event: ReminderEvent.ReminderData) {
        // Keeps the full reminder, while the event key keeps only its id.
        SpHelper.putString("reminder", Gson().toJson(event))
        setEventType(ReminderEvent.UPDATE(event.id))
        // Starts the service on every save, whether the reminder is new or updated.
        ContextCompat.startForegroundService(App.context, Intent(App.context, TimerService::class.java))
    }

    @Subscribe
    fun onReminderUpdate(event: ReminderEvent.ReminderUpdate) = with(event) {
        // An update is saved exactly like a new reminder.
        onReminder(ReminderEvent.ReminderData(id, name, number, ring, flag, style))
    }
}
