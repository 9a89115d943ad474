/*
 * Binder interface through which a file transfer reports start, progress, failure, cancellation
 * and status changes to a listener that may live in another process. A sender turns a received
 * IBinder into a listener with Stub.asInterface: a local implementation is used directly, a remote
 * one is wrapped in Proxy2, which writes the descriptor and arguments into a Parcel and transacts.
 * On the receiving side Stub.onTransact checks the descriptor, reads the arguments back and calls
 * the abstract method. Proxy2 and onTransact must agree on each code (1 started, 2 progress, 3
 * failed, 4 cancelled, 5 status changed) and on argument order.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * All five callbacks identify the transfer by sessionId and can throw RemoteException when the
 * call crosses processes.
 */
public abstract interface FileTransferEventListener
  extends IInterface
{
  public abstract void onCancelled(long sessionId)
    throws RemoteException;

  public abstract void onFailed(long sessionId, String filePath)
    throws RemoteException;

  public abstract void onProgress(long sessionId, long current, long total)
    throws RemoteException;

  public abstract void onStarted(long sessionId)
    throws RemoteException;

  public abstract void onStatusChanged(long sessionId, int status)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements FileTransferEventListener
  {
    /**
     * Returns null for a null binder, the local object when the binder lives in this process and
     * implements the interface, and otherwise a new Proxy2 wrapping the binder; each call with a
     * remote binder creates a fresh proxy.
     */
    public static FileTransferEventListener asInterface(IBinder binder)
    {
      FileTransferEventListener listener;
      if (binder == null)
      {
        listener = null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.huawei.rcs.message.IFileTransferEventListener");
        if ((localInterface != null) && ((localInterface instanceof FileTransferEventListener)))
          listener = (FileTransferEventListener)localInterface;
        else
          listener = new Proxy2(binder);
      }
      return listener;
    }

    /**
     * Each case checks the interface token written by Proxy2, reads arguments in the order
     * written, calls the method and writes an empty success reply; unknown codes go to Binder's
     * default handling.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      case 1:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onStarted(data.readLong());
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        // Java evaluates arguments left to right, so these read sessionId, then current, then
        // total, matching the proxy's writes.
        onProgress(data.readLong(), data.readLong(), data.readLong());
        reply.writeNoException();
        break;
      case 3:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        // filePath arrives as null if the sender wrote null.
        onFailed(data.readLong(), data.readString());
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onCancelled(data.readLong());
        reply.writeNoException();
        break;
      case 5:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
        onStatusChanged(data.readLong(), data.readInt());
        reply.writeNoException();
        break;
      case IBinder.INTERFACE_TRANSACTION:
        // Interface transaction: reply with the interface descriptor
        reply.writeString("com.huawei.rcs.message.IFileTransferEventListener");
        break;
      default:
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }

    private static class Proxy2
      implements FileTransferEventListener
    {
      private IBinder remote;

      Proxy2(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void onCancelled(long sessionId)
        throws RemoteException
      {
        // Parcels come from the shared pool and are recycled in finally, so they return even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          data.writeLong(sessionId);
          // Flags 0 makes this a blocking two-way call; readException then rethrows any exception
          // the receiver recorded in the reply.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onFailed(long sessionId, String filePath)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          data.writeLong(sessionId);
          data.writeString(filePath);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onProgress(long sessionId, long current, long total)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          data.writeLong(sessionId);
          data.writeLong(current);
          data.writeLong(total);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onStarted(long sessionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          data.writeLong(sessionId);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void onStatusChanged(long sessionId, int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
          data.writeLong(sessionId);
          data.writeInt(status);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
