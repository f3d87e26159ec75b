/*
 * Settings screen that loads its preferences from XML and wires each entry to a click or change
 * listener. It hides entries that do not apply: the promo item for Pro licences, and the
 * experimental group before Lollipop. Backup and restore use cloud listeners on Lollipop and later
 * and local ones before that. onActivityResult finishes the document-based backup (request 56) and
 * restore (request 57) and reports the outcome in a dialog. Request 5 comes back through
 * onRequestPermissionsResult, where a granted GET_ACCOUNTS permission opens the promo dialog. The
 * activity registers itself with CurrentActivity while it is resumed.
 */
package com.soldetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.soldetix.R;
import com.soldetix.data.backup.local.ContentResolverBackupManager;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.LicenseType;
import com.soldetix.security.PromoLicense;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;
import net.drasarex.LogTag;
import net.drasarex.Logger;

@SuppressWarnings("deprecation")
public class AppPreferencesActivity extends PreferenceActivity {

    private static final String logTag = LogTag.withTag("AppPreferencesActivity");


    /**
     * Listeners are created once per activity instance and attached in onCreate; each receives
     * this activity as its context.
     */
    private Preference.OnPreferenceChangeListener whiteListListener = new SyncListsOnChangeListener(this);
    private Preference.OnPreferenceClickListener backupListener = new BackupClickListener(this);
    private Preference.OnPreferenceClickListener restoreListener = new RestoreBackupPreferenceListener(this);
    private Preference.OnPreferenceClickListener cloudBackupListener = new CloudBackupPreferenceListener(this);
    private Preference.OnPreferenceClickListener cloudRestoreListener = new CloudRestorePreferenceListener(this);

    /**
     * OK handler for the successful-restore dialog; it is package-visible rather than private.
     */
    DialogInterface.OnClickListener restoreConfirmListener = new RestartAppListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and the locale after it, before any
        // preference XML is inflated, so the loaded strings and styling follow both.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        addPreferencesFromResource(R.xml.app_preference);
        updateLicenseSummary();
        findPreference("singleWhiteList").setOnPreferenceChangeListener(whiteListListener);
        findPreference("sendMail").setOnPreferenceClickListener(
                new FeedbackPreferenceListener(this)
        );
        // The same backup key gets a different handler depending on the platform level, and the
        // restore key below is chosen the same way.
        findPreference("backup").setOnPreferenceClickListener(
                (DeviceCompat.isLollipopOrLater() ? cloudBackupListener : backupListener )
        );
        findPreference("restore").setOnPreferenceClickListener(
                (DeviceCompat.isLollipopOrLater() ? cloudRestoreListener : restoreListener )
        );
        findPreference("rateMe").setOnPreferenceClickListener(
                new RateAppPreferenceListener(this)
        );
        findPreference("share").setOnPreferenceClickListener(
                new ShareAppPreferenceListener(this)
        );
        Preference promo = findPreference("promoActivation");
        // Pro users cannot use promo activation, so the entry is taken out of the "system"
        // category. Free users get a listener that first deals with the accounts permission.
        if (LicenseCheck.isPro(this)) {
            PreferenceGroup category = (PreferenceGroup) findPreference("system");
            category.removePreference(promo);
        } else {
            promo.setOnPreferenceClickListener(
                    new AccountsPermissionPreferenceListener(this)
            );
        }
        findPreference("whatsNew").setOnPreferenceClickListener(
                new WhatsNewPreferenceListener(this)
        );
        findPreference("translators").setOnPreferenceClickListener(
                new TranslatorsPreferenceListener(this)
        );
        PreferenceGroup experimental = (PreferenceGroup) findPreference("experimental");
        // The experimental group is removed from the main screen on pre-Lollipop devices.
        if (!DeviceCompat.isLollipopOrLater()) {
            PreferenceScreen main = (PreferenceScreen) findPreference("main");
            main.removePreference(experimental);
        }
        Preference version = findPreference("version");
        // A failure to read the package info is only printed, and the version entry keeps the
        // summary set in the XML.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version.setSummary(info.versionName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 5: GET_ACCOUNTS request for promo activation
        if (5 == requestCode) {
            // An empty grant array, which a cancelled request can produce, is treated as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                PromoLicense.showPromoDialog(this);
            } else {
                Logger.error(logTag, "GET_ACCOUNTS permission is not granted\n");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity is cleared only if it is still the registered current one, so a newer
        // activity's registration is not wiped out.
        CurrentActivity.clearIfCurrent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentActivity.setCurrent(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 56: create backup document
        if (requestCode == 56 && resultCode == RESULT_OK) {
            boolean success = false;

            // A null Intent leaves success false, so the failure message is shown.
            if (data != null) {
                Uri uri = data.getData();
                ContentResolverBackupManager backup = new ContentResolverBackupManager(this);
                success = backup.createBackup(uri);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pr_backup);

            final String BLANK = "";

            if (success) {
                // The OK message is a format string, and its placeholder is filled with an empty
                // string.
                builder.setMessage(getString(R.string.pr_backup_msg_ok, BLANK));
            } else {
                builder.setMessage(R.string.pr_backup_msg_failed);
            }

            builder.setPositiveButton(R.string.ok, null);
            builder.create();
            builder.show();
        }

        // 57: restore from backup document
        if (requestCode == 57 && resultCode == RESULT_OK) {
            boolean success = false;

            if (data != null) {
                Uri uri = data.getData();
                ContentResolverBackupManager backup = new ContentResolverBackupManager(this);
                success = backup.restoreBackup(uri);
            }

            // After a good restore the dialog cannot be cancelled, so the user has to press OK,
            // which runs restoreConfirmListener. A failed restore only shows a plain dismissible
            // message.
            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(R.string.pr_restore);
                builder.setMessage(R.string.pr_restore_msg_ok);
                builder.setPositiveButton(R.string.ok, restoreConfirmListener);
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(R.string.pr_restore);
                builder.setMessage(R.string.pr_restore_msg_failed);
                builder.setPositiveButton(R.string.ok, null);
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * Picks the licence summary text for each of the four licence kinds. Only FREE also gets a
     * click handler, which leads to purchase.
     */
    private void updateLicenseSummary() {
        Preference preference = findPreference("licenseInfo");
        LicenseType licenseType = LicenseCheck.getLicense(this);
        switch (licenseType) {
            case FREE:
                preference.setSummary(R.string.pr_license_free);
                break;
            case PRO:
                preference.setSummary(R.string.pr_license_pro);
                break;
            case PRO_GIFTED:
                preference.setSummary(R.string.pr_license_pro_gifted);
                break;
            case PRO_PROMO:
                preference.setSummary(R.string.pr_license_pro_promo);
                break;
        }
        if (LicenseType.FREE.equals(licenseType)) {
            preference.setOnPreferenceClickListener(new PurchasePreferenceListener(this));
        }
    }
}
