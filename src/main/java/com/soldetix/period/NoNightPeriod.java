package com.soldetix.period;

import java.util.Calendar;

/**
 * Implementation without start or end days; every time counts as in period.
 */
public class NoNightPeriod implements NightPeriod {
    /**
     * -1 is the "no boundary" result that DefaultNightPeriod also returns.
     */
    @Override
    public long getNextFinish() { return -1; }

    @Override
    public long getPrevStart() { return -1; }

    @Override
    public boolean isInPeriod(Calendar timeToCheck) { return true; }

    @Override
    public boolean isStartDay(Calendar date) { return false; }

    @Override
    public boolean isEndDay(Calendar date) { return false; }

    @Override
    public boolean isAllNights() { return false; }
}
