/*
 * Holds a time period and a start or stop type, and can be sent through a Parcel or stored in
 * SharedPreferences. run() applies the task to the single PeriodicAlarm kept by SchedulerRegistry,
 * either replacing it or cancelling and clearing it. The Parcel form is three longs (start, end,
 * interval) followed by the type int.
 */
package com.soldetix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.soldetix.schedule.PeriodicAlarm;
import com.soldetix.schedule.TimePeriod;

public class SchedulerTaskImpl implements Parcelable {
	public static final int TASK_TYPE_START = 0;
	public static final int TASK_TYPE_STOP = 1;

	public static final int TASK_RESULT_START = 0;
	public static final int TASK_RESULT_STOP = 1;
	public static final int TASK_RESULT_UNKNOWN = 2;

	private TimePeriod period;
	
	private int type;
	
	public SchedulerTaskImpl(TimePeriod period, int type){
		this.period = period;
		this.type = type;
	}
	
	/**
	 * Reads three longs and then an int, in the same order writeToParcel writes them; changing
	 * either side alone breaks unparcelling.
	 */
	public SchedulerTaskImpl(Parcel parcel){
		period = new TimePeriod(parcel.readLong(), parcel.readLong(), parcel.readLong());
		type = parcel.readInt();
	}
	
	/**
	 * Returns TASK_RESULT_UNKNOWN, and leaves the registry untouched, for any type other than
	 * start or stop.
	 */
	public int run(Context context){
		int result = TASK_RESULT_UNKNOWN;
		if (this.type == TASK_TYPE_START){
			result = TASK_RESULT_START;
			SchedulerRegistry registry = SchedulerRegistry.getInstance(context);
			PeriodicAlarm alarm = registry.getAlarm() ;
			// Any alarm already registered is cancelled before a new one built from this period
			// replaces it.
			if (alarm != null){
				alarm.cancel();
			}
			alarm = new PeriodicAlarm(context, this.period);
			alarm.schedule();
			registry.setAlarm(alarm);
		}else if (this.type == TASK_TYPE_STOP){
			result = TASK_RESULT_STOP;
			SchedulerRegistry registry = SchedulerRegistry.getInstance(context);
			PeriodicAlarm alarm = registry.getAlarm();
			// With nothing registered, a fresh alarm for this period is built just so cancel and
			// stop still run; the registry is then cleared.
			if (alarm == null){
				alarm = new PeriodicAlarm(context, this.period);
			}
			alarm.cancel();
			alarm.stop();
			registry.setAlarm((PeriodicAlarm) null);
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public TimePeriod getPeriod() {
		return period;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(period.start);
		dest.writeLong(period.end);
		dest.writeLong(period.interval);
		dest.writeInt(type);
	}
	
	private final static String TASK_EXIST = "Exist";//boolean
	private final static String TASK_PREFIX = "_period";
	private final static String TASK_TYPE = "type";//int
	
	/**
	 * The period is stored under name + "_period" first; if that fails, nothing else is written
	 * and false is returned.
	 */
	public static boolean save(Context context, SchedulerTaskImpl task, String name){
		boolean saved = false;
		if (TimePeriod.save(context, task.getPeriod(), name + TASK_PREFIX)){
			SharedPreferences.Editor editor = context.getSharedPreferences(name, 0).edit();
			editor.putBoolean(TASK_EXIST, true);
			editor.putInt(TASK_TYPE, task.type);
			saved = editor.commit();
		}
		return saved;
	}
	
	/**
	 * Returns null unless the Exist flag is present and the period loads; a missing type reads as
	 * 0, TASK_TYPE_START.
	 */
	public static SchedulerTaskImpl load(Context context, String name){
		SchedulerTaskImpl task = null;
		SharedPreferences preferences = context.getSharedPreferences(name, 0);
		if (preferences != null && preferences.contains(TASK_EXIST)){
			TimePeriod period = TimePeriod.load(context, name+TASK_PREFIX);
			if (period!=null){
				int type = preferences.getInt(TASK_TYPE, 0);
				task = new SchedulerTaskImpl(period, type);
			}
		}
		return task;
	}
	
	public static final Parcelable.Creator CREATOR = new SchedulerTaskCreator();
}
