/*
 * Orders profiles by their SortOrder setting, ascending, with the id breaking ties;
 * ProfileRepository uses it for its TreeSet.
 */
package com.soldetix.data;

import java.util.Comparator;

class ProfileOrderComparator implements Comparator {

    final ProfileRepository owner;

    ProfileOrderComparator(ProfileRepository owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSortOrder((Profile) o1, (Profile) o2);
    }

    /**
     * Equal orders fall back to ids, e.g. SortOrder 5 with ids 2 and 9 returns -1. The result is 0
     * only for the same order and id, which the TreeSet treats as a duplicate.
     */
    public int compareSortOrder(Profile p1, Profile p2) {
        long order1 = p1.getLongSetting("SortOrder");
        long order2 = p2.getLongSetting("SortOrder");
        if (order1 < order2) {
            return -1;
        }
        else if (order1 > order2) {
            return 1;
        }
        else {
            // Resolve conflict in favor of profileId
            long id1 = p1.getId();
            long id2 = p2.getId();
            if (id1 < id2) {
                return -1;
            }
            else if (id1 > id2) {
                return 1;
            }
            else {
                return 0;
            }
        }
    }
}
