/*
 * Declares the codes for a native IMBS service module. These are query, open and close requests
 * (0–2), their notifications (100–102), two IEs for service status and status code, and the values
 * those IEs take. initial() asks UspSys to load "uspimbs" and runs native init. setCallback
 * registers a UspSysCb under id 73.
 */
package com.huawei.usp;

public class UspImbs {

    public final static int JEN_IMBS_MSG_QUERY = 0;
    public final static int JEN_IMBS_MSG_OPEN = 1;
    public final static int JEN_IMBS_MSG_CLOSE = 2;

    /**
     * Each notification code is its request code plus 100. For example, OPEN (1) pairs with
     * NTY_OPEN (101).
     */
    public final static int JEN_IMBS_NTY_QUERY = 100;
    public final static int JEN_IMBS_NTY_OPEN = 101;
    public final static int JEN_IMBS_NTY_CLOSE = 102;

    public final static int JEN_IMBS_IE_STATUS = 0;     //INT IMBS业务状态
    public final static int JEN_IMBS_IE_STATCODE = 1;     //INT IMBS状态码

    public final static int JEN_IMBS_STATUS_OPEN = 0;     //IMBS业务状态打开
    public final static int JEN_IMBS_STATUS_CLOSE = 1;     //IMBS业务状态关闭
    public final static int JEN_IMBS_STATUS_UNKNOWN = 2;     //IMBS业务状态未知,
                                              //如EAB未开启,需先开启EAB查询
                                             //EAB返回一样时交易未完成,周期查询

    public final static int JEN_IMBS_STATCODE_SUCCESS = 0;     //成功
    public final static int JEN_IMBS_STATCODE_BAD_GW = 1;     //Natcap代理网关故障
    public final static int JEN_IMBS_STATCODE_UNSUBSCRIBE = 2;     //Natcap服务退定
    public final static int JEN_IMBS_STATCODE_AUTH_FAILED = 3;     //鉴权失败
    public final static int JEN_IMBS_STATCODE_SERVER_ERROR = 4;     //Natcap服务端异常
    public final static int JEN_IMBS_STATCODE_BAD_REQ = 5;     //请求数据错误
    public final static int JEN_IMBS_STATCODE_TIME_OUT = 6;     //超时
    /**
     * OTHER is 255, not 7, so 7–254 stay unassigned between the named codes and it.
     */
    public final static int JEN_IMBS_STATCODE_OTHER = 255;   //其它错误

    //Initial
    public static int initial(){
        //load library
        UspSys.loadLibrary("uspimbs");
        return init();
    }

    //Set Call back function
    public static int setCallback(UspSysCb cb_imbs){
        return UspSys.registerCallBack(73, cb_imbs);
    }

    //Alloc message object or IE
    public static native int objAlloc(int msgOrIE, int msgNum);

    //Free message object or IE
    public static native void objFree(int objPtr);

    // Native functions
    private static native int init();
    private static native int destroy();

}
