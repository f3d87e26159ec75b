/*
 * Runs one active profile period and the calls and messages that arrive during it. startPeriod
 * turns each period handler off, sets up notifications and clears call counters; finishPeriod
 * turns the handlers back on in the same order, records the finish time and clears counters again.
 * startCall and finishCall bracket each incoming call: CallFilter decides blocking, and the call
 * handlers react at the start and, in reverse order, at the end. handleIncomingSms does the same
 * for messages. Handler lists are built on first use from the profile settings, and saveStrategy
 * and loadStrategy store and rebuild a running period.
 */
package com.soldetix.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.period.NightPeriodFactory;
import com.soldetix.call.handler.CallBlockedLogger;
import com.soldetix.call.handler.CallDeclineHandler;
import com.soldetix.call.handler.CallHandler;
import com.soldetix.call.handler.CallSmsNotifyHandler;
import com.soldetix.call.handler.CallSoundHandler;
import com.soldetix.call.handler.CallVibrationHandler;
import com.soldetix.period.handler.AutoSyncHandler;
import com.soldetix.period.handler.BluetoothHandler;
import com.soldetix.period.handler.BrightnessHandler;
import com.soldetix.period.handler.MobileNetHandler;
import com.soldetix.period.handler.PeriodHandler;
import com.soldetix.period.handler.SoundModeHandler;
import com.soldetix.period.handler.WifiHandler;
import com.soldetix.sms.alert.SmsBlockedLogger;
import com.soldetix.sms.alert.SmsHandler;
import com.soldetix.sms.alert.SmsSoundHandler;
import com.soldetix.sms.alert.SmsVibrationHandler;
import com.soldetix.security.LicenseCheck;
import com.soldetix.service.NotificationListener;
import com.soldetix.ui.AskTimeDialog;
import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.LocalBroadcast;
import com.soldetix.utils.PriorityMode;

