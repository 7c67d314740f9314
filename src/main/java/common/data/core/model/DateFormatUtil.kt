package common.data.core.model

/** The EventBus event that stops TimerService. */
class DateFormatUtil
