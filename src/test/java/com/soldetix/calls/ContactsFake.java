/*
 * Answers ContactsContract queries from the fixed CONTACTS table so that contact, group and
 * ringtone lookups find Alice and Bob. query tells Data-table requests, which are answered with
 * one value per data row, apart from lookups by phone number, e-mail or contact id. For those
 * lookups it fills each requested column from the matched contact. Inserts, updates and deletes
 * change nothing.
 */
package com.soldetix.calls;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

import org.robolectric.Robolectric;

/** The contacts provider of a phone with two contacts: Alice (id 7, group 70) and Bob (id 8). */
public class ContactsFake extends ContentProvider {
  /**
   * Columns are id, name, lookup key, phone number, e-mail, group id and custom ringtone; Bob has
   * no ringtone.
   */
  static final Object[][] CONTACTS = {
      { 7L, "Alice", "k7", "5551007", "alice@example.org", 70L, "content://media/internal/audio/media/17" },
      { 8L, "Bob", "k8", "5551008", "bob@example.org", 80L, null } };

  public static void install() {
    Robolectric.setupContentProvider(ContactsFake.class, ContactsContract.AUTHORITY);
  }

  @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    List<String> path = uri.getPathSegments();
    String last = path.get(path.size() - 1);
    // A second path segment of "emails" marks an e-mail lookup; the last segment is always the
    // value or id searched for.
    boolean emails = path.size() > 1 && path.get(1).equals("emails");
    MatrixCursor cursor = new MatrixCursor(projection);
    if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
      // The contact's data rows, its phone first; a mimetype argument picks one kind.
      for (Object[] c : CONTACTS) {
        for (Object[] row : new Object[][] { { Phone.CONTENT_ITEM_TYPE, c[3] }, { GroupMembership.CONTENT_ITEM_TYPE, c[5] } }) {
          // selection must begin with "contact_id=" plus the whole id, because \b stops
          // "contact_id=70" from matching id 7. args[0], if given, is the mimetype wanted. Each
          // row carries only the phone or group value, so a null selection would throw.
          if (selection.matches("contact_id=" + c[0] + "\\b.*") && (args == null || args[0].equals(row[0]))) cursor.addRow(new Object[] { row[1] });
        }
      }
      return cursor;
    }
    for (Object[] c : CONTACTS) {
      boolean match;
      // Phone lookups compare the number text exactly, with no normalising.
      if (path.get(0).equals("phone_lookup")) match = c[3].equals(last);
      else if (emails) match = c[4].equals(last);
      else match = last.equals(String.valueOf(c[0]));
      if (!match) continue;
      Object[] row = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        switch (projection[i]) {
          case "display_name": row[i] = c[1]; break;
          case "lookup": row[i] = c[2]; break;
          case "number": row[i] = c[3]; break;
          case "data1": row[i] = c[4]; break;
          case "custom_ringtone": row[i] = c[6]; break;
          // Any other column, such as _id or contact_id, receives the contact id.
          default: row[i] = c[0];
        }
      }
      cursor.addRow(row);
    }
    return cursor;
  }

  /**
   * There is no storage to open, so the provider is always ready.
   */
  @Override public boolean onCreate() { return true; }
  @Override public String getType(Uri uri) { return null; }
  @Override public Uri insert(Uri uri, ContentValues values) { return null; }
  @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
  @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
