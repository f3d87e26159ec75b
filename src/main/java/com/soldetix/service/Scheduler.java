/*
 * Decides the next profile start or finish and arms one exact wake-up alarm for it. A single
 * instance, bound to the first Context it gets, keeps the running PeriodStrategy and the next
 * ScheduledPeriod. It loads both from SharedPreferences at construction and writes them back
 * through saveState whenever reschedule or setCurrentProfile changes them. reschedule is the entry
 * point. It cancels the pending alarm, filters enabled profiles and stops, restarts or starts the
 * current profile as needed. It then scans up to 90 days for the earliest event and delivers it to
 * OnTaskReceiver through the alarm.
 */
package com.soldetix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.soldetix.eventlog.EventDatabase;
import com.soldetix.period.NightPeriod;
import com.soldetix.period.NightPeriodFactory;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;
import com.soldetix.schedule.PeriodProfile;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.utils.AlarmScheduler;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.TimeHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Makes <i>start</i> and <i>stop</i> decisions. Store scheduled actions.
 * */
public class Scheduler {
    private static Scheduler instance;
    private static String TAG = LogTag.withTag("Scheduler");
    /**
     * Names of the two SharedPreferences files holding the current strategy and the next task;
     * saveState clears a file when its value is null.
     */
    private static String currentPeriodPrefs = "CurrentPeriodStrategyImp";
    private static String nextTaskPrefs = "NextTask";
    private PeriodStrategy currentProfile = null;
    private ScheduledPeriod nextTask = null;
    private AlarmScheduler alarms;
    private Context context;

