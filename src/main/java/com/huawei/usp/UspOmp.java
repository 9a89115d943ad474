package com.huawei.usp;

/**
 * OMP模块的接口
 */
public class UspOmp {

    ///< 用户操纵的消息定义(JPID_ULOGIN -> JPID_OMP)
    public static final int JEN_UOMP_MSG_SELFOPEN                 = 10;  ///< OMP用于消息传递使用（把第三方服务分配来的消息交给Omp模块自行处理）
    
    ///< OMP的通知消息
    public static final int JEN_UOMP_NTY_SELFOPEN               = 200;  ///<入网申请的返回结果
    
    ///< OMP所有消息的公共随路消息元素
    public static final int JEN_UOMP_IE_RESULT             = 0; ///<结果码(int)
    /**
     * Tag 1 is not used here.
     */
    public static final int JEN_UOMP_IE_BUSI_TYPE            = 2; ///<业务码(int)
    public static final int JEN_UOMP_IE_MSGBODY              = 3; ///<消息内容(byte[])
    /**
     * MSGBODY_LEN travels next to the MSGBODY bytes.
     */
    public static final int JEN_UOMP_IE_MSGBODY_LEN          = 4; ///<消息内容的长度(int)
    
    //
    // 内部函数 
    // 
    public static native int init();

    /**
     * init and destroy are public here, unlike in the other modules.
     */
    public static native int destroy();

    //
    // API function
    //
    
    /**
     * OMP initial
     */
    public static int initial() {
        // Load the library before calling init.
        UspSys.loadLibrary("uspomp");
        
        return init();
    }
    
    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // Events for JPID_OMP go to this callback.
        return UspSys.registerCallBack(UspPid.JPID_OMP, callback);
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
