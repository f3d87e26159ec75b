/*
 * Drives the plugin settings screen, the fire receiver, the shortcut settings screen and the
 * shortcut activity under Robolectric. Each outcome is checked through profile 1's stored Enabled
 * flag and the intents the application queued. Every test builds its activity or receiver from a
 * hand-made intent, so no launcher or Tasker is involved. The free-user test checks that every
 * entry point refuses, while the other two call buyPro first and follow one result intent from
 * creation to execution. Assertions about started services only hold after drainStarts, because
 * the shadow application keeps every start since the test began.
 */
package com.soldetix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ToggleButton;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.PurchaseActivity;
import com.soldetix.service.SoldeTixScheduleService;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J17 the Locale/Tasker plugin and J18 the home-screen shortcut, both pro only. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {

  /**
   * The receiver and the settings activity are matched on these exact action and extra strings, so
   * they must stay byte for byte as the plugin host sends them.
   */
  private static final String EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
  private static final String FIRE = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
  private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
  private static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

  /**
   * The Robolectric application for this test, used as the context for the receiver, the
   * repository and the shadow start queues.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Profile 1 is the profile every ProfileLaunchParams in this class names, and the shortcut
   * result calls it "Manual ON", so its Enabled flag is what a fire or launch should switch.
   */
  private boolean manualOn() {
    return new ProfileRepository(app).findProfile(1).getBooleanSetting("Enabled");
  }

  /**
   * Calls the receiver synchronously on the test thread with the bundle under the BUNDLE extra, so
   * its effects can be asserted on the very next line.
   */
  private void fire(Bundle bundle) {
    new ProfileLaunchFire().onReceive(app, new Intent(FIRE).putExtra(BUNDLE, bundle));
  }

  /**
   * Each getNext call removes one queued start, so the empty loop bodies pop entries until none
   * are left; later getNext calls then only see starts made after this point.
   */
  private void drainStarts() {
    while (shadowOf(app).getNextStartedActivity() != null) { }
    while (shadowOf(app).getNextStartedService() != null) { }
  }

  /**
   * Relies on the caller having reset ShadowAlertDialog first, or an older dialog could match.
   */
  private static void assertProOnlyDialog(Activity activity) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertEquals(activity.getString(R.string.pro_only_for_pro_text), shadowOf(dialog).getMessage().toString());
  }

  private static void buyPro() {
    e.a(RuntimeEnvironment.getApplication(), new c("order-8", "pro_license", d.PURCHASED));
  }

  /** A free user stops at the pro-only dialog on both settings screens; fire and shortcut do nothing. */
  @Test public void freeUserStopsAtProOnlyDialog() throws Exception {
    Host.launch();
    // Clears any dialog shown during launch, so the next check sees only the dialog opened by the
    // settings screen.
    ShadowAlertDialog.reset();
    ProfileLaunchSettings edit = Robolectric.buildActivity(ProfileLaunchSettings.class, new Intent(EDIT)).setup().get();
    assertProOnlyDialog(edit);
    ShadowAlertDialog.reset();
    // Pressing OK while free must show the same dialog again and leave the screen open rather than
    // returning a result.
    edit.findViewById(R.id.ok).performClick();
    assertProOnlyDialog(edit);
    assertFalse(edit.isFinishing());
    // Empties the start queues before the dialog button is pressed, so the purchase request
    // checked below comes from this click.
    drainStarts();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The click's follow-up work is posted to the main looper, so it has to be idled before the
    // started activity can be read.
    ShadowLooper.idleMainLooper();
    IntentForResult buy = shadowOf(edit).getNextStartedActivityForResult();
    assertEquals(PurchaseActivity.class.getName(), buy.intent.getComponent().getClassName());

    // A free user's fire, even one asking for the profile on, must leave it off.
    fire(new ProfileLaunchParams(1, true).toBundle());
    assertFalse(manualOn());

    ShadowAlertDialog.reset();
    ShortcutSettings create = Robolectric.buildActivity(ShortcutSettings.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
    assertProOnlyDialog(create);
    create.findViewById(R.id.ok).performClick();
    assertFalse(create.isFinishing());

    Intent launch = new ProfileLaunchParams(1, true).writeToIntent(new Intent(app, Shortcut.class));
    // The shortcut activity finishes at once even for a free user, but the next two checks show it
    // neither switched the profile nor started the schedule service.
    assertTrue(Robolectric.buildActivity(Shortcut.class, launch).setup().get().isFinishing());
    assertFalse(manualOn());
    assertNull(shadowOf(app).getNextStartedService());
  }

  /** J17: EDIT_SETTING returns the bundle and blurb; FIRE_SETTING switches the profile. */
  @Test public void pluginSettingAndFire() throws Exception {
    buyPro();
    Host.launch();
    ShadowAlertDialog.reset();
    // The edit intent carries a saved setting with the profile off, so the screen must open with
    // the toggle unchecked.
    Intent edit = new Intent(EDIT).putExtra(BUNDLE, new ProfileLaunchParams(1, false).toBundle());
    ProfileLaunchSettings settings = Robolectric.buildActivity(ProfileLaunchSettings.class, edit).setup().get();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    ToggleButton toggle = settings.findViewById(R.id.actionToggle);
    assertFalse(toggle.isChecked());
    toggle.setChecked(true);
    settings.findViewById(R.id.ok).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    Intent result = shadowOf(settings).getResultIntent();
    // The blurb is built from the profile name and the chosen state: profile 1 named Manual and
    // the toggle on give "Turn on Manual".
    assertEquals("Turn on Manual", result.getStringExtra(BLURB));

    drainStarts();
    fire(result.getBundleExtra(BUNDLE));
    assertTrue(manualOn());
    Intent schedule = shadowOf(app).getNextStartedService();
    assertEquals(SoldeTixScheduleService.class.getName(), schedule.getComponent().getClassName());
    // After switching, the receiver starts the schedule service with Command 2, the same request
    // the shortcut sends below.
    assertEquals(2, schedule.getIntExtra("Command", 0));

    // A setting naming a removed profile, or another action, changes nothing.
    fire(new ProfileLaunchParams(99, false).toBundle());
    // Only the FIRE action is handled; a valid bundle under any other action is ignored.
    new ProfileLaunchFire().onReceive(app, new Intent("other").putExtra(BUNDLE, new ProfileLaunchParams(1, false).toBundle()));
    assertTrue(manualOn());
    // Neither ignored call started the schedule service, and the queue was emptied before the
    // first fire took its one start.
    assertNull(shadowOf(app).getNextStartedService());

    fire(new ProfileLaunchParams(1, false).toBundle());
    assertFalse(manualOn());
  }

  /** J18: CREATE_SHORTCUT returns the shortcut; launching it switches the profile. */
  @Test public void shortcutCreateAndLaunch() throws Exception {
    buyPro();
    Host.launch();
    ShortcutSettings settings = Robolectric.buildActivity(ShortcutSettings.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
    // With no saved setting in the intent, the shortcut screen starts with the toggle checked,
    // unlike the edit screen above.
    assertTrue(((ToggleButton) settings.findViewById(R.id.actionToggle)).isChecked());
    settings.findViewById(R.id.ok).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    Intent result = shadowOf(settings).getResultIntent();
    assertEquals("Manual ON", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    // The shortcut intent names the Shortcut activity; launching it is the only thing needed to
    // switch the profile, as the lines below show.
    Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals(Shortcut.class.getName(), shortcut.getComponent().getClassName());

    drainStarts();
    assertTrue(Robolectric.buildActivity(Shortcut.class, shortcut).setup().get().isFinishing());
    assertTrue(manualOn());
    assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("Command", 0));
  }
}
