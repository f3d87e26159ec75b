package com.soldetix.eventlog;

import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.data.Profile;
import com.soldetix.service.Scheduler;
import com.soldetix.utils.App;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Identifies the profile run an event belongs to: profile id, run start, run finish and the manual
 * flag.
 */
public class EventProfile {
    private static final String TAG = LogTag.withTag("EventProfileData");

    private long profileId;
    private long start;
    private long finish;
    private boolean manual;

    public EventProfile(long profileId, long start, long finish, boolean manual) {
        this.profileId = profileId;
        this.start = start;
        this.finish = finish;
        this.manual = manual;
    }

    /**
     * The start time is taken from the scheduler's current period. A mismatch with the given
     * profile is only logged. With no current period, as when the period ends while the event is
     * handled, the start is -1, as PeriodStrategy holds it before a period starts. Finish stays 0
     * until EventDatabase.updateFinish writes it.
     */
    public EventProfile(Profile profile) {
        Scheduler scheduler = Scheduler.getInstance(App.getAppContext());
        PeriodStrategy profilePeriod = scheduler.getCurrentProfile();
        if (profilePeriod == null || profile.getId() != profilePeriod.getProfile().profileId) {
            Logger.warn(TAG, "Wrong profile!");
        }
        this.profileId = profile.getId();
        this.manual = profile.isManual();
        this.start = profilePeriod != null ? profilePeriod.getStartTime() : -1;
        this.finish = 0;
    }

    public long getStart() {
        return start;
    }

    public long getFinish() {
        return finish;
    }

    public long getId() { return profileId; }
    public boolean isManual() { return manual; }
}
