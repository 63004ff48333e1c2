/*
 * Answers XSpace questions about a user handle or a package name by delegating to LauncherUtils,
 * and returns false on non-MIUI devices without calling LauncherUtils.
 */
package com.miui.home.launcher.util.compat;

import android.content.Context;
import android.os.UserHandle;

import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.LauncherUtils;

public final class XSpaceUtils {
    public static boolean isXSpaceUser(final UserHandle userHandle) {
        return DeviceUtils.isMiui() && LauncherUtils.isXSpaceUser(userHandle);
    }
    
    public static boolean hasXSpaceApp(final Context context, final String s) {
        return DeviceUtils.isMiui() && LauncherUtils.hasRelativeXSpaceApp(context, s);
    }
}
