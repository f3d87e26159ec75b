/*
 * Changes only which weekdays count as start and end days; the boundary searches and isInPeriod
 * are inherited from DefaultNightPeriod and call these overrides. Start days always read Night_
 * with Monday at index 0 and Sunday at 6. With only index 4 set and times of 22:00 to 06:00, the
 * night starts Friday and ends Saturday, whereas DefaultNightPeriod would start it Thursday and
 * end it Friday.
 */
package com.soldetix.period;

import com.soldetix.data.Profile;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Variant in which the flags mark the start day. The end day moves to the next day unless
 * isSameDay() is true.
 */
public class AlternateNightPeriod extends DefaultNightPeriod {

    public AlternateNightPeriod(Profile settings) {
        super(settings);
    }

    @Override
    public boolean isStartDay(Calendar date) {
        boolean res = false;
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        // Night_ must hold at least seven non-null Booleans; a shorter list throws
        // IndexOutOfBoundsException at the first missing index.
        ArrayList<Boolean> nightSettings = (ArrayList<Boolean>) settings.getSetting("Night_");
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                res = nightSettings.get(6);
                break;
            case Calendar.MONDAY:
                res = nightSettings.get(0);
                break;
            case Calendar.TUESDAY:
                res = nightSettings.get(1);
                break;
            case Calendar.WEDNESDAY:
                res = nightSettings.get(2);
                break;
            case Calendar.THURSDAY:
                res = nightSettings.get(3);
                break;
            case Calendar.FRIDAY:
                res = nightSettings.get(4);
                break;
            case Calendar.SATURDAY:
                res = nightSettings.get(5);
                break;
            default:
                res = false;
        }
        // With the profile enabled and no flag set, isAllNights makes every weekday a start day.
        res = res || isAllNights();
        return res;
    }

    @Override
    public boolean isEndDay(Calendar date) {
        boolean res = false;
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        ArrayList<Boolean> nightSettings = (ArrayList<Boolean>) settings.getSetting("Night_");
        // When isSameDay() is true, the end day is the flagged day itself.
        if (isSameDay()) {
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    res = nightSettings.get(6);
                    break;
                case Calendar.MONDAY:
                    res = nightSettings.get(0);
                    break;
                case Calendar.TUESDAY:
                    res = nightSettings.get(1);
                    break;
                case Calendar.WEDNESDAY:
                    res = nightSettings.get(2);
                    break;
                case Calendar.THURSDAY:
                    res = nightSettings.get(3);
                    break;
                case Calendar.FRIDAY:
                    res = nightSettings.get(4);
                    break;
                case Calendar.SATURDAY:
                    res = nightSettings.get(5);
                    break;
                default:
                    res = false;
            }

        } else {
            // Each weekday reads the previous day's flag, so Monday reads index 6 (Sunday's) and
            // Sunday reads 5 (Saturday's). A night flagged on one day therefore ends the next
            // morning.
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    res = nightSettings.get(5);
                    break;
                case Calendar.MONDAY:
                    res = nightSettings.get(6);
                    break;
                case Calendar.TUESDAY:
                    res = nightSettings.get(0);
                    break;
                case Calendar.WEDNESDAY:
                    res = nightSettings.get(1);
                    break;
                case Calendar.THURSDAY:
                    res = nightSettings.get(2);
                    break;
                case Calendar.FRIDAY:
                    res = nightSettings.get(3);
                    break;
                case Calendar.SATURDAY:
                    res = nightSettings.get(4);
                    break;
                default:
                    res = false;
            }
        }
        // This is the same all-nights fallback as isStartDay, so with no flags set both checks
        // hold on every day.
        res = res || isAllNights();
        return res;
    }
}
