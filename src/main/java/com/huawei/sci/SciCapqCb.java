/*
 * Holds the shared callback registration and the data types that SciCapq's forwarders pass to it.
 * setCallback stores a single Callback in the static mCallback, which SciCapq reads on every
 * forwarded call. The nested classes are plain mutable holders with public fields and default
 * constructors, and the int and long constants are status, type and result codes. Buddy and own
 * presence each come in a Db and a Nty variant, and each Db variant carries extra etag fields.
 */
package com.huawei.sci;

public class SciCapqCb {

	/**
	 * Package-private so that SciCapq can read it directly; there is one slot, so registering a
	 * second callback replaces the first, and it stays null until setCallback is called.
	 */
	static Callback mCallback = null;

	/**
	 * Passing null unregisters; afterwards every SciCapq forwarder returns 1, or false for
	 * capqCbFindIfInContact.
	 */
	public static void setCallback(Callback callback){
		mCallback = callback;
	}

    /**
     * stCap starts null in a new instance, like every object field in these holders, so code
     * filling one must create a CAP before setting its flags or reading them.
     */
    public static class CAP_INFO {

        public CAP stCap;

        public int iRCSType;

        public long iLastCheckTime;

        public int iActiveStatus;
    }

    /**
     * Has every BUDDY_PRES_NTY_INFO field plus pcEtag, pcHDEtag and iAutoDiscoveryFlag; no
     * conversion between the two classes is provided here.
     */
    public static class BUDDY_PRES_DB_INFO {

        public String pcGrpName;

        public String pcBuddyURI;

        public int iFriendRelation;

        public String pcHomePage;

        public String pcSocialNetwork;

        public String pcSelfNote;

        public String pcMD5;

        public String pcLocalNickName;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcEtag;

        public String pcHDEtag;

        public String pcNickName;

        public int iRealStatus;

        public int iActiveStatus;

        public int iDeviceType;

        public int iRCSType;

        public long iLastCheckTime;

        public int iAutoDiscoveryFlag;

        public CAP stCap;
    }

    public static class BUDDY_PRES_NTY_INFO {

        public String pcGrpName;

        public String pcBuddyURI;

        public int iFriendRelation;

        public String pcHomePage;

        public String pcSocialNetwork;

        public String pcSelfNote;

        public String pcMD5;

        public String pcLocalNickName;

        public String pcIconPath;

        public String pcHDIconPath;

        public String pcNickName;

        public int iRealStatus;

        public int iActiveStatus;

        public int iDeviceType;

        public int iRCSType;

        public long iLastCheckTime;

        public CAP stCap;
    }

    /**
     * iUserType is a long, the same type as the PEER_USER_TYPE constants; the USER_TYPE constants
     * are ints and widen implicitly if assigned to it.
     */
    public static class USER_INFO {
        public String pcNickName;

        public long iUserType;

        public String pcRelNumber1;

        public String pcRelNumber2;
    }

    /**
     * Has every MY_PRES_NTY_INFO field plus pcHDEtag and pcEtag.
     */
    public static class MY_PRES_DB_INFO {
        public String pcMyURI;

        public String pcHomePage;

        public String pcSocialNetwork;

        public String pcSelfNote;

        public String pcHDIconPath;

        public String pcHDEtag;

        public String pcNickName;

        public int iRealStatus;

        public int iActiveStatus;

        public String pcIconPath;

        public String pcEtag;
    }

    public static class MY_PRES_NTY_INFO {
        public String pcMyURI;

        public String pcHomePage;

        public String pcSocialNetwork;

        public String pcSelfNote;

        public String pcHDIconPath;

        public String pcNickName;

        public int iRealStatus;

        public int iActiveStatus;

        public String pcIconPath;
    }

    /**
     * Sixteen independent flags, all false in a new instance.
     */
    public static class CAP {
        public boolean bIsSuptIm;

        public boolean bIsSuptCs;

        public boolean bIsSuptVs;

        public boolean bIsSuptFt;

        public boolean bIsSuptPs;

        public boolean bIsSuptSms;

        public boolean bIsSuptLs;

        public boolean bIsSuptFTvHTTP;

        public boolean bIsSuptIs;

        public boolean bIsSuptVc;

        public boolean bIsSuptMt;

        public boolean bIsSuptSp;

        public boolean bIsSuptAc;

        public boolean bIsSuptDp;

        public boolean bIsSuptNab;

        public boolean bIsSuptBarCycle;
    }

    /**
     * SciCapq.batchSetContactInfo takes an array of these, and each entry carries its own
     * dwCookie.
     */
    public static class CAP_READ_NUMBERS_INFO {
        public String acNumbers;

        public long iLastCheckTime;

        public int iRCSType;

        public long dwCookie;
    }

    public static final int STAT_ONLINE = 0;

    public static final int STAT_BUSY = 1;

    public static final int STAT_AWAY = 2;

    public static final int STAT_CALLING = 3;

    public static final int STAT_OFFLINE = 4;

    public static final int STAT_MEETING = 5;

