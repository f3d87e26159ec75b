/*
 * Orders profile runs by start time and then by profile id, both ascending. Two runs equal on both
 * compare as 0 even when finish or manual differ. compare casts, so an argument that is not an
 * EventProfile throws ClassCastException.
 */
package com.soldetix.eventlog;

import java.util.Comparator;

public class EventProfileComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareProfiles((EventProfile)o1, (EventProfile)o2);
    }

    public int compareProfiles(EventProfile pA, EventProfile pB) {
        if(pA.getStart() < pB.getStart())
            return -1;
        if(pA.getStart() > pB.getStart())
            return 1;
        if(pA.getId() < pB.getId())
            return -1;
        if(pA.getId() > pB.getId())
            return 1;
        return 0;
    }
}
