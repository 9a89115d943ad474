package com.huawei.usp;

///< MQTT模块的接口, this is a USP helper class
public class UspMqtt {

    ///< 用户操纵的消息定义(JPID_ULOGIN -> JPID_MQTT)
    public static final int JEN_UMQTT_MSG_USER_SUB                 = 0;    
    /**
     * These message ids apply when JPID_MQTT is the destination.
     */
    public static final int JEN_UMQTT_MSG_USER_PUB                 = 1;    
    public static final int JEN_UMQTT_MSG_USER_UNSUB               = 2; 
    /**
     * DISCON asks for an MQTT disconnect.
     */
    public static final int JEN_UMQTT_MSG_USER_DISCON             = 3; 
    
    ///< MQTT的通知消息
    public static final int JEN_UMQTT_NTY_BODY                    = 100; ///< 数据通告
    /**
     * Notification ids start at 100 so they stay clear of the request ids.
     */
    public static final int JEN_UMQTT_NTY_STATUS                  = 101; ///< 状态通告
    
    ///< MQTT所有消息的公共随路消息元素
    public static final int JEN_UMQTT_IE_SERVERADDR      = 0; ///<Server Address: MQTT 服务器地址(string)
    /**
     * The comment on each tag gives the value type its get and add calls should use.
     */
    public static final int JEN_UMQTT_IE_PORT                  = 1; ///<Port: MQTT服务器端口 (int)
    public static final int JEN_UMQTT_IE_TOPIC                 = 2; ///<Topic: 主题名称(string)
    public static final int JEN_UMQTT_IE_USERNAME            = 3; ///<Username: MQTT用户名(string)
    public static final int JEN_UMQTT_IE_PWD                  = 4; ///<Password: MQTT密码(string)
    /**
     * The payload is sent as a byte array, so use addByteArray and getByteArray for it.
     */
    public static final int JEN_UMQTT_IE_PAYLOAD             = 5; ///<Payload: MQTT发送/接收的消息(byte[])
    public static final int JEN_UMQTT_IE_QOS                 = 6; ///<QoS: 传递服务质量(int)
    public static final int JEN_UMQTT_IE_KPALIVETMR           = 7; ///<KeepAliveTimer: 保持连接定时器 (int)
    public static final int JEN_UMQTT_IE_CLIENTID               = 8; ///<ClientId: 客户端ID (string)
    /**
     * Tags 9 and 10 are skipped.
     */
    public static final int JEN_UMQTT_IE_MQTTTYPE              = 11; ///< MQTT type: MQTT类型(string)
    /**
     * Authorization data travels as a nested bundle, added with addBundle.
     */
    public static final int JEN_UMQTT_IE_AUTHORIZE              = 12; ///< 授权相关信息(Bundle)
    public static final int JEN_UMQTT_IE_MQTTSTATUS            = 13; ///< MQTT的状态(int)

    // 内部函数
    //
    static private native int init();
    private static native int destroy();

    //
    // API function
    //
    
    /**
     * Mqtt initial
     */
    public static int initial() {
        // The library has to be loaded before init.
        UspSys.loadLibrary("uspmqtt");
        
        return init();
    }

    /**
     * Mqtt deactivate
     */
    public static int deactivate() {
        return destroy();
    }
    
    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // Events for JPID_MQTT go to this callback.
        return UspSys.registerCallBack(UspPid.JPID_MQTT, callback);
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
