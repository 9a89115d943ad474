/*
 * Gives Java access to a native configuration store addressed by an instance ID, a config ID and
 * an item name code, with per-element access for array items and a file export. An object binds
 * the first two IDs once in its constructor. Each instance method then forwards to the static
 * native of the same name with those IDs put first. The public int constants are codes that this
 * class itself never reads. JEN_ values repeat across prefixes; JEN_UDMA_CFG_USRNAME and
 * JEN_UREG_CFG_USRNAME are both 0x0, so a code has meaning only within its own prefix group.
 */
package com.huawei.usp;

public class UspCfg {
	/**
	 * The values in this JUCFG_ group are all distinct but not in numeric order. JUCFG_REG 0x3
	 * follows JUCFG_SOCK 0x8, and JUCFG_CAMCALL 0x2B comes last, so check every entry by value
	 * before adding a new one.
	 */
	public static final int JUCFG_BASE    = 0x1;
	public static final int JUCFG_LGN     = 0x2;
	public static final int JUCFG_IM      = 0x5;
	public static final int JUCFG_SOCK    = 0x8;
	public static final int JUCFG_REG     = 0x3;
	public static final int JUCFG_CALL    = 0x4;
	public static final int JUCFG_ICE     = 0xb;
	public static final int JUCFG_DMA     = 0x1f;
	public static final int JUCFG_SIP     = 0x1e;
	public static final int JUCFG_OMP     = 0x1d;
	public static final int JUCFG_RIVER   = 0x32;
	public static final int JUCFG_MATRIX  = 0x33;
    public static final int JUCFG_MQTT    = 0x34;
    public static final int JUCFG_LWDM    = 0x26;
    public static final int JUCFG_STG     = 0x22;
    public static final int JUCFG_MME     = 0x28;
    public static final int JUCFG_ONVIF   = 0x35;
	public static final int JUCFG_OVFRECORD = 0x36;
	public static final int JUCFG_OVFIMAGE 	= 0x37;
    public static final int JUCFG_UPORTAL = 0x21;
    public static final int JUCFG_CAMCALL = 0x2B;
	
	
	public static final int JEN_UBASE_CFG_COUNTRY_CODE            = 0x0;
	public static final int JEN_UBASE_CFG_AREA_CODE               = 0x1;
	
	/**
	 * The UDMA items run from 0x0 to 0x4 without gaps.
	 */
	public static final int JEN_UDMA_CFG_USRNAME                  = 0x0;
	public static final int JEN_UDMA_CFG_PASSWORD                 = 0x1; 
	public static final int JEN_UDMA_CFG_DM_MODE                  = 0x2;
	public static final int JEN_UDMA_CFG_DM_IP                    = 0x3;
	public static final int JEN_UDMA_CFG_DM_PORT                  = 0x4;
	
	/**
	 * This is the only ULGN item, and it starts at 0x1 rather than 0x0.
	 */
	public static final int JEN_ULGN_CFG_NETDELAYRPT_TIME         = 0x1;
	
	/**
	 * Codes 0x0 through 0xa run without gaps, then the numbering jumps to 0x31 and 0x32 for the
	 * last two entries.
	 */
	public static final int JEN_UREG_CFG_USRNAME                  = 0x0; 
	public static final int JEN_UREG_CFG_PASSWORD                 = 0x1;
	public static final int JEN_UREG_CFG_AUTHNAME				  = 0x2;
	public static final int JEN_UREG_CFG_DOMAIN					  = 0x3;
	public static final int JEN_UREG_CFG_NICKNAME 				  = 0x4;
	public static final int JEN_UREG_CFG_TRANS_TYPE 			  = 0x5;
	public static final int JEN_UREG_CFG_PRIVATE_IP 			  = 0x6;
	public static final int JEN_UREG_CFG_VIRTUAL_IP 			  = 0x7;
	public static final int JEN_UREG_CFG_LOCAL_PORT 			  = 0x8;
	public static final int JEN_UREG_CFG_REG_IP 			      = 0x9;
	public static final int JEN_UREG_CFG_REG_PORT 				  = 0xa;
	public static final int JEN_UREG_CFG_DNS_TYPE 				  = 0x31;
	public static final int JEN_UREG_CFG_REG_IP_COUNT 			  = 0x32;
	
