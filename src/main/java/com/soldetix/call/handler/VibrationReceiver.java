/*
 * Starts the vibration handler's vibration when the priority-mode-on broadcast arrives, then calls
 * the handler's unregister so the receiver fires once and the shared static reference clears.
 */
package com.soldetix.call.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.drasarex.Logger;

class VibrationReceiver extends BroadcastReceiver {

    final CallVibrationHandler owner;

    VibrationReceiver(CallVibrationHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(CallVibrationHandler.LOG_TAG, "Launch async vibration");

        owner.startVibrate();
        owner.unregisterPriorityReceiver();
    }
}
