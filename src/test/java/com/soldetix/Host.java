/*
 * Test helper that starts the app the way the launcher does. launch installs the handler, resolves
 * the activity in this package that answers MAIN with LAUNCHER, and builds it with that intent
 * through create, start and resume.
 */
package com.soldetix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, as Android does it: a default uncaught-exception handler, and the manifest's
 * launcher activity started with its MAIN intent.
 */
public class Host {

  public static void installDefaultHandler() {
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> { throw new RuntimeException(e); });
  }

  public static Activity launch() throws Exception {
    installDefaultHandler();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The first match is taken, so a manifest without a launcher activity fails here with an index
    // error.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
    Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    return Robolectric.buildActivity(cls, main).setup().get();
  }
}
