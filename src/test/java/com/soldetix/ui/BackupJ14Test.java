/*
 * Drives backup and restore end to end through the settings screen and the Android backup agent
 * under Robolectric. The static helpers seed and change the profile store through
 * ProfileRepository and Profile, and names() rereads it from disk. This lets each test take a
 * snapshot of the profile names, back up, change the profiles, restore, and compare against the
 * snapshot. The document route is simulated by answering the create and open document requests
 * with FileProvider URIs, the older route by lowering Build.VERSION.SDK_INT, and the agent route
 * by feeding Robolectric's backup data builders. A restore is judged by its dialog message
 * together with the data read back afterwards.
 */
package com.soldetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.backup.google.BackupAgent;
import com.soldetix.data.backup.google.ProfilesBackupHelper;
import com.soldetix.data.backup.local.SharedPrefBackuper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** J14: backup and restore from the settings screen, and the Android backup agent. */
@RunWith(RobolectricTestRunner.class)
public class BackupJ14Test {

  /** FileProvider keeps its roots in a static map; the host gives each test new directories. */
  @Before public void freshFileProviderRoots() {
    // With stale roots, getUriForFile would match a file in this test's new cache directory
    // against an earlier application's paths and throw, because no root would contain it.
    ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
  }

  /** Profile names as a restarted app reads them (the restore writes preference files behind the cache). */
  static String names(Context context) {
    // The returned preferences are discarded; asking with MODE_MULTI_PROCESS makes the platform
    // reload the file if it changed on disk, so the repository built next sees what the restore
    // wrote.
    context.getSharedPreferences("PROFILES_PROVIDER", Context.MODE_MULTI_PROCESS);
    List<String> names = new ArrayList<>();
    // getProfiles yields untyped objects, hence the cast; the list's toString gives "[a, b, ...]",
    // so comparisons of two results are sensitive to both names and order.
    for (Object p : new ProfileRepository(context).getProfiles()) {
      names.add((String) ((com.soldetix.data.Profile) p).getSetting("Name"));
    }
    return names.toString();
  }

  /** Adds a profile "Trip" and returns the names. */
  static String addTrip(Context context) {
    ProfileRepository repo = new ProfileRepository(context);
    // The copy is renamed before saving, so the saved store gains one profile named "Trip" next to
    // the existing ones.
    repo.copyProfile(repo.findProfile(2)).putSetting("Name", "Trip");
    repo.save(true);
    return names(context);
  }

  /** Removes "Trip" and renames "Manual". */
  static void changeProfiles(Context context) {
    ProfileRepository repo = new ProfileRepository(context);
    // After this, both the profile count and the name of profile 1 differ from what addTrip
    // returned, so a restore that brings the old store back is visible in names().
    repo.removeProfile(repo.findProfile(5));
    repo.findProfile(1).putSetting("Name", "Renamed");
    repo.save(true);
  }

  /** Sets the shifts start of profile 2 ("Weekdays") to a day of 2025. */
  static void shiftsStart(Context context, int month, int day) {
    Profile p = new Profile(context, 2);
    // GregorianCalendar months are zero-based, which is why callers pass Calendar month constants
    // rather than plain month numbers.
    p.putSetting("ShiftsStartDate", new GregorianCalendar(2025, month, day));
    p.save();
  }

