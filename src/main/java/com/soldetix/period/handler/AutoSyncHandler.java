/*
 * Turns Android's master auto-sync off in turnOff and on in turnOn, each only when its own boolean
 * profile key is set. The return value is true only when the call was made, so an unset key leaves
 * sync untouched and reports false.
 */
package com.soldetix.period.handler;

import android.content.ContentResolver;

import com.soldetix.data.Profile;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class AutoSyncHandler implements PeriodHandler {

    protected static final String TAG = LogTag.withTag("PeriodAutoSyncHandler");
    private Profile settings;

    public AutoSyncHandler(Profile settings) {
        this.settings = settings;
    }

    @Override
    public boolean turnOff() {
        boolean isOff = false;
        if (settings.getBooleanSetting("AutoSync")) {
            Logger.info(TAG, "Turn off Auto Sync");
            ContentResolver.setMasterSyncAutomatically(false);
            isOff = true;
        }
        return isOff;
    }

    @Override
    public boolean turnOn() {
        boolean isOn = true;
        // Re-enabling reads a separate key from disabling, so sync switched off for the period is
        // not switched back on unless this key is also set.
        if (settings.getBooleanSetting("MorningAutoSync")) {
            Logger.info(TAG, "Turn on Auto Sync");
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            isOn = false;
        }
        return isOn;
    }

}
