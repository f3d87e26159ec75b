/*
 * Sorts events by ascending timestamp. Equal times compare as 0, and an argument that is not an
 * Event fails the cast.
 */
package com.soldetix.eventlog;

import java.util.Comparator;

public class EventTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((Event)o1, (Event)o2);
    }

    public int compareByTime(Event a, Event b) {
        return a.getTime() < b.getTime() ? -1 : a.getTime() > b.getTime() ? 1 : 0;
    }
}
