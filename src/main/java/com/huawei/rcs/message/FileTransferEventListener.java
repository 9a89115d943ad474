package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback for one file transfer; the first long of every method is passed through first in
 * both the proxy and the stub, so both sides must keep the same argument order.
 */
public abstract interface FileTransferEventListener
  extends IInterface
{
  public abstract void onCancelled(long paramLong)
    throws RemoteException;

  public abstract void onFailed(long paramLong, String paramString)
    throws RemoteException;

  public abstract void onProgress(long paramLong1, long paramLong2, long paramLong3)
    throws RemoteException;

  public abstract void onStarted(long paramLong)
    throws RemoteException;

  public abstract void onStatusChanged(long paramLong, int paramInt)
    throws RemoteException;

  /**
   * Stub carries no constructor that attaches the descriptor, so a local implementation is not
   * found by queryLocalInterface and asInterface wraps it in a proxy.
   */
  public static abstract class Stub extends Binder
    implements FileTransferEventListener
  {
    /**
     * Returns null for a null binder, the local object when it lives in this process, or a proxy
     * that marshals every call.
     */
    public static FileTransferEventListener asInterface(IBinder paramIBinder)
    {
      FileTransferEventListener localListener;
      if (paramIBinder == null)
      {
        localListener = null;
      }
      else
      {
        // The descriptor string must match the one written by writeInterfaceToken and checked by
        // enforceInterface, or calls are rejected.
        IInterface localIInterface = paramIBinder.queryLocalInterface("com.huawei.rcs.message.IFileTransferEventListener");
        if ((localIInterface != null) && ((localIInterface instanceof FileTransferEventListener)))
          localListener = (FileTransferEventListener)localIInterface;
        else
          localListener = new Proxy2(paramIBinder);
      }
      return localListener;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool = true;
      // Transaction codes 1 to 5 must match the codes the proxy passes to transact; renumbering
      // one side alone routes calls to the wrong method.
      switch (paramInt1)
      {
      case 1:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onStarted(paramParcel1.readLong());
        paramParcel2.writeNoException();
        break;
      case 2:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        // Arguments are read in the same order the proxy wrote them; Java evaluates them left to
        // right, so the three longs keep their order.
        onProgress(paramParcel1.readLong(), paramParcel1.readLong(), paramParcel1.readLong());
        paramParcel2.writeNoException();
        break;
      case 3:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        // The string may be null; writeString and readString carry null through.
        onFailed(paramParcel1.readLong(), paramParcel1.readString());
        paramParcel2.writeNoException();
        break;
      case 4:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onCancelled(paramParcel1.readLong());
        paramParcel2.writeNoException();
        break;
      case 5:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onStatusChanged(paramParcel1.readLong(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        break;
      // This code is the Binder interface transaction; it writes no exception header, only the
      // descriptor.
      case 1598968902:
        // Interface transaction: reply with the interface descriptor
        paramParcel2.writeString("com.huawei.rcs.message.IFileTransferEventListener");
        break;
      default:
        // Unknown codes go to Binder, which returns false for codes it does not handle.
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      }
      return bool;
    }

    /**
     * Client side: each call writes a request, blocks on the transaction with flags 0 and rethrows
     * any exception the remote side reported.
     */
    private static class Proxy2
      implements FileTransferEventListener
    {
      private IBinder remote;

      Proxy2(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void onCancelled(long paramLong)
        throws RemoteException
      {
        // Both parcels come from a pool and are recycled in finally, so they are returned even
        // when transact or readException throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          localParcel1.writeLong(paramLong);
          this.remote.transact(4, localParcel1, localParcel2, 0);
          // Must come before any read of the reply; it consumes the exception header written by
          // writeNoException.
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onFailed(long paramLong, String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          localParcel1.writeLong(paramLong);
          localParcel1.writeString(paramString);
          this.remote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onProgress(long paramLong1, long paramLong2, long paramLong3)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          localParcel1.writeLong(paramLong1);
          localParcel1.writeLong(paramLong2);
          localParcel1.writeLong(paramLong3);
          this.remote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onStarted(long paramLong)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          localParcel1.writeLong(paramLong);
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onStatusChanged(long paramLong, int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          localParcel1.writeLong(paramLong);
          localParcel1.writeInt(paramInt);
          this.remote.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
