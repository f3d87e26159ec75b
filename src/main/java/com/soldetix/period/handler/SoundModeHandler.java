/*
 * Holds the per-period sound settings read from the profile and the shared VolumeBackup, and hands
 * the actual silencing to one SoundStrategy chosen once in the constructor. The strategies read
 * context, state, nightMode, muteMedia and extras directly through package-private fields, so
 * these fields are their shared state. turnOff enters the period and turnOn leaves it; both always
 * return true.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.media.AudioManager;

import com.soldetix.data.Profile;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.StreamModeManager;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * При входе в период:
 * <ul>
 *     <li>сохраняет текущие настройки уровня громкости</li>
 *     <li>включает тихий режим
 *     (фильтрация уведомлений или перевод звонков в беззвучный режим)
 *     </li>
 *     <li>при указанной настройке выключает звук медиа</li>
 * </ul>
 */
public class SoundModeHandler implements PeriodHandler {

    protected static final String TAG = LogTag.withTag("PeriodSoundModeHandler");
    Context context;
    VolumeBackup state;
    int nightMode;
    boolean muteMedia;
    StreamModeManager extras;
    private SoundStrategy strategy;

    public SoundModeHandler(Context context,
                            VolumeBackup backup,
                            Profile profile) {
        this.context = context;
        state = backup;
        nightMode = profile.getIntSetting("NightMode");
        muteMedia = profile.getBooleanSetting("MuteMedia");
        // StreamModeManager gets the same backup, so the stream modes it saves sit alongside the
        // volumes the strategies store.
        extras = new StreamModeManager(context, backup);

        // Filtration is used when DeviceCompat reports silent mode as blocked; otherwise the
        // ringer-mode strategy is used.
        if (DeviceCompat.isSilentModeBlocked(context)) {
            Logger.info(TAG, "FILTRATION strategy");
            strategy = new FiltrationSoundStrategy(this);
        } else {
            Logger.info(TAG, "RINGER MODE strategy");
            strategy = new RingerModeSoundStrategy(this);
        }
    }

    @Override
    public boolean turnOff() {
        strategy.enterPeriod();
        return true;
    }

    @Override
    public boolean turnOn() {
        strategy.exitPeriod();
        return true;
    }

    /**
     * Raises a stream only when it is at 0, to 75% of its maximum truncated toward zero, e.g. max
     * 7 gives (int) 5.25 = 5; non-zero volumes are left alone.
     */
    static void restoreStreamVolume(
            AudioManager am, int stream) {
        if (am.getStreamVolume(stream) == 0) {
            am.setStreamVolume(stream,
                    (int) (am.getStreamMaxVolume(stream) * .75),
                    0);
            Logger.info(TAG, "Stream %d restored to 75 percents", stream);
        }
    }

}
