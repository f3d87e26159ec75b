/*
 * Lists the shared-preference file names that the platform backup agent copies and that zip
 * backups write and accept on restore.
 */
package com.soldetix.data.backup;

public class BackupPreferenceNames {
    public static final String names[] = {
            "com.soldetix_preferences", //default pref file name
            "GlobalPreferences",
            "rate_app",
            "HelpMessage",
            "PROFILES_PROVIDER"
    };
}