    /**
     * The first caller's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized Scheduler getInstance(Context context) {
        if (instance == null) {
            instance = new Scheduler(context);
        }
        return instance;
    }

    private Scheduler(Context context) {
        this.context = context;
        this.alarms = new AlarmScheduler((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // State is loaded once here, so a new process resumes the strategy and task that were last
        // saved.
        this.loadState();
    }

    private void loadState() {
        this.currentProfile = PeriodStrategy.loadStrategy(context, currentPeriodPrefs);
        this.nextTask = ScheduledPeriod.loadPeriod(context, nextTaskPrefs);
    }

    private void saveState() {
        if (currentProfile != null) {
            PeriodStrategy.saveStrategy(context, currentProfile, currentPeriodPrefs);
        } else {
            // Clearing the file, rather than leaving it, keeps loadState from reading back a
            // strategy that has since been stopped.
            SharedPreferences prefs = context.getSharedPreferences(currentPeriodPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }
        if (nextTask != null) {
            ScheduledPeriod.savePeriodPrefs(context, nextTask, nextTaskPrefs);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(nextTaskPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Returns the ID of the current or next scheduled profile.
     * Returns -1000 if there is no such profile
     */
    public long reschedule(boolean checkCurrent, boolean applyNow, long profileId) {
        // Expired event-log entries are pruned and the pending task alarm is cancelled first. Each
        // return path therefore leaves no task alarm except one armed later in this call.
        EventDatabase.getInstance(context).deleteExpired();
        this.cancelTaskAlarm();
        ProfileRepository repository = new ProfileRepository(context);
        //noinspection unchecked
        Set<Profile> profiles = filterEnabled(repository.getProfiles());
        // checkCurrent stops the current profile if it is no longer enabled or now lies outside its
        // period.
        if (checkCurrent) {
            stopIfNotCurrent(profiles);
        }
        if (applyNow && currentProfile != null) {
            // applyNow acts only when profileId is the running profile. It finishes that profile,
            // reloads the saved strategy and nextTask from preferences, and starts the reloaded
            // strategy again.
            if (profileId == currentProfile.getProfile().profileId) {
                Logger.info(TAG, "Apply changes for profile %d", profileId);
                this.stopCurrentProfile();
                this.loadState();
                currentProfile.startPeriod();
            }
        }

        // With no enabled profiles, the method returns -1000 and sets no alarm; the cleared task
        // is persisted.
        if (profiles.isEmpty()) {
            nextTask = null;
            this.saveState();
            return -1000L;
        }

        // An enabled manual profile takes priority over every timed profile. In that case no task
        // alarm is armed and nextTask is left as it was.
        if (startManualProfileIfAny(profiles)) {
            return currentProfile.getProfile().profileId;
        }

        Calendar now = Calendar.getInstance();
        Calendar afterPeriodFromNow = Calendar.getInstance();
        // End events must lie more than one minute ahead. For example, at 06:59:30 an end at 07:00
        // is not after 07:00:30 and is skipped.
        afterPeriodFromNow.add(Calendar.MINUTE, 1);

        //search next 90 days
        for(int interval=0;interval<90;interval++){
            // Each pass looks at today plus interval days at the current time of day; the first
            // day that yields any event ends the search.
            Calendar thatDay = Calendar.getInstance();
            thatDay.add(Calendar.DAY_OF_YEAR, interval);

            Set<Profile> profilesForThatDay = findProfilesActiveOn(profiles, thatDay);
            if (interval == 0) {
                //start profiles whose period is already running
                correctCurrentPeriod(now, profilesForThatDay);
            }
            // Events are keyed by time in milliseconds, so firstKey is the earliest: with starts
            // at 22:30 and 23:00, 22:30 wins. Two events at the same instant keep only the one put
            // last.
            TreeMap<Long, ScheduleEvent> events = new TreeMap<Long, ScheduleEvent>();

            for (Profile candidate : profilesForThatDay) {
                NightPeriod nightPeriod = NightPeriodFactory.create(candidate);
                Calendar dismissTill = Calendar.getInstance();
                // Both start and end must fall strictly after DismissTill, so a profile's events
                // up to that instant are skipped.
                dismissTill.setTimeInMillis(candidate.getLongSetting("DismissTill"));
                TimeOfDay startHour = (TimeOfDay) candidate.getSetting("StartTime");
                Calendar tsStart = TimeHelper.calendarForTime(startHour, thatDay.getTimeInMillis());
                if (nightPeriod.isStartDay(thatDay) && tsStart.after(now) && tsStart.after(dismissTill)) {
                    events.put(tsStart.getTimeInMillis(), new ScheduleEvent(this, candidate, true));
                }
                TimeOfDay endHour = (TimeOfDay) candidate.getSetting("EndTime");
                Calendar tsEnd = TimeHelper.calendarForTime(endHour, thatDay.getTimeInMillis());
                if (nightPeriod.isEndDay(thatDay) && tsEnd.after(afterPeriodFromNow) && tsEnd.after(dismissTill)) {
                    events.put(tsEnd.getTimeInMillis(), new ScheduleEvent(this, candidate, false));
                }
            }
            if (!events.isEmpty()) {
                Long firstEventStamp = events.firstKey();
                ScheduleEvent event = events.get(firstEventStamp);
                Profile pr = event.profile;
                NightPeriod nightPeriod = NightPeriodFactory.create(pr);
                PeriodProfile nextStrategy = new PeriodProfile();
                nextStrategy.profileId = pr.getId();
                Calendar cl = Calendar.getInstance();
                cl.setTimeInMillis(firstEventStamp);
                // A start event takes its finish from the period's next finish, and an end event
                // takes its start from the previous start. The second ScheduledPeriod argument is
                // 0 for a start and 1 for an end.
                if (event.isStart) {
                    nextStrategy.startTime = cl.getTimeInMillis();
                    nextStrategy.finishTime = nightPeriod.getNextFinish();
                    this.nextTask = new ScheduledPeriod(nextStrategy, 0);
                    Logger.info(TAG, "Schedule Start of *" + event.profile.getSetting("Name") + "* profile on: " + DateFormatUtils.formatDateTime(cl));

                } else {
                    nextStrategy.startTime = nightPeriod.getPrevStart();
                    nextStrategy.finishTime = cl.getTimeInMillis();
                    // The mismatch is only logged; the end is scheduled anyway.
                    if (currentProfile == null || pr.getId() != currentProfile.getProfile().profileId) {
                        Logger.warn(TAG, "Something wrong! We trying to schedule end of task *" + pr.getSetting("Name") + "* without having current task");
                    }
                    this.nextTask = new ScheduledPeriod(nextStrategy, 1);
                    Logger.info(TAG, "Schedule Finish of *" + event.profile.getSetting("Name") + "* profile on: " + DateFormatUtils.formatDateTime(cl));

                }
                // The alarm is armed before the state is saved, and the method returns the profile
                // id of this event.
                scheduleTaskAlarm(cl, nextTask);
                this.saveState();
                return pr.getId();
            }
        }
        // Reached when no enabled profile has a qualifying start or end within 90 days; the
        // cleared task is saved and -1000 is returned.
        Logger.warn(TAG, "Something wrong! There are enabled profiles, but can't schedule next start.");
        this.nextTask = null;
        this.saveState();
        return -1000L;
    }

    /**
     * Starts the first of today's in-period profiles that differs from the running one, saving it
     * before startPeriod. A match with the running profile is only logged, and the loop keeps
     * going.
     */
    private void correctCurrentPeriod(Calendar now, Set<Profile> profilesForThatDay) {
        for(Profile candidate : profilesForThatDay) {
            NightPeriod nightPeriod = NightPeriodFactory.create(candidate);
            if (nightPeriod.isInPeriod(now)) {
                PeriodProfile nextStrategy = new PeriodProfile();
                nextStrategy.profileId = candidate.getId();
                nextStrategy.startTime = nightPeriod.getPrevStart();
                nextStrategy.finishTime = nightPeriod.getNextFinish();
                if (currentProfile == null || nextStrategy.profileId != currentProfile.getProfile().profileId) {
                    Logger.info(TAG, "In period correction: Start of profile *" + candidate.getSetting("Name") + "*");
                    stopCurrentProfile();
                    setCurrentProfile(new PeriodStrategy(context, nextStrategy));
                    currentProfile.startPeriod();
                    break;
                } else {
                    Logger.info(TAG, "Profile *" + candidate.getSetting("Name") + "* already started");
                }
            }
        }
    }

