/*
 * Checks how the licence level gates scheduling. With no purchase recorded, the profile list
 * refuses a second scheduled profile with the pro-only dialog. With a purchase recorded, both rows
 * can be enabled and the order id is reported back. Rows are driven through checkboxes taken from
 * the list adapter, and results are read from the profile repository. Both helpers therefore
 * depend on the adapter and the repository listing profiles in the same order.
 */
package com.soldetix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;

import java.util.ArrayList;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

  /**
   * Copies the repository's profiles into a list so they can be indexed; position n must be the
   * profile shown at row n of the list for the assertions to match rows to stored profiles.
   */
  private static Profile stored(Activity main, int position) {
    return new ArrayList<Profile>(new ProfileRepository(main).getProfiles()).get(position);
  }

  /**
   * Asks the adapter for a fresh row view, since convertView is null, rather than the one on
   * screen; checking its box runs the listener the adapter wired onto it.
   */
  private static CheckBox select(Activity main, int position) {
    ListView list = main.findViewById(R.id.profiles_list);
    return list.getAdapter().getView(position, null, list).findViewById(R.id.profileSelect);
  }

  /** A free user turning on a second scheduled profile stops at the pro-only dialog. */
  @Test public void freeUserIsLimitedToOneScheduledProfile() throws Exception {
    Activity main = Host.launch();
    assertEquals(LicenseType.FREE, LicenseCheck.getLicense(main));
    // A fresh install reports FREE and has no order id, which is the starting point the free test
    // depends on.
    assertNull(LicenseCheck.getProOrderId(main));
    ShadowAlertDialog.reset();

    select(main, 1).setChecked(true);
    select(main, 2).setChecked(true);
    // The refusal dialog is posted, so the main looper must be idled before it can be read.
    ShadowLooper.idleMainLooper();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertEquals(main.getString(R.string.pro_only_for_pro_text_profile),
        org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    // Row 1 stays off while row 2 ends enabled, so the refusal leaves exactly one scheduled
    // profile on.
    assertFalse(stored(main, 1).getBooleanSetting("Enabled"));
    assertTrue(stored(main, 2).getBooleanSetting("Enabled"));
  }

  /** A purchase recorded in the billing store makes the licence PRO, with its order id. */
  @Test public void recordedPurchaseGivesPro() throws Exception {
    // The assertion below expects the first string passed here back as the order id.
    e.a(RuntimeEnvironment.getApplication(), new c("order-1", LicenseCheck.PRO_PRODUCT_ID, d.PURCHASED));
    Activity main = Host.launch();
    assertEquals(LicenseType.PRO, LicenseCheck.getLicense(main));
    assertEquals("order-1", LicenseCheck.getProOrderId(main));
    ShadowAlertDialog.reset();

    select(main, 1).setChecked(true);
    select(main, 2).setChecked(true);

    // With PRO both rows are stored enabled, and no dialog or looper idling was needed.
    assertTrue(stored(main, 1).getBooleanSetting("Enabled"));
    assertTrue(stored(main, 2).getBooleanSetting("Enabled"));
  }
}