	/**
	 * This group is neither contiguous nor in order: 0xa, then 0x34, 0x33 and 0x35.
	 */
	public static final int JEN_UCALL_CFG_AUDIO_SRTP 			  = 0xa;
	public static final int JEN_UCALL_CFG_SPTAVPF 			  	  = 0x34;
	public static final int JEN_UCALL_CFG_VIDEO_MODE              = 0x33;       
	public static final int JEN_UCALL_CFG_MAXBR_MODE               =0x35;
	
	/**
	 * HME_LOGPATH 0x1 is listed before PAUSE_MODE 0x0, and the group then skips to 0x5, 0xa and
	 * 0xb.
	 */
	public static final int JEN_UMME_CFG_HME_LOGPATH 	          = 0x1;
	public static final int JEN_UMME_CFG_PAUSE_MODE 	          = 0x0;
	
	public static final int JEN_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE	= 0x5;
	public static final int JEN_UMME_CFG_ALOGLEVEL 	          = 0xa;
	public static final int JEN_UMME_CFG_VLOGLEVEL 	          = 0xb;
	
	/**
	 * Code 0x2 has no name in this group; the TURN entries are 0x3 and 0x4.
	 */
	public static final int JEN_UICE_CFG_SERVER_ADDR 		      = 0x0;
	public static final int JEN_UICE_CFG_SERVER_PORT 		      = 0x1;
	public static final int JEN_UICE_CFG_TURN_USERNAME 		      = 0x3;
	public static final int JEN_UICE_CFG_TURN_PASSWORD 		      = 0x4;	
	
	/**
	 * These are named as REQ and RSP codes rather than CFG items, and are numbered 0x0 to 0x4
	 * without gaps.
	 */
	public static final int JEN_UDNS_NAPTR_REQ 			          = 0x0;
	public static final int JEN_UDNS_SRV_REQ 			          = 0x1;
	public static final int JEN_UDNS_A_REQ 				          = 0x2;
	public static final int JEN_UDNS_SRVA_REQ 			          = 0x3;
	public static final int JEN_UDNS_RSP 				          = 0x4;
	
	/**
	 * Unlike the UREG and UDMA groups, this one starts at 0x1, and it runs to 0x8 without gaps.
	 */
	public static final int JEN_UMQTT_CFG_ADDR 	 = 0x1;
	public static final int JEN_UMQTT_CFG_PORT 	 = 0x2;
	public static final int JEN_UMQTT_CFG_CID		 = 0x3;
	public static final int JEN_UMQTT_CFG_TOPIC	 = 0x4;
	public static final int JEN_UMQTT_CFG_TCP_TLS 	 = 0x5;
	public static final int JEN_UMQTT_CFG_USERNAME = 0x6;
	public static final int JEN_UMQTT_CFG_PWD		 = 0x7;
	public static final int JEN_UMQTT_CFG_MSGTOPIC = 0x8;

