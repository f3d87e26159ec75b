/*
 * Turns a stored period plus an action code into a change of the scheduler's running period, and
 * carries that pair between components through a Parcel or through SharedPreferences. applyPeriod
 * drives the work: code 0 replaces the scheduler's current PeriodStrategy with a fresh one for
 * this period, and code 1 finishes and disables the current one and clears it. Any other code
 * leaves the scheduler alone. The Parcel form and the preferences form each store the three
 * PeriodProfile longs and the code, and each reader must use the same keys or field order as its
 * writer.
 */
package com.soldetix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.soldetix.schedule.PeriodProfile;
import com.soldetix.schedule.PeriodStrategy;

public class ScheduledPeriod implements Parcelable {

    /**
     * Raw Creator type; the framework uses it to rebuild instances that writeToParcel flattened.
     */
    public static final Parcelable.Creator CREATOR = new ScheduledPeriodCreator();
    private PeriodProfile period ;
    /**
     * Action code returned by applyPeriod: 0 starts this period, 1 stops the running one, and any
     * other value does nothing.
     */
    private int type;//0==ENABLE 1==DISABLE 2==DO_NOTHING

    public ScheduledPeriod (PeriodProfile period, int type){
        this.period = period;
        this.type = type;
    }

    /**
     * Reads the profile id, start time and finish time, then the type, in the exact order
     * writeToParcel writes them; a change to either method must be mirrored in the other.
     */
    public ScheduledPeriod(Parcel p){
        period = new PeriodProfile(p.readLong(),p.readLong(),p.readLong());
        type = p.readInt();
    }

    /**
     * Returns the action taken (0, 1 or 2) so the caller can tell what happened without re-reading
     * the type. It reads and replaces the Scheduler singleton's current profile, so concurrent
     * callers would race on that shared slot.
     */
    public int applyPeriod(Context context){
        int command = 0;
        if (type == 0){
            Scheduler scheduler = Scheduler.getInstance(context);
            PeriodStrategy current = scheduler.getCurrentProfile();
            // Any running strategy is finished before the new one starts, so two periods are never
            // active at once through this path.
            if (current!= null){
                current.finishPeriod();
            }
            PeriodStrategy strategy = new PeriodStrategy(context,period);
            strategy.startPeriod();
            scheduler.setCurrentProfile(strategy);
        } else if (type == 1) {
            Scheduler scheduler = Scheduler.getInstance(context);
            PeriodStrategy current = scheduler.getCurrentProfile();
            // With nothing running, a throwaway strategy for this period is built so that
            // finishPeriod and disableProfile still run against this period's profile.
            if (current== null){
                current = new PeriodStrategy(context,period);
            }
            current.finishPeriod();
            current.disableProfile();
            scheduler.setCurrentProfile(null);
            command = 1;
        } else {
            command = 2;
        }
        return command;
    }

    public PeriodProfile getPeriod() {
        return period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(period.profileId);
        dest.writeLong(period.startTime);
        dest.writeLong(period.finishTime);
        dest.writeInt(type);
    }

    /**
     * The profile goes into its own store named prefKey + "_period" (for example "next" gives
     * "next_period"). The "Exist" flag and the type are written only after that save succeeds, so
     * a failed profile save leaves no flag for loadPeriod to find. commit() is synchronous and its
     * result is returned.
     */
    public static boolean savePeriodPrefs(Context context, ScheduledPeriod period, String prefKey){
        boolean result = false;
        if (PeriodProfile.saveProfile(context,period.getPeriod(),prefKey+"_period")){
            SharedPreferences.Editor editor = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
            editor.putBoolean("Exist",true);
            editor.putInt("type",period.type);
            result = editor.commit();
        }
        return result;
    }

    public static ScheduledPeriod loadPeriod(Context context, String prefKey){
        ScheduledPeriod result = null;
        SharedPreferences prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        // "Exist" is the marker that a period was saved; without it, or without a loadable
        // profile, the result is null. A missing "type" entry falls back to 0, which means enable.
        if ((prefs!= null)&&(prefs.contains("Exist"))){
            PeriodProfile prof = PeriodProfile.loadProfile(context,prefKey+"_period");
            if (prof!=null){
                int type = prefs.getInt("type",0);
                result = new ScheduledPeriod(prof,type);
            }
        }
        return result;
    }
}
