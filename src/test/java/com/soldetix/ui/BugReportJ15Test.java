/*
 * Checks the bug report screen and the log screen, each started from the intent that its settings
 * row fires. The bug report path needs storage permission before it sends a mail. The tests answer
 * the permission request by hand, then read the attached log back through the content resolver to
 * check what the export wrote, including a profile section and the installed conflicting apps. The
 * log screen check writes one entry after launch and expects it at the top of the list.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.widget.EditText;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;

import java.io.InputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J15: the bug report and log screens, reached from their rows on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BugReportJ15Test {

  /** FileProvider keeps its roots in a static map; the host gives each test new directories. */
  @Before public void freshFileProviderRoots() {
    // With stale roots, the log file under this test's new directories would match no cached root
    // and the URI could not be built.
    ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
  }

  /**
   * Opens settings, taps the row with the given title, and returns the plain started activity
   * intent, since these rows do not start anything for a result.
   */
  static Intent rowIntent(Activity main, String title) {
    AppPreferencesActivity prefs = SettingsJ13Test.settings(SettingsJ13Test.openSettings(main));
    SettingsJ13Test.tap(prefs, title);
    return shadowOf(prefs).getNextStartedActivity();
  }

  /**
   * The typed text goes to the mail chooser with the exported log attached through the
   * FileProvider, once storage permission is granted; a refusal sends nothing.
   */
  @Test public void bugReportMailsExportedLog() throws Exception {
    Activity main = Host.launch();
    Intent start = rowIntent(main, main.getString(R.string.bt_send_bug_report));
    BugReportActivity report = Robolectric.buildActivity(BugReportActivity.class, start).setup().get();
    ((EditText) report.findViewById(R.id.bug_report_text)).setText("Rang at 3 am");

    // Storage permission is not granted yet, so this only requests it; the mail is sent from the
    // permission callback.
    report.onSendToDeveloper(null);
    assertEquals(6, shadowOf(report).getLastRequestedPermission().requestCode);
    // Clearing the started activities lets the null check below prove that neither refusal started
    // anything.
    shadowOf(report).clearNextStartedActivities();
    report.onRequestPermissionsResult(6, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    // Empty arrays are how an interrupted request arrives; they must be treated like a refusal.
    report.onRequestPermissionsResult(6, new String[0], new int[0]);
    assertNull(shadowOf(report).getNextStartedActivity());

    // The grant is recorded before the callback, because the activity may check the permission
    // itself rather than trust the result array.
    shadowOf(report.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    report.onRequestPermissionsResult(6, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    Intent chooser = shadowOf(report).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(report.getString(R.string.bt_send_bug_report), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Rang at 3 am", mail.getStringExtra(Intent.EXTRA_TEXT));
    // Without the read grant, the mail app could not open the content URI of the attached log.
    assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    // The log is exported into the provider's "logs" path, so the URI is fixed.
    assertEquals("content://com.soldetix.provider/logs/Log.html", log.toString());
    // Reading through the content resolver goes through the FileProvider, proving that the URI
    // resolves to the written file.
    try (InputStream in = report.getContentResolver().openInputStream(log)) {
      String html = new String(in.readAllBytes(), "UTF-8");
      // The export includes a section for each profile as well as the log lines written since
      // launch.
      assertTrue(html.contains("<h2>PROFILE - Weekdays</h2>"));
      assertTrue(html.contains("Launch main activity"));
    }

    // The draft survives the screen being left and opened again.
    report = Robolectric.buildActivity(BugReportActivity.class, start).setup().pause().get();
    report = Robolectric.buildActivity(BugReportActivity.class, start).setup().get();
    assertEquals("Rang at 3 am", ((EditText) report.findViewById(R.id.bug_report_text)).getText().toString());
  }

  /** An installed app from the conflict table is listed in the exported log by its label, styled or not. */
  @Test public void exportedLogListsConflictingAppByStyledLabel() throws Exception {
    Activity main = Host.launch();
    PackageInfo app = new PackageInfo();
    app.packageName = "com.boom.silentsleep";
    app.applicationInfo = new ApplicationInfo();
    app.applicationInfo.packageName = app.packageName;
    // A Spanned label with bold markup checks that the export writes the plain text of the label,
    // not its styling.
    app.applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>Silent</b> Sleep", 0);
    shadowOf(main.getPackageManager()).installPackage(app);
    // Granting the permission up front makes onSendToDeveloper go straight to the chooser, without
    // a permission round trip.
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    BugReportActivity report = Robolectric.buildActivity(BugReportActivity.class,
        rowIntent(main, main.getString(R.string.bt_send_bug_report))).setup().get();
    report.onSendToDeveloper(null);
    Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    try (InputStream in = report.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
      // The row pairs the plain label with the package name in two table cells.
      assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<td>Silent Sleep</td><td>com.boom.silentsleep</td>"));
    }
  }

  /** The log screen lists the log, newest entry first. */
  @Test public void logScreenListsNewestFirst() throws Exception {
    Activity main = Host.launch();
    Intent start = rowIntent(main, "Log");
    // The entry is written after launch, so it is the newest one when the screen loads.
    net.drasarex.Logger.info("J15", "newest entry");
    ListView list = Robolectric.buildActivity(LogActivity.class, start).setup().get().getListView();
    // More than two items means the log screen shows earlier entries, not just the one written
    // above.
    assertTrue(list.getAdapter().getCount() > 2);
    assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("newest entry"));
    // The oldest entry, the launch of the main activity, ends the list.
    assertTrue(String.valueOf(list.getAdapter().getItem(list.getAdapter().getCount() - 1)).contains("Launch main activity"));
  }
}
