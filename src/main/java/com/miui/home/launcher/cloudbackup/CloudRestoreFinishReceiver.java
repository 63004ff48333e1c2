/*
 * Applies a staged cloud restore: on the restore-finish broadcast it moves the files from the
 * restore temp directory into the launcher's database and preferences directories, then kills the
 * process. The work is posted to a background thread through BackgroundThreadHelper. It runs under
 * the launcher provider's lock, the same lock BackupRestoreHomeService takes, so it can't
 * interleave with a backup or an in-place restore.
 */
package com.miui.home.launcher.cloudbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.mi.android.globallauncher.commonlib.concurrent.BackgroundThreadHelper;
import com.miui.home.launcher.LauncherProvider;
import com.miui.home.launcher.MainApplication;

import java.io.File;
import java.io.IOException;

public class CloudRestoreFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is ignored.
        if ("com.miui.cloudbackup.action.CLOUD_RESTORE_FINISH".equals(intent.getAction())) {
            BackgroundThreadHelper.post(new Runnable() {
                @Override
                public final void run() {
                    // Same rule as the in-place restore: an error after resetLauncherFiles still
                    // kills the process, while an earlier error is only logged.
                    boolean filesReset = false;
                    try {
                        LauncherProvider cp = MainApplication.getDelegate(context).launcherProvider;
                        if (cp == null) {
                            Log.e("RestoreFinishReceiver", "launcherProvider is null");
                            return;
                        }
                        synchronized (cp.lock) {
                            File tmpFilesDir = CloudLauncherFileUtils.getRestoreTempDir(context);
                            // An empty or unlistable temp directory counts as an error before
                            // anything is reset, so the current launcher files stay untouched.
                            File[] files = tmpFilesDir.isDirectory() ? tmpFilesDir.listFiles() : null;
                            if (files == null || files.length == 0) {
                                throw new IOException("Launcher files folder list error.");
                            }
                            CloudLauncherFileUtils.resetLauncherFiles(context);
                            filesReset = true;
                            for (File f : files) {
                                Log.d("CloudLauncherFileUtils", "Copy launcher file : " + f);
                                CloudLauncherFileUtils.copyBackupFile(context, Uri.fromFile(f));
                            }
                            // Staged copies are removed only after every file was copied; if a
                            // copy fails they stay in the temp directory.
                            CloudLauncherFileUtils.clearDirectory(tmpFilesDir);
                        }
                        Log.d("RestoreFinishReceiver", "Restore finish and kill to reset launcher screen.");
                        // Reached only after the lock is released. A missing provider returns
                        // earlier, without killing the process.
                        Process.killProcess(Process.myPid());
                    } catch (IOException e) {
                        Log.e("RestoreFinishReceiver", "Error occurs restore screen: " + e);
                        if (filesReset) {
                            Process.killProcess(Process.myPid());
                        }
                    }
                }
            });
        }
    }
}
