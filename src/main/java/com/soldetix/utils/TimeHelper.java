/*
 * Builds Calendar values at a given hour and minute with the seconds cleared. It also reads the
 * user's clock-format and first-day-of-week preferences from AppPreferences. Both readers fall
 * back to the system or locale value when the stored mode is DEF.
 */
package com.soldetix.utils;

import android.provider.Settings;

import com.soldetix.data.TimeOfDay;

import java.util.Calendar;

public class TimeHelper {
    /**
     * Keeps the date of inDay in the default time zone and replaces its time of day; for example,
     * 23:00 applied to any moment on a date gives that date at 23:00:00.000.
     */
    public static Calendar calendarForTime(TimeOfDay time, long inDay) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(inDay);
        result.set(Calendar.HOUR_OF_DAY, time.hour);
        result.set(Calendar.MINUTE, time.minute);
        return clearSeconds(result);
    }

    /**
     * Same as calendarForTime, but on the current date.
     */
    public static Calendar calendarAtHourMinute(int hour, int minute) {
        Calendar result = Calendar.getInstance();
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        return clearSeconds(result);
    }

    /**
     * Changes the Calendar it is given and returns that same object, so calls can be chained.
     */
    public static Calendar clearSeconds(Calendar date) {
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    public static boolean uses12HourFormat() {
        String timeMode = AppPreferences.getTimeMode(App.getAppContext());
        boolean result = false;
        // DEF asks the system setting; if reading it throws, the 24-hour format is used.
        if (timeMode.equals("DEF")) {
            try {
                // ДАЕТ ЗНАЧЕНИЕ TIME 12/24
                int is12 = Settings.System.getInt(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
                if (is12 == 12) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // Any other stored mode gives the 12-hour format only when it is exactly "12".
            result = timeMode.equals("12");
        }
        return result;
    }

    public static int firstDayOfWeek() {
        int result;
        switch (AppPreferences.getFirstDayOfWeek(App.getAppContext())) {
            case "DEF":
                result = Calendar.MONDAY;
                try {
                    // For DEF the locale's first day is used, and Monday is kept if that call
                    // throws.
                    result = Calendar.getInstance().getFirstDayOfWeek();
                } catch (Exception e) {
                    // keep Monday
                }
                break;
            case "SUN":
                result = Calendar.SUNDAY;
                break;
            default:
                result = Calendar.MONDAY;
                break;
        }
        // Converts to a Monday-based index, from 0 for Monday to 6 for Sunday; for example, SUN
        // gives Calendar.SUNDAY, which maps to 6.
        switch (result) {
            case Calendar.SUNDAY:
                result = 6;
                break;
            case Calendar.MONDAY:
                result = 0;
                break;
            case Calendar.TUESDAY:
                result = 1;
                break;
            case Calendar.WEDNESDAY:
                result = 2;
                break;
            case Calendar.THURSDAY:
                result = 3;
                break;
            case Calendar.FRIDAY:
                result = 4;
                break;
            case Calendar.SATURDAY:
                result = 5;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

}
