/*
 * Declares the integer codes used to talk to a native device-management module: message types 0–9,
 * notification types 100 and 101, the information element (IE) ids that label fields inside those
 * messages, error codes, and upgrade-check outcomes. initial() asks UspSys to load the native
 * library "uspdma" and then runs the native init. setCallback passes a UspSysCb to UspSys under id
 * 70. objAlloc, objFree and loginAddPlugin go straight to native code, so initial() has to run
 * before them.
 */
package com.huawei.usp;

public class UspDma{
    //Constant value.
    public final static int JEN_UDMA_MSG_START_DM = 0;
    /**
     * Message types run 0–9 without gaps and the notification codes below start at 100, so the two
     * groups never share a value and a new message type would take 10.
     */
    public final static int JEN_UDMA_MSG_STOP_DM = 1;
    public final static int JEN_UDMA_MSG_UPGRADE_CHECK = 2;
    public final static int JEN_UDMA_MSG_UPGRADE_RESULT = 3;
    public final static int JEN_UDMA_MSG_UPLOG_REQUEST = 4;
    public final static int JEN_UDMA_MSG_UPLOG_RESULT = 5;
    public final static int JEN_UDMA_MSG_POST_UPGRADE = 6;
    public final static int JEN_UDMA_MSG_START_HTTPS_WITH_MSISDN = 7;
    public final static int JEN_UDMA_MSG_START_HTTPS_WITH_OPT = 8;
    public final static int JEN_UDMA_MSG_UPGRADE_NONAUTH = 9;

    public final static int JEN_UDMA_NTY_RESULT = 100;
    public final static int JEN_UDMA_NTY_UPGRADE_RET = 101;


    // Information Element for DmStart
    public final static int JEN_UDMA_IE_RESULT = 0;
    /**
     * IE ids form one sequence across this class, 0 through 21, with no value reused, so a new IE
     * would take 22.
     */
    public final static int JEN_UDMA_IE_ERRCODE = 1;

    //For Dm Upload log request订阅的IE
    public final static int JEN_UDMA_IE_UPLOG_URI = 2; //STR 账号平台上传日志请求URI串

    // For Dm Upload Log Result Pulish的IE
    public final static int JEN_UDMA_IE_UPLOG_PATH = 3; //STR 日志路径

    // For Dm Upgrade Check requset订阅的ie
    public final static int JEN_UDMA_IE_UPGRADE_URI_STR = 4; //STR Uri字符串
    public final static int JEN_UDMA_IE_UPGRADE_URI_MD5 = 5; //STR Uri字符串签名
    public final static int JEN_UDMA_IE_UPGRADE_NEW_VER = 6; //STR 新版本号字符串
    public final static int JEN_UDMA_IE_UPGRADE_URI_2_STR = 7; //STR Uri2字符串
    public final static int JEN_UDMA_IE_UPGRADE_URI_2_MD5 = 8; //STR Uri2字符串签名
    public final static int JEN_UDMA_IE_UPGRADE_FORCE_FLAG = 9; // INT 强升标志

    // For Dm create https订阅的ie
    public final static int JEN_UDMA_IE_MSISDN = 10;
    public final static int JEN_UDMA_IE_OPT = 11;
    public final static int JEN_UDMA_IE_CURVERSION = 12; //STR 当前客户端的版本号

    // For Dm create https result公告的ie
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_RET=13;   //INT 0=缺省值, 无意义
                                                                //   1=无需升级,版本号非新
                                                                //   2=升级包路径url1与失效时间无效
                                                                //  10=无需升级,URI非法
                                                                //  11=升级失败,服务器失败
                                                                //  12=升级失败,传输超时
                                                                //  13=升级失败,其它失败
                                                                //  20=升级提示,服务器通知
                                                                //  21=升级提示,用户选择取消
                                                                //  22=升级提示,用户选择下次
                                                                //  23=升级提示,用户选择升级
                                                                //  00=成功码

    //HTTP Client取Url地址，JEN_UDMA_IE_UPGRADE_NONAUTH_RET=23时，有效
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_URL1=14;      //STR 升级包下载路径(url 1)

    //HTTP client去Url地址，url1假设出错时，取url2
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_MD51=15;  //STR url1签名
    /**
     * URL2 and MD52 repeat the URL1/MD51 pair for a second download location; each URL has its own
     * signature IE, so a reader must take the two together.
     */
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_URL2=16;  //STR 升级包下载路径(url 2)
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_MD52=17;  //STR url2签名

    //HTTP Client取继续升级的标签，JEN_UDMA_IE_UPGRADE_NONAUTH_RET=23时，有效
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_TAG =18;      //STR 升级包下载继续标签

    //HTTP Client取Url地址失效的剩余有效时间
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_CHGDES =19;   //INT 以秒为单位的url1的失效时间

    //HTTP Client取推送的新版本号
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_NEW_VER =20;   //INT

