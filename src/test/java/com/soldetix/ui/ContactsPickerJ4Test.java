/*
 * Exercises the contact picker that fills a profile's white list, against a fake contacts provider
 * registered under the real contacts authority. Each test opens the main screen, edits profile 2,
 * switches its filter to the white list and opens the picker. It then drives filtering, checking,
 * copying and clearing, while rows() renders the list as text. Every filter change is followed by
 * settle(), so the result from the filter thread reaches the list before the rows are read.
 * Results travel back as arrays of long ids to the profile editor, which shows them in its summary
 * and saves them as sets of ids.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileSettingsActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContactsPickerJ4Test {

  /** The contacts provider: contacts with a lookup key, groups with their phone count; READ_CONTACTS enforced. */
  public static class FakeContacts extends ContentProvider {
    /**
     * Each row is table, id, display name, lookup key and phone count; the group with a count of 0
     * is left out, and the titled group shows as "Family (2)" in the lists below.
     */
    static final Object[][] ROWS = {
      { "contacts", 11L, "Ann", "k11", 1 }, { "contacts", 12L, "Bob", "k12", 1 },
      { "contacts", 13L, "Carl", "k13", 1 }, { "contacts", 14L, "Dora", "k14", 1 },
      { "groups", 21L, "System Group: Family", "", 2 }, { "groups", 22L, "Empty", "", 0 },
    };

    @Override public boolean onCreate() { return true; }

    /**
     * Any query without READ_CONTACTS throws, as the real provider does, so tests that skip
     * grantContacts see the app's no-permission path.
     */
    @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
      if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
          != PackageManager.PERMISSION_GRANTED) {
        throw new SecurityException("READ_CONTACTS");
      }
      List<String> path = uri.getPathSegments();
      // Any first segment starting with "groups" maps to the group rows, so the provider's various
      // group URIs all read the same table.
      String table = path.get(0).startsWith("groups") ? "groups" : path.get(0);
      // With more than one path segment the last one is taken as an id; for example "contacts/13"
      // returns only the row with id 13.
      String id = path.size() > 1 ? path.get(path.size() - 1) : null;
      MatrixCursor cursor = new MatrixCursor(projection);
      for (Object[] row : ROWS) {
        if (!row[0].equals(table) || (id != null && !id.equals(row[1].toString()))) continue;
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
          String column = projection[i];
          // The columns _id, lookup and summ_phones map to their fields; any other requested
          // column gets the display name.
          values[i] = column.equals("_id") ? row[1] : column.equals("lookup") ? row[3]
              : column.equals("summ_phones") ? row[4] : row[2];
        }
        cursor.addRow(values);
      }
      return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
  }

  @Before public void contacts() {
    // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach this fake
    // instead of returning nothing.
    Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
  }

  private static void grantContacts() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
  }

  /** Lets the filter thread finish and its result reach the list. */
  private static void settle() {
    // Background loopers are drained first, so the filter work finishes and posts its result;
    // idling the main looper afterwards delivers that result to the list.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
    }
    ShadowLooper.idleMainLooper();
  }

  /** The rows shown, "name" or "name+" when checked. */
  private static String rows(ContactsListActivity picker) {
    ListView list = picker.findViewById(R.id.contacts_list);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A null convertView builds a fresh row, so the checkbox shows the adapter's current check
      // state.
      android.view.View row = list.getAdapter().getView(i, null, list);
      sb.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.contactEntryText)).getText())
          .append(((CheckBox) row.findViewById(R.id.contactSelect)).isChecked() ? "+" : "");
    }
    return sb.toString();
  }

  private static void check(ContactsListActivity picker, int position) {
    ListView list = picker.findViewById(R.id.contacts_list);
    // The click goes through the row's own checkbox, so the adapter's listener records the check
    // just as a tap would.
    list.getAdapter().getView(position, null, list).findViewById(R.id.contactSelect).performClick();
  }

  private static void filter(ContactsListActivity picker, String text) {
    ((EditText) picker.findViewById(R.id.contacts_filer)).setText(text);
    settle();
  }

  /** Opens the Weekdays profile, sets the white-list filter and taps the white list. */
  private static ProfileSettingsActivity editWhiteList(SoldeTixActivity main) {
    ListView list = main.findViewById(R.id.profiles_list);
    // Position 1 of the profile list opens profile 2, the one whose stored settings the tests
    // later read.
    list.getAdapter().getView(1, null, list).performClick();
    Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
    ProfileSettingsActivity ed = Robolectric.buildActivity(ProfileSettingsActivity.class, edit).setup().get();
    ed.findViewById(R.id.filterModelLayout).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
    ShadowLooper.idleMainLooper();
    return ed;
  }

  private static ContactsListActivity picker(IntentForResult request) {
    // Fails early if the white-list row opened some other screen.
    assertEquals(ContactsListActivity.class.getName(), request.intent.getComponent().getClassName());
    return Robolectric.buildActivity(ContactsListActivity.class, request.intent).setup().get();
  }

  /** J4: contacts and groups listed, the filter narrows them, the checks come back as ids and are saved. */
  @Test public void pickerListsFiltersAndReturnsCheckedIds() throws Exception {
    grantContacts();
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    ProfileSettingsActivity ed = editWhiteList(main);
    assertEquals(ed.getString(R.string.ps_white_list_desc),
        ((TextView) ed.findViewById(R.id.whiteListContactsDesc)).getText().toString());
    ed.findViewById(R.id.whiteListLayout).performClick();
    IntentForResult request = shadowOf(ed).getNextStartedActivityForResult();
    ContactsListActivity picker = picker(request);
    // The empty group is left out; groups come first.
    assertEquals("Family (2)|Ann|Bob|Carl|Dora", rows(picker));
    // "A" matches case-insensitively inside names, so only the contact without an "a" drops out,
    // while the group stays.
    filter(picker, "A");
    assertEquals("Family (2)|Ann|Carl|Dora", rows(picker));
    // Position 2 in the filtered list is the contact with id 13, and position 0 is group 21.
    check(picker, 2);
    check(picker, 0);
    filter(picker, "zz");
    assertEquals("", rows(picker));
    picker.onCleanFilter(null);
    settle();
    // Checks made under a filter survive other filters and the clear, and show again once the full
    // list is back.
    assertEquals("Family (2)+|Ann|Bob|Carl+|Dora", rows(picker));

    picker.onOk(null);
    Intent result = shadowOf(picker).getResultIntent();
    // Contacts and groups come back in separate arrays, so ids from the two tables never mix.
    assertArrayEquals(new long[] { 13 }, result.getLongArrayExtra("ListContacts"));
    assertArrayEquals(new long[] { 21 }, result.getLongArrayExtra("ListGroups"));
    shadowOf(ed).receiveResult(request.intent, Activity.RESULT_OK, result);
    // The summary lists the group name before the contact name.
    assertEquals("Family, Carl", ((TextView) ed.findViewById(R.id.whiteListContactsDesc)).getText().toString());
    ed.onOk(null);
    Profile stored = new Profile(main, 2);
    // Despite its name, the lookup-key setting stores the contact ids as a set.
    assertEquals(Collections.singleton(13L), stored.getSetting("WhiteListContactsLookupKeys"));
    assertEquals(Collections.singleton(21L), stored.getSetting("WhiteListGroups"));
  }

  /** After copy-from-profile and uncheck-all the rows shown, counted and returned are the same. */
  @Test public void copyAndUncheckAllKeepRowsInStep() throws Exception {
    grantContacts();
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    Profile weekend = new Profile(main, 3);
    // Profile 3 gets contacts 12 and 14 checked, the source for the copy below.
    weekend.putSetting("WhiteListContactsLookupKeys", new HashSet<>(Arrays.asList(12L, 14L)));
    weekend.save();
    ProfileSettingsActivity ed = editWhiteList(main);
    ed.findViewById(R.id.whiteListLayout).performClick();
    ContactsListActivity picker = picker(shadowOf(ed).getNextStartedActivityForResult());

    // With "o", only the contacts with ids 12 and 14 remain.
    filter(picker, "o");
    assertEquals("Bob|Dora", rows(picker));
    picker.onOptionsItemSelected(new RoboMenuItem(R.id.cl_item_copy));
    settle();
    // The profile picked here copies the checks 12 and 14 from profile 3, as the rows afterwards
    // show.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    settle();
    // After a copy, the filter no longer applies and the checked contacts are listed first, ahead
    // of the group.
    assertEquals("Bob+|Dora+|Family (2)|Ann|Carl", rows(picker));
    filter(picker, "an");
    assertEquals("Ann", rows(picker));

    // Uncheck-all also drops the filter and restores the default order, as the rows show.
    picker.onOptionsItemSelected(new RoboMenuItem(R.id.cl_item_clean));
    settle();
    assertEquals("Family (2)|Ann|Bob|Carl|Dora", rows(picker));
    filter(picker, "b");
    check(picker, 0);
    picker.onOk(null);
    // Only contact 12 is returned, so no check left over from the copy leaks into the result.
    assertArrayEquals(new long[] { 12 }, shadowOf(picker).getResultIntent().getLongArrayExtra("ListContacts"));
  }

  /** READ_CONTACTS granted in the screen's combined request reloads the lists, wherever it stands in it. */
  @Test public void contactsGrantInCombinedRequestShowsStoredList() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    // The preferences are written directly: FilterMode 3, a lookup key and its cached id 14, so
    // the editor has a stored white list to show.
    main.getSharedPreferences("PROFILE_2", 0).edit().putInt("FilterMode", 3)
        .putString("WhiteListContactsLookupKeys", "k14").putString("WhiteListContactsLookupKeys_cache", "14").commit();
    ListView list = main.findViewById(R.id.profiles_list);
    list.getAdapter().getView(1, null, list).performClick();
    ProfileSettingsActivity ed = Robolectric.buildActivity(ProfileSettingsActivity.class,
        shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    TextView summary = ed.findViewById(R.id.whiteListContactsDesc);
    // Without READ_CONTACTS the stored list cannot be resolved, so the summary falls back to the
    // default description.
    assertEquals(ed.getString(R.string.ps_white_list_desc), summary.getText().toString());
    // The editor asks for several permissions in one request, with the code 8.
    assertEquals(8, shadowOf(ed).getLastRequestedPermission().requestCode);

    grantContacts();
    // The contacts grant sits second, after a refused permission, so the editor must scan the
    // whole result rather than its first entry.
    ed.onRequestPermissionsResult(8,
        new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS },
        new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
    // Once contacts are readable, the stored id 14 resolves to its display name.
    assertEquals("Dora", summary.getText().toString());
  }
}
