/*
 * Converts volume values between percentages, the ring range and the alarm range using the stream
 * maxima from AudioManager. It also changes the ringer mode after recording a timestamp and
 * sending a broadcast.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.Calendar;

public class VolumeHelper {
	
	final static private  String logTag = LogTag.withTag("VolumeHelper");
	
    public static int toPercent(Context context, int value) {
        // Truncates; for example, 5 of an alarm maximum of 7 gives 71.
        return (int)((float)value / VolumeHelper.getMaxVolume(context, AudioManager.STREAM_ALARM) * 100);
    }

    public static int volumeFromPercent(Context context, int percent) {
        // Rounds, as the reverse of toPercent; for example, 71 percent of 7 gives 4.97, which
        // becomes 5.
        return Math.round(((float)percent / 100 * VolumeHelper.getMaxVolume(context, AudioManager.STREAM_ALARM)));
    }

    public static int scaleVolume(Context context, int ringLevel) {
        int maxRingLevel    = getMaxVolume(context, AudioManager.STREAM_RING);
        int maxAlarmLevel   = VolumeHelper.getMaxVolume(context, AudioManager.STREAM_ALARM);
        // For example, ring level 6 with a ring maximum of 15 and an alarm maximum of 7 gives
        // round(2.8) = 3.
        return  Math.round((float)maxAlarmLevel / maxRingLevel * ringLevel);
    }

    public static int getMaxVolume(Context context, int stream) {
        return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(stream);
    }

    public static void setRingerMode(Context context, int ringerMode) {
        // Only SILENT is skipped when blocked; every other mode goes through.
        if (DeviceCompat.isSilentModeBlocked(context) && ringerMode == AudioManager.RINGER_MODE_SILENT) {
            Logger.error(logTag, "setRingerMode SILENT Skip because of Android 5");
        } else {
            GlobalPrefs.setLastProfileSwitch(context, Calendar.getInstance().getTimeInMillis());
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            // The broadcast is sent before the mode change and carries this package as the sender.
            sendPreRingerModeBroadcast(context);
            audioManager.setRingerMode(ringerMode);
        }
    }

    public static void sendPreRingerModeBroadcast(Context context) {
        Intent intent = new Intent("com.androidintents.PRE_RINGER_MODE_CHANGE");
        intent.putExtra("com.androidintents.EXTRA_SENDER", context.getPackageName());
        context.sendBroadcast(intent);
    }

}
