package com.huawei.rcs.message;

import android.os.RemoteException;

/**
 * exception for remoting with message service.
 */
public class MessageRemoteException extends RemoteException {

    /**
     * constructor taking the stack trace of a new exception with the given message.
     * @param detailMessage message of the exception whose stack trace is used.
     */
    public MessageRemoteException(String detailMessage) {
        // The detail message is passed to the super constructor, so getMessage() returns it.
        super(detailMessage);
        // The trace is captured in this constructor, so its top frame is this constructor rather
        // than the caller.
        setStackTrace(new Exception(detailMessage).getStackTrace());
    }
}
