/*
 * Checks the event log end to end on the same manual profile run twice. The first test opens the
 * log from the report notification's intent. It then checks the order and expansion of the groups,
 * the row texts and the intent each tap starts, and finally cleans the log. The second test checks
 * that a run blocking nothing posts no report, and that the main screen opens the empty log with
 * its message visible. Each test starts from a fresh CallsHost.
 */
package com.soldetix.calls;

import static com.soldetix.calls.CallsHost.pdu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.ui.EventsLogActivity;
import com.soldetix.ui.SoldeTixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventLogJobTest {
  CallsHost host;

  @Before public void setUp() throws Exception {
    host = new CallsHost();
  }

  /**
   * Reads the text of the TextView with the given id inside a list row; it throws if the row has
   * no such view.
   */
  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** J9: the end-of-run report opens the log on that run; runs are groups, newest first; a tap opens the dialer or the SMS app; clean empties the log. */
  @Test public void reportOpensLogGroupedByRun() {
    // FilterMode 1 blocks every caller, so Bob's call in this first run is blocked.
    Profile manual = host.startManual(p -> p.putSetting("FilterMode", 1));
    host.ring("5551008");
    host.idle();
    host.stopManual(manual);
    // The second run blocks a stranger's call and Alice's SMS. The report checked below counts
    // only this run.
    host.startManual(p -> p.putSetting("FilterMode", 1));
    host.ring("5559999");
    host.idle();
    host.sms(pdu("5551007", "Hello"));
    host.stopManual(manual);

    NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    // A report posted under the same id replaces the earlier one, which is why the first run's
    // count does not show.
    Notification report = shadowOf(nm).getNotification(3255);
    assertEquals("Blocked calls: 1, blocked SMS: 1", shadowOf(report).getContentText().toString());
    // The log starts from the intent saved in the report's PendingIntent, which opens it on the
    // newest run.
    Activity log = Robolectric.buildActivity(EventsLogActivity.class,
        shadowOf(report.contentIntent).getSavedIntent()).setup().get();
    ExpandableListView list = log.findViewById(R.id.event_log_list);
    ExpandableListAdapter groups = list.getExpandableListAdapter();
    assertEquals(2, groups.getGroupCount());
    // Only the newest run, group 0, starts expanded.
    assertTrue(list.isGroupExpanded(0));
    assertFalse(list.isGroupExpanded(1));
    assertEquals("Manual", text(groups.getGroupView(0, true, null, list), R.id.el_group_name));
    // Children are newest first: the SMS came after the stranger's call, so it is row 0.
    String[][] rows = { { "Blocked SMS from Alice", "Hello", "android.intent.action.SENDTO", "smsto:5551007" },
        { "Blocked call from Unknown", "5559999", "android.intent.action.DIAL", "tel:5559999" } };
    assertEquals(2, groups.getChildrenCount(0));
    for (int i = 0; i < 2; i++) {
      View row = groups.getChildView(0, i, false, null, list);
      assertEquals(rows[i][0], text(row, R.id.el_item_name));
      assertEquals(rows[i][1], text(row, R.id.el_item_desc));
      // Each tap must start one intent; getNextStartedActivity removes it from the queue, so the
      // next row's intent is read fresh.
      row.performClick();
      Intent opened = shadowOf(log).getNextStartedActivity();
      assertEquals(rows[i][2], opened.getAction());
      assertEquals(rows[i][3], opened.getDataString());
    }
    assertEquals("Blocked call from Bob", text(groups.getChildView(1, 0, false, null, list), R.id.el_item_name));

    shadowOf(log).clickMenuItem(R.id.el_item_clean);
    // The adapter fetched earlier now reports zero groups, so cleaning updates it in place rather
    // than replacing it.
    assertEquals(0, groups.getGroupCount());
    assertTrue(EventDatabase.getInstance(host.app).getAllEvents().isEmpty());
    assertEquals(View.VISIBLE, log.findViewById(R.id.event_log_message).getVisibility());
  }

  /** A run with nothing blocked posts no report, and the main screen's log button opens the empty log with its message. */
  @Test public void emptyRunPostsNoReportAndLogShowsMessage() throws Exception {
    // FilterMode 0 blocks no one and nothing arrives, so the run ends with nothing blocked.
    host.stopManual(host.startManual(p -> p.putSetting("FilterMode", 0)));
    NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNull(shadowOf(nm).getNotification(3255));

    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    main.onEventLog(null);
    Intent opened = shadowOf(main).getNextStartedActivity();
    // The main screen may start other activities, so those are skipped until the log's intent
    // appears; opened becomes null if none does.
    while (opened != null && !EventsLogActivity.class.getName().equals(opened.getComponent().getClassName())) {
      opened = shadowOf(main).getNextStartedActivity();
    }
    Activity log = Robolectric.buildActivity(EventsLogActivity.class, opened).setup().get();
    assertEquals(0, ((ExpandableListView) log.findViewById(R.id.event_log_list)).getExpandableListAdapter().getGroupCount());
    assertEquals(View.VISIBLE, log.findViewById(R.id.event_log_message).getVisibility());
  }
}
