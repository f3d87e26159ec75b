/*
 * One-shot receiver for the priority-mode-on broadcast: it plays the sound handler's ringtone for
 * the saved call, then unregisters itself directly and again through the owner, which also clears
 * the handler's shared static reference.
 */
package com.soldetix.call.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.schedule.CallFilterResult;
import com.soldetix.utils.LocalBroadcast;

import net.drasarex.Logger;

class PriorityModeReceiver extends BroadcastReceiver {

    final CallSoundHandler owner;
    final CallFilterResult callInfo;

    PriorityModeReceiver(CallSoundHandler owner, CallFilterResult callInfo) {
        this.owner = owner;
        this.callInfo = callInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(CallSoundHandler.LOG_TAG, "Launch async play");
        owner.playRingtone(callInfo);

        LocalBroadcast.unregisterReceiver(context, PriorityModeReceiver.this);
        owner.unregisterPriorityReceiver();
    }
}
