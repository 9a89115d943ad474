/*
 * Binder callback reporting whether the contact with the given URI is typing.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface NotificationCallback
  extends IInterface
{
  public abstract void onStateChanged(String contactUri, boolean isTyping)
    throws RemoteException;
}
