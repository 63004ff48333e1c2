/*
 * Defines the binder contract between the launcher and the cloud backup app, with a stub that
 * turns incoming parcels into calls. Transaction 1 runs getBackupFiles and writes the Bundle list.
 * Transaction 2 reads a Uri list, runs restoreBackupFiles and writes the boolean result.
 * Implementations override only the two methods and leave the parcel format to onTransact.
 */
package com.miui.home.launcher.cloudbackup;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IBackupRestoreHome extends IInterface {
    List<Bundle> getBackupFiles();

    boolean restoreBackupFiles(List<Uri> list);

    public static abstract class BackupRestoreHomeStub extends Binder implements IBackupRestoreHome {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registers this object under the descriptor string that enforceInterface checks incoming
         * calls against.
         */
        public BackupRestoreHomeStub() {
            attachInterface(this, "com.miui.home.launcher.cloudbackup.IBackupRestoreHome");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller wrote a different
                    // descriptor, so getBackupFiles is never reached.
                    data.enforceInterface("com.miui.home.launcher.cloudbackup.IBackupRestoreHome");
                    List<Bundle> _result = getBackupFiles();
                    reply.writeNoException();
                    // A null result is still written, as a list length of -1, so the remote side
                    // reads null.
                    reply.writeTypedList(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.miui.home.launcher.cloudbackup.IBackupRestoreHome");
                    List<Uri> _result2 = data.createTypedArrayList(Uri.CREATOR);
                    data.createTypedArrayList(Uri.CREATOR);
                    boolean _result3 = restoreBackupFiles(_result2);
                    reply.writeNoException();
                    // true is sent as 1 and false as 0.
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                // Replies with the descriptor string alone, without the exception header the other
                // cases write.
                case 1598968902:
                    reply.writeString("com.miui.home.launcher.cloudbackup.IBackupRestoreHome");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
