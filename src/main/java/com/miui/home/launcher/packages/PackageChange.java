package com.miui.home.launcher.packages;

import android.os.UserHandle;

/**
 * One package event the model reports to the launcher: added, updated, replaced or removed.
 */
public final class PackageChange {
    public final String packageName;
    public final UserHandle user;
    /** The package is being reinstalled; its items come back with the new version. */
    public final boolean isReplacing;
    /** The package was updated in place (added apps or changed components). */
    public final boolean isUpdate;
    /** Items of the package stay on the home screen though its apps are gone. */
    public boolean keepItems;

    public PackageChange(String packageName, UserHandle user, boolean isReplacing, boolean isUpdate) {
        this.packageName = packageName;
        this.user = user;
        this.isReplacing = isReplacing;
        this.keepItems = isReplacing;
        this.isUpdate = isUpdate;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public UserHandle getUser() {
        return this.user;
    }

    @Override
    public String toString() {
        return "PackageChange(" + this.packageName + " " + this.user + " replacing=" + this.isReplacing + " update=" + this.isUpdate + ")";
    }
}
