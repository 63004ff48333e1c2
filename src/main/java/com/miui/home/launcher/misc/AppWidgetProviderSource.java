/*
 * Supplies installed app-widget providers through one process-wide instance created lazily under a
 * lock: the Oreo subclass on API 26 and later, the legacy one before. Both keep the application
 * context and its AppWidgetManager in package-visible fields for subclasses to query.
 */
package com.miui.home.launcher.misc;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.PackageUserKey;

import java.util.List;

public abstract class AppWidgetProviderSource {
   private static AppWidgetProviderSource sInstance;
   private static final Object sLock = new Object();
   final Context mContext;
   final AppWidgetManager mAppWidgetManager;

   AppWidgetProviderSource(Context context) {
      mContext = context;
      mAppWidgetManager = AppWidgetManager.getInstance(context);
   }

   public static AppWidgetProviderSource getInstance(Context context) {
      synchronized (sLock) {
         if (sInstance == null) {
            if (DeviceUtils.isAtLeastO()) {
               // The application context is stored, so the shared instance keeps no reference to
               // the caller's context; the first caller's context fixes the instance.
               sInstance = new OreoAppWidgetProviderSource(context.getApplicationContext());
            } else {
               sInstance = new LegacyAppWidgetProviderSource(context.getApplicationContext());
            }
         }

         return sInstance;
      }
   }

   public abstract List<AppWidgetProviderInfo> getProviders(PackageUserKey key);
}
