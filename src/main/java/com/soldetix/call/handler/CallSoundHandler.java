/*
 * Plays the app's own ringtone on the alarm stream for calls that are not blocked, when the device
 * would otherwise stay quiet. At call start it skips, plays at once, or registers a one-shot
 * receiver that plays once priority mode turns on. Playback sets the app ring volume, can fade in
 * with a thread, and registers with the ringtone canceller. Call end, a user cancel and a failed
 * start all go through stopRinging, which frees the player, joins the fade thread and restores the
 * volume.
 */
package com.soldetix.call.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.service.notification.NotificationListenerService;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.schedule.CallFilterResult;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.service.CancelListener;
import com.soldetix.service.NotificationListener;
import com.soldetix.service.RingtoneCanceller;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocalBroadcast;
import com.soldetix.utils.PriorityMode;
import com.soldetix.utils.RingtoneHelper;
import com.soldetix.utils.StreamVolumeChanger;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallSoundHandler implements CallHandler, CancelListener {

    protected static final String LOG_TAG = LogTag.withTag(CallSoundHandler.class.getSimpleName());

    private Context context;
    private MediaPlayer player = null;
    private AscendingRingThread ascendingThread = null;
    private StreamVolumeChanger ringer;
    private boolean ascending;

    private boolean useCustomRingtone;
    private String customRingtone;
    private final int ringLevel;

    /**
     * Static, so it is shared by every instance: registering or unregistering here replaces or
     * drops a receiver set up by any other instance.
     */
    private static BroadcastReceiver priorityReceiver = null;

    public CallSoundHandler(Context context, Profile dataStore, VolumeBackup backup) {
        this.context = context;

        this.ringer = new StreamVolumeChanger(context, dataStore, backup);
        this.ringLevel = ringer.getRingVolumeLevel();

        this.ascending = dataStore.getBooleanSetting("AscendingRing");
        this.useCustomRingtone = dataStore.getBooleanSetting("UseCustomRingtone");
        this.customRingtone = (String) dataStore.getSetting("CustomRingtone");

        Logger.debug(LOG_TAG, "Ring volume level %d", ringLevel);
    }

    @Override
    public boolean onCallStart(CallFilterResult callFilterResult) {
        boolean result = false;

        if (!callFilterResult.isBlocked()) {

            // The first case skips because the device can enter silent mode and its ringer is
            // normal, so the system ringtone will sound. The else-if below skips only when silent
            // mode is blocked, the filter is ALL and the ringer is not vibrating.
            if (!DeviceCompat.isSilentModeBlocked(context) && ringer.isNormalMode()) {
                Logger.info(LOG_TAG, "Skipped because of normal mode is turned on.");
            } else if (!(DeviceCompat.isSilentModeBlocked(context) && NotificationListenerService.INTERRUPTION_FILTER_ALL == NotificationListener.loadFiltrationMode(context) && !ringer.isVibrateMode())) {
                // Playback waits for PRIORITY_MODE_ON only when silent mode is blocked, priority
                // mode is off, the ringer is not vibrating and the filter is not ALARMS.
                if (DeviceCompat.isSilentModeBlocked(context) && !PriorityMode.isPriorityModeActive(context) && !ringer.isVibrateMode() && NotificationListenerService.INTERRUPTION_FILTER_ALARMS != NotificationListener.loadFiltrationMode(context)) {
                    Logger.info(LOG_TAG, "Wait for Priority!");
                    // Register one-time receiver.
                    unregisterPriorityReceiver();
                    priorityReceiver = new PriorityModeReceiver(this, callFilterResult);
                    LocalBroadcast.registerReceiver(context, priorityReceiver, new IntentFilter("com.soldetix.bc.PRIORITY_MODE_ON"));
                } else {
                    Logger.info(LOG_TAG, "Play immediately!");
                    playRingtone(callFilterResult);
                }
                // True for both deferred and immediate playback, even though deferred playback may
                // never start.
                result = true;
            } else {
                Logger.info(LOG_TAG, "Skipped because of filtration mode turned off (Android 5).");
            }
        }

        return result;
    }

    final void playRingtone(CallFilterResult callFilterResult) {
        try {
            // Clears any previous player, fade thread and volume change first, so a repeat start
            // does not leave two players looping.
            stopRinging();

            player = createPlayer(callFilterResult.getContactId());
            startRinging();

            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();

            // Registration lets a user cancel reach onCancel; stopRinging removes it again.
            RingtoneCanceller.getInstance().addListener(this);
            Logger.info(LOG_TAG, "Start ringing");

        } catch (Exception ex) {
            final String message = "Can not start ringtone\nExeption: " + ExceptionLogger.stackTraceToString(ex);
            Logger.error(LOG_TAG, message);
            EventTracker.trackBooleanEvent(context, message, true);
            // The failed player may be unprepared, so it is released without stop(); stopRinging
            // then ends the ramp thread and rolls the volume back.
            if (player != null)
                player.release();
            player = null;
            stopRinging();
        }


    }

    @Override
    public boolean onCallEnd(CallFilterResult result, boolean offhook) {
        // Returns true even when nothing was playing. The priority receiver is dropped so a call
        // that ended while waiting never plays later.
        stopRinging();
        Logger.info(LOG_TAG, "Stop ringing");
        unregisterPriorityReceiver();
        return true;
    }

    /**
     * Any failure of the custom URI or the contact ringtone falls back to the bundled raw sound. A
     * failure of that fallback propagates to the catch in playRingtone.
     */
    private MediaPlayer createPlayer(long contactId) {
        MediaPlayer player;
        try {
            player = useCustomRingtone ? RingtoneHelper.createPlayerFromUri(context, customRingtone) : RingtoneHelper.createContactRingtonePlayer(context, contactId);
        } catch (Exception ex) {
            Logger.warn(LOG_TAG, "Play STUB sound for ringtone");
            player = RingtoneHelper.createRawResourcePlayer(context, R.raw.aquila);
        }
        return player;
    }

    /**
     * Works on a partly started state: each part is freed only if present, yet the app volume is
     * always rolled back and the listener always removed.
     */
    private void stopRinging() {
        if (player != null) {
            // The player is released before the fade thread is joined, so a tick in flight may hit
            // a released player; the thread catches that IllegalStateException and exits.
            player.stop();
            player.release();
            player = null;
        }
        if (ascendingThread != null) {
            ascendingThread.cancel();
            try {
                // join waits for the thread to see the cancel flag, which it checks after each 250
                // ms sleep.
                ascendingThread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            ascendingThread = null;
        }
        ringer.rollbackAppVolume();
        player = null;
        RingtoneCanceller.getInstance().removeListener(this);
    }

    private void startRinging() {
        if (ascending) {
            Logger.info(LOG_TAG, "Ascending ring. Level=%d", ringLevel);
            // Both modes set the same stream level; ascending mode also ramps the player's own
            // volume from zero.
            ringer.setAppVolume(ringLevel);
            ascendingThread = new AscendingRingThread(this, player, getAscendDuration());
            ascendingThread.start();
        } else {
            Logger.info(LOG_TAG, "Immediate ring. Level=%d", ringLevel);
            ringer.setAppVolume(ringLevel);
        }
    }

    /**
     * Maps the rising-rate preference to fade seconds, and unknown values fall back to normal.
     * Example: "fast" gives 4 seconds, which the thread splits into 16 ticks of 250 ms.
     */
    private int getAscendDuration() {
        final int TIME_NORMAL = 7; // seconds
        final int TIME_SLOW = 15;
        final int TIME_FAST = 4;
        final int TIME_VERY_FAST = 2;

        int seconds = TIME_NORMAL;
        switch (AppPreferences.getRisingRate(context)) {
            case "slow":
                seconds = TIME_SLOW;
                break;
            case "fast":
                seconds = TIME_FAST;
                break;
            case "very_fast":
                seconds = TIME_VERY_FAST;
                break;
            case "normal":
            default:
                break;
        }

        return seconds;
    }

    @Override
    public void onCancel() {
        Logger.info(LOG_TAG, "Cancel ringtone on user action");
        stopRinging();
    }

    final void unregisterPriorityReceiver() {
        if (priorityReceiver != null) {
            Logger.info(LOG_TAG, "Unregister Async Receiver!");
            LocalBroadcast.unregisterReceiver(context, priorityReceiver);
            priorityReceiver = null;
        }
    }
}
