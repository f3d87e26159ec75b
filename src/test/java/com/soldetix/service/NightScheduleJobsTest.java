/*
 * Exercises the night schedule end to end. Profiles are written to storage, the schedule service
 * runs synchronously through runService, and alarms, notification actions and system broadcasts
 * are delivered by hand to their receivers. State is read from the shadow AudioManager, system
 * settings, posted notifications and the alarms the app scheduled. Scheduler and EventDatabase
 * keep static instances, so setUp and tearDown null them by reflection. newProcess is called again
 * before an alarm fires, which makes the scheduler rebuild its state from storage as in a real
 * restart. Profile times are relative to now, so the tests run at any time of day.
 */
package com.soldetix.service;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_RING;
import static android.provider.Settings.System.MODE_RINGER_STREAMS_AFFECTED;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.service.notification.NotificationListenerService.INTERRUPTION_FILTER_ALL;
import static android.service.notification.NotificationListenerService.INTERRUPTION_FILTER_PRIORITY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.calls.ContactsFake;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileMigration;
import com.soldetix.data.TimeOfDay;
import com.soldetix.eventlog.BlockedSmsEvent;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.eventlog.EventProfile;
import com.soldetix.period.ShiftsPeriod;
import com.soldetix.schedule.VolumeBackup;
import com.soldetix.ui.DismissProfileDialog;
import com.soldetix.ui.Warnings;
import com.soldetix.utils.BrightnessFakeActivity;
import com.soldetix.utils.TimeHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 5: night periods, manual profile, dismiss/pause/resume, ringer and DND kept, boot/time/upgrade, brightness. */
@RunWith(RobolectricTestRunner.class)
public class NightScheduleJobsTest {
  private Application app;
  private AudioManager am;
  private NotificationManager nm;
  private AlarmManager alarms;

  @Before public void setUp() throws Exception {
    Host.installDefaultHandler();
    newProcess();
    // Static fields survive from one test to the next in the same sandbox, so the cached database
    // is dropped to make the next getInstance open it for this test's application.
    Field db = EventDatabase.class.getDeclaredField("instance");
    db.setAccessible(true);
    db.set(null, null);
    app = RuntimeEnvironment.getApplication();
    am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // Every test starts from the normal ringer, so silent or vibrate seen later comes from the
    // schedule.
    am.setRingerMode(RINGER_MODE_NORMAL);
  }

  /** Leaves no scheduler state of this test to the next one. */
  @After public void tearDown() throws Exception {
    newProcess();
  }

  /** An alarm or a boot finds a new process: the scheduler reads its state back from storage. */
  private static void newProcess() throws Exception {
    Field f = Scheduler.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
  }

