package com.ffggdc.bnnvbg.ppedfg;

import java.util.Calendar;

/** The date picked in a QUTONGC. */
public class CalendarData {
    private final Calendar calendar;

    /**
     * Keeps the Calendar given, not a copy; QUTONGC passes it a clone.
     */
    public CalendarData(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
