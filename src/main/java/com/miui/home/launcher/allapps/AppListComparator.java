/*
 * Orders shortcuts for the app list: items of type 11 go after all others and tie among
 * themselves, the rest go by title through CollatorComparator.compareWithLetterPriority, then by
 * component name, then by user. Among users, the current process's user comes first and others
 * follow by serial number from UserProfileHelper.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.util.CollatorComparator;
import com.miui.home.launcher.util.UserProfileHelper;

import java.util.Comparator;

public final class AppListComparator implements Comparator<ShortcutInfo> {
    private final UserProfileHelper rankProvider;
    private final UserHandle userHandle;
    private final CollatorComparator pinyinComparator;

    public AppListComparator(Context context) {
        rankProvider = UserProfileHelper.getInstance(context);
        userHandle = Process.myUserHandle();
        pinyinComparator = new CollatorComparator();
    }

    @Override
    public final int compare(ShortcutInfo first, ShortcutInfo second) {
        return compareApps(first, second);
    }

    public final int compareApps(ShortcutInfo first, ShortcutInfo second) {
        if (first.itemType == 11 && second.itemType != 11) {
            return 1;
        } else if (first.itemType != 11 && second.itemType == 11) {
            return -1;
        } else if (first.itemType == 11 && second.itemType == 11) {
            // Returning 0 lets a stable sort such as Collections.sort keep type-11 items in their
            // input order.
            return 0;
        } else {
            int result = pinyinComparator.compareWithLetterPriority(first.getTitle((Context) null).toString(), second.getTitle((Context) null).toString());
            if (result != 0) {
                return result;
            } else {
                result = first.componentName.compareTo(second.componentName);
                if (result != 0) {
                    return result;
                } else if (first.getUser().equals(second.getUser())) {
                    return 0;
                } else if (userHandle.equals(first.getUser())) {
                    return -1;
                } else {
                    // Reached only when titles and component names are equal but users differ;
                    // example: the current user beats a work profile, and two other profiles
                    // compare by serial number.
                    return userHandle.equals(second.getUser()) ? 1 : Long.valueOf(rankProvider.getSerialNumberForUser(first.getUser())).compareTo(rankProvider.getSerialNumberForUser(second.getUser()));
                }
            }
        }
    }
}
