package com.huawei.usp;

///< STG模块的接口
public class UspStg {

    //
    // 内部函数 
    // 
    private static native int init();
    private static native int destroy();

    //
    // API function
    //

    /**
     * Stg initial
     */
    public static int initial() {
        // Load the library before init.
        UspSys.loadLibrary("uspstg");
        
        return init();
    }
    
    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // Events for JPID_STG go to this callback.
        return UspSys.registerCallBack(UspPid.JPID_STG, callback);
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
