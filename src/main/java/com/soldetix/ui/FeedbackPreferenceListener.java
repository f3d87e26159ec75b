/*
 * Answers a click on a preference by passing the settings activity, the recipient text from a
 * string resource, a fixed subject and an empty body to MailUtils.sendMail.
 */
package com.soldetix.ui;

import android.preference.Preference;

import com.soldetix.R;
import com.soldetix.utils.MailUtils;

class FeedbackPreferenceListener implements Preference.OnPreferenceClickListener
{
    final AppPreferencesActivity activity;
    
    FeedbackPreferenceListener(AppPreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String text = "";
        MailUtils.sendMail(activity,
                activity.getString(R.string.pr_send_mail),
                "Nights Keeper feedback",
                text,
                null);
        // Returning true marks the click as handled.
        return true;
    }

}
