/*
 * Defines the message IDs and information-element tags for SIP AKA exchange and registration
 * filtering, and registers the SIP event callback. Unlike most of the other modules, it loads no
 * library and has no native init.
 */
package com.huawei.usp;

///< Sip类
public class UspSip {

    ///< 通知消息定义
    public static final int JEN_USIP_MSG_AKA_REQ                 = 200;  
    public static final int JEN_USIP_MSG_AKA_RSP                 = 201;  
    /**
     * The AKA request and response codes (200 and 201) reuse the numbers of the first two IE tags,
     * but they belong to separate groups.
     */
    public static final int JEN_USIP_MSG_FILTER                  = 211;  

    ///< 信息元素定义
    public static final int JEN_USIP_IE_AKA_RAND                  = 200;
    public static final int JEN_USIP_IE_AKA_AUTN                  = 201;
    public static final int JEN_USIP_IE_AKA_RESULT                = 202;
    public static final int JEN_USIP_IE_AKA_RESPONSE              = 203;
    public static final int JEN_USIP_IE_AKA_AUTS                  = 204;
    public static final int JEN_USIP_IE_FILTER_BODY               = 220;    ///< 注册过滤信息

    //
    // API function
    //

    /**
     * 设置事件的回调函数
     * 
     * @param [in]callback : 回调函数
     */
    public static int setCallback(UspSysCb callback) {
        // The callback is registered under JPID_SIP, which is 5.
        return UspSys.registerCallBack(UspPid.JPID_SIP, callback);
    }
}
