/*
 * When the shared-lists preference is switched on, merges the white-list and black-list contacts
 * and groups of all profiles and gives every profile the union. Switching it off changes nothing,
 * so each profile keeps whatever lists it already had. Both lists are merged before the single
 * repository save.
 */
package com.soldetix.ui;

import android.preference.Preference;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;

import java.util.HashSet;
import java.util.Set;

class SyncListsOnChangeListener implements Preference.OnPreferenceChangeListener {

  final AppPreferencesActivity activity;

  SyncListsOnChangeListener(AppPreferencesActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean enabled = (Boolean) newValue;
    // Only the switch to on does any work.
    if (enabled) {
      ProfileRepository profileRepository = new ProfileRepository(activity);
      copyListsToProfiles(profileRepository, "WhiteListContactsLookupKeys", "WhiteListGroups");
      copyListsToProfiles(profileRepository, "BlackListContactsLookupKeys", "BlackListGroups");
      profileRepository.save(true);
    }
    // Returning true lets the preference store the new value.
    return true;
  }

  // Merges the lists of all profiles and gives every profile the merged result.
  private void copyListsToProfiles(ProfileRepository profileRepository, String contactsKey, String groupsKey) {
    Set<Profile> profiles = profileRepository.getProfiles();
    Set<Long> groups = new HashSet<>();
    Set<String> contacts = new HashSet<>();
    for (Profile profile : profiles) {
      Set<Long> profileGroups = (Set<Long>) profile.getSetting(groupsKey);
      Set<String> profileContacts = (Set<String>) profile.getSetting(contactsKey);

      // The union removes duplicates, e.g. groups {1,2} in one profile and {2,3} in another give
      // {1,2,3} to both.
      groups.addAll(profileGroups);
      contacts.addAll(profileContacts);
    }
    // The second pass starts only after every profile has been read, so each profile receives the
    // full union.
    for (Profile profile : profiles) {
      profile.putSetting(groupsKey, groups);
      profile.putSetting(contactsKey, contacts);
    }
  }
}
