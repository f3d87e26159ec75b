/*
 * Mutable hour-and-minute pair with no range checks; toCalendar turns it into a Calendar through
 * TimeHelper.
 */
package com.soldetix.data;

import com.soldetix.utils.TimeHelper;

import java.util.Calendar;

/**
 *  Allows to manipulate with HH:mm
 */
public class TimeOfDay {
    /**
     * ProfileMigration reads these public fields directly.
     */
    public int hour;
    public int minute;

    public TimeOfDay(int h, int m) {
        hour = h;
        minute = m;
    }

    public TimeOfDay() {
        hour = 0;
        minute = 0;
    }

    // copy constructor
    public TimeOfDay(TimeOfDay anotherTime) {
        hour = anotherTime.hour;
        minute = anotherTime.minute;
    }

    public Calendar toCalendar() {
        return TimeHelper.calendarAtHourMinute(hour, minute);
    }
}
