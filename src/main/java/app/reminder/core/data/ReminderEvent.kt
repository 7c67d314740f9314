package app.reminder.core.data

/**
 * The fake-call events on the EventBus, and the state ReminderManager keeps of the reminder.
 */
abstract class ReminderEvent {
    object CANCEL : ReminderEvent()
    object Reset : ReminderEvent()
    /**
     * setEventType stores this event as CANCEL.
     */
    object Refresh : ReminderEvent()
    class UPDATE(val id: Int) : ReminderEvent()
    class PickItem(val id: Int) : ReminderEvent()

    /** A new fake call: who calls (name, number), with ringing or not, in which call style. */
    class ReminderData(val id: Int, val name: String, val number: String, val ring: Boolean, val flag: Boolean, val style: Int) : ReminderEvent()

    /**
     * Carries the same fields as ReminderData, and ReminderManager saves it as one.
     */
    class ReminderUpdate(val id: Int, val name: String, val number: String, val ring: Boolean, val flag: Boolean, val style: Int) : ReminderEvent()
}
