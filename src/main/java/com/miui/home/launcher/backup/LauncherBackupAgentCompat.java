/*
 * Backup agent that hands key/value backup, full backup and file restore to a MIUI-specific agent
 * when the device runs MIUI. On other devices the key/value calls do nothing, and full backup and
 * file restore fall through to the platform BackupAgent.
 */
package com.miui.home.launcher.backup;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Keep;

import com.miui.home.launcher.util.DeviceUtils;

import java.io.IOException;

@Keep
public class LauncherBackupAgentCompat extends LauncherBackupAgentBase {
    private MiuiBackupAgent mLauncherBackupAgentInMiui;
    public static boolean sIsRestoring = false;

    public LauncherBackupAgentCompat() {
        if (DeviceUtils.isMiui()) {
            mLauncherBackupAgentInMiui = new MiuiBackupAgent();
            // Runs only on MIUI, so the field stays null elsewhere. The delegate is attached to
            // this agent as its base context, so it acts with this agent's context.
            mLauncherBackupAgentInMiui.attachBaseContext(this);
        }
    }

    public static boolean isRestoring() {
        return sIsRestoring;
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
            {
        if (mLauncherBackupAgentInMiui != null) {
            mLauncherBackupAgentInMiui.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
             {
        if (mLauncherBackupAgentInMiui != null) {
            mLauncherBackupAgentInMiui.onRestore(data, appVersionCode, newState);
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) {
        // This override declares no checked exceptions, but the platform's onFullBackup can throw
        // IOException, so any failure is caught and rethrown unchanged through sneakyThrow.
        try {
            if (mLauncherBackupAgentInMiui != null) {
                mLauncherBackupAgentInMiui.onFullBackup(data);
            } else {
                super.onFullBackup(data);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void onRestoreFile(ParcelFileDescriptor data, long size, int type, String domain, String path, long mode,
            long mtime) throws IOException {
        if (mLauncherBackupAgentInMiui != null) {
            mLauncherBackupAgentInMiui.restoreFile(data, size, type, domain, path, mode, mtime);
        } else {
            super.onRestoreFile(data, size, type, domain, path, mode, mtime);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of type erasure, so the original throwable escapes as is;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
