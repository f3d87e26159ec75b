/*
 * Contract for a profile's night schedule: which days start or end it, its boundaries, and whether
 * a time lies inside.
 */
package com.soldetix.period;

import java.util.Calendar;

public interface NightPeriod {
    public boolean isEndDay(Calendar date);
    public boolean isStartDay(Calendar date);
    public long getPrevStart();
    public long getNextFinish();
    public boolean isAllNights();
    public boolean isInPeriod(Calendar timeToCheck);
}
