// Stand-in for the phone maker's settings cloud-backup SDK interface (com.xiaomi.settingsdk.backup).
// The repo calls none of its members.
package com.xiaomi.settingsdk.backup;

public interface ICloudBackup {
}
