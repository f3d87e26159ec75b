/*
 * Turns phone state broadcasts into commands for SoldeTixCallService while the app is in its
 * control period. Ringing becomes command 1 with the caller's number, idle becomes command 2 and
 * off-hook becomes command 3. The last forwarded state is kept in the static lastCallState, and on
 * Lollipop or later each new state is compared with it through isDuplicate before it is forwarded.
 * A wake lock is taken each time a command is sent.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnCallReceiver extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnCallReceiver");
    /**
     * Holds the last state forwarded to the service. It starts with an empty state and number, and
     * it is replaced only when a state is actually forwarded, never when one is dropped.
     */
    private static ExpiringKey lastCallState = new ExpiringKey("", "");

    @Override
    public void onReceive(Context context, Intent callIntent) {
        ExceptionLogger.install();

        if (!GlobalPrefs.isListenInPeriod(context)) {
            Logger.info(logTag, "Call will not be controlled");
            return;
        }

        try {
            Bundle bundle = callIntent.getExtras();
            if (bundle == null)
                return;

            // A missing EXTRA_STATE makes callState null, and the equals call below then throws.
            // The catch logs this and releases the wake lock.
            String callState = bundle.getString(TelephonyManager.EXTRA_STATE);
            String callNumber = "";

            Logger.info(logTag, "Call state received: " + callState);
            Intent callService = new Intent(context, SoldeTixCallService.class);
            if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                callNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // A missing number is replaced by the text "null", so the Phone extra is never
                // empty and passes the length check in SoldeTixCallService.startCall.
                if (callNumber == null)
                    callNumber = "null";

                Logger.verbose(logTag, "Phone number: " + callNumber);
                callService.putExtra("Command", 1);
                callService.putExtra("Phone", callNumber);
            } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                callService.putExtra("Command", 2);
            } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callService.putExtra("Command", 3);
            } else {
                // Any state other than the three known ones ends here without starting the
                // service.
                WakeLockHelper.releaseWakeLock("OnCallReceiver");
                return;
            }

            ExpiringKey currentState = new ExpiringKey(callState, callNumber);
            // On Lollipop or later, a state is forwarded only when
            // lastCallState.isDuplicate(currentState) returns true; otherwise it is logged as
            // ignored. Below Lollipop every known state is forwarded.
            if (DeviceCompat.isLollipopOrLater() && !lastCallState.isDuplicate(currentState)) {
                Logger.warn(logTag, "Call state will be IGNORED (Android 5 issue)");
                WakeLockHelper.releaseWakeLock("OnCallReceiver");
            } else {
                context.startService(callService);
                // This lock is released by SoldeTixCallService.onDestroy.
                WakeLockHelper.acquireWakeLock(context, "OnCallReceiver");

                lastCallState = currentState;
            }

        } catch (Exception e) {
            Logger.error(logTag, "Fatal error with exception %s", e.toString());
            WakeLockHelper.releaseWakeLock("OnCallReceiver - fail");
        }
    }
}
