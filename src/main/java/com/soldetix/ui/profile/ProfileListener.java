/*
 * Callback given to each section editor for reporting edits and cross-section events.
 */
package com.soldetix.ui.profile;

public interface ProfileListener {

  void onChanged();
  void onEvent(ProfileChangeEvent event);
}
