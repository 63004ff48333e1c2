// Stand-in for the system UI's full-screen gesture service interface (IFsGestureCallback), generated with
// Debian's aidl from the interface the launcher calls; no registry serves it.
/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.android.systemui.fsgesture;
public interface IFsGestureCallback extends android.os.IInterface
{
  /** Default implementation for IFsGestureCallback. */
  public static class Default implements com.android.systemui.fsgesture.IFsGestureCallback
  {
    @Override public void onGestureProgress(float progress, float velocity, int arg2, int arg3, int arg4, int arg5, boolean finished) throws android.os.RemoteException
    {
    }
    @Override public com.android.systemui.fsgesture.TransitionAnimationSpec getTransitionSpec(java.lang.String packageName, int userId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void onFsGestureStart() throws android.os.RemoteException
    {
    }
    @Override public void onGestureAnimationEnd() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.android.systemui.fsgesture.IFsGestureCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.android.systemui.fsgesture.IFsGestureCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.android.systemui.fsgesture.IFsGestureCallback interface,
     * generating a proxy if needed.
     */
    public static com.android.systemui.fsgesture.IFsGestureCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.android.systemui.fsgesture.IFsGestureCallback))) {
        return ((com.android.systemui.fsgesture.IFsGestureCallback)iin);
      }
      return new com.android.systemui.fsgesture.IFsGestureCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onGestureProgress:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          float _arg1;
          _arg1 = data.readFloat();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          int _arg5;
          _arg5 = data.readInt();
          boolean _arg6;
          _arg6 = (0!=data.readInt());
          this.onGestureProgress(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getTransitionSpec:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          com.android.systemui.fsgesture.TransitionAnimationSpec _result = this.getTransitionSpec(_arg0, _arg1);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_onFsGestureStart:
        {
          data.enforceInterface(descriptor);
          this.onFsGestureStart();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGestureAnimationEnd:
        {
          data.enforceInterface(descriptor);
          this.onGestureAnimationEnd();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.android.systemui.fsgesture.IFsGestureCallback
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
      @Override public void onGestureProgress(float progress, float velocity, int arg2, int arg3, int arg4, int arg5, boolean finished) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(progress);
          _data.writeFloat(velocity);
          _data.writeInt(arg2);
          _data.writeInt(arg3);
          _data.writeInt(arg4);
          _data.writeInt(arg5);
          _data.writeInt(((finished)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_onGestureProgress, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onGestureProgress(progress, velocity, arg2, arg3, arg4, arg5, finished);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.android.systemui.fsgesture.TransitionAnimationSpec getTransitionSpec(java.lang.String packageName, int userId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.android.systemui.fsgesture.TransitionAnimationSpec _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(userId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTransitionSpec, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getTransitionSpec(packageName, userId);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.android.systemui.fsgesture.TransitionAnimationSpec.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onFsGestureStart() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onFsGestureStart, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onFsGestureStart();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGestureAnimationEnd() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onGestureAnimationEnd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onGestureAnimationEnd();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.android.systemui.fsgesture.IFsGestureCallback sDefaultImpl;
    }
    static final int TRANSACTION_onGestureProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getTransitionSpec = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onFsGestureStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onGestureAnimationEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static boolean setDefaultImpl(com.android.systemui.fsgesture.IFsGestureCallback impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.android.systemui.fsgesture.IFsGestureCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onGestureProgress(float progress, float velocity, int arg2, int arg3, int arg4, int arg5, boolean finished) throws android.os.RemoteException;
  public com.android.systemui.fsgesture.TransitionAnimationSpec getTransitionSpec(java.lang.String packageName, int userId) throws android.os.RemoteException;
  public void onFsGestureStart() throws android.os.RemoteException;
  public void onGestureAnimationEnd() throws android.os.RemoteException;
}
