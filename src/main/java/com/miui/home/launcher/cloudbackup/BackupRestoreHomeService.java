/*
 * Exposes the launcher's database files and shared preferences to the cloud backup app through a
 * bound binder, and takes restored files back. Both binder methods first check
 * DeviceUtils.isBackupSupported. Every step that touches launcher files runs under the launcher
 * provider's lock, so it cannot interleave with the other paths that take that lock. Backup opens
 * each file read-only and wraps it in a Bundle through createFileBundle. Restore either overwrites
 * the files in place and kills the process, or stages them in a cache directory that
 * CloudRestoreFinishReceiver later reads and applies.
 */
package com.miui.home.launcher.cloudbackup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.miui.Shell;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.util.Log;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherProvider;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.LauncherUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupRestoreHomeService extends Service {
    /**
     * One stub instance serves every client that binds, since onBind hands out this same field.
     */
    private IBackupRestoreHome.BackupRestoreHomeStub backupBinder = new IBackupRestoreHome.BackupRestoreHomeStub() {
        // Returns null rather than an empty list when backup is unsupported, the provider is
        // missing or not ready, or any IOException occurs, so callers must treat null as failure.
        // On success the list holds the main launcher database, apps_data.db if it exists, and
        // every entry of the shared preferences directory, each made 0644 before it is opened.
        @Override
        public final List<Bundle> getBackupFiles() {
            List<Bundle> result = null;
            if (DeviceUtils.isBackupSupported()) {
                LauncherProvider cp = MainApplication.getDelegate(BackupRestoreHomeService.this).launcherProvider;
                if (cp == null || !cp.state.ready) {
                    Log.e("BackupRestoreHome", "launcherProvider is null");
                } else {
                    // The restore paths take this same lock before rewriting these files, so a
                    // backup never sees a half-restored directory.
                    synchronized (cp.lock) {
                        DeviceUtils.prepareBackup(BackupRestoreHomeService.this);
                        List<Bundle> bundleList = new ArrayList();
                        // The database directory is found as the parent of a dummy database path
                        // named foo; foo itself is never opened. The preferences directory below
                        // is found the same way.
                        try {
                            // 420 == 0644, so the backup service can read the files
                            File file = new File(BackupRestoreHomeService.this.getDatabasePath("foo").getParentFile().getCanonicalPath(), LauncherConfig.getDatabaseName());
                            Shell.chmod(file.getCanonicalPath(), 420);
                            bundleList.add(BackupRestoreHomeService.createFileBundle(file));
                            file = new File(BackupRestoreHomeService.this.getDatabasePath("foo").getParentFile().getCanonicalPath(), "apps_data.db");
                            if (file.exists()) {
                                Shell.chmod(file.getCanonicalPath(), 420);
                                bundleList.add(BackupRestoreHomeService.createFileBundle(file));
                            }
                            // Every entry in the preferences directory is included, whatever its
                            // extension.
                            for (File sharedPref : new File(LauncherUtils.getSharedPrefsFile(BackupRestoreHomeService.this, "foo").getParentFile().getCanonicalPath()).listFiles()) {
                                Shell.chmod(sharedPref.getCanonicalPath(), 420);
                                bundleList.add(BackupRestoreHomeService.createFileBundle(sharedPref));
                            }
                            // result is set only after every file was added, so a failure part-way
                            // returns null, never a partial list.
                            result = bundleList;
                        } catch (IOException e) {
                            Log.e("BackupRestoreHome", "IOException when backup home files", e);
                        }
                    }
                }
            }
            return result;
        }

        // Returns false when backup is unsupported, the cloud backup package is not installed, the
        // provider is missing, or a copy fails, and true otherwise. The installed package's
        // versionCode picks the path: below 1010 the files replace the launcher's own in place;
        // from 1010 up they are only staged.
        @Override
        public final boolean restoreBackupFiles(List<Uri> fileUris) {
            if (DeviceUtils.isBackupSupported()) {
                int versionCode;
                Context context = BackupRestoreHomeService.this;
                try {
                    versionCode = context.getPackageManager().getPackageInfo("com.miui.cloudbackup", 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                // Older cloud backup apps expect the files to be restored in place
                if (versionCode < 1010) {
                    LauncherProvider cp = MainApplication.getDelegate(BackupRestoreHomeService.this).launcherProvider;
                    if (cp == null) {
                        Log.e("BackupRestoreHome", "launcherProvider is null");
                        return false;
                    } else {
                        synchronized (cp.lock) {
                            // Becomes true once resetLauncherFiles has emptied the database
                            // directory. After that point a failed copy still kills the process; a
                            // failure before it returns false and leaves the process running.
                            boolean filesReset = false;
                            try {
                                CloudLauncherFileUtils.resetLauncherFiles(context);
                                filesReset = true;
                                for (Uri uri : fileUris) {
                                    Log.d("CloudLauncherFileUtils", "Copy launcher file uri: " + uri);
                                    CloudLauncherFileUtils.copyBackupFile(context, uri);
                                }
                                // Kills this process as soon as every file has been copied, before
                                // the true result can be written to the reply.
                                Process.killProcess(Process.myPid());
                            } catch (IOException e2) {
                                Log.e("BackupRestoreHome", "IOException when restore home file", e2);
                                if (filesReset) {
                                    Process.killProcess(Process.myPid());
                                }
                                return false;
                            }
                        }
                    }
                } else {
                    try {
                        // Staging path, with no provider lock because only the temp directory is
                        // written. The directory is emptied first so files from an earlier restore
                        // don't mix in, and each Uri's last path segment becomes the staged file
                        // name.
                        File destDir = CloudLauncherFileUtils.getRestoreTempDir(context);
                        CloudLauncherFileUtils.clearDirectory(destDir);
                        for (Uri uri2 : fileUris) {
                            CloudLauncherFileUtils.copyUriToFile(context, uri2, new File(destDir, uri2.getLastPathSegment()));
                        }
                        // setPackage limits delivery of this broadcast to the cloud backup
                        // package.
                        Intent intent = new Intent("launcher_progress_manager_ready");
                        intent.setPackage("com.miui.cloudbackup");
                        context.sendBroadcast(intent);
                    } catch (IOException e22) {
                        Log.e("BackupRestoreHome", "IOException when copy home file to tmp dir", e22);
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Builds a Bundle with the file's base name under fileName and a read-only descriptor under
     * parcelFileDescriptor; for /a/b/x.db the name becomes x.db. If open yields null, the Bundle
     * is returned empty. A file that can't be opened makes open throw FileNotFoundException to the
     * caller.
     */
    static Bundle createFileBundle(File file) throws FileNotFoundException {
        Bundle bundle = new Bundle();
        String name = file.getAbsolutePath();
        if (name == null || name.length() == 0) {
            name = "";
        } else {
            int lastSlashIndex = name.lastIndexOf(File.separatorChar);
            if (lastSlashIndex >= 0) {
                name = name.substring(lastSlashIndex + 1);
            }
        }
        // 268435456 == ParcelFileDescriptor.MODE_READ_ONLY
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, 268435456);
        if (pfd == null) {
            Log.e("BackupRestoreHome", "parcelFileDescriptor of " + name + " is null");
        } else {
            bundle.putString("fileName", name);
            bundle.putParcelable("parcelFileDescriptor", pfd);
        }
        return bundle;
    }

    /**
     * Every bind gets the same stub, whatever the Intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return this.backupBinder;
    }
}
