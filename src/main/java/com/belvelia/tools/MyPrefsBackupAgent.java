package com.belvelia.tools;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;

import com.pridavik.pizzabusiness.AppActivity;

/**
 * Backs up the SharedPreferences file named by PREFS through the platform backup service, under
 * the single key PREFS_BACKUP_KEY.
 */
public class MyPrefsBackupAgent extends BackupAgentHelper {
    // The name of the SharedPreferences file
    static final String PREFS = "Cocos2dxPrefsFile";

    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "prefs";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
    }

    // Request a backup
    static void startBackup() {
        // Needs AppActivity to already hold its instance; dataChanged only schedules a backup, it
        // does not run one now.
        final BackupManager bm = new BackupManager(AppActivity.getInstance().getApplicationContext());
        bm.dataChanged();
    }
}
