/*
 * Badges an app label for a given user by delegating to PackageManager.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

public class BaseBadgedLabelProvider extends BadgedLabelProvider {
    private final Context context;
    private final PackageManager packageManager;
    protected final UserManager userManager;

    BaseBadgedLabelProvider(Context context) {
        this.userManager = (UserManager) context.getSystemService("user");
        this.packageManager = context.getPackageManager();
        this.context = context;
    }

    @Override
    @TargetApi(21)
    public final CharSequence getBadgedLabel(CharSequence label, UserHandle user) {
        if (user != null) {
            return this.packageManager.getUserBadgedLabel(label, user);
        }
        return label;
    }
}
