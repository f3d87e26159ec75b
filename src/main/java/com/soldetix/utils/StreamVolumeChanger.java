/*
 * Sets and restores the alarm stream volume, using a VolumeBackup that holds the volumes saved
 * before the change. The level applied to the alarm stream comes either from the profile's custom
 * percentage or from the saved ring volume scaled to the alarm range. A wake-up alarm can later
 * bring back the saved alarm volume through the OnVolumeRollback broadcast.
 */
package com.soldetix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;

import com.soldetix.data.Profile;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.service.OnVolumeRollback;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class StreamVolumeChanger{

	final private static String logTag = LogTag.withTag("StreamVolumeChanger");
	
	private Context context;
	private Profile settings;
	private VolumeBackup streamSettings;
	private AudioManager audioManager;
    private PendingIntent rollbackIntent = null;

	
	public StreamVolumeChanger(Context context, Profile settings, VolumeBackup streamSettings) {
		this.context = context;
		this.settings = settings;
		this.streamSettings = streamSettings;
		audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
	}
	
	public synchronized void setAppVolume(int volume) {
        Logger.info(logTag, "Set new app volume level %d", volume);
		// Flag 0 changes the volume without showing the volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);

	}
	
	public void rollbackAppVolume() {	
		Logger.info(logTag, "Rollback app volume level %d", streamSettings.getAlarmVolume());
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamSettings.getAlarmVolume(), 0);
	}

    public void scheduleVolumeRollback(int deltaTime) {
        Intent intent = new Intent(context, OnVolumeRollback.class);
        intent.putExtra("Volume", streamSettings.getAlarmVolume());
        // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
        // PendingIntent and overwrite its Volume extra, so only the latest rollback alarm stays
        // scheduled.
        this.rollbackIntent = PendingIntent.getBroadcast(context, 63845, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmScheduler alarmScheduler = new AlarmScheduler(alarmManager);
        // deltaTime is in milliseconds on the elapsed-realtime clock, which keeps counting during
        // sleep and ignores wall-clock changes; the wakeup type wakes the device.
        alarmScheduler.scheduleExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + deltaTime, this.rollbackIntent);
    }

	public boolean isNormalMode() {
        Logger.info(logTag, "isNormalMode (Mode = %d, Level = %d)", audioManager.getRingerMode(), audioManager.getStreamVolume(AudioManager.STREAM_RING));
		// Normal ringer mode with a ring volume of zero still counts as not normal.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			return (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0);
		return false;
	}
	
	public boolean isVibrateMode() {
		return AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode();
	}
	
	public int getRingVolumeLevel() {
		int level;
		// The custom level is a percentage of the alarm maximum; for example, 50 percent of 7
		// gives round(3.5) = 4. Otherwise the saved ring volume is rescaled to the alarm range.
		if (settings.getBooleanSetting("UseCustomVolumeLevel")) {
			level = VolumeHelper.volumeFromPercent(context, settings.getIntSetting("CustomVolumeLevel"));
		}
		else level = VolumeHelper.scaleVolume(context, streamSettings.getRingVolume());
		if (level == 0){
            // A zero level is not usable, fall back to half of the maximum alarm volume
			level = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2;
            Logger.warn(logTag, "Ring volume level correction %d", level);
		}
		return level;
	}

    public static void setVolumeLevel(Context context, int level) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Does the same write as setAppVolume, but it is static, unlogged and not guarded by the
        // instance lock.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, level, 0);
    }

}
