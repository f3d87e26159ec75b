package com.soldetix.call.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;

import com.soldetix.schedule.CallFilterResult;
import com.soldetix.service.NotificationListener;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.LocalBroadcast;
import com.soldetix.utils.PriorityMode;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallVibrationHandler implements CallHandler {

    protected static final String LOG_TAG = LogTag.withTag(CallVibrationHandler.class.getSimpleName());

    private Context context;
    private Vibrator vibrator = null;
    /**
     * Starts at once, vibrates 1000 ms, then pauses 500 ms.
     */
    private static final long[] vibratePattern = {0, 1000, 500};
    /**
     * Static and shared by all instances, so at most one wait for priority mode is registered.
     */
    private static BroadcastReceiver priorityReceiver = null;

    public CallVibrationHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onCallStart(CallFilterResult callFilterResult) {
        boolean result = false;

        if (!callFilterResult.isBlocked()) {

            /**
             * Dependency on silent mode
             * 1) device not in silent mode => skip vibration
             * 2) device in silent mode => start vibrating
             * 3) device in priority mode => start vibrating in priority mode
             */

            if (isSilentMode(context)) {
                // Reached when the ringer is normal or vibrate, so this handler adds no vibration.
                Logger.info(LOG_TAG, "Skipped because of vibrate mode on.");
            } else {
                // Defers vibration until PRIORITY_MODE_ON only when silent mode is blocked,
                // priority mode is off and the filter is not ALARMS.
                if (DeviceCompat.isSilentModeBlocked(context) && !PriorityMode.isPriorityModeActive(context) && NotificationListenerService.INTERRUPTION_FILTER_ALARMS != NotificationListener.loadFiltrationMode(context)) {
                    Logger.info(LOG_TAG, "Wait for Priority!");
                    unregisterPriorityReceiver();
                    priorityReceiver = new VibrationReceiver(this);
                    LocalBroadcast.registerReceiver(context, priorityReceiver, new IntentFilter("com.soldetix.bc.PRIORITY_MODE_ON"));
                } else {
                    Logger.info(LOG_TAG, "Vibrate immediately!");
                    startVibrate();
                }
                result = true;
            }
        }

        return result;
    }

    final void startVibrate() {
        // Cancels any running pattern first. This also clears a pending priority receiver, but
        // only if a vibration was running.
        stopVibrate();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 0 loops the whole pattern until cancel() is called.
        vibrator.vibrate(vibratePattern, 0);
        Logger.info(LOG_TAG, "Start vibrate");
    }

    @Override
    public boolean onCallEnd(CallFilterResult result, boolean offhook) {
        boolean processed = false;

        // True only when a vibration was actually running. A call that ends while still waiting
        // for priority mode drops its wait too, so no later broadcast starts a vibration.
        if (stopVibrate()) {
            Logger.info(LOG_TAG, "Stop vibrate");
            unregisterPriorityReceiver();
            processed = true;
        } else {
            Logger.debug(LOG_TAG, "Cancel vibration skipped because of not vibrate.");
            unregisterPriorityReceiver();
        }

        return processed;
    }

    private boolean stopVibrate() {
        boolean processed = false;
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
            unregisterPriorityReceiver();
            processed = true;
        }
        return processed;
    }

    public static boolean isSilentMode(Context context) {
        boolean result = false;
        // Ringer mode is read only when silent mode is not blocked or the filter is ALL;
        // otherwise the result is false.
        if (!DeviceCompat.isSilentModeBlocked(context) || NotificationListenerService.INTERRUPTION_FILTER_ALL == NotificationListener.loadFiltrationMode(context)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringMode = audioManager.getRingerMode();
            result = (ringMode == AudioManager.RINGER_MODE_NORMAL || ringMode == AudioManager.RINGER_MODE_VIBRATE);
        }
        return result;
    }

    final void unregisterPriorityReceiver() {
        if (priorityReceiver != null) {
            Logger.info(LOG_TAG, "Unregister Async Receiver!");
            LocalBroadcast.unregisterReceiver(context, priorityReceiver);
            priorityReceiver = null;
        }
    }

}
