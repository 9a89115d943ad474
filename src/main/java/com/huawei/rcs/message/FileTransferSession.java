/*
 * Binder interface for controlling one file transfer session (accept, pause, cancel), reading its
 * state (id, bytes transferred, name, size, status, direction, peer) and registering event
 * listeners, possibly across processes. Stub is the receiving side: it registers itself under the
 * descriptor, and its onTransact turns transaction codes 1 to 13 into calls on the abstract
 * methods, writing any result after writeNoException. Listeners arrive as binders and are wrapped
 * through FileTransferEventListener.Stub.asInterface, so transfer events travel back over that
 * interface.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.IInterface;

/**
 * Every method may throw RemoteException when invoked across processes.
 */
public abstract interface FileTransferSession
  extends IInterface
{
  public abstract void accept()
    throws RemoteException;

  public abstract void addListener(FileTransferEventListener listener)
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

  public abstract void removeListener(FileTransferEventListener listener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements FileTransferSession
  {
    /**
     * Registering under the descriptor makes queryLocalInterface on this binder return the object
     * itself, so in-process callers skip marshalling.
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

    /**
     * Codes 1 to 8 are queries whose value follows writeNoException in the reply; 9 to 11 are the
     * accept, pause and cancel commands with empty replies; 12 and 13 add or remove a listener;
     * INTERFACE_TRANSACTION answers with the descriptor; other codes fall to Binder.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result = true;
      switch (code)
      {
      case 1:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long sessionId = getSessionId();
        reply.writeNoException();
        reply.writeLong(sessionId);
        break;
      }
      case 2:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long transferredBytes = getTransferredBytes();
        reply.writeNoException();
        reply.writeLong(transferredBytes);
        break;
      }
      case 3:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        String fileName = getFileName();
        reply.writeNoException();
        reply.writeString(fileName);
        break;
      }
      case 4:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        int status = getStatus();
        reply.writeNoException();
        reply.writeInt(status);
        break;
      }
      case 5:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        boolean sending = isSending();
        reply.writeNoException();
        // Booleans travel as an int, 1 for true and 0 for false.
        reply.writeInt(sending ? 1 : 0);
        break;
      }
      case 6:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        String peerNumber = getPeerNumber();
        reply.writeNoException();
        reply.writeString(peerNumber);
        break;
      }
      case 7:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        int direction = getDirection();
        reply.writeNoException();
        reply.writeInt(direction);
        break;
      }
      case 8:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        long fileSize = getFileSize();
        reply.writeNoException();
        reply.writeLong(fileSize);
        break;
      }
      case 9:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        accept();
        reply.writeNoException();
        break;
      case 10:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        pause();
        reply.writeNoException();
        break;
      case 11:
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        cancel();
        reply.writeNoException();
        break;
      case 12:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        // A null binder yields a null listener, which is passed on to addListener as is.
        FileTransferEventListener listener = FileTransferEventListener.Stub.asInterface(data.readStrongBinder());
        addListener(listener);
        reply.writeNoException();
        break;
      }
      case 13:
      {
        data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
        // Wrapping again creates a new proxy for a remote binder, so removeListener receives a
        // different object than addListener did unless the listener is local.
        FileTransferEventListener listener = FileTransferEventListener.Stub.asInterface(data.readStrongBinder());
        removeListener(listener);
        reply.writeNoException();
        break;
      }
      case IBinder.INTERFACE_TRANSACTION:
        // Interface transaction: reply with the interface descriptor
        reply.writeString("com.huawei.rcs.message.IFileTransferSession");
        break;
      default:
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      return result;
    }
  }
}