    /**
     * Stops and clears the running profile when its id is not among the enabled profiles or when
     * the current moment lies outside its period.
     */
    private void stopIfNotCurrent(Set<Profile> profiles) {
        if (currentProfile != null) {
            boolean enabled = false;
            for (Profile profile : profiles) {
                boolean en = profile.getId() == currentProfile.getProfile().profileId;
                enabled = enabled || en;
            }
            // The period is built from a Profile loaded by id rather than from the set, so it is
            // available even for a profile that was filtered out as disabled.
            NightPeriod nightPeriod = NightPeriodFactory.create(new Profile(context, currentProfile.getProfile().profileId));
            if (!enabled || !nightPeriod.isInPeriod(Calendar.getInstance())) {
                this.stopCurrentProfile();
                this.setCurrentProfile(null);
            }
        }
    }

    public PeriodStrategy getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Each assignment is persisted at once through saveState, which also rewrites nextTask.
     */
    public void setCurrentProfile(PeriodStrategy currentProfile) {
        this.currentProfile = currentProfile;
        saveState();
    }

    /**
     * The ScheduledPeriod is flattened to bytes with a Parcel and sent as a byte-array extra;
     * OnTaskReceiver unmarshals it back.
     */
    private void scheduleTaskAlarm(Calendar cl, ScheduledPeriod event) {
        Intent serviceIntent = new Intent(context, OnTaskReceiver.class);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        serviceIntent.putExtra("Task", bytes);
        // The fixed request code matches cancelTaskAlarm. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching PendingIntent with the new bytes.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                743857, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device at the event instant.
        alarms.scheduleExact(AlarmManager.RTC_WAKEUP, cl.getTimeInMillis(), pendingIntent);
        Logger.info(TAG, "Task Scheduled");
    }


    private void cancelTaskAlarm() {
        Intent serviceIntent = new Intent(context, OnTaskReceiver.class);
        // Uses the same component and request code as scheduleTaskAlarm but no extras. That is
        // enough, because PendingIntent matching ignores extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                743857, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.cancelAlarm(pendingIntent);
        Logger.info(TAG, "Cancel task schedule");
    }

    /**
     * TreeSet order comes from Profile's natural ordering, which also decides which manual profile
     * startManualProfileIfAny finds first.
     */
    private Set<Profile> filterEnabled(Set<Profile> profiles) {
        Set<Profile> filtered = new TreeSet<Profile>();
        for (Profile profile : profiles) {
            if (profile.getBooleanSetting("Enabled")) {
                filtered.add(profile);
            }
        }
        return filtered;
    }

    /**
     * Keeps each profile whose period starts or ends on the given day, as its NightPeriod judges
     * it.
     */
    private Set<Profile> findProfilesActiveOn(Set<Profile> profiles, Calendar day) {
        Set<Profile> result = new TreeSet<Profile>();
        for (Profile profile : profiles) {
            NightPeriod nightPeriod = NightPeriodFactory.create(profile);
            if (nightPeriod.isStartDay(day) || nightPeriod.isEndDay(day)) {
                result.add(profile);
            }
        }
        return result;
    }

    /**
     * Returns true for the first enabled manual profile in set order, whether it was already
     * running or has just been started.
     */
    private boolean startManualProfileIfAny(Set<Profile> profiles) {
        for (Profile profile : profiles) {
            if (profile.isManual() && profile.getBooleanSetting("Enabled")) {
                if (currentProfile != null && currentProfile.getProfile().profileId == profile.getId()) {
                    Logger.info(TAG, "Manual profile started. Scheduling will be skipped");
                } else {
                    this.stopCurrentProfile();
                    // The manual strategy is built with zero start and finish times, and
                    // startPeriod runs before setCurrentProfile persists it.
                    PeriodStrategy manual = new PeriodStrategy(context, new PeriodProfile(profile.getId(), 0, 0));
                    Logger.info(TAG, "Manual profile start!");
                    manual.startPeriod();
                    this.setCurrentProfile(manual);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the running period and blocks the calling thread for two seconds. It does not clear
     * currentProfile, so each caller replaces it or sets it to null afterwards.
     */
    private void stopCurrentProfile() {
        if (currentProfile != null) {
            currentProfile.finishPeriod();
            Logger.info(TAG, "Timeout after finish 2 s");
            try {
                // An interrupt ends the wait early; the trace is printed and execution continues.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
