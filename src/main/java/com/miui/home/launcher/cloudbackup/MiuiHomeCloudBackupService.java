/*
 * Serves as the cloud backup service entry point and hands the base class a new CloudBackupImpl
 * each time getBackupImpl is called.
 */
package com.miui.home.launcher.cloudbackup;

import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.ICloudBackup;

public class MiuiHomeCloudBackupService extends CloudBackupServiceBase {
    @Override
    protected ICloudBackup getBackupImpl() {
        return new CloudBackupImpl();
    }
}