	/**
	 * Runs from 0x1 to 0x14 with no gaps or repeats, so the next free code here is 0x15.
	 */
	public static final int JEN_UMATRIX_CFG_NA_ADDR			= 0x1;
	public static final int JEN_UMATRIX_CFG_NA_PORT			= 0x2;
	public static final int JEN_UMATRIX_CFG_NA_RMQ_IP		= 0x3;		
	public static final int JEN_UMATRIX_CFG_NA_RMQ_PORT	= 0x4;			
	public static final int JEN_UMATRIX_CFG_NA_USERNAME	=	0x5;		
	public static final int JEN_UMATRIX_CFG_NA_PWD			=	0x6;
	public static final int JEN_UMATRIX_CFG_NA_RMQ_ID		=	0x7; 	
	public static final int JEN_UMATRIX_CFG_NA_RMQ_TOPIC=	0x8	;	
	public static final int JEN_UMATRIX_CFG_NA_ATOKEN		=	0x9;	
	public static final int JEN_UMATRIX_CFG_NA_RTOKEN		=	0xa;	
	public static final int JEN_UMATRIX_CFG_NA_EXPIRE_TIME=	0xb	;
	public static final int JEN_UMATRIX_CFG_NA_TOKEN_TYPE=	0xc	;
	public static final int JEN_UMATRIX_CFG_OBJ_ID		=		0xd;	
	public static final int JEN_UMATRIX_CFG_HTTP_STATE_CODE	= 0xe	;			
	public static final int JEN_UMATRIX_CFG_HTTP_BODY		=	0xf	;	
	public static final int JEN_UMATRIX_CFG_TCP_TLS			=	0x10	; 	
	public static final int JEN_UMATRIX_CFG_COOKIE			= 0x11 ;
	public static final int JEN_UMATRIX_CFG_VERYFYCODE		= 0x12 ;
	public static final int JEN_UMATRIX_CFG_OS			= 0x13 ;
	public static final int JEN_UMATRIX_CFG_NA_VERSION 		= 0x14;

	/**
	 * There are only two USOCK items, at 0x5 and 0x10.
	 */
	public static final int JEN_USOCK_CFG_TRUST_CA_FILE	          = 0x5;
	
	public static final int JEN_USOCK_CFG_TLS_CIPHERS	          = 0x10;
	/**
	 * ADDR 0x4 is listed ahead of 0x0. The rest run from 0x0 to 0x1a in order, then UI_TOKEN takes
	 * 0x1c, leaving 0x1b without a name.
	 */
	public static final int JEN_UPORTAL_CFG_ADDR	 			 = 0x4;
	public static final int JEN_UPORTAL_CFG_USERNAME 	 	 = 0x0;
	public static final int JEN_UPORTAL_CFG_PASSWORD   	 = 0x1;
	public static final int JEN_UPORTAL_CFG_AUTHNAME 	 	 = 0x2;
	public static final int JEN_UPORTAL_CFG_DOMIN    	 	 = 0x3;
	public static final int JEN_UPORTAL_CFG_PORT  			 = 0x5;
	public static final int JEN_UPORTAL_CFG_TRANSTYPE		 = 0x6;
	public static final int JEN_UPORTAL_CFG_STATUS   		 = 0x7;
	public static final int JEN_UPORTAL_CFG_USERAGENT		 = 0x8;
	public static final int JEN_UPORTAL_CFG_TOKEN 			 = 0x9;
	public static final int JEN_UPORTAL_CFG_FORGETPWD		 = 0xa; 
	public static final int JEN_UPORTAL_CFG_HOMEPAGE		 = 0xb;
	public static final int JEN_UPORTAL_CFG_PROXY 			 = 0xc;
	public static final int JEN_UPORTAL_CFG_GROUPSERVER	 = 0xd;
	public static final int JEN_UPORTAL_CFG_NAB 			 = 0xe;
	public static final int JEN_UPORTAL_CFG_CAB 			 = 0xf;
	public static final int JEN_UPORTAL_CFG_CABCONFIG		 = 0x10;
	public static final int JEN_UPORTAL_CFG_PUSHSERVER	 = 0x11;
	public static final int JEN_UPORTAL_CFG_MEDIAX      = 0x12;
	public static final int JEN_UPORTAL_CFG_DMS         = 0x13;
	public static final int JEN_UPORTAL_CFG_EAB         = 0x14;
	public static final int JEN_UPORTAL_CFG_MMTEL       = 0x15;
	public static final int JEN_UPORTAL_CFG_CONFERENCEFACTORY       = 0x16;
	public static final int JEN_UPORTAL_CFG_CONFRESOURCELIST       = 0x17;
    public static final int JEN_UPORTAL_CFG_PROFILE                 = 0x18;
    public static final int JEN_UPORTAL_CFG_TOKENTYPE 				= 0x19;
	public static final int JEN_UPORTAL_CFG_CURRADDR 				= 0x1a;
	public static final int JEN_UPORTAL_CFG_UI_TOKEN      = 0x1c;
	// cam call
    public static final int JEN_UCAMCALL_CFG_SUPSRTP    	= 0x0;
    /**
     * Together with SUPSRTP above, the cam call group covers 0x0 to 0x6 without gaps.
     */
    public static final int JEN_UCAMCALL_CFG_SECLEVEL		= 0x1	;
    public static final int JEN_UCAMCALL_CFG_DEF_QULITYLEVEL	= 0x2	;
    public static final int JEN_UCAMCALL_CFG_RESOLUTION		= 0x3	;
    public static final int JEN_UCAMCALL_CFG_FRAMERATIO		= 0x4	;	
    public static final int JEN_UCAMCALL_CFG_BITRATE			= 0x5	;
    public static final int JEN_UCAMCALL_CFG_SETAUDIO			= 0x6;	