  /** Runs the schedule service for each intent the app started, as Android does. */
  private void runService() {
    // Pops started intents until none are left, including those started while a service runs, and
    // runs only the schedule service ones through create, handleIntent and destroy; every other
    // start is discarded.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      if (SoldeTixScheduleService.class.getName().equals(i.getComponent().getClassName()))
        Robolectric.buildIntentService(SoldeTixScheduleService.class, i).create().handleIntent().destroy();
    }
  }

  private void command(Intent extras) {
    // setClass changes the intent passed in; the service starts and runs before this returns.
    app.startService(extras.setClass(app, SoldeTixScheduleService.class));
    runService();
  }

  /** Delivers an alarm's or a notification button's broadcast to its receiver, then the services it started. */
  private void fire(PendingIntent pi) throws Exception {
    Intent i = shadowOf(pi).getSavedIntent();
    ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).newInstance()).onReceive(app, i);
    runService();
  }

  private static TimeOfDay inMinutes(int minutes) {
    // Calendar carries the sum across midnight, so at 23:58 a value of 5 gives 00:03; seconds are
    // dropped, so the time can lie up to 59 seconds before now plus the minutes.
    Calendar c = Calendar.getInstance();
    c.add(Calendar.MINUTE, minutes);
    return new TimeOfDay(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
  }

  /** The next moment this time of day comes round. */
  private static long next(TimeOfDay t) {
    Calendar c = TimeHelper.calendarForTime(t, System.currentTimeMillis());
    // A time not after now moves to tomorrow: at 10:00:30 a TimeOfDay of 10:00 gives 10:00 on the
    // next day.
    if (!c.after(Calendar.getInstance())) c.add(Calendar.DAY_OF_YEAR, 1);
    return c.getTimeInMillis();
  }

  /** Profile id, enabled every night from now+start to now+end minutes. */
  private Profile nightly(long id, int start, int end) {
    Profile p = new Profile(app, id);
    // Seven true flags enable the night on every day of the week, so the period applies whichever
    // day the test runs.
    p.putSetting("Night_", new ArrayList<Boolean>(Collections.nCopies(7, true)));
    p.putSetting("StartTime", inMinutes(start));
    p.putSetting("EndTime", inMinutes(end));
    p.putSetting("Enabled", true);
    p.save();
    return p;
  }

  /** The next moment the stored time (StartTime or EndTime) of a profile comes round. */
  private long at(long id, String key) {
    // Loads the profile again on each call, so it reflects edits made by set just before.
    return next((TimeOfDay) new Profile(app, id).getSetting(key));
  }

  private Profile set(long id, String key, Object value) {
    Profile p = new Profile(app, id);
    p.putSetting(key, value);
    p.save();
    return p;
  }

  private ScheduledAlarm alarm(Class<?> receiver) {
    for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
      if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
    return null;
  }

  private String shown(int id) {
    Notification n = shadowOf(nm).getNotification(id);
    // Formats a notification as "title / text" so a whole notification is compared in one
    // assertion; null means not shown.
    return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
  }

  private AlertDialog dialog(Intent intent) {
    // ShadowAlertDialog is not reset here, so if the activity shows no dialog the result can be an
    // older one.
    Robolectric.buildActivity(DismissProfileDialog.class, intent).setup();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private void assertPauseOffered() {
    // Pops the next started activity, so whatever the app started before the expected dialog has
    // to be gone first.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(DismissProfileDialog.class.getName(), started.getComponent().getClassName());
    assertEquals(app.getString(R.string.nf_dismiss_dialog_pause), dialog(started).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
  }

  private int system(String name) {
    // -1 stands for a setting that was never written.
    return Settings.System.getInt(app.getContentResolver(), name, -1);
  }

  /** J5: the start alarm silences the phone, Command 3 applies an edit, the finish alarm restores all and reports. */
  @Test public void j5NightPeriodFromStartAlarmToFinishAlarm() throws Exception {
    command(new Intent().putExtra("Command", 2));
    // The profile changes this setting while the period runs (182 becomes 166) and must write back
    // exactly 182 at the finish.
    Settings.System.putInt(app.getContentResolver(), MODE_RINGER_STREAMS_AFFECTED, 182);
    am.setStreamVolume(STREAM_RING, 5, 0);
    am.setStreamVolume(STREAM_MUSIC, 9, 0);
    // Starts in 5 minutes and ends in 65, so after scheduling the next alarm is the start.
    Profile weekdays = nightly(2, 5, 65);
    weekdays.putSetting("MuteMedia", true);
    weekdays.save();
    command(new Intent().putExtra("Command", 2));
    assertEquals(at(2, "StartTime"), alarm(OnTaskReceiver.class).triggerAtTime);
    assertNull(shown(3254));

    set(2, "StartTime", inMinutes(-2));
    newProcess();
    fire(alarm(OnTaskReceiver.class).operation);
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
    assertEquals(0, am.getStreamVolume(STREAM_MUSIC));
    // Moves the start 2 minutes into the past so that firing the pending alarm finds the period
    // already running.
    assertEquals(166, system(MODE_RINGER_STREAMS_AFFECTED));
    assertTrue(shown(3254).startsWith("Profile: Weekdays / From "));
    // Once started, the period's next alarm is its end.
    assertEquals(at(2, "EndTime"), alarm(OnTaskReceiver.class).triggerAtTime);

    set(2, "NightMode", 1);
    // Command 3 with a ProfileId reapplies the edited profile at once; NightMode 1 leads to
    // vibrate here.
    command(new Intent().putExtra("Command", 3).putExtra("ProfileId", 2L));
    assertEquals(RINGER_MODE_VIBRATE, am.getRingerMode());
    command(new Intent().putExtra("Command", 1)); // a task command without its task changes nothing
    assertEquals(RINGER_MODE_VIBRATE, am.getRingerMode());
    assertEquals(at(2, "EndTime"), alarm(OnTaskReceiver.class).triggerAtTime);

    // One blocked SMS logged during the period is what the finish report counts below.
    EventDatabase.getInstance(app).insertEvent(new BlockedSmsEvent(System.currentTimeMillis(),
        new EventProfile(weekdays), 0, "+15550001", "hi"));
    set(2, "EndTime", inMinutes(0));
    newProcess();
    fire(alarm(OnTaskReceiver.class).operation);
    assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
    assertEquals(5, am.getStreamVolume(STREAM_RING));
    assertEquals(9, am.getStreamVolume(STREAM_MUSIC));
    assertEquals(182, system(MODE_RINGER_STREAMS_AFFECTED));
    assertNull(shown(3254));
    // The finish report is posted as its own notification, separate from the running one.
    assertEquals("Weekdays: blocked events / Blocked calls: 0, blocked SMS: 1", shown(3255));
    // After the finish, the next alarm is tomorrow's start.
    assertEquals(at(2, "StartTime"), alarm(OnTaskReceiver.class).triggerAtTime);
  }

  private void assertBrightness(int level, int mode) throws Exception {
    // Brightness is applied through an activity the app starts, so the setting is only read once
    // that activity is set up.
    Intent started = shadowOf(app).getNextStartedActivity();
    ActivityController<BrightnessFakeActivity> fake = Robolectric.buildActivity(BrightnessFakeActivity.class, started).setup();
    assertEquals(level, system(SCREEN_BRIGHTNESS));
    assertEquals(mode, system(SCREEN_BRIGHTNESS_MODE));
    // Waits up to 3 seconds (30 times 100 ms) for the activity to close itself.
    for (int i = 0; i < 30 && !fake.get().isFinishing(); i++) Thread.sleep(100);
    assertTrue(fake.get().isFinishing());
  }

  /** J5 pro part and J20: free, radios and brightness stay; bought and applied, they follow the period. */
  @Test public void j5j20RadiosAndBrightnessForPro() throws Exception {
    command(new Intent().putExtra("Command", 2));
    Profile p = nightly(2, -60, 60);
    for (String key : new String[] { "WiFi", "MorningWiFi", "Bluetooth", "MorningBluetooth", "AutoSync", "MorningAutoSync", "UseBrightnessLevel" })
      p.putSetting(key, true);
    p.putSetting("BrightnessLevel", 40);
    p.save();
    Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS, 200);
    Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    BluetoothAdapter.getDefaultAdapter().enable();
    ContentResolver.setMasterSyncAutomatically(true);
    command(new Intent().putExtra("Command", 2));
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
    // As a free user the radio and sync settings have no effect, and no brightness activity is
    // started.
    assertTrue(wifi.isWifiEnabled() && BluetoothAdapter.getDefaultAdapter().isEnabled() && ContentResolver.getMasterSyncAutomatically());
    assertNull(shadowOf(app).getNextStartedActivity());

    e.a(app, new c("order-5", "pro_license", d.PURCHASED));
    // Command 3 reapplies the running profile, now with PRO, so the radio, sync and brightness
    // settings take effect without waiting for an alarm.
    command(new Intent().putExtra("Command", 3).putExtra("ProfileId", 2L));
    assertFalse(wifi.isWifiEnabled() || BluetoothAdapter.getDefaultAdapter().isEnabled() || ContentResolver.getMasterSyncAutomatically());
    assertBrightness(40, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

    set(2, "EndTime", inMinutes(0));
    newProcess();
    fire(alarm(OnTaskReceiver.class).operation);
    // At the finish, Wi-Fi, Bluetooth and sync come back on, and brightness returns to its former
    // 200 in automatic mode.
    assertTrue(wifi.isWifiEnabled() && BluetoothAdapter.getDefaultAdapter().isEnabled() && ContentResolver.getMasterSyncAutomatically());
    assertBrightness(200, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  }

  /** J6: the manual profile checked in the list runs at once over a night period; unchecked, the night period is back. */
  @Test public void j6ManualProfileFromTheList() throws Exception {
    Activity main = Host.launch();
    // Runs the services the launch started, so the schedule is in place before the test changes
    // it.
    runService();
    nightly(2, -60, 60);
    command(new Intent().putExtra("Command", 2));
    ListView list = main.findViewById(R.id.profiles_list);
    // Row 0 is the manual profile, as the notification text below confirms.
    CheckBox manual = list.getAdapter().getView(0, null, list).findViewById(R.id.profileSelect);

    manual.setChecked(true);
    runService();
    assertEquals("Profile: Manual / On until you turn it off", shown(3254));
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
    // While the manual profile runs there is no end alarm, since it lasts until unchecked.
    assertNull(alarm(OnTaskReceiver.class));

    manual.setChecked(false);
    runService();
    assertTrue(shown(3254).startsWith("Profile: Weekdays / "));
    assertEquals(at(2, "EndTime"), alarm(OnTaskReceiver.class).triggerAtTime);
  }

  /** J10: Pause from the notification, Resume from the paused one, the dialog closing itself, Pause from it, the clean-up alarm. */
  @Test public void j10PauseAndResumeFromNotificationsAndDialog() throws Exception {
    command(new Intent().putExtra("Command", 2));
    nightly(2, -60, 60);
    command(new Intent().putExtra("Command", 2));

    // actions[1] of the running notification is Pause; it drops that notification, restores the
    // ringer and shows the paused one.
    fire(shadowOf(nm).getNotification(3254).actions[1].actionIntent);
    assertNull(shown(3254));
    assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
    assertEquals("Profile: Weekdays / Paused", shown(3256));
    // The clean-up alarm is set for the period's end, so the paused notification goes when the
    // period would have finished.
    assertEquals(at(2, "EndTime"), alarm(OnCleanPause.class).triggerAtTime);

    // actions[1] of the paused notification is Resume, which brings back the running notification
    // and the silent ringer.
    fire(shadowOf(nm).getNotification(3256).actions[1].actionIntent);
    assertNull(shown(3256));
    assertNotNull(shown(3254));
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());

    Intent toDialog = shadowOf(shadowOf(nm).getNotification(3254).contentIntent).getSavedIntent();
    ActivityController<DismissProfileDialog> left = Robolectric.buildActivity(DismissProfileDialog.class, toDialog).setup();
    // Waits up to 12 seconds (120 times 100 ms) for the dialog to close itself unanswered; the
    // running notification must stay.
    for (int i = 0; i < 120 && !left.get().isFinishing(); i++) Thread.sleep(100);
    assertTrue(left.get().isFinishing());
    assertNotNull(shown(3254));

    // A second dialog from the same intent; its neutral button is Pause, whose effect needs the
    // looper idled and the services run.
    dialog(toDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();
    runService();
    assertNull(shown(3254));
    assertEquals("Profile: Weekdays / Paused", shown(3256));
    fire(alarm(OnCleanPause.class).operation);
    assertNull(shown(3256));
  }

  /** J10 rules: Turn off dismisses till the finish without a paused notification; an unknown id is left alone; warnings keep the paused notification. */
  @Test public void dismissRulesAndWarningsKeepThePausedNotification() throws Exception {
    command(new Intent().putExtra("Command", 2));
    nightly(2, -60, 60);
    command(new Intent().putExtra("Command", 2));

    // Profile 99 does not exist, so a pause for it starts nothing and the running notification
    // stays.
    new OnDismiss().onReceive(app, new Intent().putExtra("profileId", 99L).putExtra("pause", true));
    assertNull(shadowOf(app).getNextStartedService());
    assertNotNull(shown(3254));

    // actions[0] is Turn off: no paused notification, and DismissTill is one minute after the end,
    // so with the end at 11:00 the profile stays dismissed until 11:01.
    fire(shadowOf(nm).getNotification(3254).actions[0].actionIntent);
    assertNull(shown(3254));
    assertNull(shown(3256));
    assertEquals(at(2, "EndTime") + 60000, new Profile(app, 2).getLongSetting("DismissTill"));
    // Turned off, the profile's next alarm is its next start.
    assertEquals(at(2, "StartTime"), alarm(OnTaskReceiver.class).triggerAtTime);

    // A pause request on a dismissed profile still shows the paused notification.
    new OnDismiss().onReceive(app, new Intent().putExtra("profileId", 2L).putExtra("pause", true));
    assertNotNull(shown(3256));
    // Posting warnings must not remove the paused notification; the alarm warning has its own id.
    Warnings.showListenerWarning(app);
    Warnings.showAlarmWarning(app);
    assertNotNull(shown(3256));
    assertEquals(app.getString(R.string.help_alarm_android5_warning_title) + " / "
        + app.getString(R.string.help_alarm_android5_warning_text_short), shown(3257));
  }

  /** J11: a changed ringer or interruption filter is set back to the profile's and the dialog offers Pause. */
  @Test public void j11RingerAndFilterSetBackAndPauseOffered() throws Exception {
    command(new Intent().putExtra("Command", 2));
    nightly(2, -60, 60);
    command(new Intent().putExtra("Command", 2));

    am.setRingerMode(RINGER_MODE_NORMAL);
    // The receiver is called directly with the broadcast, as Android delivers it when the user
    // changes the ringer.
    new OnRingerModeChanged().onReceive(app, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
        .putExtra(AudioManager.EXTRA_RINGER_MODE, RINGER_MODE_NORMAL));
    // The ringer is set back to the profile's silent mode, and the dismiss dialog is opened with
    // Pause offered.
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
    assertPauseOffered();

    // In the filtration control mode the interruption filter is used; with NightMode 2 the running
    // profile maps to the priority filter, as asserted below.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("android5ControlMode", "filtration").commit();
    set(2, "NightMode", 2);
    NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
    // Binding the listener applies the profile's filter without opening the dialog.
    listener.onBind(new Intent());
    assertEquals(INTERRUPTION_FILTER_PRIORITY, listener.getCurrentInterruptionFilter());
    assertNull(shadowOf(app).getNextStartedActivity());
    listener.requestInterruptionFilter(INTERRUPTION_FILTER_ALL);
    // The shadow does not send the change callback itself, so it is called by hand after the
    // filter changes.
    listener.onInterruptionFilterChanged(INTERRUPTION_FILTER_ALL);
    assertEquals(INTERRUPTION_FILTER_PRIORITY, listener.getCurrentInterruptionFilter());
    assertPauseOffered();

    // With blockRingerMode off, the same change is accepted and no dialog opens.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("blockRingerMode", false).commit();
    listener.requestInterruptionFilter(INTERRUPTION_FILTER_ALL);
    listener.onInterruptionFilterChanged(INTERRUPTION_FILTER_ALL);
    assertEquals(INTERRUPTION_FILTER_ALL, listener.getCurrentInterruptionFilter());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /** J5 shifts: days count from local midnight, so a shift night late in the evening west of UTC is still a shift day. */
  @Test public void shiftDaysFollowLocalMidnight() {
    TimeZone zone = TimeZone.getDefault();
    try {
      // UTC-5: at 22:00 local it is already the next day in UTC, which is the case this test
      // catches.
      TimeZone.setDefault(new SimpleTimeZone(-5 * 3600000, "West"));
      Profile p = new Profile(app, 2);
      Calendar day = Calendar.getInstance();
      day.set(2030, Calendar.JANUARY, 10, 10, 0);
      p.putSetting("ShiftsStartDate", day.clone());
      // One shift day then one pause day gives a two-day cycle from 10 January.
      p.putSetting("ShiftsDays", 1);
      p.putSetting("ShiftsPause", 1);
      ShiftsPeriod shifts = new ShiftsPeriod(p);
      day.set(2030, Calendar.JANUARY, 11, 22, 0);
      // 11 January is a pause day; counted from UTC midnight, 22:00 there would fall on 12 January
      // and wrongly count as a start day.
      assertFalse(shifts.isStartDay(day));
      day.set(2030, Calendar.JANUARY, 12, 22, 0);
      assertTrue(shifts.isStartDay(day));
    } finally {
      // The default zone is JVM-wide, so it is put back even when an assertion fails.
      TimeZone.setDefault(zone);
    }
  }

  /** J5: a stored volume backup without a media entry takes the media volume as it is now, not the alarm volume. */
  @Test public void volumeBackupWithoutMediaEntryKeepsMediaVolume() {
    am.setStreamVolume(STREAM_MUSIC, 3, 0);
    am.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
    // No backup is stored under this key in a fresh application, so the media value comes from the
    // current music volume (3), not from the alarm volume (6).
    assertEquals(3, VolumeBackup.loadBackup(app, "CurrentPeriodStrategyImp_data").getMediaVolume());
  }

  /** J12: boot finishes the old period and rebuilds the schedule; a time zone change moves it; an upgrade migrates profiles. */
  @Test public void j12BootTimeChangeAndUpgrade() throws Exception {
    command(new Intent().putExtra("Command", 2));
    nightly(2, -60, 60);
    command(new Intent().putExtra("Command", 2));

    newProcess();
    // The boot receiver runs in a fresh process and finishes the old period before any service
    // runs, so the notification and ringer are cleared first.
    new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    assertNull(shown(3254));
    assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
    // Running the services the boot started rebuilds the schedule, and the period that still
    // covers now is applied again.
    runService();
    assertNotNull(shown(3254));
    assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
    assertEquals(at(2, "EndTime"), alarm(OnTaskReceiver.class).triggerAtTime);

    TimeZone zone = TimeZone.getDefault();
    try {
      // Adds 6 hours to the offset and wraps it into about ±12 hours: +9 h becomes +15 h, then -9
      // h, which shows the same clock time, 6 hours ahead.
      int shifted = zone.getOffset(System.currentTimeMillis()) + 6 * 3600000;
      TimeZone.setDefault(new SimpleTimeZone(shifted > 12 * 3600000 ? shifted - 24 * 3600000 : shifted, "Shifted"));
      new OnTimeChangedReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
      runService();
      // The local clock is now about 6 hours past a period of one hour either side of the old
      // time, so the period ends and the next alarm is its start.
      assertNull(shown(3254));
      assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
      assertEquals(at(2, "StartTime"), alarm(OnTaskReceiver.class).triggerAtTime);
    } finally {
      TimeZone.setDefault(zone);
    }

    Calendar old = Calendar.getInstance();
    old.set(Calendar.HOUR_OF_DAY, 21);
    old.set(Calendar.MINUTE, 15);
    // Writes a profile in the old format: a Manual flag, times as epoch milliseconds and no
    // DataVersion.
    app.getSharedPreferences("PROFILE_3", 0).edit().clear().putString("Name", "Old").putBoolean("Manual", true)
        .putLong("StartTime", old.getTimeInMillis()).putLong("EndTime", old.getTimeInMillis()).commit();
    new OnUpgrade().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.example.other")));
    // An upgrade broadcast for another package starts nothing and leaves the profile unmigrated.
    assertNull(shadowOf(app).getNextStartedService());
    assertEquals(0, app.getSharedPreferences("PROFILE_3", 0).getInt("DataVersion", 0));

    new OnUpgrade().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
    // The app's own upgrade migrates the profile to data version 7.
    assertEquals(7, app.getSharedPreferences("PROFILE_3", 0).getInt("DataVersion", 0));
    Profile migrated = new Profile(app, 3);
    assertTrue(migrated.isManual());
    // The old millisecond times become a TimeOfDay with the same local hour and minute, 21:15.
    assertEquals(21, ((TimeOfDay) migrated.getSetting("StartTime")).hour);
    assertEquals(15, ((TimeOfDay) migrated.getSetting("StartTime")).minute);
    // After migrating, the app asks the schedule service for Command 2.
    assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("Command", 0));
  }

  /** J12 migration from data version 4: the keys made from the old contact ids get their id cache in the same pass. */
  @Test public void migrationFromVersion4WritesTheContactIdCache() {
    ContactsFake.install();
    app.getSharedPreferences("PROFILE_3", 0).edit().clear().putInt("DataVersion", 4).putString("WhiteListContacts", "7").commit();
    // Returns true because the profile was below the current data version and was migrated.
    assertTrue(ProfileMigration.migrateIfNeeded(app, "PROFILE_3"));
    // The contact id "7" stored in version 4 must leave its cache entry written in the same pass.
    assertEquals("7", app.getSharedPreferences("PROFILE_3", 0).getString("WhiteListContactsLookupKeys_cache", ""));
  }
}
