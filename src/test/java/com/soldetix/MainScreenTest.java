/*
 * Robolectric tests of the first screen as Host.launch brings it up. One test checks the default
 * profiles and the start of the schedule service. The other checks that an installed conflicting
 * app is named in the help dialog.
 */
package com.soldetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannedString;
import android.widget.ListView;
import android.widget.TextView;

import com.soldetix.service.SoldeTixScheduleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  /** J1: the first run creates and lists the four default profiles and starts the schedule. */
  @Test public void firstRunListsDefaultProfilesAndStartsSchedule() throws Exception {
    Activity main = Host.launch();
    ListView list = main.findViewById(R.id.profiles_list);
    // A fresh test run has no saved data, so exactly the four defaults are expected. Each row's
    // description must match the names below, in order.
    assertEquals(4, list.getAdapter().getCount());
    String[] names = { "Manual", "Weekdays", "Weekend", "Once" };
    for (int i = 0; i < 4; i++) {
      list.getAdapter().getView(i, null, list);
      TextView desc = list.getAdapter().getView(i, null, list).findViewById(R.id.profileDesc);
      assertEquals(names[i], desc.getText().toString());
    }
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(SoldeTixScheduleService.class.getName(), started.getComponent().getClassName());
    // getIntExtra defaults to 0, so a start without the Command extra fails this assertion instead
    // of passing by chance.
    assertEquals(2, started.getIntExtra("Command", 0));
  }

  /** An installed task killer whose label is styled text is named in the conflict message. */
  @Test public void taskKillerWithStyledLabelIsNamed() throws Exception {
    PackageInfo killer = new PackageInfo();
    killer.packageName = "com.cleanmaster.mguard";
    killer.applicationInfo = new ApplicationInfo();
    killer.applicationInfo.packageName = killer.packageName;
    // A SpannedString label checks that the message shows the plain text of a styled label.
    killer.applicationInfo.nonLocalizedLabel = new SpannedString("Clean Master");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(killer);
    Activity main = Host.launch();
    // The help text view of the latest alert dialog must hold the formatted task-killer message,
    // with the label filled in.
    TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.help_message_text);
    assertEquals(main.getString(R.string.help_task_killer_app_text, "Clean Master"), text.getText().toString());
  }
}