    /**
     * Both IDs are set only by the constructor and have no setters, so one object stays bound to
     * one instance and config pair. To reach a different pair, build another object.
     */
    private int mInstId;
    private int mCfgId;
    
    public UspCfg(int uiInstId, int uiCfgId) {
    	this.mInstId = uiInstId;
    	this.mCfgId = uiCfgId;
    }
    
    /**
     * Like every instance method here, it returns the native result untouched, so the native side
     * decides what its int or String result means.
     */
    public int setPolicy(int uiCfgName, char ucPolicy) {
    	return setPolicy(mInstId, mCfgId, uiCfgName, ucPolicy);
    }
    
    public int setUint(int uiCfgName, int uiVal) {
    	return setUint(mInstId, mCfgId, uiCfgName, uiVal);
    }
    
    public int setString(int uiCfgName, String strVal) {
    	return setString(mInstId, mCfgId, uiCfgName, strVal);
    }
    
    public int getUint(int uiCfgName) {
    	return getUint(mInstId, mCfgId, uiCfgName);
    }
    
    public String getString(int uiCfgName) {
    	return getString(mInstId, mCfgId, uiCfgName);
    }

    /**
     * Forwards the same way, with the element index uiIdx placed after the item name code.
     */
    public int arraySetUint(int uiCfgName, int uiIdx, int uiVal) {
    	return arraySetUint(mInstId, mCfgId, uiCfgName, uiIdx, uiVal);
    }

    public int arraySetString(int uiCfgName, int uiIdx, String strVal) {
    	return arraySetString(mInstId, mCfgId, uiCfgName, uiIdx, strVal);
    }
    public int arrayGetUint(int uiCfgName, int uiIdx) {
    	return arrayGetUint(mInstId, mCfgId, uiCfgName, uiIdx);
    }

    public String arrayGetString(int uiCfgName, int uiIdx) {
    	return arrayGetString(mInstId, mCfgId, uiCfgName, uiIdx);
    }
    
    /**
     * The static overloads differ from the instance methods by parameter count, so setUint(name,
     * val) calls the instance form and setUint(inst, cfg, name, val) calls this one. Every native
     * here needs a loaded library that binds it; otherwise the call throws UnsatisfiedLinkError.
     */
    public static native int setPolicy(int uiInstId, int uiCfgId, int uiCfgName, char ucPolicy);
    public static native int setUint(int uiInstId, int uiCfgId, int uiCfgName, int uiVal);
    public static native int setString(int uiInstId, int uiCfgId, int uiCfgName, String strVal);
    public static native int getUint(int uiInstId, int uiCfgId, int uiCfgName);
    public static native String getString(int uiInstId, int uiCfgId, int uiCfgName);
    public static native int arraySetUint(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx, int uiVal);
    public static native int arraySetString(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx, String strVal);
    public static native int arrayGetUint(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx);
    public static native String arrayGetString(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx);
    /**
     * Has no instance wrapper and takes no instance or config ID, only a file name.
     */
    public static native int exportFile(String strFileName);
}
