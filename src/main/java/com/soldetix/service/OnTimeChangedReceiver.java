/*
 * For any broadcast it receives, takes a wake lock, installs ExceptionLogger and starts
 * SoldeTixScheduleService with command 2, the same command OnUpgrade sends. The intent's action is
 * not checked.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnTimeChangedReceiver extends BroadcastReceiver {
    private final static String logTag = LogTag.withTag("OnTimeChangedReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnTimeChangedReceiver");
        ExceptionLogger.install();
        Intent taskIntent = new Intent(context, SoldeTixScheduleService.class);
        taskIntent.putExtra("Command", 2);
        context.startService(taskIntent);
        Logger.info(logTag, "Time or timezone changed.");
    }
}
