/*
 * Silences the device by switching the ringer to vibrate or silent, the path SoundModeHandler
 * takes when silent mode is not blocked. enterPeriod saves ringer mode and ring, notification,
 * alarm and optionally media volumes into the owner's VolumeBackup before changing anything, then
 * applies the extra stream modes. exitPeriod restores volumes, then ringer mode, from that
 * snapshot and finally restores the stream modes, so the two calls must alternate.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.media.AudioManager;

import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.VolumeHelper;

import net.drasarex.Logger;

/**
 * Стратегия с использованием RingerMode для управления звуком
 */
class RingerModeSoundStrategy implements SoundStrategy {
    final SoundModeHandler owner;

    RingerModeSoundStrategy(SoundModeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void enterPeriod() {
        Logger.info(SoundModeHandler.TAG, "RingerModeStrategy.turnOnPeriodAudioSettings");

        final AudioManager am = (AudioManager)
                owner.context.getSystemService(Context.AUDIO_SERVICE);
        // Captured before any change so exitPeriod restores the user's own ringer mode and
        // volumes.
        owner.state.setRingMode(am.getRingerMode());
        owner.state.setRingVolume(am.getStreamVolume(AudioManager.STREAM_RING));
        owner.state.setNotificationVolume(am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        owner.state.setAlarmVolume(am.getStreamVolume(AudioManager.STREAM_ALARM));

        // Media volume is saved and zeroed only under muteMedia, and exitPeriod restores it only
        // under the same flag.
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

        // Unlike the filtration strategy there is no priority option here: any value other than 1
        // gives silent.
        if (owner.nightMode == 1) {
            VolumeHelper.setRingerMode(owner.context, AudioManager.RINGER_MODE_VIBRATE);
            Logger.info(SoundModeHandler.TAG, "Turn off sound (VIBRATE)!");
        } else {
            VolumeHelper.setRingerMode(owner.context, AudioManager.RINGER_MODE_SILENT);
            Logger.info(SoundModeHandler.TAG, "Turn off sound (SILENT)!");
        }

        owner.extras.applyStreamModes();
    }

    @Override
    public void exitPeriod() {
        Logger.info(SoundModeHandler.TAG, "RingerModeStrategy.turnOffPeriodAudioSettings");

        final AudioManager am = (AudioManager)
                owner.context.getSystemService(Context.AUDIO_SERVICE);
        // For example, a saved vibrate mode with the always-normal preference off gives true; a
        // saved normal mode, or the preference on, gives false.
        boolean isSilentModeWasOn = owner.state.getRingMode() != AudioManager.RINGER_MODE_NORMAL
                && !AppPreferences.isNormalModeAlways(owner.context);

        // Если звук был выключен, то громкость мы не меняем
        if (!isSilentModeWasOn) {
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, owner.state.getNotificationVolume(), 0);
            am.setStreamVolume(AudioManager.STREAM_RING, owner.state.getRingVolume(), 0);
        } else
            Logger.info(SoundModeHandler.TAG, "Skipping set volume");

        // A saved alarm volume of 0 becomes half the stream maximum by integer division, e.g. max
        // 7 gives 3, so alarms do not come back silent.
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
        // The always-normal preference overrides the saved mode; ring and notification streams
        // still at 0 are then raised to 75% of their maximum.
        if (AppPreferences.isNormalModeAlways(owner.context)) {
            Logger.info(SoundModeHandler.TAG, "Roll back NORMAL ring mode");
            VolumeHelper.setRingerMode(owner.context, AudioManager.RINGER_MODE_NORMAL);
            SoundModeHandler.restoreStreamVolume(am, AudioManager.STREAM_NOTIFICATION);
            SoundModeHandler.restoreStreamVolume(am, AudioManager.STREAM_RING);
        } else {
            Logger.info(SoundModeHandler.TAG, "Roll back ring mode = %d", owner.state.getRingMode());
            // Otherwise the ringer returns to the mode captured at entry.
            VolumeHelper.setRingerMode(owner.context, owner.state.getRingMode());
        }

        Logger.info(SoundModeHandler.TAG, "Turn on sound!");
        owner.extras.restoreStreamModes();
    }
}