    //HTTP Client去Url地址标志
    public final static int JEN_UDMA_IE_UPGRADE_NONAUTH_RSP_ORDER =21;           //INT 1~4, 升级包下载url地址顺序

    // 错误码
    public final static int JEN_UDMA_ERR_SUCC =0; //成功
    /**
     * Error codes are neither contiguous nor in numeric order: 400–404 describe local
     * registration, connection and send-timeout failures, and the 500s describe server, account,
     * token and redirect states; 507–510 are not defined here. Test against the named constants,
     * not ranges.
     */
    public final static int JEN_UDMA_ERR_REG_FAILED = 400; //DM模块REG到登录模块失败
    public final static int JEN_UDMA_ERR_CONN_FAILED = 401; //DM连接失败
    public final static int JEN_UDMA_ERR_UNKOWN_ERR = 402; //其他错误
    public final static int JEN_UDMA_ERR_CONF_INVALID_REQ = 403; //配置失败
    public final static int JEN_UDMA_ERR_CONN_TIMEOUT = 404; //请求消息发送超时
    public final static int JEN_UDMA_ERR_CONF_SERVER_IN_ERR =500; //边缘服务器临时故障，稍后重试
    public final static int JEN_UDMA_ERR_CONF_RETRY_LATER = 503; //中心服务器临时故障，稍后重试
    public final static int JEN_UDMA_ERR_ACCESSTOKEN_INVALID = 504; //AccessToken不合法
    public final static int JEN_UDMA_ERR_ACCESSTOKEN_EXPIRED = 505; //AccessToken过期
    public final static int JEN_UDMA_ERR_APPKEY_INVALID = 506; //AppKey不合法
    /**
     * 513–516 follow the steps of a platform redirect, from the login error before it through
     * confirmation to server notice; 521 and 522 cover waiting for the redirected user to accept.
     */
    public final static int JEN_UDMA_ERR_CONF_RECONFIG_REQUEST = 513; //平台重定向前登录错误码
    public final static int JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_REQUEST = 514; //平台重定向被确认前错误码
    public final static int JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_ACK = 515; //平台重定向被确认错误码
    public final static int JEN_UDMA_ERR_CONF_RECONFIG_REQUEST_NOTIFY = 516; //服务器通知平台重定向前错误码
    public final static int JEN_UDMA_ERR_RMVED_USER = 502; //用户已被管理员删除
    public final static int JEN_UDMA_ERR_UNREG_USER = 501;//用户没有注册
    public final static int JEN_UDMA_ERR_CONF_MSISDN_INVALID = 517; //非法用户
    public final static int JEN_UDMA_ERR_START_USER_SWITCHED = 518;//HRS切换时应用自动启动
    public final static int JEN_UDMA_ERR_CONF_TMP_DISABLED = 519;//用户已停用
    public final static int JEN_UDMA_ERR_CONF_PWD_MISSED = 512;//商务密码丢失或未设置
    public final static int JEN_UDMA_ERR_CONF_OTP_INVALID = 520;//随机口令非法
    public final static int JEN_UDMA_ERR_CONF_NETWORK_AUTH_FAILED = 511;//网络鉴权失败

    public final static int JEN_UDMA_ERR_WAIT_USER_ACCEPT = 521;//已被中心重定向，等待该被重定向的用户接受。稍后重试。
    public final static int JEN_UDMA_ERR_WAIT_USER_ACCEPT_TIMEOUT = 522;//等待用户接受，超时未操作。

    //升级存在的情况
    public final static int JEN_UDMA_UPGRADE_VERSION_EXIST = 0;
    /**
     * Values 0–3 are the real outcomes; BUTT (4) is the next value after them and can act as a
     * count or upper bound.
     */
    public final static int JEN_UDMA_UPGRADE_VERSION_NONEXIST = 1;
    public final static int JEN_UDMA_UPGRADE_SERVER_FAIL = 2;
    public final static int JEN_UDMA_UPGRADE_TIMEOUT = 3;
    public final static int JEN_UDMA_UPGRADE_BUTT = 4;

    //------------------------------------------------------------------------------------
    public static int initial(){
        //load library
        UspSys.loadLibrary("uspdma");
        // init() is native, so it runs only after the library load is requested; calling a native
        // method whose library is not loaded raises UnsatisfiedLinkError. init()'s int is returned
        // unchanged.
        return init();
    }

    public static int setCallback(UspSysCb cb_mdc){
        // Uses the fixed id 70; UspHttp uses 6 and UspImbs uses 73, so each module in this package
        // registers under a different id. Returns whatever registerCallBack returns.
        return UspSys.registerCallBack(70, cb_mdc);
    }


    /**
     * The allocated object comes back as a plain int, and objFree takes an int, so on the Java
     * side the object exists only as that number.
     */
    public static native int objAlloc(int msgType, int msgNum);
    public static native void objFree(int obj);

    public static native int loginAddPlugin(int rspIENum);

    //-----------------------------------------------------------------------------------
    private static native int init();
    private static native int destroy();
}
