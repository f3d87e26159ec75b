/*
 * Disables Wi-Fi through WifiManager in turnOff and enables it in turnOn, each only when its own
 * boolean profile key is set. Each returns true only when it asked for the change.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.soldetix.data.Profile;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Класс для управления состоянием wifi
 */
public class WifiHandler implements PeriodHandler {
    protected static final String TAG = LogTag.withTag("PeriodWifiHandler");
    private WifiManager wifiManager;
    private Profile settings;

    public WifiHandler(Context context, Profile settings) {
        // The WifiManager is fetched once here from the given context and reused by both methods.
        wifiManager = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);
        this.settings = settings;
    }

    @Override
    public boolean turnOff() {
        boolean isOff = false;
        if (settings.getBooleanSetting("WiFi")) {
            Logger.info(TAG, "Turn off WIFI");
            wifiManager.setWifiEnabled(false);
            isOff = true;
        }
        return isOff;
    }

    @Override
    public boolean turnOn() {
        boolean isOn = true;
        // The morning key is read separately, so Wi-Fi switched off for the period stays off
        // unless this key is also set.
        if (settings.getBooleanSetting("MorningWiFi")) {
            Logger.info(TAG, "Turn on WIFI");
            wifiManager.setWifiEnabled(true);
        } else {
            isOn = false;
        }
        return isOn;
    }

}
