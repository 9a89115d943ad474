/*
 * Declares the integer codes for a native HTTP client module: message types, a connect
 * notification, IE ids for request and response fields, and value tables for those IEs: HTTP
 * methods, authentication kinds, media main and sub types, header ids, and the HTTP/HTTPS choice.
 * initial() asks UspSys to load "usphttp" and runs native init. setCallback registers a UspSysCb
 * under id 6. deactivate() calls native destroy. objAlloc and objFree are native and depend on the
 * library being loaded first.
 */
package com.huawei.usp;

public class UspHttp {
    //constant value.

    public final static int JEN_UHTTP_MSG_REQ = 0;
    public final static int JEN_UHTTP_MSG_NEXT_REQ = 1;
    public final static int JEN_UHTTP_MSG_RSP = 2;

    /**
     * Message types are 0–2 and this notification is 102, so the two groups cannot collide; 100
     * and 101 are not assigned in this class.
     */
    public final static int JEN_UHTTP_NTY_CONNECT = 102;

     //Information Element for Http request header and other utilities.
    public final static int JEN_UHTTP_IE_METHOD=0;   //INT for JEN_UHTTP_METHOD_
    public final static int JEN_UHTTP_IE_AUTHNAME=1;  //STR authName
    public final static int JEN_UHTTP_IE_AUTHPASSWORD=2;  //STR authPasswd
    public final static int JEN_UHTTP_IE_REQUESTURI=3;  //STR request URI
   public final static int JEN_UHTTP_IE_SERVERHOST=4;  //AppVerUeCapbc.Host
    public final static int JEN_UHTTP_IE_SERVERADDR=5; //STR
    /**
     * Its comment gives JEN_UHTTP_HTTP (0) as the default, so a request needs this IE set to
     * JEN_UHTTP_HTTPS (1) to ask for HTTPS.
     */
    public final static int JEN_UHTTP_IE_HTTPTYPE=6;  //INT http request, default
    //value: JEN_UHTTP_HTTP
   public final static int JEN_UHTTP_IE_AUTHWITHBODY=7; //INT 授权串的实体Body域标志
                                                       // 0=缺省查询CSCF获取，无意义
                                                       // 1=不包含实体Body域
                                                       // 2=包含实体Body域,需读取MediaMsg
                                                       // 3=包含实体Body域,MediaMsg为空
   public final static int JEN_UHTTP_IE_CONTENTTYPE=8;  //INT applicaton/json = DM_JSON
    public final static int JEN_UHTTP_IE_SUBCONTENTTYPE=9;  //INT 是个适配器码，包括主对象标识和子对象标识；如音频MP3，就是适配成MKV_AUDIO_MP3。
    public final static int JEN_UHTTP_IE_CONTENTPARA=10; //STR
    public final static int JEN_UHTTP_IE_CONTENTBODY=11; //BIN or STR
    /**
     * Holds the numeric HTTP status from the response line, such as 200 or 404, not a JEN_UHTTP_
     * code.
     */
    public final static int JEN_UHTTP_IE_STATCODE=12; //INT http reponse status code
    public final static int JEN_UHTTP_IE_USERAGENT=13; //STR user agent
    //The Access Token of the global API
    public final static int JEN_UHTTP_IE_ACCESSTOKEN=14; //STR
    //The Access MSISDN of the global API
    public final static int JEN_UHTTP_IE_ACCESSMSISDN=15; //STR
    /**
     * The nonce comes from a WWW-Authenticate challenge; HTTP Digest authentication folds it into
     * the response hash.
     */
    public final static int JEN_UHTTP_IE_NONCE=16; //STR, the NONCE value of
    //WWW-Authentiacte Header
    public final static int JEN_UHTTP_IE_PORT=17; //INT the TCP port when
                                                  //creating a http client
    public final static int JEN_UHTTP_IE_EXTHDR=18;
    public final static int JEN_UHTTP_IE_ERRCODE=19; //INT

