/*
 * Java side of a native login module: it defines the integer codes used by login messages and
 * their notifications, and wraps the native init, destroy and per-instance calls. initial() loads
 * the "usplogin" library through UspSys and only then calls native init, so it must run before any
 * other native method here. deactivate() hands back whatever destroy returns. setCallback()
 * registers a UspSysCb with UspSys under the login PID. The constants cover priorities,
 * status-change reasons, message and notification IDs, information-element tags and reconfig
 * reasons. UspMessage's shorter constructor uses JEN_ULGN_BROADCAST as its source PID.
 */
package com.huawei.usp;

/**
 * Every member is static, so the class holds no per-object state, and all calls go to the one
 * native module.
 */
public class UspLogin {
    
    // 动态模块的策略参数设置,取值范围[0~1023]，数值越大优先级越高
    public static final int JEN_ULGN_DFT_PRIORITY_STG       = 310;  ///< Stg的默认优先级
    /**
     * Stun at 300 ranks just below Stg at 310. Both rank below the SIP entries (500, 510) and
     * above Dm (200) and UPortal (100).
     */
    public static final int JEN_ULGN_DFT_PRIORITY_STUN      = 300;  ///< Stun的默认优先级
    public static final int JEN_ULGN_DFT_PRIORITY_SIPDNS    = 210;  ///< SipDns的默认优先级
    public static final int JEN_ULGN_DFT_PRIORITY_DM        = 200;  ///< Dm的默认优先级
    public static final int JEN_ULGN_DFT_PRIORITY_SIPREG    = 500;  ///< SipReg的默认优先级
    public static final int JEN_ULGN_DFT_PRIORITY_SIPSUB    = 510;  ///< SipSub的默认优先级
    public static final int JEN_ULGN_DFT_PRIORITY_UPORTAL   = 100;  ///< UPortal的默认优先级
    /**
     * 512 must stay above both SIP priorities, SipReg 500 and SipSub 510, to keep the ordering its
     * comment promises.
     */
    public static final int JEN_ULGN_DFT_PRIORITY_OPTION    = 512;  ///< 系统选项的默认优先级(优先级比SIP默认优先级要高)
    /**
     * At 600 this is the highest default in the set, still well inside the 0 to 1023 range.
     */
    public static final int JEN_ULGN_DFT_PRIORITY_NETDETECT = 600;  ///< 探测工具的默认优先级
    
    ///< 用于广播的实例ID
    public static final int JEN_ULGN_BROADCAST = 200;
    
