/*
 * Edits the Settings.System bitmasks that choose which audio streams the ringer mode and the mute
 * state act on, where bit n stands for stream n. applyStreamModes first repairs zero values, saves
 * the ringer bitmask into the shared VolumeBackup and then clears the alarm stream's bit.
 * restoreStreamModes writes the saved bitmask back, so it relies on applyStreamModes having run
 * with the same VolumeBackup.
 */
package com.soldetix.utils;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.soldetix.schedule.VolumeBackup;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class StreamModeManager {

    private final static String logTag = LogTag.withTag("AppStreamHandler");

    private Context context;
    private VolumeBackup streamSettings;

    public StreamModeManager(Context context, VolumeBackup streamSettings) {
        this.context = context;
        this.streamSettings = streamSettings;
    }

    public void applyStreamModes() {
        recoverStreamModes(context);
        int ringerStreams = getRingerStreams(context);
        Logger.info(logTag, "Stream modes on start ringer = %d", ringerStreams);
        // Saved before the alarm bit is cleared, so restoreStreamModes can put back the exact
        // earlier value.
        streamSettings.setRingerStreamMode(ringerStreams);
        // STREAM_ALARM is 4, so bit 16 is cleared; for example, 182 becomes 166, and the alarm
        // stream no longer follows ringer mode changes.
        ringerStreams = ringerStreams & ~(1 << AudioManager.STREAM_ALARM);
        Logger.info(logTag, "New stream modes ringer = %d", ringerStreams);
        setRingerStreams(context, ringerStreams);
    }

    public void restoreStreamModes() {
        // A saved 0 is turned into the default mask by setRingerStreams.
        setRingerStreams(context, streamSettings.getRingerStreamMode());
        Logger.info(logTag, "Roll back stream modes ringer = %d", streamSettings.getRingerStreamMode());
    }

    public static int getRingerStreams(Context context) {
        // A missing setting reads as 0, which recoverStreamModes treats as needing repair.
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.MODE_RINGER_STREAMS_AFFECTED,
                0
        );
    }

    public static void setRingerStreams(Context context, int mode) {
        if (0 == mode)
            // System, ring, notification and system-enforced streams
            mode = 166;
        Settings.System.putInt(context.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED, mode);
    }

    private static int getMuteStreams(Context context) {
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.MUTE_STREAMS_AFFECTED,
                0
        );
    }

    private static void setMuteStreams(Context context, int mode) {
        // Zero is replaced by music, ring, system and notification, which is 8 + 4 + 2 + 32 = 46.
        if (0 == mode)
            mode = (1 << AudioManager.STREAM_MUSIC) | (1 << AudioManager.STREAM_RING) |
                    (1 << AudioManager.STREAM_SYSTEM) | (1 << AudioManager.STREAM_NOTIFICATION);
        Settings.System.putInt(context.getContentResolver(), Settings.System.MUTE_STREAMS_AFFECTED, mode);
    }

    public static void recoverStreamModes(Context context) {
        int mode = getRingerStreams(context);
        // Only a zero mask is replaced; any non-zero value is kept as it is.
        if (0 == mode) {
            Logger.info(logTag, "Recover ringer (was %d)", mode);
            setRingerStreams(context, 0);
        }
        mode = getMuteStreams(context);
        if (0 == mode) {
            Logger.info(logTag, "Recover mute (was %d)", mode);
            setMuteStreams(context, 0);
        }
    }


}
