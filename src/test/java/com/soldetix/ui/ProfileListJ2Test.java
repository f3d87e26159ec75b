/*
 * Drives the main screen's profile list: row check boxes, the long-press context menu and plain
 * row taps, checking each effect against what a new ProfileRepository reads back. stored renders
 * the saved profiles as one string of name plus enabled mark, row fetches the laid-out child at a
 * list position, menu long-presses it and reads the titles from the resulting alert, and choose
 * clicks an item by its title. The expected strings assume a starting list of Manual, Weekdays,
 * Weekend and Once, in that order.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.ui.profile.ProfileSettingsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tall h1000dp screen lets every row be laid out at once, so getChildAt can reach each
 * position, including the fifth row that Clone adds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ProfileListJ2Test {

  /** Stored profiles in list order, as "name+" (enabled) or "name-". */
  private static String stored(SoldeTixActivity main) {
    StringBuilder sb = new StringBuilder();
    for (Object o : new ProfileRepository(main).getProfiles()) {
      Profile p = (Profile) o;
      // Each entry ends with a space, and trim drops the last one; an empty list gives an empty
      // string.
      sb.append(p.getSetting("Name")).append(p.getBooleanSetting("Enabled") ? "+ " : "- ");
    }
    return sb.toString().trim();
  }

  private static View row(SoldeTixActivity main, int position) {
    ListView list = main.findViewById(R.id.profiles_list);
    // Idling first lets the list finish laying out after an earlier change, so its children follow
    // the stored order.
    ShadowLooper.idleMainLooper();
    // getChildAt counts from the first visible row, so the position is shifted by it; a row out of
    // view gives null.
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  /** Long-presses a row; returns the titles of the context menu Android shows. */
  private static String menu(SoldeTixActivity main, int position) {
    ShadowAlertDialog.reset();
    // performLongClick must report the press as handled; the menu is then read from the latest
    // alert's adapter.
    assertTrue(row(main, position).performLongClick());
    Adapter items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
    StringBuilder titles = new StringBuilder();
    // Titles are joined with ", " inside brackets, for example "[Edit, Move down]".
    for (int i = 0; i < items.getCount(); i++) titles.append(i > 0 ? ", " : "").append(items.getItem(i));
    return "[" + titles + "]";
  }

  private static void choose(SoldeTixActivity main, int position, String item) {
    String titles = menu(main, position);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        .clickOnItem(Arrays.asList(titles.substring(1, titles.length() - 1).split(", ")).indexOf(item));
    ShadowLooper.idleMainLooper();
  }

  /** J2: row check boxes are saved; clone, move, remove and edit change the stored list. */
  @Test public void rowAndMenuActionsChangeStoredList() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    ((CheckBox) row(main, 0).findViewById(R.id.profileSelect)).setChecked(true);
    ((CheckBox) row(main, 1).findViewById(R.id.profileSelect)).setChecked(true);
    // Checking rows 0 and 1 enables Manual and Weekdays and saves both straight away.
    assertEquals("Manual+ Weekdays+ Weekend- Once-", stored(main));
    // The change also starts a service, and the first service intent recorded carries Command 2.
    Intent command = shadowOf(main.getApplication()).getNextStartedService();
    assertEquals(2, command.getIntExtra("Command", 0));

    // Clone of Weekdays appends a disabled copy at the end of the list.
    choose(main, 1, "Clone");
    assertEquals("Manual+ Weekdays+ Weekend- Once- Weekdays-", stored(main));
    // Moving row 4 up swaps the copy with Once; moving row 0 down then swaps Manual and Weekdays,
    // giving the expected order.
    choose(main, 4, "Move up");
    choose(main, 0, "Move down");
    assertEquals("Weekdays+ Manual+ Weekend- Weekdays- Once-", stored(main));
    // Removing row 2 drops Weekend, and the list adapter's count must follow the store.
    choose(main, 2, "Remove");
    assertEquals("Weekdays+ Manual+ Weekdays- Once-", stored(main));
    assertEquals(4, ((ListView) main.findViewById(R.id.profiles_list)).getAdapter().getCount());

    // Row 3 is now Once, opened for editing with ProfileId 4, while a plain tap on row 1, now
    // Manual, opens ProfileId 1: ids follow profiles, not positions.
    choose(main, 3, "Edit");
    Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(ProfileSettingsActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(4L, edit.getLongExtra("ProfileId", 0));
    // A plain tap on a row opens the editor through the same request as Edit.
    row(main, 1).performClick();
    assertEquals(1L, shadowOf(main).getNextStartedActivityForResult().intent.getLongExtra("ProfileId", 0));
  }

  /** A free user's manual profile can't be cloned or removed; the ends of the list can't move out. */
  @Test public void contextMenuFollowsLicenceAndPosition() throws Exception {
    SoldeTixActivity main = (SoldeTixActivity) Host.launch();
    // Row 0, the free user's manual profile, offers neither Clone, Remove nor Move up, and the
    // last row, 3, has no Move down.
    assertEquals("[Edit, Move down]", menu(main, 0));
    assertEquals("[Edit, Clone, Remove, Move up, Move down]", menu(main, 1));
    assertEquals("[Edit, Clone, Remove, Move up]", menu(main, 3));
    // Unchecking a profile is saved as well, and a manual profile shows the widget tip.
    ShadowAlertDialog.reset();
    ((CheckBox) row(main, 0).findViewById(R.id.profileSelect)).setChecked(true);
    // The help tip is recognised by its title.
    assertEquals(main.getString(R.string.help_do_you_know),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    ((CheckBox) row(main, 0).findViewById(R.id.profileSelect)).setChecked(false);
    // A fresh Profile for id 1 reads storage, proving the uncheck was saved.
    assertFalse(new Profile(main, 1).getBooleanSetting("Enabled"));
  }
}
