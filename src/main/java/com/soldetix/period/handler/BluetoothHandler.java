/*
 * Disables the default Bluetooth adapter in turnOff and enables it in turnOn, each only when its
 * own boolean profile key is set. Both return true only when they issued the adapter call.
 */
package com.soldetix.period.handler;

import android.bluetooth.BluetoothAdapter;

import com.soldetix.data.Profile;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class BluetoothHandler implements PeriodHandler {

    protected static final String TAG = LogTag.withTag("PeriodBluetoothHandler");
    private Profile settings;

    public BluetoothHandler(Profile settings) {
        this.settings = settings;
    }

    @Override
    public boolean turnOff() {
        boolean isOff = false;
        if (settings.getBooleanSetting("Bluetooth")) {
            Logger.info(TAG, "Turn off Bluetooth");
            BluetoothAdapter.getDefaultAdapter().disable();
            isOff = true;
        }
        return isOff;
    }

    @Override
    public boolean turnOn() {
        boolean isOn = false;
        // This morning key is independent of the night key, so Bluetooth switched off may stay
        // off.
        if (settings.getBooleanSetting("MorningBluetooth")) {
            Logger.info(TAG, "Turn on Bluetooth");
            BluetoothAdapter.getDefaultAdapter().enable();
            isOn = true;
        }
        return isOn;
    }

}