    ///< 用于状态变化时的reason code
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_NULL                  = 0;    ///<  connected：0;     disconnected：NULL_O
    /**
     * Each status-change reason appears as the same number in both states, as the trailing
     * comments show.
     */
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONNCET_ERR           = 1;    ///<  connected：1;     disconnected：CONNCET_ERR
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_SERVER_BUSY           = 2;    ///<  connected：2;     disconnected：SERVER_BUSY
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_AUTH_FAILED           = 3;    ///<  connected：3;     disconnected：AUTH_FAILED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_WRONG_LOCAL_TIME      = 4;    ///<  connected：4;     disconnected：WRONG_LOCAL_TIME
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_NET_UNAVAILABLE       = 5;    ///<  connected：5;     disconnected：NET_UNAVAILABLE
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_DEACTED               = 6;    ///<  connected：6;     disconnected：DEACTED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_SRV_FORCE_LOGOUT      = 7;    ///<  connected：7;     disconnected：SRV_FORCE_LOGOUT
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_USER_CANCEL           = 8;    ///<  connected：8;     disconnected：USER_CANCEL
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_INVALID   = 9;    ///<  connected：9;     disconnected：ACCESSTOKEN_INVALID
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_EXPIRED   = 10;   ///<  connected：10;     disconnected：ACCESSTOKEN_EXPIRED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_APPKEY_INVALID        = 11;   ///<  connected：11;    disconnected： APPKEY_INVALID
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_UNREG_USER            = 12;   ///<   connected：12;     disconnected：UNREG_USER
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_RMVED_USER            = 13;   ///<   connected：13;    disconnected： RMVED_USER
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_INVALID_REQ      = 14;   ///<   connected：14;    disconnected： CONFCMD_INVALID_REQ
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_SERVER_IN_ERR    = 15;   ///<   connected：15;    disconnected： CONFCMD_SRV_IN_ERR
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_RETRY_LATER      = 16;   ///<   connected：16;    disconnected： CONFCMD_RETRY_LATER
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_USER_SWITCHED         = 17;   ///<   connected：17;    disconnected： USER_SWITCHED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DISABLED         = 18;   ///<   connected：18;    disconnected： CONF_DISABLED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DORMANT          = 19;   ///<   connected：19;    disconnected： CONF_DORMANT
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_ACTION_NEEDED    = 20;   ///<   connected：20;    disconnected： CONF_ACTION_NEEDED
    /**
     * The codes jump from 20 to 100 here. Numbers 21 to 27 are not used in this group, but the
     * same numbers appear below as reconfig reasons (21 to 24) and server temp-unavailable reasons
     * (25 to 27).
     */
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCOUNT_EXCEPTION     = 100;  ///<   connected：100;    disconnected： ACCOUNT_EXCEPTION
    /**
     * Declared out of numeric order: 29 comes before 28, and 30 is not defined in this group.
     */
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_OTP_INVALID           = 29;   ///<   connected：29;    disconnected： OTP_INVALID
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_TMP_DISABLED     = 28;   ///<   connected：28;    disconnected： CONF_TMP_DISABLED
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_EXCEED_MAX_INSTANCE_NUM = 32; ///< 登录多终端实例数超过最大数
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_FORCE_LOGOUT           = 31; ///< 强制下线

    /**
     * 255 is also the UNKNOWN value of the server temp-unavailable and reconfig groups, so the
     * three unknown codes are equal integers.
     */
    public static final int JEN_ULGN_USER_STATUS_CHANGE_REASON_UNKNOWN      = 255;

    ///< 用户操纵的消息定义(JPID_ULOGIN -> JPID_ULOGIN)
    public static final int  JEN_ULGN_MSG_USER_LOGIN        = 0;
    /**
     * The message IDs run from 0 to 5 with no gaps. The notification IDs start at 100, so the two
     * ranges do not overlap.
     */
    public static final int  JEN_ULGN_MSG_USER_LOGOUT       = 1;
    public static final int  JEN_ULGN_MSG_USER_REFRESH      = 2;    ///< token刷新
    public static final int  JEN_ULGN_MSG_USER_NOTIFY       = 3;
    public static final int  JEN_ULGN_MSG_NET_CONNECT       = 4;
    public static final int  JEN_ULGN_MSG_NET_DISCONNECT    = 5;

    ///< 通知状态的定义
    public static final int  JEN_ULGN_NTY_SERVER_CONNECTED = 100;
    /**
     * The notification codes run from 100 to 104 with no gaps.
     */
    public static final int  JEN_ULGN_NTY_SERVER_DISCONNECTED = 101;
    public static final int  JEN_ULGN_NTY_SERVER_CONNECTING = 102; ///< 如果服务器等待（如故障转移）
    public static final int  JEN_ULGN_NTY_SERVER_DISCONNECTING = 103;
    public static final int  JEN_ULGN_NTY_INSTANCE_AMOUNT_CHANGED = 104;

    ///< USP服务器状态原因
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_NETPWRK_AUTH_FAILED = 25;  ///< 漫游认证失败
    /**
     * 26 sits between the roaming-auth (25) and MSISDN (27) reasons.
     */
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_PWD_MISSED           = 26; 
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_MSISDN_INVALID       = 27;   ///< MSISDN无效
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_UNKNOWN                  = 255;

    ///< USP服务器状态原因
    public static final int  JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_WAIT_USER_ACCEPT = 101; ///< 等待用户响应

