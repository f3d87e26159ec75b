/*
 * Main screen that lists profiles through NightProfilesAdapter, starts the schedule service and
 * opens the add-profile, settings and event log screens. onCreate runs the first-run, license,
 * what's-new and rating steps, snapshots four display preferences, and ends by checking device
 * conflicts. onActivityResult restarts scheduling after a profile is added or edited, and
 * relaunches the screen when a snapshotted preference changed in settings. While resumed, it
 * listens for a local broadcast that refreshes the profile list and registers itself in
 * CurrentActivity.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.soldetix.R;
import com.soldetix.cloud_msg.CloudMessageService;
import com.soldetix.cloud_msg.PromoData;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.LicenseRestorer;
import com.soldetix.security.PriceCache;
import com.soldetix.security.PromoLicense;
import com.soldetix.security.PurchaseActivity;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.service.NotificationListener;
import com.soldetix.ui.profile.ProfileSettingsActivity;
import com.soldetix.utils.App;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.ElapsedTimer;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.FirstRunHelper;
import com.soldetix.utils.LocalBroadcast;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.PackageInfos;
import com.soldetix.utils.ThemeHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SoldeTixActivity
    extends Activity {

  static final String TAG = LogTag.withTag("SoldeTixActivity");

  /**
   * Boolean extra: when true in the launch or a new intent, it opens the purchase screen, and at
   * launch it also replaces the cloud message update.
   */
  @SuppressWarnings("WeakerAccess")
  public static String SHOW_BUY_EXTRA = "show_buy";

  NightProfilesAdapter profilesAdapter;

  private ProfileRepository profileStore;
  /**
   * One receiver per activity, registered in onResume and unregistered in onPause.
   */
  private BroadcastReceiver profilesRefreshReceiver = new RefreshReceiver(this);

  /**
   * Read near the end of onCreate and compared with the current preferences when settings returns.
   */
  private String initialLanguage, initialTheme, initialTimeMode, initialFirstDayOfWeek;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The timer is started first so that logElapsed at the end measures all of onCreate.
    ElapsedTimer timer = new ElapsedTimer("onCreate");
    ExceptionLogger.install();
    ThemeHelper.applyTheme(this);

    Logger.info(TAG, "Launch main activity");
    super.onCreate(savedInstanceState);

    LocaleHelper.applyLocale(this);
    setContentView(R.layout.main);

    // isFirstRun drives the branches below: license restore and the promo dialog run only on the
    // first run, while what's-new and the rating dialog run only on later runs.
    boolean isFirstRun = FirstRunHelper.runFirstRunSetup(this);
    // Non-pro users get a price update on every create.
    if (!LicenseCheck.isPro(this)) {
      PriceCache.startPriceUpdate();
    }

    if (isFirstRun && !LicenseCheck.isPro(this)) {
      LicenseRestorer.restoreLicense(this);
    }

    FirstRunHelper.checkHiddenContacts(this);

    if (!isFirstRun) {
      WhatsNewDialog.showWhatsNewIfUpdated(this);
      RateAppDialog.shouldShowRateDialog(this);
    } else {
      // On the first run the what's-new notes are marked seen, so they are not shown right after
      // install.
      WhatsNewDialog.markWhatsNewSeen(this);
    }

    if (isFirstRun && PromoLicense.isPromoEnabled()) {
      PromoLicense.showPromoDialog(this);
    }

    // Built on the application context, so the repository does not hold a reference to this
    // activity.
    profileStore = new ProfileRepository(getApplicationContext());

    profilesAdapter = new NightProfilesAdapter(this, R.layout.profiles_list_entry, profileStore);
    ListView listView = (ListView)findViewById(R.id.profiles_list);
    listView.setAdapter(profilesAdapter);

    registerForContextMenu(listView);

    // Sent on every create with Command 2 and no profile id.
    startScheduleService();

    initialLanguage = AppPreferences.getLanguage(this);
    initialTheme = AppPreferences.getTheme(this);
    initialTimeMode = AppPreferences.getTimeMode(this);
    initialFirstDayOfWeek = AppPreferences.getFirstDayOfWeek(this);

    // The buy extra opens the purchase screen instead of scheduling the cloud message update,
    // which otherwise is scheduled with a 3000 ms argument.
    if (getIntent().getBooleanExtra(SHOW_BUY_EXTRA, false)) {
      showBuyDialog();
    } else {
      CloudMessageService.scheduleUpdate(this, 3000L);
    }

    // The boolean result is not used here.
    checkDeviceConflicts();
    timer.logElapsed();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Logger.info(TAG, "onNewIntent");

    // Only the buy extra is acted on in a new intent; any other extras are ignored.
    if (intent.getBooleanExtra(SHOW_BUY_EXTRA, false)) {
      showBuyDialog();
    }
  }

  private void showBuyDialog() {
    Logger.info(TAG, "Show buy dialog (SALE)");
    // The purchase is started with "SALE " followed by the stored promo id.
    PurchaseActivity.start(this, "SALE " + PromoData.getStoredPromoId(this));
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
  public void onResume() {
    super.onResume();

    // While paused the receiver is unregistered, so the adapter is refreshed on resume to pick up
    // any changes broadcast in the meantime.
    IntentFilter intentFilter = new IntentFilter("com.soldetix.bc.REFRESH_PROFILES_LIST");
    LocalBroadcast.registerReceiver(this, profilesRefreshReceiver, intentFilter);
    profilesAdapter.notifyProfilesChanged();
    CurrentActivity.setCurrent(this);
  }

  @Override
  public void onPause() {
    super.onPause();

    LocalBroadcast.unregisterReceiver(this, profilesRefreshReceiver);
    // Clears only if this activity is still the stored one.
    CurrentActivity.clearIfCurrent(this);
  }

  private void startScheduleService() {
    Intent intent = new Intent(this, SoldeTixScheduleService.class);
    intent.putExtra("Command", 2);
    startService(intent);
  }

  private void startScheduleForProfile(long profileId) {
    Intent intent = new Intent(this, SoldeTixScheduleService.class);
    // Command 3 carries a ProfileId so that only that profile is scheduled.
    intent.putExtra("Command", 3);
    intent.putExtra("ProfileId", profileId);
    startService(intent);
  }

  /**
   * Get the data back from starting activity.
   * Processes these cases: create profile, edit profile, settings change.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // LicenseRestorer gets the first look at every result; when it handles one, no other branch
    // runs.
    if (LicenseRestorer.handleActivityResult(requestCode, resultCode, data)) {
      // do nothing with the result
    } else if (RequestCode.fromRequestCode(requestCode) == RequestCode.ADD_PROFILE_REQUEST
             && resultCode == RESULT_OK) {
      // Adding needs RESULT_OK: backup is flagged, the new id from the result is added to the
      // list, and the whole schedule is restarted.
      BackupManager.dataChanged(App.getAppContext().getPackageName());
      profilesAdapter.addProfile(data.getExtras().getLong("ProfileId"));
      startScheduleService();
    } else if (RequestCode.fromRequestCode(requestCode) == RequestCode.EDIT_PROFILE_REQUEST
             && resultCode == RESULT_OK) {
      BackupManager.dataChanged(App.getAppContext().getPackageName());

      // When Refresh is true only the edited profile is rescheduled, using -1000 if ProfileId is
      // absent; otherwise the whole schedule is restarted.
      boolean setUpProfile = data.getBooleanExtra("Refresh", false);
      if (setUpProfile) {
        startScheduleForProfile(data.getLongExtra("ProfileId", -1000L));
      } else {
        startScheduleService();
      }
    } else if (RequestCode.fromRequestCode(requestCode) == RequestCode.START_SETTINGS) {
      // This branch runs for any result code, including a cancelled settings screen.
      BackupManager.dataChanged(App.getAppContext().getPackageName());

      // If any of the four snapshots differs, the screen finishes and starts a fresh copy of
      // itself, so onCreate runs again with the new language, theme, time mode or first day of
      // week.
      if (!initialLanguage.equals(AppPreferences.getLanguage(this))
          || !initialTheme.equals(AppPreferences.getTheme(this))
          || !initialTimeMode.equals(AppPreferences.getTimeMode(this))
          || !initialFirstDayOfWeek.equals(AppPreferences.getFirstDayOfWeek(this))) {
        Intent i = new Intent(this, SoldeTixActivity.class);
        this.finish();
        startActivity(i);
      }
    }
  }

  public void onAddProfile(View v) {
    // The new profile's id comes from the repository and is sent with IsAdd true; onActivityResult
    // later reads ProfileId from the result.
    long nextProfileId = profileStore.nextProfileId();
    // Open new profile activity
    Intent i = new Intent(getApplicationContext(), ProfileSettingsActivity.class);
    i.putExtra("ProfileId", nextProfileId);
    i.putExtra("IsAdd", true);
    startActivityForResult(i, RequestCode.ADD_PROFILE_REQUEST.getRequestCode());
  }

  public void onSettings(View sender) {
    // Opened for a result so that the START_SETTINGS branch can compare the preference snapshots
    // afterwards.
    startActivityForResult(new Intent(getApplicationContext(), AppPreferencesActivity.class),
        RequestCode.START_SETTINGS.getRequestCode());
  }

  public void onEventLog(View sender) {
    startActivity(new Intent(getApplicationContext(), EventsLogActivity.class));
  }

  /**
   * Runs several independent checks and returns true only when the task-killer or the Sony message
   * was shown; a task-killer hit returns early and skips the Sony check.
   */
  private boolean checkDeviceConflicts() {
    // Android M: ask for the permission to write settings.
    if (DeviceCompat.isMarshmallowOrLater()) {
      try {
        // canWrite exists only from Marshmallow on; any exception is logged so that onCreate
        // carries on.
        if (!Settings.System.canWrite(this)) {
          HelpMessage.showHelpMessageWithCallback(this,
                          R.string.help_writesettings_title, R.string.help_writesettings_text,
                          null, false,
                          new WriteSettingsPrompt(this));
        }
      } catch (Exception e) {
        Logger.warn(TAG, "Crash on trying to get WRITE_SETTINGS permissions.\n%s",
                     ExceptionLogger.stackTraceToString(e));

      }
    }

    // Android M: show permission request to ignore battery optimization
    if (DeviceCompat.isMarshmallowOrLater()) {
      try {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Opens the system request to ignore battery optimization directly, with no help message
        // first; any exception is only logged.
        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
          intent.setData(Uri.parse("package:" + this.getPackageName()));
          startActivity(intent);
        }
      } catch (Exception e) {
        Logger.warn(TAG, "Crash on ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.\n%s",
            ExceptionLogger.stackTraceToString(e));
      }
    }

    // Help for the notification listener appears when silent mode is blocked or the Samsung
    // launcher check is true, unless the listener is already running.
    if ((DeviceCompat.isSilentModeBlocked(this) || DeviceCompat.isSamsungLauncherUpdated(this))
        && !NotificationListener.isListenerRunning(this)) {
      HelpMessage.showHelpMessageWithCallback(this,
          R.string.help_android5_title, R.string.help_android5_text,
          null, false,
          new NotificationSettingsOpener(this));
    }
    // The alarm warning is kept only for devices older than Marshmallow where silent mode is
    // blocked, and it is keyed by "alarm_android5".
    if (DeviceCompat.isSilentModeBlocked(this) && !DeviceCompat.isMarshmallowOrLater()) {
      HelpMessage.showHelpMessageById(this,
          R.string.help_alarm_android5_warning_title, R.string.help_alarm_android5_warning_text,
          "alarm_android5");
    }

    // Each package is checked only while its help message is still due, and only if the app is
    // installed; the first match shows its icon and label, then returns true.
    String[] taskKillers = new String[] { "com.cleanmaster.mguard" };
    for (String killerPackageName : taskKillers) {
      if (HelpMessage.shouldShowHelpMessage(this, killerPackageName)) {
        PackageManager pm = getPackageManager();
        ApplicationInfo cleanMaster = PackageInfos.findApplicationInfo(this, killerPackageName);
        if (cleanMaster != null) {
          Drawable killerIcon = pm.getApplicationIcon(cleanMaster);
          String killerName = pm.getApplicationLabel(cleanMaster).toString();
          String text = getString(R.string.help_task_killer_app_text, killerName);
          HelpMessage.showHelpMessage(this, getString(R.string.help_conflict_app), text, killerIcon, killerPackageName);
          return true;
        }
      }
    }

    boolean showedSony;
    // Requires the "SONY STAMINA" message to still be due and a manufacturer name that,
    // uppercased, contains SONY.
    if (HelpMessage.shouldShowHelpMessage(this, "SONY STAMINA") &&
        Build.MANUFACTURER.toUpperCase().contains("SONY")) {
      HelpMessage.showHelpMessageById(
          this,
          R.string.help_conflict_app,
          R.string.help_sony_stamina_text,
          "SONY STAMINA");
      showedSony = true;
    } else {
      showedSony = false;
    }
    return showedSony;
  }
}
