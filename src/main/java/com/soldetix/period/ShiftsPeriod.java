/*
 * Decides which calendar days a rotating shift profile is active on. Days are counted from a
 * configured start date, and a cycle of working days followed by pause days repeats from there.
 * isStartDay holds the cycle test. isEndDay reuses it, shifting back one day when the period's
 * start time is later than its end time. getUpcomingDates finds the first active day within the
 * inherited days window, then walks forward one day at a time collecting active days.
 */
package com.soldetix.period;

import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ShiftsPeriod extends DefaultNightPeriod {
    private static String logTag = LogTag.withTag("ShiftsPeriodHelper");

    public ShiftsPeriod(Profile set) {
        super(set, 90);
    }

    @Override
    public boolean isStartDay(Calendar dateToCheck) {
        boolean isStart = false;
        // Dates before this setting are never start days. The comparison is on full timestamps, so
        // a date on the start day itself counts only if its time is not earlier than the stored
        // start.
        Calendar startDate = (Calendar) settings.getSetting("ShiftsStartDate");

        if (!startDate.after(dateToCheck)) {
            // Both values are whole local day numbers from toDayNumber, so their difference counts
            // calendar days whatever the time of day.
            long currentDay = toDayNumber(dateToCheck.getTimeInMillis());
            long firstDay = toDayNumber(startDate.getTimeInMillis());
            int shiftsDays = settings.getIntSetting("ShiftsDays");
            int pauseDays = settings.getIntSetting("ShiftsPause");

            // Position inside the repeating cycle of working days followed by pause days
            long dayNumber = currentDay - firstDay;
            // Example with 4 shift days and 3 pause days: 9 days after the start gives 9 % 7 = 2,
            // below 4, so it is a start day; 12 days after gives 5, which is a pause day.
            dayNumber = dayNumber % (shiftsDays + pauseDays);
            isStart = dayNumber < shiftsDays;
        }
        return isStart;
    }

    @Override
    public boolean isEndDay(Calendar dateToCheck) {
        boolean isEnd;
        if (((Calendar) settings.getSetting("ShiftsStartDate")).after(dateToCheck)) {
            isEnd = false;
        } else {
            Calendar start = ((TimeOfDay) settings.getSetting("StartTime")).toCalendar();
            Calendar finish = ((TimeOfDay) settings.getSetting("EndTime")).toCalendar();
            Logger.verbose(logTag, "Start %s and Finish %s",
                    DateFormatUtils.formatTime(start),
                    DateFormatUtils.formatTime(finish)
            );
            // Start before finish means both times fall on one calendar day, so the end day is the
            // start day itself.
            if (start.before(finish)) {
                isEnd = isStartDay(dateToCheck);
            } else {
                // The period crosses midnight, so it ends on the day after it started
                start = Calendar.getInstance();
                start.setTimeInMillis(dateToCheck.getTimeInMillis());
                start.add(Calendar.DAY_OF_YEAR, -1);
                Logger.verbose(logTag, "Next day %s", DateFormatUtils.formatDate(start));
                isEnd = isStartDay(start);
            }
        }

        return isEnd;
    }

    @Override
    public boolean isAllNights() {
        // When NightPeriodFactory yields this class, PeriodStrategy.disableProfile leaves the
        // profile enabled.
        return false;
    }

    /**
     * Each returned Calendar keeps the time of day of the first start found, since the walk only
     * adds whole days. A count of zero or less, or no start within the window, gives an empty
     * list.
     */
    public List getUpcomingDates(int count) {
        LinkedList list = new LinkedList();
        long first = findFirstStart();
        if (-1 != first) {
            Calendar tempDate = Calendar.getInstance();
            tempDate.setTimeInMillis(first);
            int needTotal = count;
            while (needTotal > 0) {
                if (isStartDay(tempDate)) {
                    list.add(tempDate.clone());
                    --needTotal;
                }
                tempDate.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        return list;
    }

    private long findFirstStart() {
        long result = -1;
        int indexDay = 0;
        // Checks today and then each following day up to the inherited days limit, returning -1 if
        // none is a start day.
        while (indexDay < days) {
            Calendar dateToCheck = Calendar.getInstance();
            dateToCheck.add(Calendar.DAY_OF_YEAR, indexDay);
            // Only the matching day's start time is used; it becomes the time carried by every
            // date getUpcomingDates returns.
            Calendar start = TimeHelper.calendarForTime((TimeOfDay) settings.getSetting("StartTime"), dateToCheck.getTimeInMillis());

            if (isStartDay(dateToCheck)) {
                result = start.getTimeInMillis();
                break;
            }

            ++indexDay;
        }

        return result;
    }

    private static long toDayNumber(long millis) {
        // 24*60*60*1000 = 86,400,000. The zone offset is added first, so day boundaries fall at
        // local midnight, not UTC midnight.
        final long countMillisPerDay = 24 * 60 * 60 * 1000;
        return (millis + TimeZone.getDefault().getOffset(millis)) / countMillisPerDay;
    }
}
