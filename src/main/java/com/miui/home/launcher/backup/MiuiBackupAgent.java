package com.miui.home.launcher.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.miui.home.launcher.LauncherConfig;

import java.io.IOException;

/**
 * Backup agent used on the maker's system: backs up the launcher database and the default
 * preferences as key/value data. LauncherBackupAgentCompat forwards every callback here.
 */
final class MiuiBackupAgent extends BackupAgentHelper {
    private static final String TAG = "MiuiBackupAgent";
    private boolean helpersAdded;

    MiuiBackupAgent() {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Helpers need the base context, so they are added on first use rather than in onCreate,
     * which the system never calls on this delegate.
     */
    private void addHelpers() {
        if (!this.helpersAdded) {
            this.helpersAdded = true;
            // FileBackupHelper paths are relative to the files directory.
            addHelper("launcher_db", new FileBackupHelper(this, "../databases/" + LauncherConfig.getDatabaseName()));
            addHelper("launcher_prefs", new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences"));
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        addHelpers();
        try {
            super.onBackup(oldState, data, newState);
        } catch (IOException e) {
            Log.e(TAG, "backup failed", e);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
        addHelpers();
        LauncherBackupAgentCompat.sIsRestoring = true;
        try {
            super.onRestore(data, appVersionCode, newState);
        } catch (IOException e) {
            Log.e(TAG, "restore failed", e);
        } finally {
            LauncherBackupAgentCompat.sIsRestoring = false;
        }
    }

    void restoreFile(ParcelFileDescriptor data, long size, int type, String domain, String path, long mode, long mtime) throws IOException {
        LauncherBackupAgentCompat.sIsRestoring = true;
        try {
            super.onRestoreFile(data, size, type, domain, path, mode, mtime);
        } finally {
            LauncherBackupAgentCompat.sIsRestoring = false;
        }
    }
}
