/*
 * Switches mobile data off in turnOff and on in turnOn through a MobileNetControl chosen by SDK
 * level in the constructor, each action gated by its own boolean profile key. Both log the
 * previous data state read from the same control before changing it, and return true only when
 * they asked for a change.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.os.Build;

import com.soldetix.data.Profile;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Класс для управления состоянием mobile net
 */
public class MobileNetHandler implements PeriodHandler {
    protected static final String TAG = LogTag.withTag("PeriodMobileNetHandler");
    private Profile settings;
    private MobileNetControl control;
    /**
     * Package-private so the control classes can reach the context through their handler
     * reference.
     */
    Context context;

    public MobileNetHandler(Context context, Profile settings) {
        this.context = context;
        this.settings = settings;
        // Lollipop and later use a root shell command, Gingerbread up to Lollipop use
        // ConnectivityManager reflection, and older releases use TelephonyManager reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            control = new ShellMobileNetControl(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            control = new ConnectivityMobileNetControl(this);
        } else {
            control = new TelephonyMobileNetControl(this);
        }
    }

    @Override
    public boolean turnOff() {
        boolean isOff = true;
        if (settings.getBooleanSetting("MobileNet")) {
            Logger.info(TAG, "Turn off Mobile Net (was %b)", control.isDataEnabled());
            control.setDataEnabled(false);
        } else {
            isOff = false;
        }
        return isOff;
    }

    @Override
    public boolean turnOn() {
        boolean isOn = true;
        if (settings.getBooleanSetting("MorningMobileNet")) {
            Logger.info(TAG, "Turn on Mobile Net (was %b)", control.isDataEnabled());
            control.setDataEnabled(true);
        } else {
            isOn = false;
        }
        return isOn;
    }

}
