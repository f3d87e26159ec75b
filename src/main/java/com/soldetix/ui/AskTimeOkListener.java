/*
 * On OK, reads the picker as a duration counted from now and schedules an exact wake-up broadcast
 * to OnDismissAfter carrying the profile ID for that end time. It then shows the active-profile
 * notification for the period from now to that end, and stores both the duration and the end clock
 * time in the profile's settings. Finally it closes the dialog and the owning activity.
 */
package com.soldetix.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TimePicker;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;
import com.soldetix.schedule.PeriodProfile;
import com.soldetix.service.OnDismissAfter;
import com.soldetix.utils.AlarmScheduler;
import com.soldetix.utils.DateFormatUtils;

import net.drasarex.Logger;

import java.util.Calendar;

class AskTimeOkListener implements DialogInterface.OnClickListener {

  final AskTimeDialog dialog;
  final TimePicker picker;
  final long profileId;
  final ProfileRepository profiles;

  AskTimeOkListener(AskTimeDialog dialog, TimePicker picker, long profileId, ProfileRepository repository) {
    this.dialog = dialog;
    this.picker = picker;
    this.profileId = profileId;
    this.profiles = repository;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The picker value is a length of time, not a clock time: it is added to the current moment,
    // and Calendar.add rolls the date over midnight, e.g. 1:45 picked at 22:30 ends at 00:15 the
    // next day.
    int hours = picker.getCurrentHour();
    int minutes = picker.getCurrentMinute();
    Calendar time = Calendar.getInstance();
    time.add(Calendar.HOUR_OF_DAY, hours);
    time.add(Calendar.MINUTE, minutes);
    AlarmManager alarms = (AlarmManager) this.dialog.getSystemService(Context.ALARM_SERVICE);
    AlarmScheduler alarmScheduler = new AlarmScheduler(alarms);
    Intent intent = new Intent(this.dialog, OnDismissAfter.class);
    intent.putExtra("profileId", profileId);
    // The fixed request code with the same target and action gives the same PendingIntent each
    // time, and FLAG_UPDATE_CURRENT replaces its profileId extra with this one.
    PendingIntent pi = PendingIntent.getBroadcast(this.dialog, 5465351, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmScheduler.scheduleExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pi);
    Logger.info(AskTimeDialog.logTag, "Profile %d, dismissing scheduled on %s", profileId, DateFormatUtils.formatTime(time));
    Profile manualProfile = new Profile(this.dialog, profileId);
    // The period runs from the current time in milliseconds to the computed end.
    PeriodProfile period = new PeriodProfile(profileId, System.currentTimeMillis(), time.getTimeInMillis());
    ProfileNotifications.showActiveProfileNotification(this.dialog, manualProfile, period, false);
    Profile profile = profiles.findProfile(profileId);
    // AutoCancelLastPeriod keeps the picked duration and AutoCancel the clock time it ends at; for
    // the example above, 1:45 and 0:15.
    profile.putSetting("AutoCancelLastPeriod", new TimeOfDay(picker.getCurrentHour(), picker.getCurrentMinute()));
    profile.putSetting("AutoCancel", new TimeOfDay(time.get(Calendar.HOUR_OF_DAY),
        time.get(Calendar.MINUTE)));
    profile.save();
    // dialog is the clicked DialogInterface parameter; this.dialog is the activity that is
    // finished next.
    dialog.cancel();
    this.dialog.finish();
  }

}
