/*
 * Static pass-throughs to the support library LocalBroadcastManager instance for the given
 * context, so broadcasts stay within the app's process. Each call fetches the manager anew, and a
 * receiver is unregistered through the same manager it was registered with.
 */
package com.soldetix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Compatibility wrapper on support v4 library local broadcast API
 */
public class LocalBroadcast {

    public static void sendBroadcast(Context context, Intent intent) {
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
