package com.huawei.usp;

public interface UspSysCb {
    int onRecvMsg(UspMessage msg);
}
