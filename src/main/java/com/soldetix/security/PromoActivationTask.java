/*
 * Created by PromoOkListener with the trimmed code as its only argument. doInBackground runs
 * PromoLicense.activate off the UI thread, and onPostExecute, back on the UI thread, shows the
 * accepted or refused toast.
 */
package com.soldetix.security;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.soldetix.R;

/**
 * Asks the licence server on a worker thread and tells the user its answer.
 */
class PromoActivationTask extends AsyncTask<String, Void, Boolean> {
    final Activity activity;

    PromoActivationTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... code) {
        return PromoLicense.activate(activity, code[0]);
    }

    @Override
    protected void onPostExecute(Boolean accepted) {
        Toast.makeText(activity, accepted ? R.string.promo_accepted : R.string.promo_refused, Toast.LENGTH_LONG).show();
    }
}