    public final static int JEN_UHTTP_IE_HTTPMSG=20;
    public final static int JEN_UHTTP_IE_CONTENT_DISP=21; //INT Content Disposition

    /**
     * This IE id (26) is separate from JEN_UHTTP_HDR_COOKIE (53): IE ids and header ids are
     * independent numberings, so the same word maps to different numbers.
     */
    public final static int JEN_UHTTP_IE_HDR_COOKIE=26; //cookie header



    //Methods of HTTP
    public final static int JEN_UHTTP_METHOD_OPTIONS=0;
    /**
     * Values for JEN_UHTTP_IE_METHOD, as that IE's comment states. For example, a POST request
     * sets that IE to 3. PATCH has no code.
     */
    public final static int JEN_UHTTP_METHOD_GET=1;
    public final static int JEN_UHTTP_METHOD_HEAD=2;
    public final static int JEN_UHTTP_METHOD_POST=3;
    public final static int JEN_UHTTP_METHOD_PUT=4;
    public final static int JEN_UHTTP_METHOD_DELETE=5;
    public final static int JEN_UHTTP_METHOD_TRACE=6;
    public final static int JEN_UHTTP_METHOD_CONNECT=7;


    //Authentication method
    public final static int JEN_UHTTP_AUTHEN_WWW=0;
    /**
     * NONE is 2, not 0. A field left at zero therefore selects WWW authentication, not "no
     * authentication".
     */
    public final static int JEN_UHTTP_AUTHEN_PROXY=1;
    public final static int JEN_UHTTP_AUTHEN_NONE=2;        //No authentication

    //Common messages types
    public final static int JEN_UHTTP_MTYPE_DISC_TEXT=0;
    /**
     * The DISC_ codes 0–4 match MIME's discrete top-level types (text, image, audio, video,
     * application). The COMP_ codes 5 and 6 match its composite types (message, multipart).
     */
    public final static int JEN_UHTTP_MTYPE_DISC_IMAGE=1;
    public final static int JEN_UHTTP_MTYPE_DISC_AUDIO=2;
    public final static int JEN_UHTTP_MTYPE_DISC_VIDEO=3;
    public final static int JEN_UHTTP_MTYPE_DISC_APP=4;
    public final static int JEN_UHTTP_MTYPE_COMP_MSG=5;
    public final static int JEN_UHTTP_MTYPE_COMP_MULTI=6;

    //Common Sub-messages types
    public final static int JEN_UHTTP_MSUBTYPE_PLAIN=0;
    public final static int JEN_UHTTP_MSUBTYPE_HTTP=1;
    public final static int JEN_UHTTP_MSUBTYPE_OCTET_STRM=2;
    public final static int JEN_UHTTP_MSUBTYPE_XML=3;
    public final static int JEN_UHTTP_MSUBTYPE_AUTH_POLICY_XML=4;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_EL_XML=5;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_ATT_XML=6;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_NS_XML=7;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_ERR_XML=8;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_CAPS_XML=9;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_DIFF_XML=10;
    public final static int JEN_UHTTP_MSUBTYPE_RES_LSTS_XML=11;
    public final static int JEN_UHTTP_MSUBTYPE_RLS_SRV_XML=12;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_XCAP_DIR_XML=13;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_DIR_XML=14;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_XCAP_DIR_XML=15;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_GRP_USG_LST_XML=16;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_POC_GRPS_XML=17;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_PRES_CTT_XML=18;
    public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_SEARCH_XML=19;
    public final static int JEN_UHTTP_MSUBTYPE_PIDF_XML=20;
    public final static int JEN_UHTTP_MSUBTYPE_SOAP_XML=21;
    public final static int JEN_UHTTP_MSUBTYPE_SYNCML_XML=22;
    public final static int JEN_UHTTP_MSUBTYPE_DM_XML=23;
    public final static int JEN_UHTTP_MSUBTYPE_GZIP=24;
    public final static int JEN_UHTTP_MSUBTYPE_HTTP_FT_XML=25;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_UT_XML=26;
    public final static int JEN_UHTTP_MSUBTYPE_X_WWW_FORM_URLENCODED_XML=27;
    public final static int JEN_UHTTP_MSUBTYPE_FORM_DATA=28;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_PUBGRP_XML=29;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_GRP_SEARCH_XML=30;
    public final static int JEN_UHTTP_MSUBTYPE_XCAP_PRV_EAB_XML=31;