    ///< 异步随路消息元素
    public static final int  JEN_ULGN_IE_EXPIRES                = 0x0;  ///<  the expired time.(UINT)
    /**
     * The tags 0x0 to 0x3 are small consecutive values, kept apart from the error fields that
     * start at 0xA.
     */
    public static final int  JEN_ULGN_IE_B_AUTO_LOGIN           = 0x1;
    public static final int  JEN_ULGN_IE_B_VERIFIED             = 0x2;
    public static final int  JEN_ULGN_IE_USER_EVENT             = 0x3;  ///< 用户点击事件(USER_EVENT_XXX)

    /**
     * 0xC8 is 200, numerically equal to JEN_ULGN_BROADCAST, although the two belong to different
     * code groups.
     */
    public static final int  JEN_ULGN_IE_BROADCAST_EVENT        = 0xC8;

    /**
     * 0xFE is 254, the highest tag in this file.
     */
    public static final int  JEN_ULGN_IE_DETACH                 = 0xFE;

    ///< 错误码字段
    public static final int  JEN_ULGN_IE_ERR_TYPE               = 0xA;
    /**
     * The error fields take the consecutive tags 0xA to 0xD.
     */
    public static final int  JEN_ULGN_IE_ERR_CODE               = 0xB;
    public static final int  JEN_ULGN_IE_ERR_PARA               = 0xC;
    public static final int  JEN_ULGN_IE_ERR_DESC               = 0xD;

    ///< 状态变化字段
    public static final int  JEN_ULGN_IE_OLD_STATE              = 0xE;
    /**
     * The state fields take 0xE to 0x10, directly after the error fields.
     */
    public static final int  JEN_ULGN_IE_NEW_STATE              = 0xF;
    public static final int  JEN_ULGN_IE_ERR_REASON             = 0x10;  ///< 状态变化原因

    /// 网络信息字段
    public static final int  JEN_ULGN_IE_NET_IP                 = 0x14;
    /**
     * The network fields take 0x14 to 0x19, which leaves 0x11 to 0x13 unassigned.
     */
    public static final int  JEN_ULGN_IE_NET_ACC                = 0x15;
    public static final int  JEN_ULGN_IE_NET_SSID               = 0x16;
    public static final int  JEN_ULGN_IE_NET_APN                = 0x17;
    public static final int  JEN_ULGN_IE_NET_BSID               = 0x18;
    public static final int  JEN_ULGN_IE_NET_MSID               = 0x19;

    /**
     * 0x1A follows directly after JEN_ULGN_IE_NET_MSID (0x19).
     */
    public static final int  JEN_ULGN_IE_INSTANCE_AMOUNT        = 0x1A;

    ///< 系统重新配置的原因(JEN_P_RECONFIG)
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST                = 21;
    /**
     * The reconfig reasons run from 21 to 24, with 255 as the unknown value.
     */
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_REQUEST        = 22;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_ACK            = 23;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST_NOTIFY         = 24;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_UNKNOWN                              = 255;
    
    //
    // 内部函数
    //
    private static native int init();
    /**
     * Private, and reached only through deactivate().
     */
    private static native int destroy();
    
    //
    // API function
    //

    /**
     * Usp initial account
     */
    public static int initial() {
        // The native library has to be bound before init is called. Java raises
        // UnsatisfiedLinkError when a native method has no bound implementation.
        UspSys.loadLibrary("usplogin");
        
        // The native result code is returned unchanged, so callers check it themselves.
        return init();
    }

    /**
     * Usp deactivate
     */
    public static int deactivate() {
        // Returns the native destroy result unchanged, without any checks on the Java side.
        return destroy();
    }
    
    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // The callback is keyed by JPID_ULOGIN (50). The other module classes follow the same
        // pattern, each with its own PID.
        return UspSys.registerCallBack(UspPid.JPID_ULOGIN, callback);
    }
    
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
