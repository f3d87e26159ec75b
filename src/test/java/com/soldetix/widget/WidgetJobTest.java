/*
 * Drives the home-screen widget end to end under Robolectric. Each test first calls Host.launch(),
 * then creates widget ids with the shadow AppWidgetManager and runs the configure activity for
 * each id. It then redraws through the refresh broadcast and clicks the rendered views, reading
 * results back from stored profiles, started services and activities, and scheduled alarms. The
 * helpers share the one Application, and drainStarts() must run before an action whose started
 * intents are checked.
 */
package com.soldetix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;
import com.soldetix.service.OnDismissAfter;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.ui.AskTimeDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** J16: the home-screen widget, its configure screen, the ask-time dialog and OnDismissAfter. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * A new ProfileRepository on each call, so every assert reads the profile through a fresh
   * repository and not one the test holds.
   */
  private Profile stored(long id) {
    return new ProfileRepository(app).findProfile(id);
  }

  /**
   * Empties Robolectric's queues of started activities and services, so the next getNextStarted*
   * call returns what the following action started and not an intent left over from earlier steps.
   */
  private void drainStarts() {
    while (shadowOf(app).getNextStartedActivity() != null) { }
    while (shadowOf(app).getNextStartedService() != null) { }
  }

  private ShadowAppWidgetManager widgets() {
    return shadowOf(AppWidgetManager.getInstance(app));
  }

  /** Configures a widget as its host would: the configure activity with the new widget id. */
  private ManualProfileWidgetConfig configure(int widgetId) {
    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    return Robolectric.buildActivity(ManualProfileWidgetConfig.class, intent).setup().get();
  }

  /** The widget click: the app's own PendingIntent, delivered to the provider as Android would. */
  private void click(int widgetId) {
    // Clicking the rendered view fires the widget's PendingIntent, which Robolectric records as a
    // broadcast; the most recent one is then passed by hand to a new provider.
    widgets().getViewFor(widgetId).findViewById(R.id.widget).performClick();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    new ManualProfileWidget().onReceive(app, sent.get(sent.size() - 1));
  }

  private int moon(int widgetId) {
    ImageView top = widgets().getViewFor(widgetId).findViewById(R.id.widget_top_button);
    // Gives the drawable resource id the ImageView was set from, so the asserts compare it with
    // R.drawable ids.
    return shadowOf(top.getDrawable()).getCreatedFromResId();
  }

  private TextView label(int widgetId) {
    return widgets().getViewFor(widgetId).findViewById(R.id.widget_bottom_button);
  }

  @Test public void configureClickAskTimeDismissAfterAndDelete() throws Exception {
    Host.launch();
    int id = widgets().createWidget(ManualProfileWidget.class, R.layout.widget);
    ManualProfileWidgetConfig config = configure(id);
    // With no choice made yet, the configure screen shows the "Manual" profile.
    assertEquals("Manual", ((TextView) config.findViewById(R.id.profileSelectDesc)).getText().toString());
    config.findViewById(R.id.themeSelect).performClick();
    // Picks the second theme in the list; after the refresh below it draws the label in
    // Color.DKGRAY, while the untouched default in the other test gives Color.WHITE.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    ((CheckBox) config.findViewById(R.id.askTimeToggle)).setChecked(true);
    config.findViewById(R.id.ok).performClick();
    // -1 is Activity.RESULT_OK, and the result intent carries the same widget id back to the host.
    assertEquals(-1, shadowOf(config).getResultCode());
    assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

    // The refresh broadcast redraws the widgets, so label, colour and moon now reflect the saved
    // configuration; the moon is off because profile 1 is not enabled.
    new ManualProfileWidget().onReceive(app, new Intent(ManualProfileWidget.refreshAction));
    assertEquals("Manual", label(id).getText().toString());
    assertEquals(Color.DKGRAY, label(id).getCurrentTextColor());
    assertEquals(R.drawable.appwidget_moon_off, moon(id));

    drainStarts();
    // The click toggles profile 1 on and redraws the moon.
    click(id);
    assertTrue(stored(1).getBooleanSetting("Enabled"));
    assertEquals(R.drawable.appwidget_moon_on, moon(id));
    Intent schedule = shadowOf(app).getNextStartedService();
    assertEquals(SoldeTixScheduleService.class.getName(), schedule.getComponent().getClassName());
    // Command 2 is also the value sent when the dismiss alarm turns the profile off further down.
    assertEquals(2, schedule.getIntExtra("Command", 0));
    // The click starts AskTimeDialog only because askTimeToggle was checked; the other test leaves
    // it unchecked and no activity starts.
    Intent ask = shadowOf(app).getNextStartedActivity();
    assertEquals(AskTimeDialog.class.getName(), ask.getComponent().getClassName());

    AskTimeDialog askTime = Robolectric.buildActivity(AskTimeDialog.class, ask).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    TimePicker picker = dialog.findViewById(R.id.timePicker);
    // The picked 1:30 is stored as AutoCancelLastPeriod, and the alarm set on the click fires that
    // long after now.
    picker.setCurrentHour(1);
    picker.setCurrentMinute(30);
    // Taken just before the click, so the trigger time minus this is about 90 minutes: 5,400,000
    // ms / 60000 = 90, and the check also accepts 89.
    long before = System.currentTimeMillis();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the main-thread work still queued after the click, so the activity's finish is done
    // before the asserts.
    ShadowLooper.idleMainLooper();
    assertTrue(askTime.isFinishing());
    TimeOfDay last = (TimeOfDay) stored(1).getSetting("AutoCancelLastPeriod");
    assertEquals(1, last.hour);
    assertEquals(30, last.minute);

    ScheduledAlarm end = null;
    // Walks every scheduled alarm and keeps the last one whose saved intent targets
    // OnDismissAfter, skipping any other alarm.
    for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      Intent target = shadowOf(alarm.operation).getSavedIntent();
      if (target.getComponent().getClassName().equals(OnDismissAfter.class.getName())) {
        end = alarm;
      }
    }
    assertNotNull(end);
    long minutes = (end.getTriggerAtMs() - before) / 60000;
    assertTrue(minutes == 89 || minutes == 90);

    drainStarts();
    // Delivers the alarm's intent by hand; it turns profile 1 off and starts the schedule service
    // with Command 2.
    new OnDismissAfter().onReceive(app, shadowOf(end.operation).getSavedIntent());
    assertFalse(stored(1).getBooleanSetting("Enabled"));
    assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("Command", 0));

    // Deleting the only widget must leave the "WidgetsSettings" preferences with no entries at
    // all.
    new ManualProfileWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    assertTrue(app.getSharedPreferences("WidgetsSettings", 0).getAll().isEmpty());
  }

  /** Only one manual profile stays on; each widget keeps its own profile; gone profiles fall back. */
  @Test public void widgetRulesAndMistakes() throws Exception {
    Host.launch();
    ProfileRepository repository = new ProfileRepository(app);
    // A copy of profile 1 renamed "Nap", saved as a second profile while profile 1 is switched on.
    Profile nap = repository.copyProfile(repository.findProfile(1));
    nap.putSetting("Name", "Nap");
    repository.save(true);
    Profile manual = stored(1);
    manual.putSetting("Enabled", true);
    manual.save();

    int first = widgets().createWidget(ManualProfileWidget.class, R.layout.widget);
    int second = widgets().createWidget(ManualProfileWidget.class, R.layout.widget);
    // The first widget keeps the default "Manual" profile and theme.
    configure(first).findViewById(R.id.ok).performClick();
    ManualProfileWidgetConfig config = configure(second);
    config.findViewById(R.id.profileSelect).performClick();
    // Item 1 of the profile list is "Nap", as the label check below confirms.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    config.findViewById(R.id.ok).performClick();
    new ManualProfileWidget().onReceive(app, new Intent(ManualProfileWidget.refreshAction));
    assertEquals("Nap", label(second).getText().toString());
    assertEquals(Color.WHITE, label(second).getCurrentTextColor());

    drainStarts();
    // Turning Nap on switches profile 1 off, and the first widget's moon turns off as well though
    // only the second widget was clicked.
    click(second);
    assertTrue(stored(nap.getId()).getBooleanSetting("Enabled"));
    assertFalse(stored(1).getBooleanSetting("Enabled"));
    assertEquals(R.drawable.appwidget_moon_off, moon(first));
    assertEquals(R.drawable.appwidget_moon_on, moon(second));
    // No AskTimeDialog starts here, since askTimeToggle was never checked.
    assertNull(shadowOf(app).getNextStartedActivity());

    // A second click on the same widget toggles Nap off again.
    click(second);
    assertFalse(stored(nap.getId()).getBooleanSetting("Enabled"));

    // The second widget's profile is removed: the widget falls back to the first manual profile.
    repository = new ProfileRepository(app);
    repository.removeProfile(repository.findProfile(nap.getId()));
    repository.save(false);
    new ManualProfileWidget().onReceive(app, new Intent(ManualProfileWidget.refreshAction));
    assertEquals("Manual", label(second).getText().toString());

    // A dismiss alarm for a profile already off changes nothing; an ask-time start without a
    // profile id and a configure start without a widget id close at once.
    drainStarts();
    // Profile 1 is already off, so the dismiss alarm starts no service.
    new OnDismissAfter().onReceive(app, new Intent(app, OnDismissAfter.class).putExtra("profileId", 1L));
    assertNull(shadowOf(app).getNextStartedService());
    // Clears the last dialog, so a null below proves AskTimeDialog showed none.
    ShadowAlertDialog.reset();
    // Carries an unrelated extra and no "profileId", so the activity has no profile to act on and
    // finishes at once.
    Intent noProfile = new Intent(app, AskTimeDialog.class).putExtra("other", 1);
    assertTrue(Robolectric.buildActivity(AskTimeDialog.class, noProfile).setup().get().isFinishing());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(configure(AppWidgetManager.INVALID_APPWIDGET_ID).isFinishing());
  }
}
