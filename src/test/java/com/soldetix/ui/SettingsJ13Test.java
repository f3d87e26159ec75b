/*
 * Tests the settings screen reached from the main screen's settings button, building it each time
 * from the exact intent that button started. openSettings calls the button's handler and takes the
 * request it started for a result, settings builds and sets up AppPreferencesActivity from that
 * intent, tap finds a row by key or title and clicks it, and choose picks one item of a list
 * preference's dialog. Coming back to the main screen is simulated with receiveResult, which
 * decides whether the main screen restarts. Results are checked through AppPreferences,
 * ProfileRepository, started intents and the latest alert.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.PurchaseActivity;
import com.soldetix.utils.AppPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J13: the settings screen opened from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJ13Test {

  /** The settings button's request, and the settings screen built from it. */
  static ShadowActivity.IntentForResult openSettings(Activity main) {
    ((SoldeTixActivity) main).onSettings(null);
    // Returns null if the handler started nothing for a result.
    return shadowOf(main).getNextStartedActivityForResult();
  }

  static AppPreferencesActivity settings(ShadowActivity.IntentForResult request) {
    // setup runs create, start, post-create, resume and visible, so the preference list is filled
    // before tap searches it.
    return Robolectric.buildActivity(AppPreferencesActivity.class, request.intent).setup().get();
  }

  /** Taps the row of a preference (found by key or title) in the settings list. */
  static Preference tap(AppPreferencesActivity prefs, String keyOrTitle) {
    ListView list = prefs.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A row matches on its key or on its title text; String.valueOf turns a missing title into
      // "null" rather than throwing.
      Preference p = (Preference) list.getAdapter().getItem(i);
      if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) {
        // Dialog and started-activity records are cleared just before the click, so callers see
        // only what this tap caused.
        ShadowAlertDialog.reset();
        shadowOf(prefs).clearNextStartedActivities();
        // Clicking the preference list's own row goes through the same path as a finger tap, so
        // the preference opens its dialog or changes its value.
        list.performItemClick(null, i, i);
        return p;
      }
    }
    // A row that can't be found fails the test instead of doing nothing.
    throw new AssertionError("no row " + keyOrTitle);
  }

  /** Picks an item of a list preference's dialog. */
  static void choose(AppPreferencesActivity prefs, String key, int item) {
    ListPreference p = (ListPreference) tap(prefs, key);
    AlertDialog dialog = (AlertDialog) p.getDialog();
    shadowOf(dialog).clickOnItem(item);
    // ListPreference posts its dismiss to the dialog's window, which the host never attaches.
    dialog.dismiss();
    // Idling runs what the click and the dismiss posted, so the chosen value is stored before the
    // caller reads it.
    ShadowLooper.idleMainLooper();
  }

  /** Language, theme, time mode and first weekday restart the main screen; other changes do not. */
  @Test public void displaySettingsRestartTheMainScreen() throws Exception {
    Activity main = Host.launch();
    // Each entry is a key, the item to pick and the value it must store; a null item means a plain
    // tap on a row that must not restart the main screen.
    String[][] changes = { {"lang", "1", "en"}, {"theme", "1", "light"}, {"timeMode", "1", "12"},
        {"firstDayOfWeek", "1", "SUN"}, {"normalModeAlways", null, null} };
    for (String[] change : changes) {
      ShadowActivity.IntentForResult request = openSettings(main);
      // The request code is checked every round, since receiveResult below delivers the result
      // under the code of that same started intent.
      assertEquals(RequestCode.START_SETTINGS.getRequestCode(), request.requestCode);
      AppPreferencesActivity prefs = settings(request);
      if (change[1] != null) {
        choose(prefs, change[0], Integer.parseInt(change[1]));
        assertEquals(change[2], prefs.getPreferenceManager().getSharedPreferences().getString(change[0], null));
      } else {
        tap(prefs, change[0]);
      }
      // Settings is finished by hand, as when the user leaves it.
      prefs.finish();
      // Older started activities are cleared so getNextStartedActivity returns only a restart
      // caused by this result.
      shadowOf(main).clearNextStartedActivities();
      // The result is always RESULT_CANCELED, so whether a restart follows depends on what was
      // changed, not on the result code.
      shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
      Intent restart = shadowOf(main).getNextStartedActivity();
      if (change[1] != null) {
        // A restart finishes the old main screen and starts SoldeTixActivity again; later rounds
        // use a new instance built from that restart intent.
        assertTrue(change[0], main.isFinishing());
        assertEquals(SoldeTixActivity.class.getName(), restart.getComponent().getClassName());
        main = Robolectric.buildActivity(SoldeTixActivity.class, restart).setup().get();
      } else {
        assertFalse(main.isFinishing());
        // Without such a change nothing is started at all.
        assertNull(restart);
      }
    }
    // The theme picked in the second round must still apply to the last main screen.
    assertEquals(R.style.SoldeTixThemeLight, com.soldetix.utils.ThemeHelper.getThemeResId(main));
  }

  /**
   * The check boxes change what AppPreferences reads (their xml defaults are its defaults); the
   * single list merges the white and black lists of all profiles when turned on.
   */
  @Test public void checkBoxesReachAppPreferencesAndSingleListMerges() throws Exception {
    Activity main = Host.launch();
    ProfileRepository repo = new ProfileRepository(main);
    // Profiles 1 and 2 get overlapping white lists {1, 2} and {2, 3}, profile 3 a black list {7};
    // all are saved before settings opens.
    repo.findProfile(1).putSetting("WhiteListGroups", new HashSet<>(Arrays.asList(1L, 2L)));
    repo.findProfile(2).putSetting("WhiteListGroups", new HashSet<>(Arrays.asList(2L, 3L)));
    repo.findProfile(3).putSetting("BlackListGroups", new HashSet<>(Arrays.asList(7L)));
    repo.save(true);
    AppPreferencesActivity prefs = settings(openSettings(main));

    // Before any tap, AppPreferences reads the xml defaults: fixedNtf and blockRingerMode true,
    // soundNtf false.
    assertTrue(AppPreferences.isFixedNtf(prefs));
    assertTrue(AppPreferences.isBlockRingerMode(prefs));
    assertFalse(AppPreferences.isSoundNtf(prefs));
    // Each tap flips its check box, and AppPreferences reads the new value at once.
    tap(prefs, "fixedNtf");
    tap(prefs, "blockRingerMode");
    tap(prefs, "soundNtf");
    assertFalse(AppPreferences.isFixedNtf(prefs));
    assertFalse(AppPreferences.isBlockRingerMode(prefs));
    assertTrue(AppPreferences.isSoundNtf(prefs));

    // Turning the single list on gives every profile the union of the white lists, {1, 2} ∪ {2, 3}
    // = {1, 2, 3}, and the only black list stored, {7}.
    tap(prefs, "singleWhiteList");
    assertTrue(AppPreferences.isSingleWhiteList(prefs));
    for (Object o : new ProfileRepository(main).getProfiles()) {
      Profile profile = (Profile) o;
      assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), profile.getSetting("WhiteListGroups"));
      assertEquals(new HashSet<>(Arrays.asList(7L)), profile.getSetting("BlackListGroups"));
    }
    // Turning it off leaves the lists as they are.
    repo = new ProfileRepository(main);
    // Profile 4 then gets another white list, {9}; turning the single list off must not merge
    // again, so profile 1 keeps its three groups.
    repo.findProfile(4).putSetting("WhiteListGroups", new HashSet<>(Arrays.asList(9L)));
    repo.save(true);
    tap(prefs, "singleWhiteList");
    assertFalse(AppPreferences.isSingleWhiteList(prefs));
    Set<?> groups = (Set<?>) new ProfileRepository(main).findProfile(1).getSetting("WhiteListGroups");
    assertEquals(3, groups.size());
  }

  /** Feedback, share, rate, what's new, translators, version, bug report and log rows. */
  @Test public void aboutRowsOpenTheirTargets() throws Exception {
    AppPreferencesActivity prefs = settings(openSettings(Host.launch()));

    tap(prefs, "sendMail");
    // The feedback row starts a chooser titled with pr_send_mail around an ACTION_SEND intent,
    // with no attached stream.
    Intent chooser = shadowOf(prefs).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(prefs.getString(R.string.pr_send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

    tap(prefs, "share");
    Intent share = shadowOf(prefs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The shared text ends with the store's details path for the app's package id.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.soldetix"));

    tap(prefs, "rateMe");
    // rateMe opens the market link and also sets dontshowagain in rate_app, the same store the
    // launch-time rate prompt uses.
    assertEquals("market://details?id=com.soldetix", shadowOf(prefs).getNextStartedActivity().getDataString());
    assertTrue(prefs.getSharedPreferences("rate_app", 0).getBoolean("dontshowagain", false));

    // These rows show alerts instead of starting activities; tap cleared the dialog record, so the
    // latest alert is theirs.
    tap(prefs, "whatsNew");
    assertEquals(prefs.getString(R.string.whats_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    tap(prefs, "translators");
    assertEquals(prefs.getString(R.string.pr_translators), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

    // The version row's summary is the installed package's versionName.
    assertEquals(prefs.getPackageManager().getPackageInfo("com.soldetix", 0).versionName,
        prefs.findPreference("version").getSummary());

    // The bug report row is found by its title text, which tap matches as well as keys.
    tap(prefs, prefs.getString(R.string.bt_send_bug_report));
    assertEquals(BugReportActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
    tap(prefs, "Log");
    assertEquals(LogActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
  }

  /** A free user's licence row leads to the purchase screen; the promo row asks for GET_ACCOUNTS first. */
  @Test public void freeUserLicenceAndPromoRows() throws Exception {
    AppPreferencesActivity prefs = settings(openSettings(Host.launch()));
    // A free user's licence summary is pr_license_free, and the row starts PurchaseActivity.
    assertEquals(prefs.getString(R.string.pr_license_free), prefs.findPreference("licenseInfo").getSummary());
    tap(prefs, "licenseInfo");
    assertEquals(PurchaseActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

    // Without GET_ACCOUNTS granted, the promo row asks for it with request code 5 and shows no
    // dialog yet.
    tap(prefs, "promoActivation");
    assertEquals(5, shadowOf(prefs).getLastRequestedPermission().requestCode);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    // A denial and an empty result both show nothing; only a grant opens the promo dialog.
    prefs.onRequestPermissionsResult(5, new String[] {android.Manifest.permission.GET_ACCOUNTS},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    prefs.onRequestPermissionsResult(5, new String[0], new int[0]);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    prefs.onRequestPermissionsResult(5, new String[] {android.Manifest.permission.GET_ACCOUNTS},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(prefs.getString(R.string.promo_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

    // Once the permission is already held, the tap goes straight to the promo dialog.
    shadowOf(prefs.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
    tap(prefs, "promoActivation");
    assertEquals(prefs.getString(R.string.promo_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
  }
}
