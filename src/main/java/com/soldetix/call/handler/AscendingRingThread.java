/*
 * Fades a looping ringtone player in from silence on a background thread, raising its volume four
 * times a second until the ramp ends or the owning handler cancels it. The sound handler starts it
 * after setting the ring level and cancels and joins it when ringing stops.
 */
package com.soldetix.call.handler;

import android.media.MediaPlayer;
import android.text.format.DateUtils;

import net.drasarex.Logger;

class AscendingRingThread extends Thread {

    final CallSoundHandler owner;

    private final int steps = 4;

    /**
     * Volatile because cancel is called from another thread while run reads the flag after each
     * sleep.
     */
    private volatile boolean cancelled = false;

    private MediaPlayer player;
    private int ringDuration;

    public AscendingRingThread(CallSoundHandler owner, MediaPlayer player, int ringDuration) {
        this.owner = owner;
        this.player = player;
        this.ringDuration = ringDuration;
    }

    public void cancel(){
        this.cancelled = true;
    }

    @Override
    public void run() {
        int ticks = ringDuration * steps;
        float volume = 0f;
        float step = 1f/ticks;
        try {
            // Volume is recomputed after the index increments. Example: a 7 second duration gives
            // 28 ticks of 250 ms and a step of 1/28, so volume runs 0, 1/28 up to 27/28. A
            // duration of zero skips the loop.
            for (int i = 0; i < ticks; i++,volume=i*step){
                player.setVolume(volume, volume);
                try {
                    sleep(DateUtils.SECOND_IN_MILLIS/steps);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cancelled) break;
            }
        } catch (IllegalStateException ex) {
            Logger.warn(CallSoundHandler.LOG_TAG, "Cancel ascending ring because of IllegalStateException");
        }
    }
}
