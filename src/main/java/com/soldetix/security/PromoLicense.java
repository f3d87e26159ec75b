/*
 * Drives promo activation: showPromoDialog asks for a code, PromoOkListener passes it to
 * PromoActivationTask, and that task calls activate on a worker thread. An accepted code sets the
 * boolean "promo" in the private "License" preferences. isActivated reads that flag for
 * LicenseCheck, with false when it was never set.
 */
package com.soldetix.security;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import com.soldetix.R;
import com.soldetix.utils.Accounts;
import com.soldetix.utils.App;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.HttpDownloader;
import com.soldetix.utils.Md5;

/**
 * A promo code gives PRO_PROMO once the licence server (its address is the setting
 * license_server_url) accepts it for this user's account.
 */
public class PromoLicense {

    private static final String PREFS = "License";
    private static final String PROMO_KEY = "promo";

    /**
     * Promo codes are offered while a licence server is set.
     */
    public static boolean isPromoEnabled() {
        return App.getAppContext().getString(R.string.license_server_url).length() > 0;
    }

    public static void showPromoDialog(Activity activity) {
        EditText codeView = new EditText(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.promo_title);
        builder.setView(codeView);
        builder.setPositiveButton(R.string.ok, new PromoOkListener(activity, codeView));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
    }

    static boolean isActivated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PROMO_KEY, false);
    }

    /**
     * Sends the code and a hash of the first account to the licence server. It accepts by
     * answering with the hash of both; no answer or any other answer refuses. Runs off the UI
     * thread.
     */
    static boolean activate(Context context, String code) {
        Account[] accounts = Accounts.getGoogleAccounts(context);
        // Only the first account returned is used, and its name is hashed before it is put in the
        // request.
        String account = Md5.md5(accounts.length > 0 ? accounts[0].name : "");
        byte[] answer = HttpDownloader.downloadUrl(context.getString(R.string.license_server_url)
                + "?code=" + Uri.encode(code) + "&account=" + account);
        // The expected reply is the hash of the code followed by the already hashed account.
        // Whitespace around the reply body is ignored, and a null body refuses.
        boolean accepted = answer != null && new String(answer).trim().equals(Md5.md5(code + account));
        if (accepted) {
            // commit writes synchronously; activate runs on the task's worker thread, so the UI
            // does not wait for the write.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(PROMO_KEY, true).commit();
            EventTracker.trackPromoCode(context, code);
        }
        return accepted;
    }
}
