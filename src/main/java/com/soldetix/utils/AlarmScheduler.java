package com.soldetix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class AlarmScheduler {

    private AlarmManager alarmManager;

    public AlarmScheduler(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    /**
     * API 23 and later use the allow-while-idle variant so the alarm can fire in Doze. at is in
     * the clock of the alarm type.
     */
    public void scheduleExact(int type, long at, PendingIntent pendingIntent){
        if (DeviceCompat.isMarshmallowOrLater())
            alarmManager.setExactAndAllowWhileIdle(type, at, pendingIntent);
        else //noinspection all
        setExactCompat(type, at, pendingIntent);
    }

    /**
     * Before KitKat, set() already delivered at the exact time.
     */
    public void setExactCompat(int type, long at, PendingIntent pendingIntent){
        //noinspection all
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(type, at, pendingIntent);
        else alarmManager.set(type, at, pendingIntent);
    }

    /**
     * The system may defer or batch this alarm on API 19 and later.
     */
    public void setInexact(int type, long at, PendingIntent pendingIntent){
        alarmManager.set(type, at, pendingIntent);
    }

    public void cancelAlarm(PendingIntent pendingIntent){
        alarmManager.cancel(pendingIntent);
    }

}
