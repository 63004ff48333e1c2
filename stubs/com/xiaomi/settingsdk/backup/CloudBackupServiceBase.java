// Stand-in for the phone maker's settings cloud-backup SDK service base
// (com.xiaomi.settingsdk.backup). Only the maker's cloud app binds it; here it offers no binder.
package com.xiaomi.settingsdk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CloudBackupServiceBase extends Service {
    protected abstract ICloudBackup getBackupImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
