package com.miui.home.launcher.cloudbackup;

import com.xiaomi.settingsdk.backup.ICloudBackup;

/**
 * The launcher's settings backup for the maker's cloud backup service. The launcher's files
 * themselves go through BackupRestoreHomeService, so this adds no settings of its own.
 */
final class CloudBackupImpl implements ICloudBackup {
}