    public static final int STAT_NO_DISTURBING = 6;

    public static final int STAT_REPAST = 7;

    public static final int USER_TYPE_RCS = 0;

    public static final int USER_TYPE_RCS_E = 1;

    public static final int USER_TYPE_RCS_RCSE_USER = 2;

    public static final int USER_TYPE_VOBB_USER = 3;

    /**
     * NOT_RCS is 0xFF, that is 255, well apart from the consecutive codes 0 to 3 above it.
     */
    public static final int USER_TYPE_NOT_RCS = 0xFF;

    public static final long PEER_USER_TYPE_UNKNWON = 0x0;

    public static final long PEER_USER_TYPE_ACTIVE = 0x1;

    public static final long PEER_USER_TYPE_PASSIVE = 0x2;

    public static final long PEER_USER_TYPE_INDIRECT = 0x3;

    public static final long PEER_USER_TYPE_DOUBLE = 0x4;

    public static final String EAB_EAB = "EAB_EAB";

    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;

    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;

    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;

    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;

    public static final int EN_CAPQ_PRES_NORMAL = 0;

    public static final int EN_CAPQ_PRES_PENDING = 1;

    public static final int EN_CAPQ_PRES_ACTIVE = 2;

    public static final int EN_CAPQ_PRES_WAITING = 3;

    public static final int EN_CAPQ_PRES_DELING = 4;

    public static final int EN_CAPQ_PRES_BLOCK = 5;

    public static final int EN_CAPQ_PRES_BUFF = 0xff;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 0xff;

    /**
     * The EN_COPS_NTY codes are declared out of numeric order (4, 8, 7, 10, 6, then 11 to 16 and
     * 18 to 20) and leave gaps such as 5, 9 and 17, so code must match them by exact value, not by
     * position or range.
     */
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_GRP = 4;

    public static final int EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP = 8;

    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_GRP = 7;

    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP = 10;

    public static final int EN_COPS_NTY_SET_BUDDY_NICK_NAME = 6;

    public static final int EN_COPS_NTY_SET_NICKNAME = 11;

    public static final int EN_COPS_NTY_SET_HOMEPAGE = 12;

    public static final int EN_COPS_NTY_SET_SOCIALNETWORK = 13;

    public static final int EN_COPS_NTY_SET_NOTE = 14;

    public static final int EN_COPS_NTY_SET_ACTIVESTATUS = 15;

    public static final int EN_COPS_NTY_SET_ICON = 16;

    public static final int EN_COPS_NTY_GET_PRE_RULES = 18;

    public static final int EN_COPS_NTY_MOD_PRE_RULES = 19;

    public static final int EN_COPS_NTY_DEL_PRE_RULES = 20;

    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;

    public static final int EN_CAPQ_OPERATE_TIMEOUT = 0x01;

    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 0x02;

    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xff;

    public static final int EN_CAPQ_PRESENCE_RULES_LST_URI = 0;

    public static final int EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;

    /**
     * Has exactly one method for each SciCapq forwarder, 23 in all: eleven sciCapqDb methods and
     * twelve sciCapqCb methods. Every one returns int except sciCapqCbFindIfInContact, which
     * returns boolean, and an implementation must supply all of them since none has a default
     * body.
     */
    public interface Callback {
        int sciCapqDbClear();
        int sciCapqDbReadCapInfo(long dwCookie, String pcUri, CAP_INFO[] stCapInfo);
        int sciCapqDbWriteCapInfo(long dwCookie, String pcUri, CAP_INFO stCapInfo);
        int sciCapqDbWriteUserInfo(long dwCookie, String pcUri, USER_INFO stUserInfo, CAP_INFO stCapInfo);
        int sciCapqDbReadAllContactInfo();
        int sciCapqDbReadAllBuddyInfo();
        int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] arrBuddyInfo);
        int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] arrBuddyInfo);
        int sciCapqDbWriteMyInfo(String pcMyUri, MY_PRES_DB_INFO stMyInfo);
        int sciCapqDbReadMyInfo(String pcMyUri, MY_PRES_DB_INFO[] stMyInfo);
        int sciCapqDbRefreshOffline();

        int sciCapqCbNtyClear();
        int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcUri, CAP_INFO stCapInfo);
        int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri, USER_INFO stUserInfo,
                                     CAP_INFO stCapInfo);
        int sciCapqCbBatFinishNty();
        int sciCapqCbNtyGetPhotoResult(long dwCookie, long dwStateCode, String pcPeerUri, String pcFilePath);
        int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] arrPresInfo);
        int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO stNtyInfo);
        boolean sciCapqCbFindIfInContact(String pcUri, String[] pcContactUri);
        int sciCapqCbPresOperRst(long dwCookie, long dwType, String pcUri, String pcGrpName, long dwStatCode);
        int sciCapqCbRcvAddBuddyReq(String pcBuddyNumber, String pcNickName);
        int sciCapqCbPresenceRulesOperRst(long dwCookie, int iNtyType, long dwStatCode, long aBufId);
        int sciCapqCbNtyRefreshOffline();
    }
}
