/*
 * Provides the file helpers for both restore paths: a staging directory in the app cache, copying
 * a content Uri into a file, routing a restored file by extension to the database or preferences
 * directory, and emptying directories. Callers run resetLauncherFiles before copyBackupFile. It
 * empties the database directory and makes sure the preferences directory exists, and the copies
 * then fill both.
 */
package com.miui.home.launcher.cloudbackup;

import android.content.Context;
import android.miui.Shell;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.LauncherUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import miui.os.FileUtils;

public final class CloudLauncherFileUtils {
    /**
     * Reuses the directory if it already exists, otherwise creates it; throws IOException if
     * mkdirs fails.
     */
    public static File getRestoreTempDir(Context context) throws IOException {
        File tmpFileDir = new File(context.getCacheDir(), "restore_tmp_launcher_files");
        if (tmpFileDir.exists() || tmpFileDir.mkdirs()) {
            return tmpFileDir;
        }
        throw new IOException("Create restore tmp dir failed.");
    }

    /**
     * Copies the whole source in one FileChannel.transferFrom starting at offset 0, replacing any
     * existing dstFile. A null descriptor from the resolver becomes an IOException. The finally
     * block closes every opened stream, channel and descriptor whether or not the copy succeeded.
     */
    public static void copyUriToFile(Context context, Uri uri, File dstFile) throws IOException {
        ParcelFileDescriptor srcPfd = null;
        FileInputStream srcStream = null;
        FileOutputStream destStream = null;
        FileChannel srcFileChannel = null;
        FileChannel destChannel = null;
        try {
            srcPfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (srcPfd == null) {
                throw new IOException("src pfd is null");
            }
            srcStream = new FileInputStream(srcPfd.getFileDescriptor());
            srcFileChannel = srcStream.getChannel();
            destStream = new FileOutputStream(dstFile);
            destChannel = destStream.getChannel();
            destChannel.transferFrom(srcFileChannel, 0, srcFileChannel.size());
            if (dstFile.getName().contains("_world_readable_preferences")) {
                // 420 == 0644
                Shell.chmod(dstFile.getCanonicalPath(), 420);
            }
        } finally {
            DeviceUtils.closeQuietly(srcFileChannel);
            DeviceUtils.closeQuietly(destChannel);
            DeviceUtils.closeQuietly((Closeable) srcStream);
            DeviceUtils.closeQuietly(destStream);
            DeviceUtils.closeQuietly(srcPfd);
        }
    }

    /**
     * Chooses the destination by extension, ignoring case. A .db file such as apps_data.db goes
     * into the database directory and an .xml file into the preferences directory, each keeping
     * its name. Any other file is skipped without an error.
     */
    public static void copyBackupFile(Context context, Uri uri) throws IOException {
        String fileName = uri.getLastPathSegment();
        if ("db".equalsIgnoreCase(FileUtils.getExtension(fileName))) {
            copyUriToFile(context, uri, new File(new File(context.getDatabasePath("foo").getParentFile().getCanonicalPath()), fileName));
        }
        if ("xml".equalsIgnoreCase(FileUtils.getExtension(fileName))) {
            copyUriToFile(context, uri, new File(new File(LauncherUtils.getSharedPrefsFile(context, "foo").getParentFile().getCanonicalPath()), fileName));
        }
    }

    /**
     * Deletes depth-first: a subdirectory is emptied before its own delete, since File.delete
     * fails on a non-empty directory. parentDir itself is kept and failed deletes are ignored. A
     * missing directory gives null from listFiles and does nothing.
     */
    public static void clearDirectory(File parentDir) {
        File[] subDirFiles = parentDir.listFiles();
        if (subDirFiles != null) {
            for (File f : subDirFiles) {
                if (f.isDirectory()) {
                    clearDirectory(f);
                }
                f.delete();
            }
        }
    }

    /**
     * Empties the database directory, creating it if needed, but leaves existing preference files
     * alone. It only makes sure the preferences directory exists with mode 0755, and restored .xml
     * files then overwrite same-named ones. Throws IOException if either directory cannot be
     * created.
     */
    static void resetLauncherFiles(Context context) throws IOException {
        File dbParentDir = new File(context.getDatabasePath("foo").getParentFile().getCanonicalPath());
        if (dbParentDir.exists() || dbParentDir.mkdirs()) {
            clearDirectory(dbParentDir);
            File sharePrefParentDir = new File(LauncherUtils.getSharedPrefsFile(context, "foo").getParentFile().getCanonicalPath());
            if (sharePrefParentDir.exists() || sharePrefParentDir.mkdirs()) {
                // 493 == 0755
                Shell.chmod(sharePrefParentDir.getCanonicalPath(), 493);
                return;
            }
            throw new IOException("Fail to create sp folder");
        }
        throw new IOException("Fail to create database folder");
    }
}
