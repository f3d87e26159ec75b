/*
 * Silences the device for a period mostly through notification interruption filters sent via
 * NotificationListener broadcasts, using vibrate ringer mode only for night mode 1. enterPeriod
 * first snapshots ringer mode, ring, notification and alarm volumes, optionally media volume, and
 * the current filtration mode into the owner's VolumeBackup, then applies the quiet setting and
 * the extra stream modes. exitPeriod rebuilds the prior state from that same snapshot, so the two
 * calls must alternate. SoundModeHandler chooses this strategy when DeviceCompat reports silent
 * mode as blocked.
 */
package com.soldetix.period.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.soldetix.service.NotificationListener;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.VolumeHelper;

import net.drasarex.Logger;

/**
 * Стратегия с использованием фильтрации уведомлений для управления звуком
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class FiltrationSoundStrategy implements SoundStrategy {
    final SoundModeHandler owner;

    FiltrationSoundStrategy(SoundModeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void enterPeriod() {
        Logger.info(SoundModeHandler.TAG,
                "FiltrationStrategy.turnOnPeriodAudioSettings");

        final AudioManager am = (AudioManager)
                owner.context.getSystemService(Context.AUDIO_SERVICE);
        // The snapshot is taken before any change, so exitPeriod restores the user's own settings
        // and not the quiet ones.
        owner.state.setRingMode(am.getRingerMode());
        owner.state.setRingVolume(am.getStreamVolume(AudioManager.STREAM_RING));
        owner.state.setNotificationVolume(am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        owner.state.setAlarmVolume(am.getStreamVolume(AudioManager.STREAM_ALARM));
        // Saving the filter in force at start lets exitPeriod rebroadcast exactly that filter
        // instead of a default.
        int nMode = NotificationListener.loadFiltrationMode(owner.context);
        owner.state.setFiltrationMode(nMode);
        Logger.info(SoundModeHandler.TAG, "Filtration mode on start = %d", nMode);

        // Media volume is saved before being zeroed, and exitPeriod restores it only under the
        // same flag.
        if (owner.muteMedia) {
            owner.state.setMediaVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            Logger.info(SoundModeHandler.TAG, "Mute media sound (was %d)", owner.state.getMediaVolume());
        }

        Logger.info(SoundModeHandler.TAG,
                "Sound level on start ring=%d (max=%d), nf=%d (max=%d), app=%d (max=%d)",
                owner.state.getRingVolume(), VolumeHelper.getMaxVolume(owner.context, AudioManager.STREAM_RING),
                owner.state.getNotificationVolume(), VolumeHelper.getMaxVolume(owner.context, AudioManager.STREAM_NOTIFICATION),
                owner.state.getAlarmVolume(), VolumeHelper.getMaxVolume(owner.context, AudioManager.STREAM_ALARM));

        // nightMode 1 uses vibrate ringer mode, 0 broadcasts a full-silence filter, and any other
        // value broadcasts the priority-only filter.
        if (owner.nightMode == 1) {
            VolumeHelper.setRingerMode(owner.context, AudioManager.RINGER_MODE_VIBRATE);
            Logger.info(SoundModeHandler.TAG, "Turn off sound (VIBRATE)!");
        } else if (owner.nightMode == 0) {
            // From Marshmallow on the alarms-only filter is chosen so alarms can still sound;
            // earlier versions get the none filter.
            NotificationListener.sendFiltrationBroadcast(owner.context,
                    DeviceCompat.isMarshmallowOrLater()
                            ? NotificationListenerService.INTERRUPTION_FILTER_ALARMS
                            : NotificationListenerService.INTERRUPTION_FILTER_NONE);
            Logger.info(SoundModeHandler.TAG, "Turn off sound (SILENT)!");
        } else {
            NotificationListener.sendFiltrationBroadcast(
                    owner.context, NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
            Logger.info(SoundModeHandler.TAG, "Turn off sound (PRIORITY)!");
        }
        owner.extras.applyStreamModes();
    }

    @Override
    public void exitPeriod() {
        Logger.info(SoundModeHandler.TAG, "FiltrationStrategy.turnOffPeriodAudioSettings");

        final AudioManager am = (AudioManager)
                owner.context.getSystemService(Context.AUDIO_SERVICE);

        // Alarm volume is restored on every path; a saved 0 is replaced by half the stream maximum
        // with integer division, e.g. max 7 gives 3, so alarms do not come back silent.
        int volume = owner.state.getAlarmVolume();
        am.setStreamVolume(AudioManager.STREAM_ALARM,
                volume == 0
                        ? VolumeHelper.getMaxVolume(owner.context, AudioManager.STREAM_ALARM) / 2
                        : volume,
                0);

        if (owner.muteMedia) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, owner.state.getMediaVolume(), 0);
            Logger.info(SoundModeHandler.TAG, "Roll back media sound to %d", owner.state.getMediaVolume());
        }

        Logger.info(SoundModeHandler.TAG,
                "Roll back sound level ring=%d, nf=%d, app=%d",
                owner.state.getRingVolume(),
                owner.state.getNotificationVolume(),
                owner.state.getAlarmVolume());
        // With the always-normal preference the ringer is forced to normal and all interruptions
        // allowed, then ring and notification streams still at 0 are raised to 75% of their
        // maximum.
        if (AppPreferences.isNormalModeAlways(owner.context)) {
            Logger.info(SoundModeHandler.TAG, "Roll back NORMAL ring mode");
            VolumeHelper.setRingerMode(owner.context, AudioManager.RINGER_MODE_NORMAL);
            NotificationListener.sendFiltrationBroadcast(
                    owner.context, NotificationListenerService.INTERRUPTION_FILTER_ALL);

            SoundModeHandler.restoreStreamVolume(am, AudioManager.STREAM_NOTIFICATION);
            SoundModeHandler.restoreStreamVolume(am, AudioManager.STREAM_RING);
        } else {
            // On this path the ring and notification volumes saved at entry are not written back;
            // the saved filter is rebroadcast and, unless it was priority-only, the saved ringer
            // mode is reapplied.
            int savedFilMode = owner.state.getFiltrationMode();
            int ringMode = owner.state.getRingMode();
            Logger.info(SoundModeHandler.TAG, "Roll back filtration mode = %d", savedFilMode);
            NotificationListener.sendFiltrationBroadcast(owner.context, savedFilMode);
            if (NotificationListenerService.INTERRUPTION_FILTER_PRIORITY != savedFilMode) {
                Logger.info(SoundModeHandler.TAG, "Roll back ringer mode = %d", ringMode);
                VolumeHelper.setRingerMode(owner.context, ringMode);
            }
        }

        Logger.info(SoundModeHandler.TAG, "Turn on sound!");
        // Stream modes are restored last, mirroring enterPeriod where they were applied last.
        owner.extras.restoreStreamModes();
    }
}