  static String message() {
    // Throws a NullPointerException if no dialog was shown, so each call also asserts that some
    // dialog appeared.
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  /** The document route: a backup written to the picked document restores the profiles it holds. */
  @Test public void documentBackupRestoresOtherProfiles() throws Exception {
    Activity main = Host.launch();
    // Opens the settings screen from the main activity and returns it, so the backup and restore
    // rows can be tapped.
    AppPreferencesActivity prefs = SettingsJ13Test.settings(SettingsJ13Test.openSettings(main));
    // The snapshot includes "Trip"; the restore must bring back exactly this list.
    String before = addTrip(prefs);
    // A setting outside the profile list is set before the backup, so the restore can be checked
    // for the profile's own preference file too.
    shiftsStart(prefs, Calendar.JANUARY, 31);

    SettingsJ13Test.tap(prefs, "backup");
    // The backup row does not write anything yet; it only asks for a document, and the write
    // happens when the result arrives.
    Intent create = shadowOf(prefs).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
    // The document provider names the new file from the request's type and title.
    File doc = FileUtils.buildUniqueFile(prefs.getExternalCacheDir(), create.getType(),
        create.getStringExtra(Intent.EXTRA_TITLE));
    // The suggested title must be the fixed prefix, a two-digit, two-digit, four-digit group
    // joined by dashes, and the .bak extension.
    assertTrue(doc.getName(), doc.getName().matches("SoldeTix_\\d\\d-\\d\\d-\\d{4}\\.bak"));
    // The authority must match the provider the app declares, otherwise no URI is produced for the
    // cache file.
    Uri uri = FileProvider.getUriForFile(prefs, "com.soldetix.provider", doc);
    // Answering the request with the document's URI is what triggers the actual write into that
    // file.
    shadowOf(prefs).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
    // The success message takes a format argument; the document route fills it with an empty
    // string rather than a path.
    assertEquals(prefs.getString(R.string.pr_backup_msg_ok, ""), message());
    // A backup is a zip archive; it must hold the profile list, the app preferences and the
    // profile provider preferences as separate entries.
    try (ZipFile zip = new ZipFile(doc)) {
      for (String entry : new String[] {"profiles_backup", "com.soldetix_preferences", "PROFILES_PROVIDER"}) {
        assertTrue(entry, zip.getEntry(entry) != null);
      }
    }

    // Both the profile list and the shift start are changed after the backup, so each assertion
    // below can only pass if the restore overwrote them.
    changeProfiles(prefs);
    shiftsStart(prefs, Calendar.FEBRUARY, 10);
    SettingsJ13Test.tap(prefs, "restore");
    Intent open = shadowOf(prefs).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
    // The same URI is handed back, so the restore reads the file written above.
    shadowOf(prefs).receiveResult(open, Activity.RESULT_OK, new Intent().setData(uri));
    assertEquals(prefs.getString(R.string.pr_restore_msg_ok), message());
    // The restart is left to the user: OK ends the process, so the test stops here.
    assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    // The names include "Trip" and the original name of profile 1 again, not the changed ones.
    assertEquals(before, names(prefs));
    // The shift start must be the one set before the backup, not the one from the later change.
    Calendar shifts = (Calendar) new Profile(prefs, 2).getSetting("ShiftsStartDate");
    assertEquals(31, shifts.get(Calendar.DAY_OF_MONTH));
    assertEquals(Calendar.JANUARY, shifts.get(Calendar.MONTH));
  }

  /** A preference entry that cannot be written fails the backup instead of leaving it short. */
  @Test public void preferenceEntryWriteFailureReachesTheBackup() throws Exception {
    // The launch sets up the application that the backuper reads its preferences from.
    Host.launch();
    ZipOutputStream closed = new ZipOutputStream(new ByteArrayOutputStream());
    // Writing an entry to a closed ZipOutputStream throws IOException, so writeToZip is expected
    // to let that exception out instead of swallowing it.
    closed.close();
    assertThrows(IOException.class, () -> SharedPrefBackuper.writeToZip(closed));
  }

  /** The document route refuses what is no backup, and reports a picker result without a document. */
  @Test public void documentRouteRefusesNoBackup() throws Exception {
    AppPreferencesActivity prefs = SettingsJ13Test.settings(SettingsJ13Test.openSettings(Host.launch()));
    // Plain text is not a zip archive, so the restore must reject it.
    File notes = new File(prefs.getExternalCacheDir(), "notes.txt");
    try (FileOutputStream out = new FileOutputStream(notes)) {
      out.write("not a backup".getBytes());
    }
    Uri uri = FileProvider.getUriForFile(prefs, "com.soldetix.provider", notes);
    String before = names(prefs);
    SettingsJ13Test.tap(prefs, "restore");
    Intent open = shadowOf(prefs).getNextStartedActivityForResult().intent;
    shadowOf(prefs).receiveResult(open, Activity.RESULT_OK, new Intent().setData(uri));
    assertEquals(prefs.getString(R.string.pr_restore_msg_failed), message());
    // A refused restore must leave the profiles untouched.
    assertEquals(before, names(prefs));

    // Clearing the recorded dialogs lets the next assertion prove that a cancelled picker shows
    // nothing at all.
    ShadowAlertDialog.reset();
    shadowOf(prefs).receiveResult(open, Activity.RESULT_CANCELED, null);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    // RESULT_OK with no data intent carries no document; it is reported as a failed restore rather
    // than ignored.
    shadowOf(prefs).receiveResult(open, Activity.RESULT_OK, null);
    assertEquals(prefs.getString(R.string.pr_restore_msg_failed), message());
    SettingsJ13Test.tap(prefs, "backup");
    // The backup route handles a missing document the same way, with its own failure message.
    shadowOf(prefs).receiveResult(shadowOf(prefs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    assertEquals(prefs.getString(R.string.pr_backup_msg_failed), message());
  }

  /** Before API 21 the rows use backup files on the storage volume, listed for the restore. */
  @Test public void fileRouteBeforeApi21() throws Exception {
    Activity main = Host.launch();
    int sdk = Build.VERSION.SDK_INT;
    // Lowering SDK_INT makes the app take its pre-21 branch; the original value is put back in
    // finally because the static field outlives this test.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
    try {
      AppPreferencesActivity prefs = SettingsJ13Test.settings(SettingsJ13Test.openSettings(main));
      // The row keyed "experimental" is not offered on this branch.
      assertNull(prefs.findPreference("experimental"));
      SettingsJ13Test.tap(prefs, "restore");
      // No backup file exists yet on the volume, so the restore reports that none was found
      // instead of showing an empty list.
      assertEquals(prefs.getString(R.string.pr_restore_msg_not_found), message());

      String before = addTrip(prefs);
      SettingsJ13Test.tap(prefs, "backup");
      String saved = message();
      // The success message ends with the absolute path, so the path is taken from the first '/'
      // to the end; this assumes no '/' appears earlier in the message.
      File file = new File(saved.substring(saved.indexOf('/')));
      // Rebuilding the message from the extracted path checks that the path is the message's only
      // variable part.
      assertEquals(prefs.getString(R.string.pr_backup_msg_ok, file.getPath()), saved);
      // Backups go into a fixed folder under the storage volume.
      assertTrue(file.getParent().endsWith("SoldeTix/backup"));

      changeProfiles(prefs);
      SettingsJ13Test.tap(prefs, "restore");
      AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
      List<CharSequence> items = new ArrayList<>();
      Collections.addAll(items, shadowOf(list).getItems());
      // The restore lists the backup files by full path; with one backup made, the list holds
      // exactly that path.
      assertEquals(Collections.singletonList(file.getPath()), items);
      // Choosing the entry restores immediately, with no separate confirmation dialog.
      shadowOf(list).clickOnItem(0);
      assertEquals(prefs.getString(R.string.pr_restore_msg_ok), message());
      assertEquals(before, names(prefs));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  /**
   * The backup agent sends the profiles as one entity and restores them; an unchanged state
   * sends nothing. (The stock preference helper and the state headers are native, a no-op here.)
   */
  @Test public void backupAgentRestoresProfiles() throws Exception {
    Activity main = Host.launch();
    // The agent is created through Robolectric so that it has a context and its helpers are
    // registered before onBackup is called.
    BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
    File state = new File(main.getCacheDir(), "state");
    BackupDataOutput out = BackupDataOutputFactory.newInstance();
    try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
      // A null old state is the first-backup case, so every helper must send its data.
      agent.onBackup(null, out, newState);
    }
    List<BackupDataEntity> sent = shadowOf(out).getEntities();
    assertEquals(1, sent.size());
    // BackupAgentHelper prefixes each entity key with the helper's key and a colon, so this key
    // names the profiles helper and its single entity.
    assertEquals("backup_profiles:backup_profiles", sent.get(0).key());

    // The platform passes the helper its part of the old state.
    ProfilesBackupHelper helper = new ProfilesBackupHelper(main);
    BackupDataOutput again = BackupDataOutputFactory.newInstance();
    try (ParcelFileDescriptor oldState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_ONLY);
         ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(main.getCacheDir(), "state2"),
             ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
      // The old state is the one written by the first backup and the profiles have not changed, so
      // the helper must send nothing.
      helper.performBackup(oldState, again, newState);
    }
    // The same output object is reused below, so its entity count is cumulative.
    assertEquals(0, shadowOf(again).getEntities().size());
    String before = names(main);
    ProfileRepository repo = new ProfileRepository(main);
    repo.findProfile(1).putSetting("Name", "Renamed");
    // Renaming a profile changes the data, so the next backup against the same old state must send
    // it again.
    repo.save(true);
    try (ParcelFileDescriptor oldState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_ONLY);
         ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(main.getCacheDir(), "state2"),
             ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
      helper.performBackup(oldState, again, newState);
    }
    // One entity in total means the second call added exactly one, the changed profiles.
    assertEquals(1, shadowOf(again).getEntities().size());

    BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
    // An entity under another helper's prefix comes first; the agent must route it elsewhere and
    // still reach the profiles entity after it.
    input.addEntity(BackupDataEntity.create("backup_prefs:other", new byte[] {1}));
    // This payload was captured before the rename, so restoring it must undo the rename.
    input.addEntity(sent.get(0));
    try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(main.getCacheDir(), "state3"),
        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
      // The agent restores the profile store from the captured payload, discarding the rename.
      agent.onRestore(input.build(), 1, newState);
    }
    assertEquals(before, names(main));
  }

  /** A backup from before a profile had some settings leaves those settings as the profile has them. */
  @Test public void agentRestoreKeepsSettingsTheBackupLacks() throws Exception {
    Activity main = Host.launch();
    Profile profile = new Profile(main, 1);
    // Two settings are set and saved, then removed from the serialized copy below, to mimic a
    // backup written before those settings existed.
    profile.putSetting("EmergencyCall", true);
    profile.putSetting("SMSText", "Back at seven");
    profile.save();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The int, the long and the UTF string make up the payload the profiles helper reads; the two
    // numbers carry no other meaning here.
    out.writeInt(1);
    out.writeLong(1);
    // In multiline mode the pattern removes each whole "key=value" line of the three settings,
    // including its newline; writeUTF fails on strings over 65535 encoded bytes.
    out.writeUTF(profile.serialize().replaceAll("(?m)^(EmergencyCall|SMSText|CustomRingtone)=.*\n", ""));
    BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
    try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(main.getCacheDir(), "state"),
        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
      agent.onRestore(BackupDataInputBuilder.newBuilder()
          .addEntity(BackupDataEntity.create("backup_profiles:backup_profiles", bytes.toByteArray())).build(), 1, newState);
    }
    profile = new Profile(main, 1);
    // Settings missing from the backup keep their current values instead of being reset to
    // defaults.
    assertTrue(profile.getBooleanSetting("EmergencyCall"));
    assertEquals("Back at seven", profile.getSetting("SMSText"));
  }
}
