package com.miui.launcher.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.app.PendingIntent;

/**
 * Receives the result of an uninstall started through PackageInstaller and reports it the way the
 * system's delete observer does: return code 1 for success, a negative code otherwise. When the
 * installer needs the user's confirmation, its dialog is started first.
 */
public abstract class PackageDeleteObserverDelegate {
    public static final int DELETE_SUCCEEDED = 1;
    public static final int DELETE_FAILED = -1;
    private static int sNextRequest;

    public abstract void onPackageDeleted(String packageName, int returnCode);

    /** An IntentSender whose single result is handed to onPackageDeleted. */
    public IntentSender createIntentSender(Context context, String packageName) {
        Context appContext = context.getApplicationContext();
        String action = appContext.getPackageName() + ".PACKAGE_DELETED." + (sNextRequest++);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        receiverContext.startActivity(confirm);
                    }
                    return;
                }
                receiverContext.getApplicationContext().unregisterReceiver(this);
                onPackageDeleted(packageName, status == PackageInstaller.STATUS_SUCCESS ? DELETE_SUCCEEDED : DELETE_FAILED);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        Intent result = new Intent(action).setPackage(appContext.getPackageName());
        return PendingIntent.getBroadcast(appContext, sNextRequest, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
    }
}
