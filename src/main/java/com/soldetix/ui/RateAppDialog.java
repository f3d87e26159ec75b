/*
 * Decides when to ask the user to rate the app and records the answer in the "rate_app"
 * preferences. "date_first_launch" holds the time the five-day wait counts from, and
 * "dontshowagain" ends the prompt for good. shouldShowRateDialog records the first launch and
 * shows the dialog once the wait has passed. The three button listeners then share the editor it
 * created, and each either restarts the wait or sets the flag. openMarketPage is the shared route
 * to the store, used both from the dialog and from settings.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.soldetix.R;
import com.soldetix.utils.StoreLinks;

import net.drasarex.Logger;

public class RateAppDialog {

    public static boolean shouldShowRateDialog(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        // Once "dontshowagain" is set, nothing is read or written and the method returns false.
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            Long first = prefs.getLong("date_first_launch", 0);
            // A stored 0 means no launch was recorded yet. The current time becomes the start of
            // the wait, so the dialog cannot show on this call.
            if (first == 0) {
                first = System.currentTimeMillis();
                editor.putLong("date_first_launch", first);
            }
            // five days after the first launch
            if (System.currentTimeMillis() >= first + 432000000L){
                showRateDialog(activity, editor);
                // This commit saves the first-launch time if one was just set. The button choices
                // are committed later by their listeners through the same editor.
                editor.commit();
                return true;
            }
            editor.commit();
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its three buttons. Each
     * button's listener gets the caller's editor to record the choice.
     */
    public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.rate_message)
               .setTitle(R.string.rate_title)
               .setIcon(activity.getApplicationInfo().icon)
               .setCancelable(false)
               .setPositiveButton(R.string.rate_now, new RateNowListener(activity, editor))
               .setNeutralButton(R.string.rate_later, new RateLaterListener(activity, editor))
               .setNegativeButton(R.string.rate_never, new RateNeverListener(activity, editor));
        builder.create();
        builder.show();
    }

    public static void openRateAppPage(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        SharedPreferences.Editor editor = prefs.edit();
        openMarketPage(activity, editor);
    }

    /**
     * Sets "dontshowagain" so the prompt never returns after a store visit. The flag is written
     * also when no app opens the store link; that case is only logged.
     */
    static void openMarketPage(Activity activity, SharedPreferences.Editor editor) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getMarketUrl(activity))));
        } catch (ActivityNotFoundException e) {
            Logger.warn(SoldeTixActivity.TAG, "No activity opens the store link.");
        }
        editor.putBoolean("dontshowagain", true);
        editor.commit();        
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    }
    
}