    public final static int JEN_UHTTP_MSUBTYPE_IMAGE_JPEG=32;
    public final static int JEN_UHTTP_MSUBTYPE_IMAGE_GIF=33;
    public final static int JEN_UHTTP_MSUBTYPE_IMAGE_BMP=34;
    public final static int JEN_UHTTP_MSUBTYPE_IMAGE_PNG=35;

    public final static int JEN_UHTTP_MSUBTYPE_AUDIO_AMR=36;

    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MPEG=37;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3GP=38;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3G2=39;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3GPP=40;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_TS=41;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MP4=42;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WEBM=43;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WVM=44;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RM=45;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RMVB=46;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RV=47;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WMV=48;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_ASF=49;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MPG=50;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_M4V=51;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MKV=52;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_AVI=53;
    public final static int JEN_UHTTP_MSUBTYPE_VIDEO_FLV=54;

    public final static int JEN_UHTTP_MSUBTYPE_JSON=55;


    //Normal HTTP EXT headers
    public final static int JEN_UHTTP_HDR_ACCEPT=0;
    public final static int JEN_UHTTP_HDR_ACCEPT_CHARSET=1;
    public final static int JEN_UHTTP_HDR_ACCEPT_ENCODING=2;
    public final static int JEN_UHTTP_HDR_ACCEPT_LANGUAGE=3;
    public final static int JEN_UHTTP_HDR_ACCEPT_RANGES=4;
    public final static int JEN_UHTTP_HDR_AGE=5;
    public final static int JEN_UHTTP_HDR_ALLOW=6;
    public final static int JEN_UHTTP_HDR_AUTHORIZATION=7;
    public final static int JEN_UHTTP_HDR_CACHE_CONTROL=8;
    public final static int JEN_UHTTP_HDR_CONNECTION=9;
    public final static int JEN_UHTTP_HDR_CONTENT_ENCODING=10;
    public final static int JEN_UHTTP_HDR_CONTENT_LANGUAGE=11;
    public final static int JEN_UHTTP_HDR_CONTENT_LENGTH=12;
    public final static int JEN_UHTTP_HDR_CONTENT_LOCATION=13;
    public final static int JEN_UHTTP_HDR_CONTENT_MD5=14;
    public final static int JEN_UHTTP_HDR_CONTENT_RANGE=15;
    public final static int JEN_UHTTP_HDR_CONTENT_TYPE=16;
    public final static int JEN_UHTTP_HDR_DATE=17;
    public final static int JEN_UHTTP_HDR_ETAG=18;
    public final static int JEN_UHTTP_HDR_EXPECT=19;
    public final static int JEN_UHTTP_HDR_EXPIRES=20;
    public final static int JEN_UHTTP_HDR_FROM=21;
    public final static int JEN_UHTTP_HDR_HOST=22;
    public final static int JEN_UHTTP_HDR_IF_MATCH=23;
    public final static int JEN_UHTTP_HDR_IF_MODIFIED_SINCE=24;
    public final static int JEN_UHTTP_HDR_IF_NONE_MATCH=25;
    public final static int JEN_UHTTP_HDR_IF_RANGE=26;
    public final static int JEN_UHTTP_HDR_IF_UNMODIFIED_SINCE=27;
    public final static int JEN_UHTTP_HDR_LAST_MODIFIED=28;
    public final static int JEN_UHTTP_HDR_LOCATION=29;
    public final static int JEN_UHTTP_HDR_MAX_FORWARDS=30;
    public final static int JEN_UHTTP_HDR_PRAGMA=31;
    public final static int JEN_UHTTP_HDR_PROXY_AUTHENTICATE=32;
    public final static int JEN_UHTTP_HDR_PROXY_AUTHORIZATION=33;
    public final static int JEN_UHTTP_HDR_RANGE=34;
    public final static int JEN_UHTTP_HDR_REFERER=35;
    public final static int JEN_UHTTP_HDR_RETRY_AFTER=36;
    public final static int JEN_UHTTP_HDR_SERVER=37;
    public final static int JEN_UHTTP_HDR_TE=38;
    public final static int JEN_UHTTP_HDR_TRAILER=39;
    public final static int JEN_UHTTP_HDR_TRANSFER_ENCODING=40;
    public final static int JEN_UHTTP_HDR_UPGRADE=41;
    public final static int JEN_UHTTP_HDR_USER_AGENT=42;
    public final static int JEN_UHTTP_HDR_VARY=43;
    public final static int JEN_UHTTP_HDR_VIA=44;
    public final static int JEN_UHTTP_HDR_WARNING=45;
    public final static int JEN_UHTTP_HDR_WWW_AUTHENTICATE=46;
    public final static int JEN_UHTTP_HDR_X_XCAP_AID=47;
    public final static int JEN_UHTTP_HDR_X_3GPP_IID=48;
    public final static int JEN_UHTTP_HDR_X_3GPP_AID=49;
    public final static int JEN_UHTTP_HDR_X_3GPP_AFLAG=50;
    public final static int JEN_UHTTP_HDR_SOAP_ACT=51;
    /**
     * SET_COOKIE (52) is the response header and COOKIE (53) the request header, so the two must
     * not be swapped.
     */
    public final static int JEN_UHTTP_HDR_SET_COOKIE=52;
    public final static int JEN_UHTTP_HDR_COOKIE=53;  // cookie appointed by IE
    public final static int JEN_UHTTP_HDR_X_UP_CALLING_LINE_ID=54;   // Header for global API authentication
    public final static int JEN_UHTTP_HDR_DISPOSITION=55;  // Content Disposition
    public final static int JEN_UHTTP_HDR_ACCESSMSISDN=56;
    public final static int JEN_UHTTP_HDR_APPLICATION_ID=57;

