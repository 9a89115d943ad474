package com.huawei.usp;

/**
 * Usp MWI host class, 接收MWI消息通知
 */
public class UspMwi {

    ///< 通知消息定义
    public static final int JEN_UMWI_NTY_COMING                 = 100;  


    //
    // API function
    //

    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // MWI has no native init in this class; it only registers the callback for JPID_MWI.
        return UspSys.registerCallBack(UspPid.JPID_MWI, callback);
    }
}
