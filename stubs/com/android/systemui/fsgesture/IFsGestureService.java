// Stand-in for the system UI's full-screen gesture service interface (IFsGestureService), generated with
// Debian's aidl from the interface the launcher calls; no registry serves it.
/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.android.systemui.fsgesture;
public interface IFsGestureService extends android.os.IInterface
{
  /** Default implementation for IFsGestureService. */
  public static class Default implements com.android.systemui.fsgesture.IFsGestureService
  {
    @Override public void registerCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void unregisterCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void notifyHomeStatus(boolean isHome) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.android.systemui.fsgesture.IFsGestureService
  {
    private static final java.lang.String DESCRIPTOR = "com.android.systemui.fsgesture.IFsGestureService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.android.systemui.fsgesture.IFsGestureService interface,
     * generating a proxy if needed.
     */
    public static com.android.systemui.fsgesture.IFsGestureService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.android.systemui.fsgesture.IFsGestureService))) {
        return ((com.android.systemui.fsgesture.IFsGestureService)iin);
      }
      return new com.android.systemui.fsgesture.IFsGestureService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.android.systemui.fsgesture.IFsGestureCallback _arg1;
          _arg1 = com.android.systemui.fsgesture.IFsGestureCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.android.systemui.fsgesture.IFsGestureCallback _arg1;
          _arg1 = com.android.systemui.fsgesture.IFsGestureCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyHomeStatus:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.notifyHomeStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.android.systemui.fsgesture.IFsGestureService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void registerCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerCallback(packageName, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterCallback(packageName, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyHomeStatus(boolean isHome) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isHome)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyHomeStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyHomeStatus(isHome);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.android.systemui.fsgesture.IFsGestureService sDefaultImpl;
    }
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_notifyHomeStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.android.systemui.fsgesture.IFsGestureService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.android.systemui.fsgesture.IFsGestureService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void registerCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException;
  public void unregisterCallback(java.lang.String packageName, com.android.systemui.fsgesture.IFsGestureCallback callback) throws android.os.RemoteException;
  public void notifyHomeStatus(boolean isHome) throws android.os.RemoteException;
}