import java.util.ArrayList;
import java.util.Calendar;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class PeriodStrategy {
    protected static final String logTag = LogTag.withTag("PeriodStrategyImpl");

    /**
     * These locks are static, so period, call and SMS work is serialized across every
     * PeriodStrategy instance, while the three kinds can still run alongside each other.
     */
    private static final Object periodLock = new Object();
    private static final Object callLock = new Object();
    private static final Object smsLock = new Object();

    protected Context context;
    protected Profile settings;
    protected PeriodProfile profile;
    /**
     * The one backup object given to the sound, brightness, call-sound and SMS-sound handlers.
     * loadStrategy replaces it before any handler list is built, so the handlers receive the
     * restored one.
     */
    protected VolumeBackup volumeBackup;
    protected CallFilter callFilter;
    /**
     * Stays -1 until startPeriod runs or loadStrategy restores it.
     */
    protected long startTime;

    protected ArrayList periodActions = new ArrayList();
    protected ArrayList callActions = new ArrayList();
    protected ArrayList smsActions = new ArrayList();
    /**
     * Set by startCall and cleared by finishCall; null means no filtered incoming call is in
     * progress.
     */
    protected CallFilterResult activeCall = null;

    /**
     * Each list is built once and then reused, so settings changed later in the period do not
     * change which handlers run.
     */
    protected boolean callHandlersBuilt = false;
    protected boolean periodHandlersBuilt = false;
    protected boolean smsHandlersBuilt = false;

    public PeriodStrategy(Context context, PeriodProfile profile) {
        this.context = context;
        this.settings = new Profile(context, profile.profileId);
        this.profile = profile;
        volumeBackup = new VolumeBackup();
        callFilter = new CallFilter(context, settings);
        startTime = -1;
    }

    /**
     * Unlike the call and SMS builders, this one does not clear the list first; the flag alone
     * stops a second build from adding duplicates.
     */
    private void buildPeriodHandlers() {
        if (!periodHandlersBuilt) {
            periodActions.add(new SoundModeHandler(context, volumeBackup, settings));

            // Sound mode handling is always present. The sync, mobile data, Wi-Fi and Bluetooth
            // handlers need a pro license, and brightness also needs UseBrightnessLevel.
            if (LicenseCheck.isPro(context)) {
                periodActions.add(new AutoSyncHandler(settings));
            }

            if (LicenseCheck.isPro(context)) {
                periodActions.add(new MobileNetHandler(context, settings));
            }
            if (LicenseCheck.isPro(context)) {
                periodActions.add(new WifiHandler(context, settings));
            }
            if (LicenseCheck.isPro(context)) {
                periodActions.add(new BluetoothHandler(settings));
            }

            if (settings.getBooleanSetting("UseBrightnessLevel") && LicenseCheck.isPro(context)) {
                periodActions.add(new BrightnessHandler(context, settings, volumeBackup));
            }

            periodHandlersBuilt = true;
        }
    }

    private void buildCallHandlers() {
        if (!callHandlersBuilt) {
            callActions.clear();

            // The add order here is the order in which handlers see onCallStart; finishCall calls
            // onCallEnd in the reverse order.
            if (settings.getBooleanSetting("DeclineCall") && LicenseCheck.isPro(context)) {
                callActions.add(new CallDeclineHandler());
            }

            if (settings.getIntSetting("FilterMode") != 0) {
                callActions.add(new CallBlockedLogger(context, settings));
            }

            if (settings.getBooleanSetting("SendSMS") && LicenseCheck.isPro(context)) {
                callActions.add(new CallSmsNotifyHandler(context, callFilter, settings, profile));
            }

            // CallMode 2 adds vibration only, 0 adds sound only and 1 adds both; any other value
            // adds neither.
            if (settings.getIntSetting("CallMode") == 2
                    || settings.getIntSetting("CallMode") == 1) {
                callActions.add(new CallVibrationHandler(context));
            }

            if (settings.getIntSetting("CallMode") == 0
                    || settings.getIntSetting("CallMode") == 1) {
                callActions.add(new CallSoundHandler(context, settings, volumeBackup));
            }

            callHandlersBuilt = true;
        }
    }

    private void buildSmsHandlers() {
        if (!smsHandlersBuilt) {
            smsActions.clear();
            // With AllowSmsSound off, no sound or vibration handler is added, and filterSms also
            // marks every message blocked.
            if (settings.getBooleanSetting("AllowSmsSound")) {
                if (settings.getIntSetting("CallMode") == 2
                        || settings.getIntSetting("CallMode") == 1) {
                    smsActions.add(new SmsVibrationHandler(context));
                }

                if (settings.getIntSetting("CallMode") == 0
                        || settings.getIntSetting("CallMode") == 1) {
                    smsActions.add(new SmsSoundHandler(context, settings, volumeBackup));
                }
            }
            // Added last, but handleIncomingSms walks the list backwards, so the logger runs
            // first.
            smsActions.add(new SmsBlockedLogger(context, settings));

            smsHandlersBuilt = true;
        }
    }

    public PeriodProfile getProfile() {
        return profile;
    }

    public long getStartTime() {
        return startTime;
    }

    public void startPeriod() {
        synchronized (periodLock) {
            Logger.info(logTag, "START of profile *" + settings.getSetting("Name") + "*");
            // Recorded first, so finishPeriod can report and store events from this moment.
            startTime = Calendar.getInstance().getTimeInMillis();

            resetProfileFlags();

            ProfileNotifications.cancelPausedProfileNotification(context);
            ProfileNotifications.showActiveProfileNotification(context, settings, profile, true);

            if (AppPreferences.isSoundNtf(context)) {
                playNotificationSound();
            }

            if (DeviceCompat.isSilentModeBlocked(context) || DeviceCompat.isSamsungLauncherUpdated(context)) {
                if (!NotificationListener.isListenerRunning(context)) {
                    Logger.error(logTag, "NotificationListener service is not enabled (impotent for Android 5)");
                    ProfileNotifications.showPermissionWarningNotification(context);
                }
            }

            buildPeriodHandlers();
            // Each handler is guarded on its own, so one failure is logged and tracked while the
            // rest still run.
            for (PeriodHandler action : (ArrayList<PeriodHandler>) periodActions ) {
                try {
                    action.turnOff();
                } catch (Exception e) {
                    String errorMessage = "Critical error in startPeriod\n" + ExceptionLogger.stackTraceToString(e);
                    Logger.error(logTag, errorMessage);
                    EventTracker.trackBooleanEvent(context, errorMessage, false);
                }
            }

            // Clears blocked-call counters so emergency override counting starts fresh for this
            // period.
            callFilter.onPeriodStart();
            GlobalPrefs.setListenInPeriod(context, true);
        }
    }

    /**
     * Zeroes DismissTill and AutoCancel and saves the profile, so each period begins with both
     * cleared.
     */
    private void resetProfileFlags() {
        settings.putSetting("DismissTill", Long.valueOf(0));
        settings.putSetting("AutoCancel", new TimeOfDay(0, 0));
        settings.save();
    }

    public void finishPeriod() {
        synchronized (periodLock) {
            Logger.info(logTag, "FINISH of profile *" + settings.getSetting("Name") + "*");

            ProfileNotifications.cancelActiveProfileNotification(context);
            ProfileNotifications.showEventsReportNotification(context, settings, startTime);
            GlobalPrefs.setListenInPeriod(context, false);

            // Builds the list if needed, which matters for a strategy restored by loadStrategy,
            // whose lists start empty.
            buildPeriodHandlers();
            for (PeriodHandler action : (ArrayList<PeriodHandler>) periodActions ) {
                try {
                    action.turnOn();
                } catch (Exception e) {
                    String errorMessage = "Critical error in finishPeriod\n" + ExceptionLogger.stackTraceToString(e);
                    Logger.error(logTag, errorMessage);
                    EventTracker.trackBooleanEvent(context, errorMessage, false);
                }
            }
            callFilter.onPeriodFinish();

            long finishTime = Calendar.getInstance().getTimeInMillis();
            // Pairs with startTime to close the event record. After a restore, startTime comes
            // from storage, or is -1 if none was stored.
            EventDatabase.getInstance(context).updateFinish(settings.getId(), startTime, finishTime);

            AskTimeDialog.cancelDismissAfter(context, settings.getId());
        }
    }

    public boolean disableProfile() {
        boolean result = false;
        // Only a period kind whose isAllNights is true turns the profile off; other kinds leave it
        // enabled and the method returns false.
        if (NightPeriodFactory.create(settings).isAllNights()) {
            settings.putSetting("Enabled", Boolean.valueOf(false));
            settings.save();
            LocalBroadcast.sendBroadcast(context, new Intent("com.soldetix.bc.REFRESH_PROFILES_LIST"));
            result = true;
        }

        return result;
    }

    public void startCall(String phone) {
        synchronized (callLock) {
            activeCall = callFilter.filterCall(phone);
            // A null result means a lookup in the filter threw, so no handler sees this call and
            // finishCall later skips it too.
            if (null == activeCall) {
                Logger.error(logTag, "Fatal error in call filter! Call start will not be handled!");
            } else {
                // Priority mode is relaxed only for accepted calls, while finishCall restores it
                // for every handled call, blocked or not.
                if (!activeCall.isBlocked()) {
                    PriorityMode.temporarilyEnablePriority(context, settings);
                }

                buildCallHandlers();
                for (CallHandler action : (ArrayList<CallHandler>) callActions) {
                    try {
                        action.onCallStart(activeCall);
                    } catch (Exception e) {
                        String errorMessage = "Critical error in startCall\n" + ExceptionLogger.stackTraceToString(e);
                        Logger.error(logTag, errorMessage);
                        EventTracker.trackBooleanEvent(context, errorMessage, false);
                    }
                }
            }
        }
    }

    public void finishCall(boolean offhook) {
        synchronized (callLock) {
            if (offhook)
                Logger.info(logTag, "Handle offhook");
            else
                Logger.info(logTag, "Handle finish call");

            // A null activeCall comes from a call that startCall never saw or whose filtering
            // failed; nothing is restored then.
            if (null == activeCall) {
                Logger.info(logTag, "It seams that it is outgoing call ");
            } else {
                PriorityMode.restorePriorityMode(context, settings);
                // Rebuilds the list only if no call start built it, for example after a restore.
                buildCallHandlers();

                // Handlers are finished in reverse order of their start
                for (int index = callActions.size()-1; index >= 0; --index) {
                    try {
                        ((CallHandler) callActions.get(index)).onCallEnd(activeCall, offhook);
                    } catch (Exception e) {
                        String errorMessage = "Critical error in finishCall\n" + ExceptionLogger.stackTraceToString(e);
                        Logger.error(logTag, errorMessage);
                        EventTracker.trackBooleanEvent(context, errorMessage, false);
                    }
                }
                // Cleared so that a repeated finish, such as an offhook followed by a hang-up,
                // skips the handlers.
                activeCall = null;
            }
        }
    }

    public void handleIncomingSms(String sender, String message) {
        synchronized (smsLock) {
            Logger.info(logTag, "Handle incoming sms");

            buildSmsHandlers();

            BlockedSms result = callFilter.filterSms(sender, message);
            if (!result.isBlocked()) {
                Logger.info(logTag, "Accepted SMS");
            } else {
                Logger.info(logTag, "Rejected SMS");
            }

            // For accepted messages, priority mode is relaxed before the handlers run and
            // scheduled off 10000 ms (10 s) after them.
            if (!result.isBlocked())
                PriorityMode.temporarilyEnablePriority(context, settings);

            for (int index = smsActions.size()-1; index >= 0; --index) {
                try {
                    ((SmsHandler) smsActions.get(index)).handle(result);
                } catch (Exception e) {
                    String errorMessage = "Critical error in incoming sms\n" + ExceptionLogger.stackTraceToString(e);
                    Logger.error(logTag, errorMessage);
                    EventTracker.trackBooleanEvent(context, errorMessage, false);
                }
            }

            if (!result.isBlocked())
                PriorityMode.schedulePriorityOff(context, settings, 10000);
        }
    }

    private void playNotificationSound() {
        try {
            Resources resources = context.getResources();
            AssetFileDescriptor afd = resources.openRawResourceFd(R.raw.argon);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // The sound plays once on the alarm stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource returns; the player keeps its own
            // reference.
            afd.close();
            // The player releases itself once the sound has played.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            Logger.info(logTag, "Play sound notification!");
        } catch(Exception e) {
            // Any failure here is only logged, so a missing sound never stops startPeriod.
            Logger.error(logTag, "Failed to play notification\n%s", ExceptionLogger.stackTraceToString(e));
        }
    }

    /**
     * Three files are written: key_period for the profile, key_data for the volume backup and key
     * itself for the start time. A false from any commit stops the method at once.
     */
    public static boolean saveStrategy(Context context, PeriodStrategy strategy, String key) {
        if (!PeriodProfile.saveProfile(context, strategy.getProfile(), key+"_period")) {
            return false;
        }

        if (!VolumeBackup.saveBackup(context, strategy.volumeBackup, key+"_data")) {
            return false;
        }

        // The Exist marker is written last, so this call adds it only after both other files were
        // committed.
        SharedPreferences.Editor store = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        store.putBoolean("Exist", true);
        store.putLong("StartTime", strategy.getStartTime());
        return store.commit();
    }

    public static PeriodStrategy loadStrategy(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Without the Exist marker nothing was saved under this key, and null is returned.
        if (null == sp || !sp.contains("Exist")) {
            return null;
        }

        PeriodProfile profile = PeriodProfile.loadProfile(context, key+"_period");
        if (null == profile) {
            return null;
        }

        // The constructor makes a fresh backup and call filter. The saved backup then replaces the
        // fresh one, which works only because no handler list has been built yet.
        PeriodStrategy result = new PeriodStrategy(context, profile);
        result.volumeBackup = VolumeBackup.loadBackup(context, key+"_data");
        result.startTime = sp.getLong("StartTime", -1);

        if (null == result.volumeBackup)
            return null;
        return result;
    }
}
