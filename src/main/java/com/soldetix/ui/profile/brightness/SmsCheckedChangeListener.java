/*
 * Reacts to the send-SMS checkbox. Unchecking always stores SendSMS false. Checking goes ahead
 * only when checkPro("smsNotification") passes, and even then it only shows a warning whose Accept
 * and Reject handlers decide the stored value. When the check is refused, refresh sets the
 * checkbox back to the stored setting.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.soldetix.R;
import com.soldetix.utils.ThemeResolver;

class SmsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SmsSettings owner;

    SmsCheckedChangeListener(SmsSettings smsSettings) {
        owner = smsSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if ((!checked) || owner.checkPro("smsNotification")) {
            if (checked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setIcon(ThemeResolver.resolveThemeAttrResourceId(owner.activity, R.attr.ic_warning));
                builder.setTitle(R.string.sms_warning_dialog_title);
                builder.setMessage(R.string.sms_warning);
                builder.setPositiveButton(R.string.accept, new SmsWarningAcceptListener(this));
                builder.setNegativeButton(R.string.reject, new SmsWarningRejectListener(this));
                builder.create();
                builder.show();

            } else {
                owner.setSmsEnabled(false);
            }
            // The host is notified in both allowed branches, even while the warning is still open
            // and SendSMS has not yet changed.
            owner.host.onChanged();
        } else {
            owner.refresh();
        }
    }
}
