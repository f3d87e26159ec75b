/*
 * A thread that holds BrightnessFakeActivity.brightnessLock, waits about one second and then
 * finishes the given activity.
 */
package com.soldetix.utils;

import android.app.Activity;

class DelayedFinishThread extends Thread {

    final Activity activity;
    final BrightnessFakeActivity fakeActivity;

    DelayedFinishThread(BrightnessFakeActivity fakeActivity, Activity activity) {
        this.fakeActivity = fakeActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (BrightnessFakeActivity.brightnessLock) {
            try {
                // An interrupt cuts the wait short, but the activity is still finished; other
                // threads needing the lock wait until it is released.
                sleep(1000);
            } catch(java.lang.InterruptedException e) {
            }
            activity.finish();
        }
    }
}
