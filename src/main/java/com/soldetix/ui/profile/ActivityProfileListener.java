/*
 * Links the section editors back to their activity: any reported edit sets the activity's changed
 * flag, and each event is passed to every section in list order.
 */
package com.soldetix.ui.profile;

import com.soldetix.ui.profile.brightness.ProfileEditor;

import java.util.List;

class ActivityProfileListener implements ProfileListener {

  final ProfileSettingsActivity activity;

  ActivityProfileListener(ProfileSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged() {
    // This flag later decides the Refresh extra returned from onOk.
    activity.changed = true;
  }

  @Override
  public void onEvent(ProfileChangeEvent event) {
    for (ProfileEditor pe : activity.sections) {
      pe.onProfileEvent(event);
    }
  }
}
