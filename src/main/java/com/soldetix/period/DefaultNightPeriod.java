/*
 * Computes when a profile's recurring night, from StartTime to EndTime on the weekdays flagged in
 * Night_, begins and ends, and whether a time falls inside it. Every call reads Enabled,
 * DismissTill, the times and the flags afresh from the Profile; the only state kept is the profile
 * and the scan length in days. The four boundary getters walk day by day from today, forward or
 * back. For each day they build its StartTime or EndTime through TimeHelper and return the first
 * one on a qualifying day that passes their time test, or -1. isInPeriod combines these
 * boundaries, and isStartDay and isEndDay, which subclasses override, decide which days qualify.
 */
package com.soldetix.period;

import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class DefaultNightPeriod implements NightPeriod {
    private static String LOG_TAG = LogTag.withTag("NightPeriodHelper");

    /**
     * Read on every call, so changes to the settings apply without a new instance.
     */
    protected final Profile settings;
    /**
     * The number of days each getter scans, starting with today at offset 0. With 7, each weekday
     * is checked once: if today is the only start day and its StartTime has passed, getNextStart
     * returns -1 rather than next week's start.
     */
    protected final int days;

    public DefaultNightPeriod(Profile settings) {
        this.settings = settings;
        this.days = 7;
    }

    public DefaultNightPeriod(Profile settings, int days) {
        this.settings = settings;
        this.days = days;
    }

    /**
     * Returns the first EndTime on an end day that lies strictly after both now and DismissTill,
     * so any finish up to the dismissal point is skipped. Returns -1 when the profile is disabled
     * or no such finish lies within the scanned days.
     */
    public long getNextFinish() {
        if (settings.getBooleanSetting("Enabled")) {
            Calendar today = Calendar.getInstance();
            Calendar dismissTill = Calendar.getInstance();
            dismissTill.setTimeInMillis(settings.getLongSetting("DismissTill"));
            for (int i = 0; i < days; ++i) {
                Calendar checkDay = Calendar.getInstance();
                checkDay.add(Calendar.DAY_OF_YEAR, i);
                Calendar finish = TimeHelper.calendarForTime((TimeOfDay) settings.getSetting("EndTime"), checkDay.getTimeInMillis());
                if (isEndDay(checkDay) && today.before(finish)
                        && (dismissTill.before(finish))) {
                    return finish.getTimeInMillis();
                }
            }
        }
        return -1;
    }

    /**
     * Mirrors getNextFinish, using StartTime and start days, with the same DismissTill test.
     */
    public long getNextStart() {
        if (settings.getBooleanSetting("Enabled")) {
            Calendar today = Calendar.getInstance();
            Calendar dismissTill = Calendar.getInstance();
            dismissTill.setTimeInMillis(settings.getLongSetting("DismissTill"));
            for (int i = 0; i < days; ++i) {
                Calendar checkDay = Calendar.getInstance();
                checkDay.add(Calendar.DAY_OF_YEAR, i);
                Calendar start = TimeHelper.calendarForTime((TimeOfDay) settings.getSetting("StartTime"), checkDay.getTimeInMillis());
                if (isStartDay(checkDay) && today.before(start)
                        && (dismissTill.before(start))) {
                    return start.getTimeInMillis();
                }
            }
        }
        return -1;
    }

    /**
     * Walks back from today for the latest StartTime strictly before now on a start day.
     * DismissTill is not consulted here. Returns -1 when the profile is disabled or no such start
     * lies within the scan.
     */
    public long getPrevStart() {
        if (settings.getBooleanSetting("Enabled")) {
            Calendar today = Calendar.getInstance();
            for (int i = 0; i < days; ++i) {
                Calendar checkDay = Calendar.getInstance();
                checkDay.add(Calendar.DAY_OF_YEAR, -i);
                Calendar start = TimeHelper.calendarForTime((TimeOfDay) settings.getSetting("StartTime"), checkDay.getTimeInMillis());
                if (isStartDay(checkDay) && today.after(start)) {
                    return start.getTimeInMillis();
                }
            }
        }
        return -1;
    }

    /**
     * Does the same backward walk for EndTime on end days.
     */
    public long getPrevFinish() {
        if (settings.getBooleanSetting("Enabled")) {
            Calendar today = Calendar.getInstance();
            for (int i = 0; i < days; ++i) {
                Calendar checkDay = Calendar.getInstance();
                checkDay.add(Calendar.DAY_OF_YEAR, -i);
                Calendar finish = TimeHelper.calendarForTime((TimeOfDay) settings.getSetting("EndTime"), checkDay.getTimeInMillis());
                if (isEndDay(checkDay) && today.after(finish)) {
                    return finish.getTimeInMillis();
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isInPeriod(Calendar timeToCheck) {
        boolean isInPeriod = false;
        // A time before DismissTill is never in the period.
        if (settings.getLongSetting("DismissTill") <= timeToCheck.getTimeInMillis()) {
            Logger.verbose(LOG_TAG, "isTimeInProfilePeriod: timeForCheck %s (%d)", DateFormatUtils.formatDateTime(timeToCheck), timeToCheck.getTimeInMillis());
            // The boundaries below come from the current clock, not from timeToCheck. timeToCheck
            // is used only for the dismissal test, this weekday test and the final comparison.
            if (isStartDay(timeToCheck) || isEndDay(timeToCheck)) {
                Calendar prevStart = Calendar.getInstance();
                // A -1 from a getter becomes one millisecond before the epoch, which sorts before
                // any real boundary.
                prevStart.setTimeInMillis(getPrevStart());
                prevStart.set(Calendar.SECOND, 0);
                prevStart.set(Calendar.MILLISECOND, 0);
                Calendar prevFinish = Calendar.getInstance();
                prevFinish.setTimeInMillis(getPrevFinish());
                Logger.verbose(LOG_TAG, "isTimeInProfilePeriod: PrevStart %s (%d)", DateFormatUtils.formatDateTime(prevStart), prevStart.getTimeInMillis());
                Logger.verbose(LOG_TAG, "isTimeInProfilePeriod: PrevFinish %s (%d)", DateFormatUtils.formatDateTime(prevFinish), prevFinish.getTimeInMillis());
                // Continues only when the latest start is at or after the latest finish, meaning a
                // period has begun and has not ended since.
                if (!prevFinish.after(prevStart)) {
                    Calendar nextFinish = Calendar.getInstance();
                    nextFinish.setTimeInMillis(getNextFinish());
                    // Subtracting a minute makes the last minute before EndTime count as outside
                    // the period.
                    nextFinish.add(Calendar.MINUTE, -1);
                    Calendar nextStart = Calendar.getInstance();
                    nextStart.setTimeInMillis(getNextStart());
                    Logger.verbose(LOG_TAG, "isTimeInProfilePeriod: NextStart %s (%d)", DateFormatUtils.formatDateTime(nextStart), nextStart.getTimeInMillis());
                    Logger.verbose(LOG_TAG, "isTimeInProfilePeriod: NextFinish %s (%d)", DateFormatUtils.formatDateTime(nextFinish), nextFinish.getTimeInMillis());
                    // The time is in the period when it is before the trimmed finish and either
                    // the next start is not before that finish or timeToCheck has reached the next
                    // start. Example with 22:00 to 06:00 every night, checking Tuesday 23:00 as
                    // now: the previous start is Tuesday 22:00 and the previous finish Tuesday
                    // 06:00. The next start is Wednesday 22:00 and the trimmed finish one minute
                    // before Wednesday 06:00, so the result is true.
                    if ((!nextStart.before(nextFinish) || !timeToCheck.before(nextStart)) && timeToCheck.before(nextFinish)) {
                        isInPeriod = true;
                    }
                }
            }
        }
        return isInPeriod;
    }

    /**
     * Maps a weekday to an index in the Night_ list. When isSameDay() is true, Monday reads 0
     * and Sunday reads 6. Otherwise Sunday reads 0 and Saturday reads 6, so each flag starts its
     * period on the day before the day it ends.
     */
    public boolean isStartDay(Calendar date) {
        boolean res = false;
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        // Expects at least seven Booleans in Night_, or get throws.
        ArrayList<Boolean> nightSettings = (ArrayList<Boolean>) settings.getSetting("Night_");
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
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    res = nightSettings.get(0);
                    break;
                case Calendar.MONDAY:
                    res = nightSettings.get(1);
                    break;
                case Calendar.TUESDAY:
                    res = nightSettings.get(2);
                    break;
                case Calendar.WEDNESDAY:
                    res = nightSettings.get(3);
                    break;
                case Calendar.THURSDAY:
                    res = nightSettings.get(4);
                    break;
                case Calendar.FRIDAY:
                    res = nightSettings.get(5);
                    break;
                case Calendar.SATURDAY:
                    res = nightSettings.get(6);
                    break;
                default:
                    res = false;
            }
        }
        res = res || isAllNights();
        return res;
    }

    /**
     * End days always use Monday at 0 through Sunday at 6, whatever isSameDay returns. With
     * overnight times, index 0 therefore starts on Sunday and ends on Monday.
     */
    public boolean isEndDay(Calendar date) {
        boolean res = false;
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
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
        res = res || isAllNights();
        return res;

    }

    /**
     * True only when Enabled is on and no Night_ flag is set, with an empty list counting as none,
     * so ticking no nights means every night. A disabled profile gives false.
     */
    public boolean isAllNights() {
        boolean allNights = false;
        if (settings.getBooleanSetting("Enabled")) {
            allNights = true;
            ArrayList<Boolean> nightSettings = (ArrayList<Boolean>) settings.getSetting("Night_");
            for (Boolean n : nightSettings) {
                allNights = allNights & !n;
            }
        }
        return allNights;
    };

    /**
     * True when StartTime is strictly before EndTime. Both are built from the same base value 2L,
     * so only the configured times decide. 08:00 to 17:00 gives true, while 22:00 to 06:00 and
     * equal times give false, which selects the overnight day mapping.
     */
    protected boolean isSameDay() {
        Calendar start = TimeHelper.calendarForTime(
                (TimeOfDay) settings.getSetting("StartTime"),
                2L);
        Calendar finish = TimeHelper.calendarForTime(
                (TimeOfDay) settings.getSetting("EndTime"),
                2L);

        return start.before(finish);
    }
}
