package com.huawei.usp;

///< STUN接口定义
public class UspStun {

    ///< 申请消息定义
    public static final int JEN_USTUN_MSG_NAT_DETECT         = 0;
    
    ///< 通告事件定义
    public static final int JEN_USTUN_NTY_RESULT             = 100;
    
    ///< 请求随路消息
    public static final int JEN_USTUN_IE_SERVER_ADDR       = 0;       
    /**
     * The server address, tag 0, is given no type here, while port and detect count are 32-bit
     * unsigned.
     */
    public static final int JEN_USTUN_IE_SERVER_PORT       = 1;   ///< Usp_UInt32
    public static final int JEN_USTUN_IE_DETECT_COUNT      = 2;   ///< Usp_UInt32
    
    ///< 回复随路消息
    public static final int JEN_USTUN_IE_RETCODE           = 0xA;
    /**
     * Reply tags start at 0xA, so they stay clear of the request tags 0 to 2.
     */
    public static final int JEN_USTUN_IE_RETPORT           = 0xB;

    //
    // 内部函数
    //
    private static native int init();
    private static native int destroy();

    //
    // API function
    //
    
    /**
     * STUN initial
     */
    public static int initial() {
        // Load the library before init.
        UspSys.loadLibrary("uspstun");
        
        return init();
    }
    
    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // Events for JPID_STUN go to this callback.
        return UspSys.registerCallBack(UspPid.JPID_STUN, callback);
    }
    
    /**
     * 添加授权插件
     * 
     * @param authPluginID: 授权插件, 0 or JPID_UMATRIX
     * @return 结果码. 如果成功，则返回JEN_SUCCESS
     */
    public static native int loginAddPlugin(int authPluginID);
    
    /**
     * 分配任务实例
     * 
     * @param instId : Instance ID
     * @param uiPriority : Priority
     */
    public static native int objAlloc(int instId, int uiPriority);

    /**
     * 释放任务实例
     * 
     * @param instId : Instance ID
     */
    public static native void objFree(int instId);
}
