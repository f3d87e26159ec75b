/*
 * Edits a single profile through a list of section editors that all share one Profile object and
 * one listener. onCreate loads the profile, seeds the shared lists for a new profile, builds the
 * sections and requests the permissions they need; activity results, permission results and
 * profile events are then passed to each section in turn. On OK every section validates; only if
 * all succeed is the profile saved, its lists copied to the other profiles when a single shared
 * list is on, and ProfileId and Refresh returned to the caller. The sections list and the changed
 * flag are shared with ActivityProfileListener.
 */
package com.soldetix.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ScrollView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.ui.CurrentActivity;
import com.soldetix.ui.profile.brightness.CallModeEditor;
import com.soldetix.ui.profile.brightness.DaysEditor;
import com.soldetix.ui.profile.brightness.EmergencyCallEditor;
import com.soldetix.ui.profile.brightness.FilterModeEditor;
import com.soldetix.ui.profile.brightness.NameEditor;
import com.soldetix.ui.profile.brightness.NightModeEditor;
import com.soldetix.ui.profile.brightness.NightsEditor;
import com.soldetix.ui.profile.brightness.PeriodSettings;
import com.soldetix.ui.profile.brightness.ProfileEditor;
import com.soldetix.ui.profile.brightness.ProfileTypeEditor;
import com.soldetix.ui.profile.brightness.RingVolumeEditor;
import com.soldetix.ui.profile.brightness.RingtoneEditor;
import com.soldetix.ui.profile.brightness.RootAwareCheckEditor;
import com.soldetix.ui.profile.brightness.ShiftsSettings;
import com.soldetix.ui.profile.brightness.SmsSettings;
import com.soldetix.ui.profile.brightness.SmsSoundSettings;
import com.soldetix.ui.profile.brightness.WhiteListEditor;
import com.soldetix.ui.profile.brightness.BlackListEditor;
import com.soldetix.ui.profile.brightness.BrightnessEditor;
import com.soldetix.ui.profile.brightness.CheckBoxEditor;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.KeyboardHelper;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;
import com.soldetix.widget.ManualProfileWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileSettingsActivity extends Activity {

  private Profile profile;
  private ScrollView scrollView;
  /**
   * Set by ActivityProfileListener whenever a section reports an edit.
   */
  boolean changed = false;
  /**
   * Order of insertion in onCreate is the order in which every fan-out loop visits the sections.
   */
  List<ProfileEditor> sections = new ArrayList<>();

  /**
   * Saved in onPause and restored in onResume so the scroll position survives leaving the screen.
   */
  private int scrollY = 0;

  /**
   * Created at field initialisation, so it already exists when the sections receive it in
   * onCreate.
   */
  public ProfileListener profileListener = new ActivityProfileListener(this);

  @Override
  public void onCreate(Bundle instance) {
    // Called before super.onCreate and setContentView, so the views inflated below use it.
    ThemeHelper.applyTheme(this);
    super.onCreate(instance);
    LocaleHelper.applyLocale(this);
    setContentView(R.layout.profile_settings);
    Bundle extras = getIntent().getExtras();
    // Bundle.getLong gives 0 if ProfileId is absent.
    long profileId = extras.getLong("ProfileId");
    profile = new Profile(getApplicationContext(), profileId);
    // Runs before any section is built, so every editor is created with the seeded lists already
    // in the profile.
    if (getIntent().getExtras().getBoolean("IsAdd", false)) {
      loadListsFromFirstProfile("WhiteListContactsLookupKeys", "WhiteListGroups");
      loadListsFromFirstProfile("BlackListContactsLookupKeys", "BlackListGroups");
    }
    scrollView = (ScrollView) findViewById(R.id.profileScrollView);
    // Every section gets this activity, the same listener and the same profile object, so edits
    // made by one section are visible to the others.
    sections.add(new NameEditor(this, profileListener, profile));
    sections.add(new ProfileTypeEditor(this, profileListener, profile));

    sections.add(new PeriodSettings(this, profileListener, profile));
    sections.add(new NightsEditor(this, profileListener, profile));
    sections.add(new DaysEditor(this, profileListener, profile));
    sections.add(new ShiftsSettings(this, profileListener, profile));

    sections.add(new NightModeEditor(this, profileListener, profile));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "MuteMedia",
        R.id.turnOffMediaSound, false));
    sections.add(new FilterModeEditor(this, profileListener, profile));
    sections.add(new WhiteListEditor(this, profileListener, profile));
    sections.add(new BlackListEditor(this, profileListener, profile));

    sections.add(new SmsSoundSettings(this, profileListener, profile));
    sections.add(new EmergencyCallEditor(this, profileListener, profile));
    sections.add(new CallModeEditor(this, profileListener, profile));
    sections.add(new RingVolumeEditor(this, profileListener, profile));
    sections.add(new RingtoneEditor(this, profileListener, profile));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "AscendingRing",
        R.id.turnOnAscendingRing, false));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "DeclineCall",
        R.id.turnOnDeclineCall, true));
    sections.add(new SmsSettings(this, profileListener, profile));

    sections.add(new BrightnessEditor(this, profileListener, profile));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "AutoSync",
        R.id.turnOffAutoSync, true));
    sections.add(new RootAwareCheckEditor(this, profileListener, profile, "MobileNet",
        R.id.turnOffMobileNetwork, R.id.mobileNetworkLayout, R.id.mobileNetworkSplitter, R.id.mobileNetwork, true));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "WiFi",
        R.id.turnOffWifi, true));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "Bluetooth",
        R.id.turnOffBluetooth, true));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "MorningAutoSync",
        R.id.turnOnAutoSync, true));
    sections.add(new RootAwareCheckEditor(this, profileListener, profile, "MorningMobileNet",
        R.id.turnOnMobileNetwork, R.id.morningMobileNetworkLayout, R.id.morningMobileNetworkSplitter,
        R.id.morningMobileNetwork, true));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "MorningWiFi",
        R.id.turnOnWifi, true));
    sections.add(new CheckBoxEditor(this, profileListener, profile, "MorningBluetooth",
        R.id.turnOnBluetooth, true));
    // Must come after all sections are added, because it asks each of them for its permissions.
    requestContactPermissions();
    KeyboardHelper.setKeyboardAlwaysHidden(this);
  }

  // Collects the permissions all sections need and requests them at once.
  private void requestContactPermissions() {
    Set<String> permissions = new HashSet<>();
    // Collecting into a set sends a permission only once even if several sections need it.
    for (ProfileEditor p : sections) {
      Collections.addAll(permissions, p.requiredPermissions());
    }
    // When no section needs anything, no request is made.
    if (!permissions.isEmpty()) {
      // Request code 8 comes back in onRequestPermissionsResult, where each section checks it for
      // itself.
      ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 8);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the scrollTo in onResume.
    scrollY = scrollView.getScrollY();
    CurrentActivity.clearIfCurrent(this);
  }

  @Override
  public void onResume() {
    // Restores the offset saved in onPause; it is 0 on the first resume.
    scrollView.scrollTo(0, scrollY);
    super.onResume();
    CurrentActivity.setCurrent(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every section sees every result and must filter on requestCode itself.
    for (ProfileEditor pe : sections) {
      pe.handleActivityResult(requestCode, resultCode, data);
    }
  }

  public void onCancel(View view) {
    // Leaves without saving, so all edits held in the profile object are discarded.
    setResult(RESULT_CANCELED);
    finish();
  }

  public void onOk(View view) {
    // &= rather than && makes every section's onOk run even after one has failed; a single false
    // blocks the save.
    boolean ok = true;
    for (ProfileEditor pe : sections) {
      ok &= pe.onOk();
    }
    if (ok) {
      // Saved before the copies below, which read this profile's lists.
      profile.save();
      copyListsToAllProfiles("WhiteListContactsLookupKeys",
          "WhiteListGroups");
      copyListsToAllProfiles("BlackListContactsLookupKeys",
          "BlackListGroups");
      Intent intent = new Intent();
      intent.putExtra("ProfileId", profile.getId());
      // Refresh is true only when some section reported an edit and the profile is enabled.
      intent.putExtra("Refresh", changed && profile.getBooleanSetting("Enabled"));
      setResult(RESULT_OK, intent);
      finish();
      // finish does not stop this method, so the widget refresh broadcast is still sent.
      sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
    }
  }

  // With a single shared list, copies this profile's lists to every other profile.
  private boolean copyListsToAllProfiles(String contactsKey, String groupsKey) {
    // Without the single-list setting nothing is copied and false is returned.
    if (!AppPreferences.isSingleWhiteList(this)) {
      return false;
    }
    Set<Long> groups = (Set<Long>) profile.getSetting(groupsKey);
    Set<String> contacts = (Set<String>) profile.getSetting(contactsKey);
    ProfileRepository profileRepository = new ProfileRepository(this);
    Set<Profile> allProfiles = profileRepository.getProfiles();
    for (Profile pr : allProfiles) {
      // This profile is skipped; it was saved already in onOk.
      if (pr.getId() != profile.getId()) {
        pr.putSetting(groupsKey, groups);
        pr.putSetting(contactsKey, contacts);
        // Each other profile is saved on its own.
        pr.save();
      }
    }
    return true;
  }

  // With a single shared list, a new profile starts with the lists of an existing one.
  private boolean loadListsFromFirstProfile(String contactsKey, String groupsKey) {
    if (!AppPreferences.isSingleWhiteList(this)) {
      return false;
    }
    ProfileRepository profileRepository = new ProfileRepository(this);
    // The repository returns a set; get(0) is whichever profile its iteration yields first.
    List<Profile> profiles = new ArrayList<>(profileRepository.getProfiles());
    // With no stored profiles the new profile keeps the lists it was loaded with.
    if (!profiles.isEmpty()) {
      Set<Long> groups = (Set<Long>) profiles.get(0).getSetting(groupsKey);
      Set<String> contacts = (Set<String>) profiles.get(0).getSetting(contactsKey);
      profile.putSetting(groupsKey, groups);
      profile.putSetting(contactsKey, contacts);
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Same fan-out as onActivityResult: each section checks the request code itself.
    for (ProfileEditor pe : sections) {
      pe.handlePermissionResult(requestCode, permissions, grantResults);
    }
  }
}
