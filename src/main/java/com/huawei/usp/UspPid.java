package com.huawei.usp;

///< Pids defines
public class UspPid {
    ///< 鉴权模块 
    public static final int JPID_ULOGIN         = 50;   ///< Login 
    /**
     * PIDs identify modules in message routing and callback registration, so each one must be
     * unique.
     */
    public static final int JPID_UCALL          = 60;   ///< Call 
    public static final int JPID_MME            = 63;   ///< MME
    public static final int JPID_ONVIF          = 67;   ///< Phone 
    public static final int JPID_OMP            = 69;   ///< Omp 
    public static final int JPID_OVFCALL        = 68;   ///< VideoCall 
    public static final int JPID_DMA            = 70;   ///< Dma 
    public static final int JPID_UPORTAL        = 71;   ///< UPortal 
    public static final int JPID_MWI            = 72;   ///< MWI
    public static final int JPID_IMBS           = 73;   ///< Imbs 
    public static final int JPID_LWDM           = 75;   ///< Lwdm 
    public static final int JPID_IMB            = 76;   ///< Imb 
    /**
     * SIP, HTTP, STUN, STG and SOCKS5 use small values below 50.
     */
    public static final int JPID_SIP            = 5;    ///< Sip 
    public static final int JPID_HTTP           = 6;    ///< http
    public static final int JPID_STUN           = 7;    ///< stun 
    public static final int JPID_STG            = 8;    ///< stg 
    public static final int JPID_SOCKS5         = 13;   ///< socks5 协议
    public static final int JPID_EPIPE          = 78;   ///< EPipe
    public static final int JPID_MEDIA_RMT      = 79;   ///< Media Remote
    public static final int JPID_RIVER          = 80;   ///< River
    public static final int JPID_MQTT           = 82;   ///< MQTT
    public static final int JPID_UMATRIX        = 84;   ///< Matrix
    public static final int JPID_CAMCALL        = 85;   ///< Cam Call
    public static final int JPID_OVFRECORD      = 86;   ///< Record
    /**
     * 89 is declared before 88.
     */
    public static final int JPID_OVFIMAGE       = 89;   ///< OVF Image
    public static final int JPID_S3UP           = 88;   ///< S3UP
    public static final int JPID_MQTA           = 90;   ///< MQTA

    ///< Modeling Service Adaptation
    public static final int JPID_SA             = 200;  
}