    /**
     * EXT carries a single extra header. EXT_ALL carries the full set, minus the local and host
     * address fields its comment names.
     */
    public final static int JEN_UHTTP_HDR_EXT=58;  // User can add an extern HTTP header.
    public final static  int JEN_UHTTP_HDR_EXT_ALL=59;  // User can add all to-client request HTTP headers,and do not includes LocalIP,LocalPort and HostPort.

    //Secure or Non-Secure protocal
    public final static int JEN_UHTTP_HTTP=0;
    public final static int JEN_UHTTP_HTTPS=1;

    //methods
    public static int initial(){
        //load lib
        UspSys.loadLibrary("usphttp");
        // init() is native and can be bound only after the library loads. Its int result is passed
        // back unchanged.
        return init();
    }


    //Set Call Back function
    public static int setCallback(UspSysCb cb_mdc){
        // Uses id 6, which differs from the ids UspDma (70) and UspImbs (73) use.
        return UspSys.registerCallBack(6, cb_mdc);
    }

    /**
     * The only public route to the private native destroy(). Returns destroy()'s int unchanged.
     */
    public static int deactivate(){
        return destroy();
    }

    /**
     * The allocated object is held in Java only as the returned int, which objFree takes back.
     */
    public static  native int objAlloc(int msgType, int msgNum);
    public static  native void objFree(int obj);

    //-----------------------------------------------------------------------
    private static native int init();
    private static native int destroy();

}
