package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.IInterface;

/**
 * Remote handle on one file transfer session, served by Stub in the owning process.
 */
public abstract interface FileTransferSession
  extends IInterface
{
  public abstract void accept()
    throws RemoteException;

  public abstract void addListener(FileTransferEventListener paramFileTransferEventListener)
    throws RemoteException;

  public abstract void cancel()
    throws RemoteException;

  public abstract int getDirection()
    throws RemoteException;

  public abstract String getFileName()
    throws RemoteException;

  public abstract long getFileSize()
    throws RemoteException;

  public abstract String getPeerNumber()
    throws RemoteException;

  public abstract long getSessionId()
    throws RemoteException;

  public abstract int getStatus()
    throws RemoteException;

  public abstract long getTransferredBytes()
    throws RemoteException;

  public abstract boolean isSending()
    throws RemoteException;

  public abstract void pause()
    throws RemoteException;

  public abstract void removeListener(FileTransferEventListener paramFileTransferEventListener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements FileTransferSession
  {
    /**
     * Attaching the descriptor lets asInterface in the same process return this object directly.
     */
    public Stub()
    {
      attachInterface(this, "com.huawei.rcs.message.IFileTransferSession");
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool = true;
      // Codes 1 to 13 are the wire contract with the client; each getter writes the no-exception
      // header before its value.
      switch (paramInt1)
      {
      case 1:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long l = getSessionId();
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l);
        break;
      }
      case 2:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long l1 = getTransferredBytes();
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l1);
        break;
      }
      case 3:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        String str4 = getFileName();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str4);
        break;
      }
      case 4:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        int i = getStatus();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(i);
        break;
      }
      case 5:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        boolean bool1 = isSending();
        paramParcel2.writeNoException();
        // Booleans travel as an int, 1 for true and 0 for false.
        paramParcel2.writeInt(bool1 ? 1 : 0);
        break;
      }
      case 6:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        String str3 = getPeerNumber();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str3);
        break;
      }
      case 7:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        int j = getDirection();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(j);
        break;
      }
      case 8:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long l2 = getFileSize();
        paramParcel2.writeNoException();
        paramParcel2.writeLong(l2);
        break;
      }
      case 9:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        accept();
        paramParcel2.writeNoException();
        break;
      case 10:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        pause();
        paramParcel2.writeNoException();
        break;
      case 11:
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        cancel();
        paramParcel2.writeNoException();
        break;
      case 12:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        // The listener arrives as a binder and is turned into a local object or a proxy; a null
        // binder gives null.
        FileTransferEventListener localFileTransferEventListener1 = FileTransferEventListener.Stub.asInterface(paramParcel1.readStrongBinder());
        addListener(localFileTransferEventListener1);
        paramParcel2.writeNoException();
        break;
      }
      case 13:
      {
        paramParcel1.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        // A proxy built here is a new object, so removal should match listeners by their binder
        // rather than by object identity.
        FileTransferEventListener localFileTransferEventListener2 = FileTransferEventListener.Stub.asInterface(paramParcel1.readStrongBinder());
        removeListener(localFileTransferEventListener2);
        paramParcel2.writeNoException();
        break;
      }
      case 1598968902:
        // Interface transaction: reply with the interface descriptor
        paramParcel2.writeString("com.huawei.rcs.message.IFileTransferSession");
        break;
      default:
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      }
      return bool;
    }
  }
}
