/*
 * Styles a button only on API levels below Ice Cream Sandwich and does nothing on newer ones.
 * Buttons whose text contains the infinity sign get an asset font. Under any theme other than
 * "dark", the background is tinted by multiplying with the theme's button color and the text takes
 * the theme's text color.
 */
package com.soldetix.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.Button;

import com.soldetix.R;

public class ButtonStyler {

	static public void applyButtonStyle(Context context, Button button) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (button.getText().toString().contains("\u221E"))
				button.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/roboto_regular"));

			if (!AppPreferences.getTheme(context).equals("dark")) {
				button.getBackground().setColorFilter(ThemeResolver.resolveThemeAttrColor(context, R.attr.button_color),
						PorterDuff.Mode.MULTIPLY);
				button.setTextColor(ThemeResolver.resolveThemeAttrColor(context, R.attr.text_color));
			}
		}
	}
}
