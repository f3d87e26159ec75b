/*
 * Checks the dialogs the main screen can raise as it starts or as a profile is picked: the
 * what's-new alert, the rate prompt and a help tip. Each test writes the "rate_app" or "whats_new"
 * shared preferences through the activity that Host.launch returns, then relaunches through
 * launch(), which clears the shadow dialog records first so only that launch's alert is reported.
 * press clicks a button on the latest alert and idles the main looper, so the button's handler has
 * finished before the next launch.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchMessagesJ21Test {

  /**
   * One day in milliseconds (24 × 60 × 60 × 1000); first launches are backdated by 4 or 6 of these
   * to fall on either side of the five-day wait.
   */
  private static final long DAY = 86400000L;

  /** Launches the main screen; returns the title of the alert it showed, or null. */
  private static String launch() throws Exception {
    // Both records are static and outlive a launch, so without the reset an earlier alert would be
    // returned and a silent launch could not give null.
    ShadowDialog.reset();
    ShadowAlertDialog.reset();
    Host.launch();
    Dialog shown = ShadowDialog.getLatestDialog();
    // Null covers both no dialog and a dialog that is not an AlertDialog.
    return shown instanceof AlertDialog ? shadowOf((AlertDialog) shown).getTitle().toString() : null;
  }

  private static void press(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    // Idling runs whatever the click posted to the main thread before the caller launches again.
    ShadowLooper.idleMainLooper();
  }

  /** J21: what's new shows once after an upgrade; the rate prompt comes after five days and "never" is kept. */
  @Test public void whatsNewAndRateShowOnce() throws Exception {
    Activity app = Host.launch();
    // A plain first launch stores no first-launch date, so the steps below write one directly.
    assertNull(app.getSharedPreferences("rate_app", 0).getAll().get("date_first_launch"));
    // A stored last_version of 0 makes the next launch show what's new; the relaunch right after
    // it must show nothing.
    app.getSharedPreferences("whats_new", 0).edit().putInt("last_version", 0).commit();
    assertEquals(app.getString(R.string.whats_title), launch());
    assertNull(launch());

    app.getSharedPreferences("rate_app", 0).edit()
        .putLong("date_first_launch", System.currentTimeMillis() - 4 * DAY).commit();
    // Four days back gives no prompt and six days gives it; the negative button is the "never"
    // choice, and the relaunch checks that it was kept.
    assertNull(launch());
    app.getSharedPreferences("rate_app", 0).edit()
        .putLong("date_first_launch", System.currentTimeMillis() - 6 * DAY).commit();
    assertEquals(app.getString(R.string.rate_title), launch());
    press(AlertDialog.BUTTON_NEGATIVE);
    assertNull(launch());
  }

  /** "Later" waits five more days; a help message with "don't show again" stays hidden. */
  @Test public void laterAndDontShowAgainAreKept() throws Exception {
    Activity app = Host.launch();
    app.getSharedPreferences("rate_app", 0).edit()
        .putLong("date_first_launch", System.currentTimeMillis() - 6 * DAY).commit();
    assertEquals(app.getString(R.string.rate_title), launch());
    // The neutral button is "later"; the stored date is still six days old, yet the relaunch right
    // after shows no prompt.
    press(AlertDialog.BUTTON_NEUTRAL);
    assertNull(launch());

    // Row 0 is built from the adapter rather than taken from the laid-out list, and checking its
    // profileSelect box raises the help tip.
    ListView list = Host.launch().findViewById(R.id.profiles_list);
    CheckBox manual = list.getAdapter().getView(0, null, list).findViewById(R.id.profileSelect);
    // Cleared so that the only alert found is the tip raised by checking the box.
    ShadowAlertDialog.reset();
    manual.setChecked(true);
    AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.help_do_you_know), shadowOf(tip).getTitle().toString());
    ((CheckBox) tip.findViewById(R.id.help_message_dont_show)).setChecked(true);
    press(AlertDialog.BUTTON_POSITIVE);
    // With "don't show again" checked and OK pressed, unchecking and rechecking the same box must
    // raise no alert.
    ShadowAlertDialog.reset();
    manual.setChecked(false);
    manual.setChecked(true);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  /** With no app for the store link, "rate now" does not crash and the prompt does not come back. */
  @Test public void rateNowWithoutStoreAppIsKept() throws Exception {
    Activity app = Host.launch();
    app.getSharedPreferences("rate_app", 0).edit()
        .putLong("date_first_launch", System.currentTimeMillis() - 6 * DAY).commit();
    // With checkActivities on, Robolectric throws from startActivity when no activity matches the
    // intent, so "rate now" takes the no-store-app path.
    shadowOf(app.getApplication()).checkActivities(true);
    assertEquals(app.getString(R.string.rate_title), launch());
    press(AlertDialog.BUTTON_POSITIVE);
    // The prompt stays away even though opening the store link failed.
    assertNull(launch());
  }
}
