/*
 * Identifies a scheduled run of a profile by profile id plus start and finish timestamps. It
 * stores or restores those three longs in a private SharedPreferences file named by the key. A key
 * with nothing saved still loads, giving profile -1000 and times 0.
 */
package com.soldetix.schedule;

import android.content.Context;
import android.content.SharedPreferences;

public class PeriodProfile {
    public long profileId;
    public long startTime;
    public long finishTime;

    public PeriodProfile() {
    }

    public PeriodProfile(long profile, long start, long finish) {
        profileId = profile;
        startTime = start;
        finishTime = finish;
    }

    public static boolean saveProfile(Context context, PeriodProfile backup, String key) {
        SharedPreferences.Editor store = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        store.putLong("profile", backup.profileId);
        store.putLong("start", backup.startTime);
        store.putLong("finish", backup.finishTime);
        return store.commit();
    }

    public static PeriodProfile loadProfile(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (null == sp)
            return null;

        long profile = sp.getLong("profile", -1000);
        long start = sp.getLong("start", 0);
        long finish = sp.getLong("finish", 0);
        return new PeriodProfile(profile, start, finish);
    }
}
