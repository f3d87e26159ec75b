/*
 * Exercises the profile editor, opened from the main screen's add button or by tapping a row of
 * its list, and checks what the editor saves and what the main screen is asked to do next. The
 * helpers wrap Robolectric steps: tap and pick click a view and an item in the list it opens, time
 * sets a time picker, ok presses a dialog's positive button, and each idles the main looper so
 * posted work has run before the next step. tapRow and open hand the main screen's started intent
 * to a newly built editor, whose result intent is fed back with receiveResult. lastCommand drains
 * the started-service queue to find the last command, and new Profile(main, id) reads what reached
 * storage.
 */
package com.soldetix.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.ui.SoldeTixActivity;
import com.soldetix.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorJ3Test {

  private static AlertDialog dialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /**
   * Idling after the click lets the dialog's listener and anything it posted finish before the
   * editor is checked.
   */
  private static void ok(AlertDialog d) {
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  private static void tap(Activity ed, int view) {
    ed.findViewById(view).performClick();
    ShadowLooper.idleMainLooper();
  }

  /** Taps a section row and picks an item of the list it opens. */
  private static void pick(Activity ed, int layout, int item) {
    tap(ed, layout);
    shadowOf(dialog()).clickOnItem(item);
    ShadowLooper.idleMainLooper();
  }

  private static void time(Activity ed, int layout, int hour, int minute) {
    ed.findViewById(layout).performClick();
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
    // updateTime sets the picker as a user would, and OK confirms it.
    picker.updateTime(hour, minute);
    ok(picker);
  }

  private static ProfileSettingsActivity open(Intent intent) {
    return Robolectric.buildActivity(ProfileSettingsActivity.class, intent).setup().get();
  }

  /** Taps a row of the main list; returns the editor's request. */
  private static IntentForResult tapRow(SoldeTixActivity main, int position) {
    ListView list = main.findViewById(R.id.profiles_list);
    // The row view is built from the adapter and clicked directly, so this works whether or not
    // the list has laid out its children.
    list.getAdapter().getView(position, null, list).performClick();
    return shadowOf(main).getNextStartedActivityForResult();
  }

  private static Intent lastCommand(Activity main) {
    Intent last = null;
    // Every getNextStartedService call removes one intent, so the loop both finds the last command
    // and empties the queue; null means no service was started.
    for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; ) last = i;
    return last;
  }

  /** Opens Weekdays, picks a ringtone (null: silent), presses OK; returns whether a refresh is asked. */
  private static boolean pickRingtone(SoldeTixActivity main, String uri) {
    // Row 1 is Weekdays, which the tests read back as profile id 2.
    ProfileSettingsActivity ed = open(tapRow(main, 1).intent);
    tap(ed, R.id.customRingtoneLayout);
    IntentForResult ring = shadowOf(ed).getNextStartedActivityForResult();
    shadowOf(ed).receiveResult(ring.intent, Activity.RESULT_OK, new Intent()
        .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri == null ? null : Uri.parse(uri)));
    ed.onOk(null);
    // A missing Refresh extra counts as no refresh.
    return shadowOf(ed).getResultIntent().getBooleanExtra("Refresh", false);
  }

  /** J3: a new profile set through every section is saved on OK and joins the main list. */
  @Test public void addProfileThroughEverySection() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    // onAddProfile starts the editor for a result; the same request intent is kept to deliver the
    // result and to read the new ProfileId.
    main.onAddProfile(null);
    IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
    ProfileSettingsActivity ed = open(add.intent);

    ((EditText) ed.findViewById(R.id.profileDescriptionText)).setText("Late shift");
    // Type item 3 shows the shifts row and hides the nights row.
    pick(ed, R.id.typeLayout, 3);
    assertTrue(ed.findViewById(R.id.shiftsLayout).isShown());
    assertFalse(ed.findViewById(R.id.nightsLayout).isShown());
    // Shifts of 4 days with a pause of 3 are set here, before the type changes, and are still
    // saved though the final type is 1.
    tap(ed, R.id.shiftsLayout);
    ((NumberPicker) dialog().findViewById(R.id.daysPicker)).setValue(4);
    ((NumberPicker) dialog().findViewById(R.id.pausePicker)).setValue(3);
    ok(dialog());
    // Type 2's days dialog gets item 0 clicked and type 1's nights dialog item 1, before the night
    // period is set.
    pick(ed, R.id.typeLayout, 2);
    tap(ed, R.id.daysLayout);
    shadowOf(dialog()).clickOnItem(0);
    ok(dialog());
    pick(ed, R.id.typeLayout, 1);
    assertTrue(ed.findViewById(R.id.nightsLayout).isShown());
    tap(ed, R.id.nightsLayout);
    shadowOf(dialog()).clickOnItem(1);
    ok(dialog());
    // A period from 22:00 to 06:30 crosses midnight and is accepted.
    time(ed, R.id.startPeriodLayout, 22, 0);
    time(ed, R.id.finishPeriodLayout, 6, 30);
    pick(ed, R.id.nightModelLayout, 1);
    tap(ed, R.id.turnOffMediaSound);
    // Filter item 5 shows the black list row and hides the white list row.
    pick(ed, R.id.filterModelLayout, 5);
    assertTrue(ed.findViewById(R.id.blackListLayout).isShown());
    assertFalse(ed.findViewById(R.id.whiteListLayout).isShown());
    tap(ed, R.id.emergencyCallLayout);
    ((NumberPicker) dialog().findViewById(R.id.callCountPicker)).setValue(5);
    ok(dialog());
    pick(ed, R.id.callModelLayout, 2);
    tap(ed, R.id.customVolumeLayout);
    // The bar moves in steps (57% is step 4 of 7 below), yet its maximum is stored as 100.
    SeekBar volume = dialog().findViewById(R.id.ringVolumeVal);
    volume.setProgress(volume.getMax());
    ok(dialog());
    tap(ed, R.id.customRingtoneLayout);
    IntentForResult ring = shadowOf(ed).getNextStartedActivityForResult();
    assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ring.intent.getAction());
    // The ringtone picker's answer is delivered by hand, carrying the picked uri.
    shadowOf(ed).receiveResult(ring.intent, Activity.RESULT_OK, new Intent()
        .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
    tap(ed, R.id.turnOnAscendingRing);

    // OK finishes with RESULT_OK; passing that result to the main screen adds a fifth row, and the
    // last service command is 2.
    ed.onOk(null);
    assertTrue(ed.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
    shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
    assertEquals(5, ((ListView) main.findViewById(R.id.profiles_list)).getAdapter().getCount());
    assertEquals(2, lastCommand(main).getIntExtra("Command", 0));

    // The add request's intent already carries the new profile's id.
    Profile p = new Profile(main, add.intent.getLongExtra("ProfileId", 0));
    assertEquals("Late shift", p.getSetting("Name"));
    assertEquals(1, p.getIntSetting("Type"));
    assertTrue(p.getBooleanSetting("Enabled"));
    assertEquals(22, ((TimeOfDay) p.getSetting("StartTime")).hour);
    assertEquals(30, ((TimeOfDay) p.getSetting("EndTime")).minute);
    // All seven entries are true except the first day of the week and the day after it, wrapped
    // with % 7; if firstDayOfWeek gave 6, indexes 6 and 0 would be false.
    ArrayList<Boolean> nights = new ArrayList<>(Collections.nCopies(7, true));
    nights.set(TimeHelper.firstDayOfWeek(), false);
    nights.set((TimeHelper.firstDayOfWeek() + 1) % 7, false);
    assertEquals(nights, p.getSetting("Night_"));
    assertEquals(4, p.getIntSetting("ShiftsDays"));
    assertEquals(3, p.getIntSetting("ShiftsPause"));
    assertEquals(1, p.getIntSetting("NightMode"));
    assertTrue(p.getBooleanSetting("MuteMedia"));
    assertEquals(5, p.getIntSetting("FilterMode"));
    assertTrue(p.getBooleanSetting("EmergencyCall"));
    assertEquals(5, p.getIntSetting("EmergencyCallAfter"));
    assertEquals(2, p.getIntSetting("CallMode"));
    assertTrue(p.getBooleanSetting("UseCustomVolumeLevel"));
    assertEquals(100, p.getIntSetting("CustomVolumeLevel"));
    assertTrue(p.getBooleanSetting("UseCustomRingtone"));
    assertEquals("content://media/internal/audio/media/7", p.getSetting("CustomRingtone"));
    assertTrue(p.getBooleanSetting("AscendingRing"));
  }

  /** A period under five minutes warns and keeps the screen open; Cancel then saves nothing. */
  @Test public void tooShortPeriodWarnsAndCancelSavesNothing() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    ProfileSettingsActivity ed = open(tapRow(main, 1).intent);
    ((EditText) ed.findViewById(R.id.profileDescriptionText)).setText("Short");
    // 23:00 to 23:04 is four minutes, under the five named in the warning.
    time(ed, R.id.startPeriodLayout, 23, 0);
    time(ed, R.id.finishPeriodLayout, 23, 4);
    ShadowAlertDialog.reset();
    ed.onOk(null);
    // OK keeps the editor open with the warning formatted with 5, and storage still has Weekdays
    // ending at hour 7.
    assertFalse(ed.isFinishing());
    assertEquals(ed.getString(R.string.ps_warning_wrong_period, 5), shadowOf(dialog()).getMessage().toString());
    assertEquals(7, ((TimeOfDay) new Profile(main, 2).getSetting("EndTime")).hour);

    // Cancel finishes with RESULT_CANCELED and leaves the stored name and end time as they were.
    ed.onCancel(null);
    assertTrue(ed.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
    Profile stored = new Profile(main, 2);
    assertEquals("Weekdays", stored.getSetting("Name"));
    assertEquals(7, ((TimeOfDay) stored.getSetting("EndTime")).hour);
  }

  /** A free user's pro settings stop at the pro-only dialog and stay off; so does a second manual. */
  @Test public void proSettingsStopAtProDialogForFreeUser() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    ProfileSettingsActivity ed = open(tapRow(main, 1).intent);
    String proOnly = ed.getString(R.string.pro_only_for_pro_text);
    // Clicked by a free user, each of these boxes must show the pro-only message and stay
    // unchecked.
    int[] boxes = { R.id.turnOnDeclineCall, R.id.enableCustomBrightness, R.id.turnOffAutoSync,
        R.id.turnOffWifi, R.id.turnOffBluetooth, R.id.turnOnAutoSync, R.id.turnOnWifi, R.id.turnOnBluetooth };
    for (int box : boxes) {
      ShadowAlertDialog.reset();
      CheckBox check = ed.findViewById(box);
      check.performClick();
      assertEquals(proOnly, shadowOf(dialog()).getMessage().toString());
      assertFalse(check.isChecked());
    }
    ShadowAlertDialog.reset();
    tap(ed, R.id.customBrightnessLayout);
    assertEquals(proOnly, shadowOf(dialog()).getMessage().toString());
    // The mobile network row stays hidden, and type item 0 is refused with the same message.
    assertFalse(ed.findViewById(R.id.mobileNetworkLayout).isShown());
    pick(ed, R.id.typeLayout, 0);
    assertEquals(ed.getString(R.string.pro_only_for_pro_text), shadowOf(dialog()).getMessage().toString());

    // After OK the stored type is still 1 and every pro flag is false, so nothing refused reached
    // storage.
    ed.onOk(null);
    Profile stored = new Profile(main, 2);
    assertEquals(1, stored.getIntSetting("Type"));
    for (String key : new String[] { "DeclineCall", "UseBrightnessLevel", "AutoSync", "WiFi", "Bluetooth",
        "MorningAutoSync", "MorningWiFi", "MorningBluetooth" }) {
      assertFalse(key, stored.getBooleanSetting(key));
    }
  }

  /** OK on an edit asks the main screen to restart the profile (Command 3) only after a real change. */
  @Test public void editRefreshesProfileOnlyAfterRealChange() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    Profile weekdays = new Profile(main, 2);
    // Weekdays is stored enabled with a custom volume of 57, so the editor opens with that level.
    weekdays.putSetting("Enabled", true);
    weekdays.putSetting("UseCustomVolumeLevel", true);
    weekdays.putSetting("CustomVolumeLevel", 57);
    weekdays.save();

    // The volume dialog confirmed as it opened (57% is step 4 of 7) changes nothing.
    IntentForResult edit = tapRow(main, 1);
    ProfileSettingsActivity ed = open(edit.intent);
    tap(ed, R.id.customVolumeLayout);
    ok(dialog());
    // The default of true makes the check fail if Refresh is missing, so the extra must be present
    // and false.
    ed.onOk(null);
    assertFalse(shadowOf(ed).getResultIntent().getBooleanExtra("Refresh", true));
    // The queue is drained first so the next lastCommand sees only what this result caused.
    lastCommand(main);
    shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
    // With no real change the main screen still sends Command 2, not the per-profile Command 3.
    assertEquals(2, lastCommand(main).getIntExtra("Command", 0));

    edit = tapRow(main, 1);
    ed = open(edit.intent);
    ((EditText) ed.findViewById(R.id.profileDescriptionText)).setText("Workdays");
    ed.onOk(null);
    shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
    Intent command = lastCommand(main);
    // A name change makes the main screen send Command 3 with the edited profile's ProfileId 2.
    assertEquals(3, command.getIntExtra("Command", 0));
    assertEquals(2L, command.getLongExtra("ProfileId", 0));
    assertEquals("Workdays", new Profile(main, 2).getSetting("Name"));
  }

  /** Turning emergency calls or the ringtone on with its stored value asks for a refresh; so do a new tone and silent. */
  @Test public void emergencyAndRingtoneEditsAskForRefresh() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    String tone = "content://media/internal/audio/media/7";
    Profile weekdays = new Profile(main, 2);
    weekdays.putSetting("Enabled", true);
    // Emergency calls start off, and the stored ringtone is the same tone the first picks below
    // choose.
    weekdays.putSetting("EmergencyCall", false);
    weekdays.putSetting("CustomRingtone", tone);
    weekdays.save();

    ProfileSettingsActivity ed = open(tapRow(main, 1).intent);
    // Confirming the emergency dialog unchanged still turns emergency calls on, which counts as a
    // change.
    tap(ed, R.id.emergencyCallLayout);
    ok(dialog());
    ed.onOk(null);
    assertTrue(shadowOf(ed).getResultIntent().getBooleanExtra("Refresh", false));

    // Picking the stored tone while the custom ringtone is off turns it on and asks for a refresh;
    // the same pick again changes nothing, a new tone refreshes, and silent refreshes and turns
    // the custom ringtone off.
    assertTrue(pickRingtone(main, tone));
    assertTrue(new Profile(main, 2).getBooleanSetting("UseCustomRingtone"));
    assertFalse(pickRingtone(main, tone));
    assertTrue(pickRingtone(main, "content://media/internal/audio/media/8"));
    assertTrue(pickRingtone(main, null));
    assertFalse(new Profile(main, 2).getBooleanSetting("UseCustomRingtone"));
  }

  /** A shifts start on the 31st, picked while the list holds a February one, stays the 31st when the list reloads on return. */
  @Test public void shiftsStartOnThe31stKeptWhenTheListReloads() throws Exception {
    Host.installDefaultHandler();
    // Built through a controller instead of Host.launch so the test can pause and resume the main
    // screen later.
    ActivityController<SoldeTixActivity> main = Robolectric.buildActivity(SoldeTixActivity.class).setup();
    // The profile object held by the list's adapter gets a 10 February start date, is saved, and
    // is the object read at the end.
    Profile listed = (Profile) ((ListView) main.get().findViewById(R.id.profiles_list)).getAdapter().getItem(1);
    listed.putSetting("ShiftsStartDate", new GregorianCalendar(2025, Calendar.FEBRUARY, 10));
    listed.save();
    ProfileSettingsActivity ed = open(tapRow(main.get(), 1).intent);
    pick(ed, R.id.typeLayout, 3);
    tap(ed, R.id.shiftsLayout);
    ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2025, Calendar.JANUARY, 31);
    ok(dialog());
    ed.onOk(null);
    main.pause().resume();
    Calendar start = (Calendar) listed.getSetting("ShiftsStartDate");
    // The expected "31.0.2025" is 31 January 2025 in the same zero-based month form, read after
    // pause and resume reload the list.
    assertEquals("31.0.2025", start.get(Calendar.DAY_OF_MONTH) + "." + start.get(Calendar.MONTH) + "." + start.get(Calendar.YEAR));
  }
}
