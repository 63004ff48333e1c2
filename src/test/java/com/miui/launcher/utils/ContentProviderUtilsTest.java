/*
 * Tests ContentProviderUtils against a lock-wallpaper provider that the test registers itself.
 * Before registration, isProviderExists reports false and getResultFromProvider returns null. Once
 * the package manager lists the provider and Robolectric creates it under the authority, the call
 * reaches WallpaperProvider.call, which puts the method name and the "request" extra into its
 * answer. The test can then check that both arrive unchanged. The Config runs the test under the
 * plain framework Application class rather than any application class the manifest names.
 */
package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentProviderUtilsTest {
    /**
     * Nothing answers this authority until the test registers it.
     */
    private static final String AUTHORITY = "com.example.lockwallpaper";

    /** A lock-wallpaper provider answering getNextLockWallpaperUri with the request it got. */
    public static class WallpaperProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putString("method", method);
            // extras must be non-null here, or getString throws a NullPointerException.
            result.putString("request", extras.getString("request"));
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The data methods are not reached by these tests; they return null or zero.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aProviderIsCalledOnlyWhenItExists() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://" + AUTHORITY);
        assertFalse(ContentProviderUtils.isProviderExists(context, uri));
        // With no provider for the authority, the call yields null even though a non-null extras
        // Bundle is passed.
        assertNull(ContentProviderUtils.getResultFromProvider(context, uri.toString(), "getNextLockWallpaperUri", null, new Bundle()));

        // The provider's app is installed: the package manager lists it and the resolver reaches it.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = context.getPackageName();
        info.name = WallpaperProvider.class.getName();
        // The package-manager entry lets the authority be resolved as installed; the next line
        // creates the live instance that calls are routed to.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(WallpaperProvider.class).create(info);
        Bundle request = new Bundle();
        // The request extra is a JSON text that the provider copies back under the same key.
        request.putString("request", "{\"mode\":1}");

        assertTrue(ContentProviderUtils.isProviderExists(context, uri));
        Bundle result = ContentProviderUtils.getResultFromProvider(context, uri.toString(), "getNextLockWallpaperUri", null, request);
        assertEquals("getNextLockWallpaperUri", result.getString("method"));
        assertEquals("{\"mode\":1}", result.getString("request"));
    }
}
