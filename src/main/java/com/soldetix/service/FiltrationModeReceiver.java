/*
 * Passes an interruption filter mode from the filtration_mode extra to the NotificationListener
 * given to the constructor, through its requestInterruptionFilter. It does this only when
 * NotificationListener.isListenerRunning reports the listener running; otherwise it logs a warning
 * and returns.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.utils.ExceptionLogger;

import net.drasarex.Logger;

public class FiltrationModeReceiver extends BroadcastReceiver {
    final NotificationListener listener;

    public FiltrationModeReceiver(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NotificationListener.isListenerRunning(context)) {
            Logger.warn(NotificationListener.logTag, "FiltrationModeReceiver.onReceive service unavailable");
            return;
        }
        // -1 is the default for a missing extra, so it is logged as no mode and never passed on.
        int mode = intent.getIntExtra("filtration_mode", -1);
        if (-1 == mode) {
            Logger.error(NotificationListener.logTag, "onReceive Mode not found");
        } else {
            Logger.info(NotificationListener.logTag, "Set FILTRATION MODE = %d", mode);
            // Failures from the request are logged with their stack trace and not rethrown, so the
            // broadcast completes normally.
            try {
                this.listener.requestInterruptionFilter(mode);
            } catch (Exception e) {
                Logger.error(NotificationListener.logTag, "FiltrationModeReceiver request Exception = %s",
                        ExceptionLogger.stackTraceToString(e));
            }
        }
    }
}
