/*
 * Plays an alert for an SMS that was not blocked, but only when the system would stay quiet on its
 * own; handle returns true only when playback started. The volume change and its undo go through
 * one StreamVolumeChanger, built from the profile and the volume backup, so the level raised
 * before playing is the one rolled back later.
 */
package com.soldetix.sms.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.service.notification.NotificationListenerService;

import com.soldetix.data.Profile;
import com.soldetix.schedule.BlockedSms;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.service.NotificationListener;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.RingtoneHelper;
import com.soldetix.utils.StreamVolumeChanger;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Plays the default notification sound once for an accepted SMS, on the alarm stream at the
 * profile's ring level. The alarm volume is rolled back by an alarm after ROLLBACK_DELAY ms.
 */
public class SmsSoundHandler implements SmsHandler, MediaPlayer.OnCompletionListener {

    protected static final String LOG_TAG = LogTag.withTag(SmsSoundHandler.class.getSimpleName());

    /**
     * In milliseconds: the volume rollback runs 10 seconds after playback starts.
     */
    private static final int ROLLBACK_DELAY = 10000;

    private Context context;
    private StreamVolumeChanger ringer;

    public SmsSoundHandler(Context context, Profile dataStore, VolumeBackup backup) {
        this.context = context;
        this.ringer = new StreamVolumeChanger(context, dataStore, backup);
    }

    @Override
    public boolean handle(BlockedSms sms) {
        boolean result = false;

        if (!sms.isBlocked()) {
            // As for calls: with a normal ringer, or no interruption filter, the system plays the
            // SMS sound itself.
            if (!DeviceCompat.isSilentModeBlocked(context) && ringer.isNormalMode()) {
                Logger.info(LOG_TAG, "Skipped because of normal mode is turned on.");
            } else if (DeviceCompat.isSilentModeBlocked(context) && NotificationListenerService.INTERRUPTION_FILTER_ALL == NotificationListener.loadFiltrationMode(context) && !ringer.isVibrateMode()) {
                Logger.info(LOG_TAG, "Skipped because of filtration mode turned off (Android 5).");
            } else {
                try {
                    MediaPlayer player = RingtoneHelper.createDefaultNotificationPlayer(context);
                    // The alarm stream is raised to the profile's ring level first. The stream
                    // type must be set before prepare, so setAudioStreamType comes ahead of it.
                    ringer.setAppVolume(ringer.getRingVolumeLevel());
                    player.setAudioStreamType(AudioManager.STREAM_ALARM);
                    player.setOnCompletionListener(this);
                    player.prepare();
                    player.start();
                    ringer.scheduleVolumeRollback(ROLLBACK_DELAY);
                    Logger.info(LOG_TAG, "Play SMS sound");
                    result = true;
                } catch (Exception ex) {
                    Logger.error(LOG_TAG, "Can not play SMS sound\n%s", ExceptionLogger.stackTraceToString(ex));
                    // Any failure restores the volume at once, because the rollback alarm may not
                    // have been scheduled.
                    ringer.rollbackAppVolume();
                }
            }
        }

        return result;
    }

    /**
     * Frees the player when the sound ends; handle keeps no reference to it.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
