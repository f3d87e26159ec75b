/*
 * Saves the current brightness mode and level into the shared VolumeBackup, then applies the
 * profile's night level with auto brightness off. turnOn puts back the mode and level read from
 * that backup, so turnOff must run first or the restored values are whatever the backup held
 * before. Both methods always return true.
 */
package com.soldetix.period.handler;

import android.content.Context;

import com.soldetix.data.Profile;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.utils.BrightnessHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class BrightnessHandler implements PeriodHandler {

    protected static final String TAG = LogTag.withTag("PeriodBrightnessHandler");
    private Context context;
    private VolumeBackup state;
    private int brightnessLevel;

    public BrightnessHandler(Context context,
                             Profile profile,
                             VolumeBackup backup) {
        this.context = context;
        this.state = backup;
        // The night level is read once here, so a later profile change takes effect only in a new
        // handler.
        brightnessLevel = profile.getIntSetting("BrightnessLevel");
    }

    @Override
    public boolean turnOff() {
        // The backup is written before the night level is applied, so turnOn restores the user's
        // own values rather than the night ones.
        state.setBrightnessMode(
                BrightnessHelper.isAutoBrightness(context));
        state.setBrightnessLevel(
                BrightnessHelper.getBrightnessLevel(context));
        Logger.info(TAG, "Set brightness level for night %d", brightnessLevel);
        // Passing false turns auto brightness off so the fixed night level is what the screen
        // uses.
        BrightnessHelper.openBrightnessDialog(context, false, brightnessLevel);
        return true;
    }

    @Override
    public boolean turnOn() {
        boolean autoMode = state.isBrightnessMode();
        int level = state.getBrightnessLevel();
        Logger.info(TAG, "Roll back brightness level %d and auto mode %b",
                level, autoMode);
        BrightnessHelper.openBrightnessDialog(context, autoMode, level);
        return true;
    }

}
