/*
 * Keeps the soft keyboard hidden whenever the given activity's window gains focus.
 */
package com.soldetix.utils;

import android.app.Activity;
import android.view.WindowManager;

public class KeyboardHelper {
	
	public static void setKeyboardAlwaysHidden(Activity activity){
		activity.getWindow().setSoftInputMode(
			     WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

}
