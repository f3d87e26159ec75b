/*
 * One candidate start (isStart true) or end of a profile, stored by timestamp in
 * Scheduler.reschedule's TreeMap.
 */
package com.soldetix.service;

import com.soldetix.data.Profile;

class ScheduleEvent {
    public final Profile profile;
    public final boolean isStart;
    final Scheduler scheduler;

    ScheduleEvent(Scheduler scheduler, Profile profile, boolean start) {
        this.scheduler = scheduler;
        this.profile = profile;
        isStart = start;
    }
}
