/*
 * Checks that the launcher's backup service hands over its database and default preferences and
 * later puts them back. The first test gives the service a package under the cloud backup app's
 * name and lets the provider create the default layout. It binds the service in-process and copies
 * each file descriptor it returns into a cache folder. It then empties the favorites table and
 * changes a preference, restores from the copies and follows the broadcasts until the process kill
 * is recorded. The second test binds after a fresh provider and application creation and compares
 * the handed-over database with the live one.
 */
package com.miui.home.launcher.cloudbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.preference.PreferenceManager;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherProvider;
import com.miui.home.launcher.LauncherSettings;
import com.miui.home.launcher.StartLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The cloud backup app takes the launcher's database and preferences, and a restore brings them back. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreHomeServiceTest {
    /**
     * Runs after each test because all tests share one process. The overridden properties are
     * reset before SystemUtil re-reads its defaults, so its cached values no longer come from the
     * version override.
     */
    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
        SystemUtil.initDefaultValue();
        ShadowProcess.reset();
    }

    /**
     * Opens the file read-only, apart from the provider, and returns the row count of favorites.
     * The cursor closes through try-with-resources and the database in finally, so both close even
     * if the query throws. COUNT(*) always yields one row, so on an empty table moveToFirst
     * succeeds and the result is 0.
     */
    private static int countItems(File db) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM favorites", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            database.close();
        }
    }

    @Test
    public void backedUpDatabaseAndPreferencesComeBackAfterACloudRestore() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // SystemUtil is re-initialised after the override so that its cached values are read with
        // the override in place.
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_UI_VERSION_NAME, "V125");
        SystemUtil.initDefaultValue();
        // Registers a package with that name and version code 1010 in the shadow package manager,
        // so lookups of the cloud backup app find it installed.
        PackageInfo cloudBackup = new PackageInfo();
        cloudBackup.packageName = "com.miui.cloudbackup";
        cloudBackup.versionCode = 1010;
        shadowOf(context.getPackageManager()).installPackage(cloudBackup);
        // The provider writes the default layout on first use.
        context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null).close();
        File dbFile = context.getDatabasePath(LauncherConfig.getDatabaseName());
        int items = countItems(dbFile);
        // items is kept so the count after the restore can be compared with it.
        assertTrue(items > 0);
        // commit writes the preference file synchronously, so the backup below finds the pack name
        // on disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("icon_pack_packagename", "com.example.pack").commit();

        // setupService creates and starts the service. queryLocalInterface returns the in-process
        // implementation behind the binder, so the calls below run directly on it.
        IBackupRestoreHome home = (IBackupRestoreHome) Robolectric.setupService(BackupRestoreHomeService.class)
                .onBind(new Intent()).queryLocalInterface("com.miui.home.launcher.cloudbackup.IBackupRestoreHome");
        // The cloud app keeps a copy of each file it is handed.
        File cloud = new File(context.getCacheDir(), "cloud");
        cloud.mkdirs();
        List<Uri> copies = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Each Bundle carries a name under "fileName" and a descriptor under
        // "parcelFileDescriptor". transferTo with Long.MAX_VALUE copies up to the source's end, so
        // every copy matches the handed-over file byte for byte.
        for (Bundle file : home.getBackupFiles()) {
            File copy = new File(cloud, file.getString("fileName"));
            ParcelFileDescriptor pfd = file.getParcelable("parcelFileDescriptor");
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor()); FileOutputStream out = new FileOutputStream(copy)) {
                in.getChannel().transferTo(0, Long.MAX_VALUE, out.getChannel());
            }
            // names feeds the membership checks; copies keeps the file URIs, in the same order,
            // for the restore call.
            names.add(copy.getName());
            copies.add(Uri.fromFile(copy));
        }
        // The list is the failure message, so a missing name shows what was handed over instead.
        assertTrue(names.toString(), names.contains(LauncherConfig.getDatabaseName()));
        assertTrue(names.toString(), names.contains(context.getPackageName() + "_preferences.xml"));

        // The home screen and the settings change after the backup.
        context.getContentResolver().delete(LauncherSettings.Favorites.CONTENT_URI, null, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("icon_pack_packagename", "other").commit();
        // The delete reached the file itself, so matching items later can only come from the
        // restore.
        assertEquals(0, countItems(dbFile));

        assertTrue(home.restoreBackupFiles(copies));
        // The last entry of the recorded broadcasts is the one sent most recently, which must be
        // the ready action aimed only at the cloud backup package.
        Intent ready = shadowOf(context).getBroadcastIntents().get(shadowOf(context).getBroadcastIntents().size() - 1);
        assertEquals("launcher_progress_manager_ready", ready.getAction());
        assertEquals("com.miui.cloudbackup", ready.getPackage());
        // The cloud app reports the restore finished; the launcher puts the files back and restarts.
        context.sendBroadcast(new Intent("com.miui.cloudbackup.action.CLOUD_RESTORE_FINISH"));
        // Idling runs the receivers of the finish broadcast. The loop then polls up to 100 times,
        // 50 ms apart (about 5 s), because the copy-back and kill finish off the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With N rows in the default layout, the delete left 0 and the restore must bring back
        // exactly N.
        assertEquals(items, countItems(dbFile));
        // shared_prefs sits beside the databases folder in the app's data directory, so two levels
        // up from the database file reaches it. The raw XML is read so the check sees the file on
        // disk, not a cached preferences object still holding "other".
        File prefs = new File(dbFile.getParentFile().getParentFile(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("com.example.pack"));
    }

    /**
     * The native graphics mode and fixed screen qualifier give the full launcher activity started
     * below a real drawing backend and a known size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCloudAppGetsTheDatabaseFromALauncherProcessStartedForItsBind() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_UI_VERSION_NAME, "V125");
        SystemUtil.initDefaultValue();
        // The started launcher fills the database from the installed apps. Finishing it means the
        // bind below happens with no launcher activity alive.
        StartLauncher.installApps(StartLauncher.appList());
        StartLauncher.startLauncher().finish();
        int items = countItems(context.getDatabasePath(LauncherConfig.getDatabaseName()));
        // The launcher's process ends; the cloud app's bind starts a new one: the system creates its provider and application.
        Robolectric.setupContentProvider(LauncherProvider.class, LauncherSettings.AUTHORITY);
        // Reruns the application's startup as a newly started process would, after the provider
        // has been created.
        context.onCreate();

        List<Bundle> files = ((IBackupRestoreHome) Robolectric.setupService(BackupRestoreHomeService.class).onBind(new Intent())
                .queryLocalInterface("com.miui.home.launcher.cloudbackup.IBackupRestoreHome")).getBackupFiles();
        // The null check guards get(0); the first bundle must name the database.
        assertTrue(files != null && files.get(0).getString("fileName").equals(LauncherConfig.getDatabaseName()));
        File copy = new File(context.getCacheDir(), "cloud.db");
        try (FileInputStream in = new FileInputStream(((ParcelFileDescriptor) files.get(0).getParcelable("parcelFileDescriptor")).getFileDescriptor());
                FileOutputStream out = new FileOutputStream(copy)) {
            in.getChannel().transferTo(0, Long.MAX_VALUE, out.getChannel());
        }
        // The copy read through the descriptor has the live row count, so the descriptor gives the
        // whole database.
        assertEquals(items, countItems(copy));
    }
}
