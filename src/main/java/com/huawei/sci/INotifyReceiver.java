package com.huawei.sci;

/**
 * Receiver of a named notification of the native stack; buffer is the XBuffer holding its fields.
 */
public interface INotifyReceiver {
    void onReceive(int buffer);
}
