/*
 * Platform backup agent that registers two helpers under separate keys in onCreate, before any
 * backup or restore pass runs. One copies the listed shared-preference files, and the other
 * carries the profile blob through ProfilesBackupHelper.
 */
package com.soldetix.data.backup.google;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.soldetix.data.backup.BackupPreferenceNames;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class BackupAgent extends BackupAgentHelper {

    private static final String logTag = LogTag.withTag("BackupAgent");

    @Override
    public void onCreate() {
        Logger.info(logTag, "Create");

        // Allocate a helper and add it to the backup agent
        BackupHelper preferencesBackup = new SharedPreferencesBackupHelper(this, BackupPreferenceNames.names);
        addHelper("backup_prefs", preferencesBackup);

        BackupHelper profilesBackup = new ProfilesBackupHelper(this);
        addHelper("backup_profiles", profilesBackup);
    }
}
