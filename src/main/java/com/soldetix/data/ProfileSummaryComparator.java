package com.soldetix.data;

import java.util.Comparator;

// Orders by descending priority (checked weighs more than group), then by name
public class ProfileSummaryComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareSummaries((ProfileSummary) o1, (ProfileSummary) o2);
    }

    public int compareSummaries(ProfileSummary s1, ProfileSummary s2) {
        int weight1 = priorityOf(s1);
        int weight2 = priorityOf(s2);
        // Weights lie in 0..3, so the subtraction cannot overflow; the higher weight sorts first.
        if (weight1 != weight2)
            return weight2 - weight1;
        else
            return s1.getName().compareTo(s2.getName());
    }

    /**
     * Checked adds 2 and group adds 1, e.g. checked only = 2 beats group only = 1, and both = 3.
     */
    private int priorityOf(ProfileSummary s) {
        int checked = s.isChecked() ? 2 : 0;
        int group = s.isGroup() ? 1 : 0;
        return checked + group;
    }
}
