/*
 * Launches whichever activity the manifest marks as launcher, renders its window into a PNG and
 * prints every visible text. If a dialog was shown, its texts are printed too. The activity class
 * comes from resolving a MAIN/LAUNCHER intent limited to this package. print walks the view tree
 * depth first.
 */
package com.soldetix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start: Android's default exception handler, then the manifest's launcher
 * activity, drawn into target/start.png, its texts (and those of a dialog it opened) printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test public void start() throws Exception {
    // Any exception that nothing catches, on any thread, only has its stack trace printed.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // get(0) takes the first match; if the manifest has no launcher activity, this throws
    // IndexOutOfBoundsException.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
    Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    Activity a = Robolectric.buildActivity(cls, main).setup().get();
    View v = a.getWindow().getDecorView();
    // setup() has already laid out the decor view, so its size gives the bitmap. A width or height
    // of zero would make createBitmap throw.
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    print(v);
    if (ShadowDialog.getLatestDialog() != null) {
      System.out.println("-- dialog:");
      print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
  }

  static void print(View v) {
    // Only shown TextViews are printed, meaning the view and all its ancestors are visible.
    // Buttons and EditTexts count because they extend TextView.
    if (v instanceof TextView && v.isShown()) System.out.println(((TextView) v).getText());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
  }
}
