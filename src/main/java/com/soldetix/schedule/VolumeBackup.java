/*
 * Holds the ringer mode, four stream volumes, brightness mode and level, ringer stream mode and a
 * filtration mode as plain fields with getters and setters. PeriodStrategy gives one instance to
 * its sound, brightness and call or SMS sound handlers, so a value one writes the others can read.
 * saveBackup and loadBackup copy every field to and from a private SharedPreferences file named by
 * the key. The key strings in both methods must stay identical, or values saved under one name
 * load as defaults.
 */
package com.soldetix.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.soldetix.utils.BrightnessHelper;
import com.soldetix.utils.StreamModeManager;

public class VolumeBackup {
    /**
     * Fresh instances start with normal ringer mode and zeros; loadBackup uses other defaults for
     * missing keys.
     */
    private int ringMode = AudioManager.RINGER_MODE_NORMAL;
    private int ringVolume = 0;
    private int notificationVolume = 0;
    private int alarmVolume = 0;
    private int mediaVolume = 0;
    private boolean brightnessMode = false;
    private int brightnessLevel = 0;
    private int ringerStreamMode = 0;
    private int filtrationMode = 0;

    public int getRingMode() {
        return ringMode;
    }

    public void setRingMode(int value) {
        ringMode = value;
    }

    public int getRingVolume() {
        return ringVolume;
    }

    public void setRingVolume(int value) {
        ringVolume = value;
    }

    public int getNotificationVolume() {
        return notificationVolume;
    }

    public void setNotificationVolume(int value) {
        notificationVolume = value;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public void setAlarmVolume(int value) {
        alarmVolume = value;
    }

    public int getMediaVolume() {
        return mediaVolume;
    }

    public void setMediaVolume(int value) {
        mediaVolume = value;
    }

    public boolean isBrightnessMode() {
        return brightnessMode;
    }

    public void setBrightnessMode(boolean brightnessMode) {
        this.brightnessMode = brightnessMode;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public void setRingerStreamMode(int mode) {
        ringerStreamMode = mode;
    }

    public int getRingerStreamMode() {
        return ringerStreamMode;
    }

    public void setFiltrationMode(int mode) {
        filtrationMode = mode;
    }
    
    public int getFiltrationMode() {
        return filtrationMode;
    }

    public static boolean saveBackup(Context context, VolumeBackup backup, String key) {
        SharedPreferences.Editor store = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        store.putInt("ringMode", backup.ringMode);
        store.putInt("ringVolume", backup.ringVolume);
        store.putInt("notificationVolume", backup.notificationVolume);
        store.putInt("alarmVolume", backup.alarmVolume);
        store.putInt("mediaVolume", backup.mediaVolume);
        store.putBoolean("BrightnessModeBackup", backup.brightnessMode);
        store.putInt("BrightnessLevelBackup", backup.brightnessLevel);
        store.putInt("RingerStreamModeBackup", backup.ringerStreamMode);
        store.putInt("FiltrationModeBackup", backup.filtrationMode);

        // Returns false if the write fails; saveStrategy then stops before writing its Exist
        // marker.
        return store.commit();
    }

    public static VolumeBackup loadBackup(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (null == sp)
            return null;

        // Current device values are read up front as defaults for keys that were never saved, so a
        // missing volume loads as the present level rather than 0.
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int curRingVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
        final int curNotificationVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int curAlarmVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        final int curMediaVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        VolumeBackup backup = new VolumeBackup();
        // Ring mode falls back to normal rather than to the current mode.
        backup.ringMode = sp.getInt("ringMode", AudioManager.RINGER_MODE_NORMAL);
        backup.ringVolume = sp.getInt("ringVolume", curRingVolume);
        backup.notificationVolume = sp.getInt("notificationVolume", curNotificationVolume);
        backup.alarmVolume = sp.getInt("alarmVolume", curAlarmVolume);
        backup.mediaVolume = sp.getInt("mediaVolume", curMediaVolume);
        // Brightness mode and level and the ringer stream setting also fall back to the device's
        // current state.
        backup.brightnessMode = sp.getBoolean("BrightnessModeBackup", BrightnessHelper.isAutoBrightness(context));
        backup.brightnessLevel = sp.getInt("BrightnessLevelBackup", BrightnessHelper.getBrightnessLevel(context));
        backup.ringerStreamMode = sp.getInt("RingerStreamModeBackup", StreamModeManager.getRingerStreams(context));
        // A never-saved filtration mode loads as -1, unlike the 0 of a fresh instance.
        backup.filtrationMode = sp.getInt("FiltrationModeBackup", -1);

        return backup;
    }
}
