/*
 * Maps the stored theme preference to a style resource and sets it on a context; applyTheme has to
 * run before the context inflates any views.
 */
package com.soldetix.utils;

import android.content.Context;

import com.soldetix.R;

public class ThemeHelper {

    public static void applyTheme(Context context) {
        context.setTheme(getThemeResId(context));
    }

    public static int getThemeResId(Context context) {
        String theme = AppPreferences.getTheme(context);
        return  theme.equals("light") ? R.style.SoldeTixThemeLight : R.style.SoldeTixThemeDark;
    }

}
