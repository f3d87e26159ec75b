/*
 * Registers itself on the owning SoldeTixCallService for screen-off broadcasts. It fires
 * RingtoneCanceller, unless DeviceCompat.isLollipopOrLater is true, in which case the broadcast is
 * only logged.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soldetix.utils.DeviceCompat;

import net.drasarex.Logger;

class ScreenOffReceiver extends BroadcastReceiver {
    final SoldeTixCallService service;
    /**
     * Tracks registration, so register can be called repeatedly. unregister calls
     * unregisterReceiver only while registered, since that call throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    private boolean registered = false;

    ScreenOffReceiver(SoldeTixCallService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceCompat.isLollipopOrLater()) {
            Logger.warn(SoldeTixCallService.logTag, "ScreenOffReceiver.onReceive canceled because of Android 5");
            return;
        }
        if (RingtoneCanceller.getInstance().notifyListeners()) {
            Logger.info(SoldeTixCallService.logTag, "Ringtone was canceled on screen off");
        }
    }

    public void register() {
        if (registered) {
            unregister();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        service.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            service.unregisterReceiver(this);
        }
        registered = false;
    }
}
