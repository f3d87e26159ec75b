/*
 * Cancels a ringtone through RingtoneCanceller when a volume-change broadcast names the stream
 * this device is matched against.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnVolumeButton extends BroadcastReceiver {
    private final static String logTag = LogTag.withTag("OnVolumeButton");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing stream type yields -1, which equals neither AudioManager stream constant,
            // so nothing is cancelled.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (matchesVolumeKey(streamType)) {
                RingtoneCanceller rc = RingtoneCanceller.getInstance();
                // notifyListeners returns false when no listener is registered, so this log line
                // appears only when listeners were actually notified.
                if (rc.notifyListeners()) {
                    Logger.info(logTag, "Ringtone canceled on volume button");
                }
            }
        }
    }

    private boolean matchesVolumeKey(int streamType) {
        //Motorola devices are matched against the ring stream
        int alarmStreamType = Build.MANUFACTURER.toLowerCase().contains("motorola")
                ? AudioManager.STREAM_RING
                : AudioManager.STREAM_VOICE_CALL;
        return alarmStreamType == streamType;
    }
}
