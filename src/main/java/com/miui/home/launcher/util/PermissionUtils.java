/*
 * Helpers for the phone-call runtime permission and for notification listener access.
 * requestCallPermission asks only for call permissions not yet granted, hasCallPermission checks
 * the grant, and the listener helpers check whether this app is an enabled listener and open the
 * system settings screen for it.
 */
package com.miui.home.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.ArrayList;

public final class PermissionUtils {
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] CALL_PHONE_PERMISSIONS = {"android.permission.CALL_PHONE"};

    public static void requestCallPermission(Activity activity) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install, so nothing is requested.
        if (sdk >= 23) {
            String[] permissions = CALL_PHONE_PERMISSIONS;
            ArrayList<String> unauthorizedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ActivityCompat.checkSelfPermission(activity, permission) != 0) {
                    unauthorizedPermissions.add(permission);
                }
            }
            if (!unauthorizedPermissions.isEmpty()) {
                String[] requests = new String[unauthorizedPermissions.size()];
                unauthorizedPermissions.toArray(requests);
                // Request code 2 returns in the activity's onRequestPermissionsResult to identify
                // this request; nothing is requested when every permission is already granted.
                ActivityCompat.requestPermissions(activity, requests, 2);
            }
        }
    }

    public static boolean hasCallPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, CALL_PHONE_PERMISSIONS[0]) == 0;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void openNotificationListenerSettings(Activity context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        try {
            // A failure to start the settings screen, such as no activity handling the action, is
            // logged and swallowed.
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
