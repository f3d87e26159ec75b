/*
 * Keeps the profile's AllowSmsSound flag in step with a checkbox and with the READ_SMS and
 * RECEIVE_SMS permissions. When setSmsSoundAllowed turns the flag on on systems older than KitKat,
 * it also looks for an installed app from a fixed list and shows a help message about it.
 * handlePermissionResult reacts to request code 3. The constructor hides the SMS filtering and
 * sound rows, while the checkbox keeps its listener.
 */
package com.soldetix.ui.profile.brightness;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.HelpMessage;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.PackageInfos;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SmsSoundSettings extends ProfileEditor {
    private CheckBox allowCheckBox;
    final String[] permissions = new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
    private static final String TAG = LogTag.withTag("ProfileSmsSound");
    private CompoundButton.OnCheckedChangeListener checkListener = new SmsSoundCheckListener(this);

    public SmsSoundSettings(Activity activity, ProfileListener profileListener, Profile profile) {
        super(activity, profileListener, profile);
        allowCheckBox = (CheckBox) activity.findViewById(R.id.allowSmsSound);

        // refresh runs before the listener is attached, so the initial checked state fires no
        // listener.
        refresh();
        allowCheckBox.setOnCheckedChangeListener(checkListener);
        activity.findViewById(R.id.smsFilteringSplitterBegin).setVisibility(View.GONE);
        activity.findViewById(R.id.smsFiltering).setVisibility(View.GONE);
        activity.findViewById(R.id.smsFilteringSplitterEnd).setVisibility(View.GONE);
        activity.findViewById(R.id.smsSoundLayout).setVisibility(View.GONE);
    }

    public void refresh() {
        allowCheckBox.setChecked(profileData.getBooleanSetting("AllowSmsSound"));
    }

    @Override
    public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {
        if (3 == requestCode) {
            // Only the first grant result is looked at; a denial or an empty array turns the
            // setting off.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setSmsSoundAllowed(true);
            } else {
                Logger.error(TAG, "SMS permissions is not granted\n");
                setSmsSoundAllowed(false);
            }
        }
    }

    @Override
    public String[] requiredPermissions() {
        // While sounds are not allowed no permissions are needed, so an empty array is returned.
        return !((Boolean) profileData.getSetting("AllowSmsSound")) ? new String[]{} : permissions;
    }

    void setSmsSoundAllowed(boolean allowed) {
        // The host hears of a change only when the value really differs; the store and refresh
        // still run either way.
        if (allowed != profileData.getBooleanSetting("AllowSmsSound")) {
            host.onChanged();
        }
        profileData.putSetting("AllowSmsSound", allowed);
        refresh();
        if (allowed) {
            // Only turning the setting on can raise a conflict notice; turning it off never shows
            // one.
            checkConflictingApps();
        }
    }

    private boolean checkConflictingApps() {
        boolean showed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // perform only on pre-KitKat
        } else {
            String[] conflictingApps = {"com.jb.gosms", "com.handcent.nextsms"};
            // At most one message is shown: the loop stops at the first package that still wants
            // its help message and is installed, meaning findApplicationInfo returned non-null.
            for (String packageName : conflictingApps) {
                if (HelpMessage.shouldShowHelpMessage(activity, packageName)) {
                    ApplicationInfo ai = PackageInfos.findApplicationInfo(activity, packageName);
                    if (ai != null) {
                        Drawable packageIcon = activity.getPackageManager().getApplicationIcon(ai);
                        String appLabel = activity.getPackageManager().getApplicationLabel(ai).toString();
                        String messageText = activity.getString(R.string.help_sms_conflict_app_text, appLabel);
                        HelpMessage.showHelpMessage(activity, activity.getString(R.string.help_conflict_app), messageText, packageIcon, packageName);
                        showed = true;
                        break;
                    }
                }
            }
        }
        return showed;
    }
}
