/*
 * Static register of the foreground activity, set on resume and cleared on pause by activities
 * that use it.
 */
package com.soldetix.ui;

import android.app.Activity;

public class CurrentActivity {

  private static Activity currentActivity = null;

  public static void setCurrent(Activity activity) {
    currentActivity = activity;
  }

  /**
   * Clears only when the caller is still the stored activity, so one pausing late does not wipe a
   * newer one.
   */
  public static void clearIfCurrent(Activity activity) {
    if (currentActivity != null && currentActivity.equals(activity)) {
      currentActivity = null;
    }
  }

  public static Activity getCurrent() {
    return currentActivity;
  }
}
