/*
 * Creates, restores and lists zip backups as files in a "SoldeTix/backup" folder under a given
 * root. createBackup writes the profile blob entry and then the preference entries into a
 * timestamped .bak file. It returns that file's path, or an empty string on failure. restoreBackup
 * sends "profiles_backup" to ProfilesBackuper and other entries to SharedPrefBackuper, with no
 * check that any particular entry was present. listBackupFiles gathers every file in that folder
 * on each mounted volume into one sorted list.
 */
package com.soldetix.data.backup.local;

import android.content.Context;

import com.soldetix.data.backup.ProfilesBackuper;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.drasarex.Logger;
import net.drasarex.LogTag;

/**
 * Uses the same zip layout as the content-URI manager, but writes to a plain file under
 * "<path>/SoldeTix/backup".
 */
public class CustomBackupManager {

    private static final String logTag = LogTag.withTag("CustomBackupManager");

    private Context context;
    private ProfilesBackuper profilesBackuper;

    public CustomBackupManager(Context context) {
        this.context = context;
        this.profilesBackuper = new ProfilesBackuper(context);
    }

    public String createBackup(String path) {
        Logger.info(logTag, "Start backup creation");
        String createdFile;
        // getBackupDirectory creates the folder if it is absent.
        File backupDirectory = getBackupDirectory(path);
        File backupFile = new File(backupDirectory, generateBackupFileName());
        // An existing file with the same timestamp name is removed first, so a second backup
        // within the same formatted time replaces the earlier one.
        if (backupFile.exists()) {
            backupFile.delete();
        }
        // Closing zipOut at the end of the block finishes the archive and closes the chained
        // buffered and file streams; a failure there still reports the backup as failed.
        try (OutputStream myOutput = new FileOutputStream(backupFile);
             BufferedOutputStream bufOut = new BufferedOutputStream(myOutput);
             ZipOutputStream zipOut = new ZipOutputStream(bufOut)) {

            // write profiles data
            zipOut.putNextEntry(new ZipEntry("profiles_backup"));
            zipOut.write(profilesBackuper.serializeProfiles());
            zipOut.closeEntry();

            // write shared preferences data
            SharedPrefBackuper.writeToZip(zipOut);

            // The path is set before the streams close, but a failure while closing still replaces
            // it with an empty string in the catch.
            createdFile = backupFile.getPath();
        } catch (Exception e) {
            Logger.error(logTag, "Failed to create backup with exception\n%s", ExceptionLogger.stackTraceToString(e));
            // The empty string is the failure signal checked below and returned to the caller.
            createdFile = "";
        }
        if (!createdFile.isEmpty()) {
            Logger.info(logTag, "Backup successfully created (%s)", backupFile.getPath());
        }
        return createdFile;
    }

    public boolean restoreBackup(String path) {
        Logger.info(logTag, "Start backup restoring (%s)", path);
        boolean result = false;
        File backupFile = new File(path);
        // A missing file skips the restore entirely and returns false without an error log.
        if (backupFile.exists()) {
            try (InputStream fis = new FileInputStream(backupFile);
                 BufferedInputStream bufIn = new BufferedInputStream(fis);
                 ZipInputStream zipIn = new ZipInputStream(bufIn)) {
                ZipEntry entry;
                while ((entry = zipIn.getNextEntry()) != null) {
                    int count;
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream entryOut = new ByteArrayOutputStream();
                    while ((count = zipIn.read(buffer)) != -1) {
                        entryOut.write(buffer, 0, count);
                    }
                    String name = entry.getName();
                    byte[] entryData = entryOut.toByteArray();
                    if ("profiles_backup".equals(name)) {
                        profilesBackuper.restoreProfiles(entryData);
                    } else {
                        SharedPrefBackuper.restorePref(name, entryData);
                    }
                }
                // The resource block closes these streams again afterwards.
                zipIn.close();
                fis.close();
                // Success means every entry was read and applied without an exception; there is no
                // list of required entries here.
                result = true;
            } catch (Exception e) {
                Logger.error(logTag, "Failed to restore backup with exception\n%s", ExceptionLogger.stackTraceToString(e));
            }
        }
        if (result) {
            Logger.info(logTag, "Backup successfully restored");
        }
        return result;
    }

    public String[] listBackupFiles() {
        // Each mounted volume root is checked for a backup folder, and the set keeps each root
        // once.
        HashSet<String> volumes = StorageUtils.mountedVolumePaths();
        ArrayList<String> result = new ArrayList<>();
        for (String volume : volumes) {
            File backupDirectory = getBackupDirectory(volume);
            // getBackupDirectory tries to create the folder, so listing can leave empty folders
            // behind; listFiles returns null when the path isn't a readable directory, and such
            // volumes are skipped.
            if (backupDirectory == null || backupDirectory.listFiles() == null) {
                continue;
            }
            // Every entry in the folder is listed, whether or not it ends in .bak.
            for (File file : getBackupDirectory(volume).listFiles()) {
                result.add(file.getAbsolutePath());
            }
        }
        // Sorted by full path string, so within one folder the files order by their formatted date
        // text.
        Collections.sort(result);
        return result.toArray(new String[result.size()]);
    }

    /**
     * Unlike the content-URI name, this one has no "SoldeTix_" prefix.
     */
    private String generateBackupFileName() {
        Calendar calendar = Calendar.getInstance();
        String date = DateFormatUtils.formatDate(calendar);
        date = date.replace(' ', '_');
        return date + ".bak";
    }

    private File getBackupDirectory(String path) {
        // The folder is relative to the given root: root /storage/x gives
        // /storage/x/SoldeTix/backup.
        File backupDir = new File(path, "SoldeTix/backup");
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        return backupDir;
    }
}
