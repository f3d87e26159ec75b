/*
 * Builds the alert shown when a free user reaches a pro feature. Its positive button hands the
 * activity and the feature to ProBuyListener. Its cancel button has no listener, so it only closes
 * the dialog.
 */
package com.soldetix.security;

import android.app.Activity;
import android.app.AlertDialog;

import com.soldetix.R;

public class ProDialogs {

    /**
     * Tells a free user that the feature is pro only. The buy button opens the purchase screen;
     * the caller stops either way.
     */
    public static void showProOnlyDialog(Activity activity, int messageResId, String feature) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.pro_buy, new ProBuyListener(activity, feature));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
    }
}
