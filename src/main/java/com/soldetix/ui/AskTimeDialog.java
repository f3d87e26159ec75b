/*
 * Dialog-only activity that asks for a time span and starts from the profile's
 * "AutoCancelLastPeriod" setting. Below the picker it shows the clock time at which that span from
 * now ends, and refreshes it as the picker changes. The OK, Cancel and dismiss handlers live in
 * separate listener classes that hold this activity, the picker, the profile id and the
 * repository. A missing or sentinel profile id closes the activity straight away. The static
 * cancelDismissAfter removes the pending broadcast alarm for OnDismissAfter.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;
import com.soldetix.service.OnDismissAfter;
import com.soldetix.utils.AlarmScheduler;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocaleHelper;

import java.util.Calendar;

import net.drasarex.LogTag;

/**
 * DialogActivity for cancel period after selected time.
 */
public class AskTimeDialog extends Activity {

    static String logTag = LogTag.withTag("AskTimeDialog");
	
	public static String profileIdKey = "profile_id";
	/**
	 * Holds the same key string as profileIdKey.
	 */
	public static final String EXTRA_PROFILE_ID = "profile_id";

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		ExceptionLogger.install();
		super.onCreate( savedInstanceState );
        LocaleHelper.applyLocale(this);

		Bundle data = getIntent().getExtras();
		// -1000 is the "no id supplied" sentinel; the check right after it ends the activity
		// before any lookup runs.
		long profileId = data.getLong(profileIdKey, -1000);
		
		if (-1000 == profileId) {
			finish();
			return;
		}
		
		ProfileRepository profiles = new ProfileRepository(getApplicationContext());
		
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = factory.inflate(R.layout.ask_time, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(textEntryView);

		final TimePicker picker = (TimePicker) textEntryView.findViewById(R.id.timePicker);
		final TextView timeLabel = (TextView) textEntryView.findViewById(R.id.timeLabel);

		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.wg_dg_ask_time_title);

		builder.setPositiveButton(R.string.ok, new AskTimeOkListener(this, picker, profileId, profiles));
		builder.setNegativeButton(R.string.cancel, new AskTimeNegativeListener(this));
		builder.setOnCancelListener(new AskTimeCancelListener(this));
		builder.create();
		// The dialog is shown before the picker is filled in; the values set afterwards still
		// appear because the views are the same instances.
		builder.show();
		
		Profile prof = profiles.findProfile(profileId);
		// The setting is cast straight to TimeOfDay, so it must hold that type for this profile.
		TimeOfDay autoCancel = (TimeOfDay) prof.getSetting("AutoCancelLastPeriod"); 
		
		picker.setIs24HourView(true);
		picker.setCurrentHour(autoCancel.hour);
		picker.setCurrentMinute(autoCancel.minute);

		picker.setOnTimeChangedListener(new AskTimeChangedListener(this, timeLabel));

		showFinishTime(timeLabel, autoCancel.hour, autoCancel.minute);
	}

	/**
	 * Treats hour and minute as a span added to the current time, not as a clock time. Example: at
	 * 22:30 with 8 h 0 min the result is 06:30 on another day, so " (+1)" is appended. The day
	 * check compares day-of-year, so a span that crosses into a new year is also marked.
	 */
	final void showFinishTime(TextView timeLabel, int hour, int minute){
		Calendar finish = Calendar.getInstance();
		finish.add(Calendar.HOUR_OF_DAY, hour);
		finish.add(Calendar.MINUTE, minute);

		String finishTime = getApplicationContext().getString(R.string.ps_finish_desc)+
				" "+ DateFormatUtils.formatTime(finish);

		Calendar currentTime = Calendar.getInstance();
		if (currentTime.get(Calendar.DAY_OF_YEAR)!= finish.get(Calendar.DAY_OF_YEAR)){
			finishTime+=" (+1)";
		}
		timeLabel.setText(finishTime);
	}

	/**
	 * Cancels the pending dismiss-after alarm of the given profile.
	 * @param context - for create AlarmScheduler 
	 * @param profileId - cancelable profile id
	 */
	public static void cancelDismissAfter(Context context, long profileId) {
		AlarmScheduler alarmScheduler = new AlarmScheduler((AlarmManager)context.getSystemService(Context.ALARM_SERVICE));
		Intent dismissAfterIntent = new Intent(context, OnDismissAfter.class);
		dismissAfterIntent.putExtra("profileId", profileId);
		// The request code and the target class must match those used when the alarm was set.
		// Extras take no part in PendingIntent matching.
		PendingIntent dismissAfterPi = PendingIntent.getBroadcast(
				context, 5465351, dismissAfterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmScheduler.cancelAlarm(dismissAfterPi);
	}

}
