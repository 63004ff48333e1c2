/*
 * Lists installed widget providers with AppWidgetManager's per-profile query. With no key it
 * gathers providers from every profile the UserManager returns. With a key it queries that key's
 * user profile and keeps only providers whose component package equals the key's package name.
 */
package com.miui.home.launcher.misc;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.home.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LegacyAppWidgetProviderSource extends AppWidgetProviderSource {
    private final UserManager userManager;

    LegacyAppWidgetProviderSource(Context context) {
        super(context);
        this.userManager = (UserManager)context.getSystemService("user");
    }

    @Override
    public List<AppWidgetProviderInfo> getProviders(PackageUserKey key) {
        List mWidgets;
        if (key == null) {
            mWidgets = new ArrayList();
            Iterator users = this.userManager.getUserProfiles().iterator();

            while(users.hasNext()) {
                UserHandle user = (UserHandle)users.next();
                ((List)mWidgets).addAll(this.mAppWidgetManager.getInstalledProvidersForProfile(user));
            }
        } else {
            // The result is copied into a new ArrayList so iterator.remove can drop entries
            // without touching the list the manager returned.
            mWidgets = new ArrayList(this.mAppWidgetManager.getInstalledProvidersForProfile(key.user));
            Iterator iterator = ((List)mWidgets).iterator();

            while(iterator.hasNext()) {
                if (!((AppWidgetProviderInfo)iterator.next()).provider.getPackageName().equals(key.packageName)) {
                    iterator.remove();
                }
            }
        }

        return (List)mWidgets;
    }
}
