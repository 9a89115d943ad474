/*
 * Keeps an in-memory, per-user cache of contact capabilities, presence data, friend
 * recommendations and strangers, and bridges it to the SciCapq presence and capability stack. A
 * single instance is built by createInstance or getInstance once a user is known. Its constructor
 * reloads the capability and presence tables from CapabilityProvider, rebuilds the recommendation
 * list and then registers the stack callback. Presence changes are written back through a
 * 30-second batched queue of provider operations. Changes reach the UI as local broadcasts that
 * carry a Phone looked up through ContactApi. Public operations check network and login state
 * first, then forward to SciCapq and turn its 0 / non-zero result into ZOK / ZFAILED.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CapabilityApi {
	public static final String Broadcast_Phone_Change = "com.huawei.rcs.capability.CONTACT_CAPABILITIES";
	public static final String Broadcast_Recommend_Change = "com.huawei.rcs.capability.RECOMMEND_CAPABILITIES";
    public static final String Broadcast_Stranger_Change = "com.huawei.rcs.capability.STRANGER_CAPABILITIES";
	public static final String Broadcast_MyInfo = "com.huawei.rcs.capability.CONTACT_MYINFO";
	public static final String Broadcast_Data_Clear = "com.huawei.rcs.capability.DATA_CLEAR";
	public static final String Broadcast_Pres_Oper_Rst = "com.huawei.rcs.capability.PRES_OPER_RST";
	public static final String Broadcast_UpLoad_ADD_BUDDY_REQ = "com.huawei.rcs.capability.UPLOAD_MYINFO_RST";
	
	public static final String EXTRA_KEY_MYINFO = "myInfo";
	public static final String EXTRA_KEY_UP_ICON_FLAG = "myUpIconFlag";
	public static final String EXTRA_KEY_UP_HDICON_FLAG = "myUpHDIconFlag";
	public static final String EXTRA_KEY_FILE_PATH = "FilePath";
	
	public static final String EXTRA_KEY_OPER_RST_TYPE = "OperRstType";
	public static final String EXTRA_KEY_OPER_RST_COOKIE = "cookie";
	public static final String EXTRA_KEY_OPER_RST_GRP_NAME = "OperRstGrpName";
	public static final String EXTRA_KEY_OPER_RST_URI = "OperRstUri";
	public static final String EXTRA_KEY_OPER_RST_STATCODE = "OperRstStatCode";
	public static final String EXTRA_KEY_BUDDY_NUMBER = "BuddyNumber";
	public static final String EXTRA_KEY_BUDDY_NICKNAME = "BuddyNickName";
    public static final String RCS_GRP = "rcs";
	
	/**
	 * Generic result codes for the operation methods: 0 means the stack accepted the request and 1
	 * means it refused it.
	 */
	public static final int ZOK = 0; 
	public static final int ZFAILED = 1;
	
	//用户类型值定义
	public static final int USER_TYPE_RCS = 0;     //RCS用户
    public static final int USER_TYPE_RCS_E = 1;   //RCS-e用户
    public static final int USER_TYPE_RCS_RCSE = 2;//RCSE和RCS用户
    public static final int USER_TYPE_VOBB = 3;    //VoBB终端
    public static final int USER_TYPE_NOT_RCS = 255;//非RCS用户
	//状态值定义
	public static final int STAT_ONLINE = 0;    //在线
    public static final int STAT_BUSY = 1;      //繁忙
    public static final int STAT_AWAY = 2;      //暂离
    public static final int STAT_CALLING = 3;   //正在通话
    public static final int STAT_OFFLINE = 4;   //离线
    public static final int STAT_MEETING = 5;   //会议中
    public static final int STAT_NO_DISTURBING = 6;   //免打扰
    public static final int STAT_REPAST = 7;    //用餐中
    public static final int STAT_BUFF = 255;
    
    public static final int EN_CAPQ_NOT_READ = 0;   //未读
    public static final int EN_CAPQ_READ = 1;   //读取
    
    //好友关系
	public static final int EN_CAPQ_PRES_NORMAL = 0;		//正常
	public static final int EN_CAPQ_PRES_PENDING = 1;
	public static final int EN_CAPQ_PRES_ACTIVE = 2;
	public static final int EN_CAPQ_PRES_WAITING = 3;
	public static final int EN_CAPQ_PRES_DELING = 4;
	public static final int EN_CAPQ_PRES_BLOCK = 5;			//屏蔽该好友
	public static final int EN_CAPQ_PRES_BUFF = 255;
	
	//上传我的资料类型
	public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;
	public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;
	public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;
	public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;
	public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;
	public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;
	public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;	
	public static final int EN_CAPQ_PRES_UPLOAD_NOTENAME = 7;//备注名			
	public static final int EN_CAPQ_PRES_STATECODE_OK = 0;		//成功
	public static final int EN_CAPQ_PRES_STATECODE_NOT_FOUND = 9;//未找到
    
	//设备类型：0：未知，1：IOS设备，2：ANDROID，3：WIN
	public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;
    
	//自动发现是否完成 0:未完成，1:已完成
	public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
	public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;
	public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 255;
	
	public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
	public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
	public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;
	public static final int EN_CAPQ_OPERATE_UNKNOWN = 255;
	public static final int EN_CAPQ_OPER_BUT = 255;
	
	//操作类型
	public static final int EN_CAPQ_ADD_GRP = 1;
	public static final int EN_CAPQ_MOD_GRP_DISPNAME = 2;
	public static final int EN_CAPQ_RMV_GRP = 3;
	public static final int EN_CAPQ_ADD_BUDDY_TO_GRP = 4;
	public static final int EN_CAPQ_MOD_BUDDY_GRP_DISPNAME = 5;
	public static final int EN_CAPQ_RMV_BUDDY_FROM_GRP = 6;
	public static final int EN_CAPQ_ADD_BUDDY_TO_BLKGRP = 7;
	public static final int EN_CAPQ_MOD_BUDDY_BLKGRP_DISPNAME = 8;
	public static final int EN_CAPQ_RMV_BUDDY_FROM_BLKGRP = 9;
	public static final int EN_CAPQ_SET_NICKNAME = 10;
	public static final int EN_CAPQ_SET_HOMEPAGE = 11;
	public static final int EN_CAPQ_SET_SOCIALNETWORK = 12;
	public static final int EN_CAPQ_SET_NOTE = 13;
	public static final int EN_CAPQ_SET_ACTIVESTATUS = 14;
	public static final int EN_CAPQ_SET_ICON = 15;
	public static final int EN_CAPQ_SET_NOTENAME = 16;
	
	//获取/修改/删除好友临时策略操作类型
	public static final int EN_CAPQ_GET_PRESENCE_RULES = 17;
	public static final int EN_CAPQ_PUT_PRESENCE_RULES = 18;
	public static final int EN_CAPQ_DEL_PRESENCE_RULES = 19;
	public static final int EN_CAPQ_BUT = 255;
	
	
	/***********************************策略类型************************************/
    /*EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO: 是否允许别人看到我上传的信息
	  EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST: 是否全网可见*/
	public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;
	public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;
	
	/**
	 * Extra results from checkNetStaus that the operation methods return unchanged: 2 when there
	 * is no network at all and 3 when there is a network but the server login status is not 1.
	 */
	public static final int NO_NET_ACCESS = 2;
	public static final int CONNECT_SERVER_FAILED = 3;

	/**
	 * Peer user type codes; the shown code only checks whether a presence entry's peerUserType is
	 * 0 or not (in addRecommend and refuseBuddy).
	 */
	public static final long PEER_USER_TYPE_UNKNWON = 0L;
	public static final long PEER_USER_TYPE_ACTIVE = 1L;
	public static final long PEER_USER_TYPE_PASSIVE = 2L;
	public static final long PEER_USER_TYPE_INDIRECT = 3L;
	public static final long PEER_USER_TYPE_DOUBLE = 4L;

	/**
	 * Process-wide singleton. currentUserUri caches the user part of the logged-in account, and
	 * ensureInstance compares against it to decide whether the provider must switch users before a
	 * new instance is built.
	 */
	private static CapabilityApi instance = null;
	private static String currentUserUri = null;
	
    
    /**
     * Presence entries keyed by "only URI", the normalised key from SysApi.PhoneUtils.getOnlyUri;
     * filled by loadPres and read by the recommendation, read-flag and icon methods.
     */
    ConcurrentHashMap<String, PresenceInfo2> pres = new ConcurrentHashMap<String, PresenceInfo2>();
	/**
	 * Capability entries, keyed by the same only-URI as pres and filled by loadCapabilities. The
	 * RCS type check in addRecommend and getWhoCanSeeMeList reads this map.
	 */
	ConcurrentHashMap<String, ContactCapability> capabilities = new ConcurrentHashMap<String, ContactCapability>();
	/**
	 * Recommended non-phonebook RCS users keyed by only-URI; every entry carries a negative
	 * temporary id that idToOnlyUri maps back to the same key.
	 */
	ConcurrentHashMap<String, RecommendInfo> recommends = new ConcurrentHashMap<String, RecommendInfo>();
	/**
	 * Numbers added through addStranger, keyed by only-URI and given negative temporary ids from
	 * the same counter as recommendations.
	 */
	ConcurrentHashMap<String, ContactRecord> strangers = new ConcurrentHashMap<String, ContactRecord>();
    /**
     * Reverse index from each temporary id handed out by addRecommend, addStranger or
     * sendBuddyInfo to its only-URI; rmvRecommend and refuseBuddy remove ids here together with
     * their map entries.
     */
    ConcurrentHashMap<Long, String> idToOnlyUri = new ConcurrentHashMap<Long, String>();
    
    /**
     * Next temporary id. It starts at -11 and counts down (-11, -12, -13, ...), so these ids are
     * negative and never equal a content-provider row id.
     */
    long nextTempId = -11;
	/**
	 * Provider inserts waiting for the next batched write; every access goes through synchronized
	 * (pendingOperations), including in the timer task.
	 */
	ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
	/**
	 * True while no flush timer is pending; queueDbOperation sets it false when it schedules one
	 * and the timer task sets it back to true after the flush, under the same lock.
	 */
	Boolean canScheduleUpdate = true;
    Context context;
    /**
     * Profile of the signed-in user, filled by initMyInfo, the constructor and uploadMyInfo.
     * Nickname goes to setServiceId, home page to setDomain, social network to setToken, note to
     * setRegion and status to setVersion.
     */
    ContactExtInfo myInfo = null;
	/**
	 * The signed-in account as a full URI, used to leave the user's own number out of
	 * recommendations. initMyInfo sets it only when an account id is known, so otherwise the
	 * previous value stays.
	 */
	String myUri = null;
	private Bitmap myIcon = null;
	Thread buddyInfoThread = null;
	Thread contactInfoThread = null;
	/**
	 * Set only by setSAConfig for major type 19 and read through getIsSuptPrvStatus; it is static,
	 * so it survives new instances.
	 */
	private static boolean suptPrvStatus = false;
	static ExecutorService executor = Executors.newSingleThreadExecutor();
	
    /**
     * Created with this instance and handed to SciCapqCb.setCallback as the last step of the
     * constructor, so stack events arrive only after the caches have been loaded.
     */
    private SciCapqCb.Callback callback = new CapabilityApiCallback(this);

    /**
     * Re-queries the peer's capability when sending a message to it failed.
     */
    private static BroadcastReceiver messageFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strPeerUri = intent.getStringExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI");
            LogApi.d("Contact_CapabilityApi", "mFileFailedReceiver peerUri = " + strPeerUri);
            // Null or empty peer URIs are ignored; otherwise a fresh option query goes out with
            // cookie 0.
            if (!TextUtils.isEmpty(strPeerUri)) {
                SciCapq.optionQuery(0L, strPeerUri);
            }

        }
    };

    /**
     * Builds or refreshes the singleton when the login status event carries new_status 1 or 3. Any
     * other value, or a missing extra (-1), is ignored.
     */
    private static BroadcastReceiver imsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d("Contact_CapabilityApi", "imsConnectStatusChangeReceiver receive broadcast.");
            int event = intent.getIntExtra("new_status", -1);
            if (event == 1 || event == 3) {
                ensureInstance(context);
            }
        }
    };

    /**
     * Applies one buddy's presence update to the caches and broadcasts it. A number with no
     * phonebook entry may become or refresh a recommendation and then gets a stranger broadcast. A
     * phonebook number only has its contact photo refreshed when the relation is 2 and the icon
     * MD5 changed. Always returns ZOK except when presInfo is null.
     */
    static int sendBuddyInfo(CapabilityApi api, String pcOnlyUri, String oldIconMd5, int rcsType, PresenceInfo2 presInfo)
    {
        if (presInfo == null) {
            LogApi.d("Contact_CapabilityApi", "sendBuddyInfo presInfo is null.");
            return ZFAILED;
        }
        String pcUri = presInfo.buddyUri;
        LogApi.d("Contact_CapabilityApi", "sendBuddyInfo pcUri:" + pcUri);
        ArrayList<Long> phoneIds = getPhoneIdsByUri(pcOnlyUri);
        // A null phone-id list means the only-URI is not in the phonebook index, so the buddy is
        // handled as a recommendation or stranger.
        if (phoneIds == null) {
            // Only RCS types 0 and 2 other than the user's own URI qualify. Relation must be 1, 2
            // or 3, the same rule addRecommend uses.
            if (!SysApi.PhoneUtils.compareUri(pcUri, api.myUri) && (rcsType == USER_TYPE_RCS || USER_TYPE_RCS_RCSE == rcsType)) {
                int relation = presInfo.friendRelation;
                if (1 == relation || 2 == relation || 3 == relation) {
                    String pcNumber = toUriUser(pcUri);
                    String pcDispName = presInfo.nickName;
                    if (pcDispName == null || pcDispName.trim().equals("")) {
                        pcDispName = pcNumber;
                    }
                    // An existing recommendation keeps its temporary id and only gets the new
                    // display name. A new one takes nextTempId and moves the counter down, e.g.
                    // -11 is used and the next becomes -12.
                    RecommendInfo boRecommend = api.recommends.get(pcOnlyUri);
                    long theId;
                    if (boRecommend == null) {
                        theId = api.nextTempId;
                        api.nextTempId = theId - 1L;
                        boRecommend = new RecommendInfo(theId, pcOnlyUri, pcNumber, pcDispName, presInfo.read);
                        api.idToOnlyUri.put(theId, pcOnlyUri);
                    } else {
                        theId = boRecommend.getRecommendId();
                        boRecommend.setDisplayName(pcDispName);
                    }
                    api.recommends.put(pcOnlyUri, boRecommend);
                    if (2 == relation) {
                        String iconMd5 = presInfo.md5;
                        // The MD5 counts as changed when at least one side is non-empty and the
                        // new value is null or differs. E.g. old "a", new "b" changes; old "a",
                        // new null changes; both empty does not. A failed stranger-photo update
                        // clears the cached icon so the next MD5 comparison sees a change.
                        if ((!TextUtils.isEmpty(iconMd5) || !TextUtils.isEmpty(oldIconMd5))
                                && (iconMd5 == null || !iconMd5.equals(oldIconMd5))
                                && ContactDataManager.getInstance().updateContactPhoto2(theId, presInfo.iconPath) != 0) {
                            api.clearBuddyIcon(pcOnlyUri);
                            LogApi.d("Contact_CapabilityApi", "sentToStranger update photo failed, id = " + theId
                                    + ", pcUri = " + pcUri + ", pcOnlyUri = " + pcOnlyUri);
                        }
                    }
                    api.sendRecommendChangeBroadcast(pcUri);
                }
            }
            // Sent for every non-phonebook buddy, whether or not it became a recommendation.
            api.sendStrangerChangeBroadcast(pcUri);
            return ZOK;
        }

        if (presInfo.friendRelation == 2) {
            String iconMd5 = presInfo.md5;
            // Unchanged icon (both empty, or equal MD5): the phone broadcast is enough, and no
            // photo work is done.
            if (TextUtils.isEmpty(iconMd5) && TextUtils.isEmpty(oldIconMd5) || iconMd5 != null && iconMd5.equals(oldIconMd5)) {
                api.sendPhoneChangeBroadcast(pcUri);
                return ZOK;
            }
            ConcurrentHashMap<Long, ContactRecord> phones = ContactDataManager.getInstance().getPhoneInfoMap();
            ConcurrentHashMap<Long, ArrayList<Long>> contactPhoneIds = ContactDataManager.getInstance().getContactIdIndex();
            int iLenPhone = phoneIds.size();
            // For each phonebook row of this number, all phone rows of the owning contact go to
            // onPhonesOfContact, which picks the row whose photo should come from this buddy.
            for (int i = 0; i < iLenPhone; i++) {
                ContactRecord boPhone = phones.get(phoneIds.get(i).longValue());
                if (boPhone == null) {
                    LogApi.d("Contact_CapabilityApi", "sendBuddyInfo phone is null.");
                } else {
                    ArrayList<Long> phoneIdsOfContact = contactPhoneIds.get(boPhone.getContactId());
                    if (phoneIdsOfContact == null) {
                        LogApi.d("Contact_CapabilityApi", "sendBuddyInfo phoneIdsOfContact is null.");
                    } else {
                        api.onPhonesOfContact(pcUri, phoneIdsOfContact);
                    }
                }
            }
        }
        api.sendPhoneChangeBroadcast(pcUri);
        return ZOK;
    }

    /**
     * Resets the temporary-id counter to its start value -11 and returns it; the id argument is
     * not used.
     */
    static long resetTempId(CapabilityApi api, long id)
    {
        api.nextTempId = -11L;
        return -11L;
    }

    /**
     * Maps the stack's own-profile record to CapabilityProvider myinfo columns, or returns null
     * for a null record.
     */
    static ContentValues getMyInfoValues(CapabilityApi api, SciCapqCb.MY_PRES_DB_INFO stMyInfo)
    {
        if (stMyInfo == null) {
            LogApi.d("Contact_CapabilityApi", "getMyInfoValues stMyInfo is null.");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("sip_number", stMyInfo.pcMyURI);
        values.put("iconPath", stMyInfo.pcIconPath);
        values.put("iconEtag", stMyInfo.pcEtag);
        values.put("HDIconPath", stMyInfo.pcHDIconPath);
        values.put("HDIconEtag", stMyInfo.pcHDEtag);
        values.put("nickName", stMyInfo.pcNickName);
        values.put("homePage", stMyInfo.pcHomePage);
        values.put("SocialNetwork", stMyInfo.pcSocialNetwork);
        values.put("note", stMyInfo.pcSelfNote);
        values.put("status", Integer.valueOf(stMyInfo.iActiveStatus));
        return values;
    }

    /**
     * Static wrappers that take an instance as their first argument give other classes in the
     * package access to private or instance members; each one only delegates.
     */
    static ContentValues presToValues(CapabilityApi api, String onlyUri, PresenceInfo2 presInfo)
    {
        return presToValues(onlyUri, presInfo);
    }

    static ContentValues getCapabilityValuesByCapInfo(CapabilityApi api, String onlyUri, String sipNumber, SciCapqCb.CAP_INFO capability)
    {
        // A null capability gives null, but capability.stCap is read without a check, so it must
        // be non-null.
        if (capability == null) {
            LogApi.d("Contact_CapabilityApi", "getCapabilityValuesByCapInfo capability is null.");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("only_number", onlyUri);
        values.put("sip_number", sipNumber);
        values.put("iActiveStatus", Integer.valueOf(capability.iActiveStatus));
        values.put("iRCSType", Integer.valueOf(capability.iRCSType));
        values.put("iLastCheckTime", Long.valueOf(capability.iLastCheckTime));
        values.put("bIsSuptIm", Boolean.valueOf(capability.stCap.bIsSuptIm));
        values.put("bIsSuptFt", Boolean.valueOf(capability.stCap.bIsSuptFt));
        values.put("bIsSuptFTvHTTP", Boolean.valueOf(capability.stCap.bIsSuptFTvHTTP));
        values.put("bIsSuptIs", Boolean.valueOf(capability.stCap.bIsSuptIs));
        values.put("bIsSuptVs", Boolean.valueOf(capability.stCap.bIsSuptVs));
        values.put("bIsSuptSp", Boolean.valueOf(capability.stCap.bIsSuptSp));
        values.put("bIsSuptDp", Boolean.valueOf(capability.stCap.bIsSuptDp));
        values.put("bIsSuptMt", Boolean.valueOf(capability.stCap.bIsSuptMt));
        values.put("bIsSuptCs", Boolean.valueOf(capability.stCap.bIsSuptCs));
        values.put("bIsSuptAc", Boolean.valueOf(capability.stCap.bIsSuptAc));
        values.put("bIsSuptVc", Boolean.valueOf(capability.stCap.bIsSuptVc));
        values.put("bIsSuptSms", Boolean.valueOf(capability.stCap.bIsSuptSms));
        values.put("bIsSuptLs", Boolean.valueOf(capability.stCap.bIsSuptLs));
        values.put("bIsSuptNab", Boolean.valueOf(capability.stCap.bIsSuptNab));
        values.put("bIsSuptPs", Boolean.valueOf(capability.stCap.bIsSuptPs));
        values.put("bIsSuptBarCycle", Boolean.valueOf(capability.stCap.bIsSuptBarCycle));
        return values;
    }

    static SciCapqCb.CAP toSciCap(CapabilityApi api, ContactCapability boCapability)
    {
        return toSciCap(boCapability);
    }

    static ArrayList getPhoneIdsByUri(CapabilityApi api, String pcOnlyUri)
    {
        return getPhoneIdsByUri(pcOnlyUri);
    }

    static void sendPhotoResultBroadcast(CapabilityApi api, long cookie, long statusCode, String buddyUri, String photoPath)
    {
        // Maps the stack status to an operate code: 0 gives 0, 9 gives 1, and any other value
        // gives 255.
        long operateStatCode = statusCode != 0L ? statusCode == 9L ? 1L : 255L : 0L;
        Intent intent = new Intent(ContactApi.EVENT_GET_PHOTO_RESULT);
        intent.putExtra(ContactApi.PARA_COOKIE, cookie);
        intent.putExtra(ContactApi.PARAM_OPERATE_STATCODE, operateStatCode);
        intent.putExtra(ContactApi.PARAM_BUDDY_URI, buddyUri);
        intent.putExtra(ContactApi.PARAM_PHOTO_PATH, photoPath);
        LocalBroadcastManager.getInstance(api.context).sendBroadcast(intent);
    }

    static void queueDbOperation(CapabilityApi api, Uri uri, ContentValues values)
    {
        api.queueDbOperation(uri, values);
    }

    /**
     * Before logging, the name, home page, social network and note fields go through encryptText;
     * URIs, paths, etags and numbers are logged as they are.
     */
    static void logBuddyPresDbInfo(CapabilityApi api, String strChang, SciCapqCb.BUDDY_PRES_DB_INFO buddyDbInfo)
    {
        logBuddyPresDbInfo(strChang, buddyDbInfo);
    }

    static void logMyPresDbInfo(CapabilityApi api, String strChang, SciCapqCb.MY_PRES_DB_INFO myDbInfo)
    {
        LogApi.d("Contact_CapabilityApi", "MyPresDbInfo:" + strChang + ":1 pcMyURI[" + myDbInfo.pcMyURI
                + "]pcNickName[" + encryptText(myDbInfo.pcNickName)
                + "]pcHomePage[" + encryptText(myDbInfo.pcHomePage)
                + "]pcSocialNetwork[" + encryptText(myDbInfo.pcSocialNetwork)
                + "]pcSelfNote[" + encryptText(myDbInfo.pcSelfNote)
                + "]pcIconPath[" + myDbInfo.pcIconPath
                + "]pcEtag[" + myDbInfo.pcEtag
                + "] pcHDIconPath[" + myDbInfo.pcHDIconPath
                + "] pcHDEtag[" + myDbInfo.pcHDEtag
                + "] iActiveStatus[" + myDbInfo.iActiveStatus + "]");
    }

    /**
     * Sends only the bare EVENT_MYINFO_CHANGED action; neither flag is put on the intent.
     */
    static void sendBroadcastMyInfo(CapabilityApi api, boolean bUpIconFlag, boolean bUpHDIconFlag)
    {
        LogApi.d("HRCS", "sendBroadcastMyInfo bUpIconFlag:" + bUpIconFlag + " bUpHDIconFlag:false");
        Intent intent = new Intent(ContactApi.EVENT_MYINFO_CHANGED);
        LocalBroadcastManager.getInstance(api.context).sendBroadcast(intent);
    }

    /**
     * Same column mapping as getCapabilityValuesByCapInfo, but from a buddy presence record, and
     * it returns null when either the record or its stCap is null.
     */
    static ContentValues getCapabilityValuesByPres(CapabilityApi api, String onlyUri, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo)
    {
        if (buddyInfo == null || buddyInfo.stCap == null) {
            LogApi.d("Contact_CapabilityApi", "getCapabilityValuesByPres buddyInfo is null.");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("only_number", onlyUri);
        values.put("sip_number", buddyInfo.pcBuddyURI);
        values.put("iActiveStatus", Integer.valueOf(buddyInfo.iActiveStatus));
        values.put("iRCSType", Integer.valueOf(buddyInfo.iRCSType));
        values.put("iLastCheckTime", Long.valueOf(buddyInfo.iLastCheckTime));
        values.put("bIsSuptIm", Boolean.valueOf(buddyInfo.stCap.bIsSuptIm));
        values.put("bIsSuptFt", Boolean.valueOf(buddyInfo.stCap.bIsSuptFt));
        values.put("bIsSuptFTvHTTP", Boolean.valueOf(buddyInfo.stCap.bIsSuptFTvHTTP));
        values.put("bIsSuptIs", Boolean.valueOf(buddyInfo.stCap.bIsSuptIs));
        values.put("bIsSuptVs", Boolean.valueOf(buddyInfo.stCap.bIsSuptVs));
        values.put("bIsSuptSp", Boolean.valueOf(buddyInfo.stCap.bIsSuptSp));
        values.put("bIsSuptDp", Boolean.valueOf(buddyInfo.stCap.bIsSuptDp));
        values.put("bIsSuptMt", Boolean.valueOf(buddyInfo.stCap.bIsSuptMt));
        values.put("bIsSuptCs", Boolean.valueOf(buddyInfo.stCap.bIsSuptCs));
        values.put("bIsSuptAc", Boolean.valueOf(buddyInfo.stCap.bIsSuptAc));
        values.put("bIsSuptVc", Boolean.valueOf(buddyInfo.stCap.bIsSuptVc));
        values.put("bIsSuptSms", Boolean.valueOf(buddyInfo.stCap.bIsSuptSms));
        values.put("bIsSuptLs", Boolean.valueOf(buddyInfo.stCap.bIsSuptLs));
        values.put("bIsSuptNab", Boolean.valueOf(buddyInfo.stCap.bIsSuptNab));
        values.put("bIsSuptPs", Boolean.valueOf(buddyInfo.stCap.bIsSuptPs));
        values.put("bIsSuptBarCycle", Boolean.valueOf(buddyInfo.stCap.bIsSuptBarCycle));
        return values;
    }

    static void sendPhoneChangeBroadcast(CapabilityApi api, String strUri)
    {
        api.sendPhoneChangeBroadcast(strUri);
    }

    static String encryptText(CapabilityApi api, String strText)
    {
        return encryptText(strText);
    }

    static String toUriUser(CapabilityApi api, String strUri)
    {
        return toUriUser(strUri);
    }

    static void onNtyClear(CapabilityApi api) {}

    /**
     * Tells listeners to show every buddy as offline; it carries no extras.
     */
    static void sendRefreshOfflineBroadcast(CapabilityApi api)
    {
        SciLog.logNty("Contact_CapabilityApi", "EVENT_REFRESH_OFFLINE notify UI to refresh all buddys' status to offline");
        Intent intent = new Intent(ContactApi.EVENT_REFRESH_OFFLINE);
        LocalBroadcastManager.getInstance(api.context).sendBroadcast(intent);
    }
    
	
	/**
	 * iLen is used as the major config type; only type 19 is handled, where the value "1" turns
	 * the flag on and any other non-null value turns it off. A null value leaves it unchanged.
	 */
	protected static void setSAConfig(int iLen, int iType, String strValue)
	{
		SciLog.logApi("Contact_CapabilityApi", 
				"setSAConfig majorType:" + iLen +" minorType:"+iType + " value:" + strValue);
		
		switch( iLen )
        {
	        case 19:
	        {
				if (null != strValue) {
					CapabilityApi.suptPrvStatus = strValue
							.equals("1");
						
				}
				break;
	        }
	        default:
	        	break;
        }
		
		
	}
	
	protected static boolean getIsSuptPrvStatus()
	{
		return CapabilityApi.suptPrvStatus;
	}
	
	/**
	 * Keeps the current instance when the logged-in user's URI equals the cached currentUserUri.
	 * When it differs, the provider switches to the new user before the instance is rebuilt. When
	 * no user is known, a new instance is built with no switch.
	 */
	private static void ensureInstance(Context context){
		String curUerUri = getCurUserUri();
		if (null != curUerUri && !curUerUri.trim().equals("")) {
			if (curUerUri.equals(currentUserUri)) {
				return;
			}
			else{
				currentUserUri = curUerUri;
				CapabilityProvider.switchUser(context, currentUserUri);
			}
		}
		instance = new CapabilityApi(context);
	}
	
	/**
	 * Resets every cache, then loads own profile, capabilities and presence from
	 * CapabilityProvider. Recommendations are rebuilt after both maps are loaded, because
	 * addRecommend needs an entry in each. The stack callback is set last.
	 */
	private CapabilityApi(Context context)
	{
		this.context = context;
		nextTempId = -11;
		recommends.clear();
		strangers.clear();
		idToOnlyUri.clear();
		pres.clear();
		capabilities.clear();
		pendingOperations.clear();
		canScheduleUpdate = true;
		myInfo = null;
		myIcon = null;
		{
			// initMyInfo must run first: the block below fills the fresh myInfo, and a failed
			// query or an empty table leaves the blank defaults from initMyInfo in place.
			initMyInfo();
			Cursor cursor = null;
			Uri myInfoUri = CapabilityProvider.CONTENT_MYINFO_URI;
			try {
				cursor = context.getContentResolver().query(myInfoUri, null, null, null,
						null);
				if( cursor != null  )
				{
					if (cursor.moveToFirst() )
					{
						int columnIconPath = cursor.getColumnIndex("iconPath");
						int columnHDIconPath = cursor.getColumnIndex("HDIconPath");
					
						int columnNickName = cursor.getColumnIndex("nickName");
						int columnHomePage = cursor.getColumnIndex("homePage");
						int columnSocialNS = cursor.getColumnIndex("socialNetwork");
						int columnSelfNote = cursor.getColumnIndex("note");
						int columnActivStatus = cursor.getColumnIndex("status");
						
						String iconPath = cursor.getString(columnIconPath);
						// The HD icon path is read but not kept; only the normal icon is decoded
						// into myIcon.
						cursor.getString(columnHDIconPath);
						String nickName = cursor.getString(columnNickName);
						String homePage = cursor.getString(columnHomePage);
						String socialNS = cursor.getString(columnSocialNS);
						String selfNote = cursor.getString(columnSelfNote);
						int activStatus =  cursor.getInt(columnActivStatus);
						
						// Uses the same field-to-setter mapping as uploadMyInfo, so a stored value
						// and a freshly uploaded one land in the same myInfo slot.
						myInfo.setServiceId(nickName);
						myInfo.setDomain(homePage);
						myInfo.setToken(socialNS);
						myInfo.setRegion(selfNote);
						myInfo.setVersion(activStatus);
						
						updateMyIcon(iconPath);
					}
				}
			} catch (Exception e) {
				
				LogApi.e("Contact_CapabilityApi", "initMyInfos Exception " + e);
			} finally {
    			if (cursor != null) {
            		cursor.close();
            	}
			}
		}
		
		loadCapabilities();
		loadPres();
        rebuildRecommends();
        SciCapqCb.setCallback(callback);
	}

	/**
	 * Sets up the stack and CapqUtil and registers both static receivers. It then builds the
	 * instance from the last login's user part. If there was no previous login, no instance is
	 * created here and getInstance builds it later.
	 */
	public static synchronized void createInstance(Context context)
	{
		
		// A non-zero result is only logged; setup continues whatever the stack init returns.
		int res = SciCapq.capqInital();
		if (res != 0) {
			LogApi.d("Contact_CapabilityApi", "createInstance capqInital failed.");
		}
		CapqUtil.createInstance(context);
		LocalBroadcastManager.getInstance(context)
        .registerReceiver(imsStatusReceiver
                , new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
		LocalBroadcastManager.getInstance(context)
	 	        .registerReceiver(messageFailedReceiver
	 	                , new IntentFilter("com.huawei.rcs.MESSAGE_FAILED_OPTION"));
		
		SciLoginUserInfo scUserInfo = SciLogin.getLastUserInfo();
		if(scUserInfo == null || scUserInfo.userName == null|| scUserInfo.userName.trim().equals("")){
			LogApi.d("Contact_CapabilityApi", "getLastUserName scUserInfo is null");
			currentUserUri = null;
		}
		else{
			// Same normalisation as getCurUserUri (full URI, then user part), so the two values
			// can be compared in ensureInstance.
			String userName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
			userName = SciCfg.getUriUserPart(userName);
			currentUserUri = userName;
		}
		if(null != currentUserUri && !currentUserUri.trim().equals("")){
			CapabilityProvider.switchUser(context, currentUserUri);
			instance = new CapabilityApi(context);
		}
	}

	/**
	 * Synchronized with createInstance so the two cannot build an instance at the same time. The
	 * result is still null when ensureInstance keeps an existing null instance because the user
	 * did not change.
	 */
	public static synchronized CapabilityApi getInstance(Context context)
	{
		if (instance == null)
			ensureInstance(context);
		return instance;
	}
	
	/**
	 * Drops the singleton and cached user and unregisters both receivers. The next getInstance
	 * builds a new instance, and since the cached user was cleared it switches the provider user
	 * again.
	 */
	public void close(){
		instance = null;
		currentUserUri = null;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(imsStatusReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(messageFailedReceiver);
	}
	
	/**
	 * Gives myInfo blank defaults (status 0, null texts) and sets its account id to the cached
	 * user URI, or the current login's user part when that is empty.
	 */
	final void initMyInfo()
	{
		myInfo = null;
		myIcon = null;
		myInfo = new ContactExtInfo();
		String myInfoUri = null;
		if(currentUserUri != null && !currentUserUri.trim().equals("")){
			myInfoUri = currentUserUri;
			myInfo.setAccountId(myInfoUri);
		}
		else{
			myInfoUri = getCurUserUri();
			myInfo.setAccountId(myInfoUri);
		}
		myInfo.setVersion(0);
		myInfo.setDomain(null);
		myInfo.setToken(null);
		myInfo.setServiceId(null);
		myInfo.setRegion(null);
		myIcon = null;
		// An empty account leaves myUri at its previous value.
		if (!TextUtils.isEmpty(myInfo.getAccountId())) {
			myUri = SciCfg.adjustNumberToUriX(myInfo.getAccountId());
		}
	}

	/**
	 * Rebuilds pres from the presence table, one PresenceInfo2 per row keyed by only-URI. A later
	 * row with the same key replaces an earlier one, and the catch keeps whatever was loaded
	 * before an exception.
	 */
	private void loadPres() 
	{
		pres.clear();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					CapabilityProvider.CONTENT_PRESENCE_URI, null, null, null, null);
			String pcOnlyUri;
			String strNumber;
			if( cursor != null  )
			{
				if (cursor.moveToFirst())
				{
					int columnOnlyUri = cursor.getColumnIndex("only_number");
					int columnNumber = cursor.getColumnIndex("sip_number");
					int columnRelation = cursor.getColumnIndex("relation");
					int columnGrp = cursor.getColumnIndex("sGroup");
					int columnDtype = cursor.getColumnIndex("ideviceType");
					int columnDiscovery = cursor.getColumnIndex("autoDiscoveryFlag");
					int columnIconPath = cursor.getColumnIndex("iconPath");
					int columnIconEtag = cursor.getColumnIndex("iconEtag");
					int columnIconMD5 = cursor.getColumnIndex("iconMD5");
					int columnHDIconPath = cursor.getColumnIndex("HDIconPath");
					int columnHDIconEtag = cursor.getColumnIndex("HDIconEtag");
					int columnNickName = cursor.getColumnIndex("nickName");
					int columnNoteName = cursor.getColumnIndex("noteName");
					int columnHomePage = cursor.getColumnIndex("homePage");
					int columnSocialNS = cursor.getColumnIndex("socialNetwork");
					int columnSelfNote = cursor.getColumnIndex("note");
					int columnRead = cursor.getColumnIndex("bRead");
					do {
						pcOnlyUri = cursor.getString(columnOnlyUri);
						strNumber = cursor.getString(columnNumber);
						// A row with an empty only_number gets its key from sip_number. It is
						// skipped if that is empty too, and continue in a do-while still advances
						// the cursor. A null only_number throws and ends the load through the
						// catch.
						if (pcOnlyUri.equals("")) {
							pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
							if (pcOnlyUri.equals("")) {
								LogApi.e("HRCS","initPresAll onlyNumber is empty, sipNumber = " + strNumber);
								continue;
							} 
						}
						
						PresenceInfo2 boTmpPresence = new PresenceInfo2();
						boTmpPresence.buddyKey = pcOnlyUri;
						boTmpPresence.buddyUri = strNumber;
						boTmpPresence.friendRelation = cursor.getInt(columnRelation);
						boTmpPresence.groupName = cursor.getString(columnGrp);
						boTmpPresence.deviceType = cursor.getInt(columnDtype);
						boTmpPresence.autoDiscoveryFlag = cursor.getInt(columnDiscovery);
						boTmpPresence.iconPath = cursor.getString(columnIconPath);
						boTmpPresence.etag = cursor.getString(columnIconEtag);
						boTmpPresence.md5 = cursor.getString(columnIconMD5);
						boTmpPresence.hdIconPath = cursor.getString(columnHDIconPath);
						boTmpPresence.hdEtag = cursor.getString(columnHDIconEtag);
						boTmpPresence.nickName = cursor.getString(columnNickName);
						boTmpPresence.localNickName = cursor.getString(columnNoteName);
						boTmpPresence.homePage = cursor.getString(columnHomePage);
						boTmpPresence.socialNetwork = cursor.getString(columnSocialNS);
						boTmpPresence.selfNote = cursor.getString(columnSelfNote);
						// Booleans are stored as integers, and any non-zero value reads as true.
						boTmpPresence.read = cursor.getInt(columnRead) != 0 ? true : false;
						pres.put(pcOnlyUri, boTmpPresence);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi", "initPresAll Exception " + e);
		} finally {
			if (cursor != null) {
        		cursor.close();
        	}
		}
	}
	

	/**
	 * Rebuilds capabilities from the capability table, with the same key rule as loadPres. Every
	 * entry gets origin 4, and each integer flag column becomes a boolean (non-zero is true).
	 */
	private void loadCapabilities()
	{
		capabilities.clear();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CapabilityProvider.CONTENT_CAPABILITY_URI,
					null, null, null, null);
			String pcOnlyUri;
			String strNumber;
			if( cursor != null )
			{
				if (cursor.moveToFirst())
				{
					int columnOnlyUri = cursor.getColumnIndex("only_number");
					int columnNumber = cursor.getColumnIndex("sip_number");
					int columnActStatus = cursor.getColumnIndex("iActiveStatus");
					int columnRCSType = cursor.getColumnIndex("iRCSType");
					int columnLastTime = cursor.getColumnIndex("iLastCheckTime");
					
					int columnIsSupportIM = cursor.getColumnIndex("bIsSuptIm");
					int columnIsSupportFT = cursor.getColumnIndex("bIsSuptFt");
					int columnIsSupportIS = cursor.getColumnIndex("bIsSuptIs");
					int columnIsSupportVS = cursor.getColumnIndex("bIsSuptVs");
					int columnIsSupportSP = cursor.getColumnIndex("bIsSuptSp");
					int columnIsSupportDP = cursor.getColumnIndex("bIsSuptDp");
					int columnIsSupportMT = cursor.getColumnIndex("bIsSuptMt");
					int columnIsSupportCS = cursor.getColumnIndex("bIsSuptCs");
					int columnIsSupportAC = cursor.getColumnIndex("bIsSuptAc");
					int columnIsSupportVC = cursor.getColumnIndex("bIsSuptVc");
					int columnIsSupportSMS = cursor.getColumnIndex("bIsSuptSms");
					int columnIsSupportLS = cursor.getColumnIndex("bIsSuptLs");
					int columnIsSupportNAB = cursor.getColumnIndex("bIsSuptNab");
					int columnIsSupportPS = cursor.getColumnIndex("bIsSuptPs");
					int columnIsSupportFTvHTTP = cursor.getColumnIndex("bIsSuptFTvHTTP");
					int columnIsSupportBarCycle = cursor.getColumnIndex("bIsSuptBarCycle"); 

					do {
						pcOnlyUri = cursor.getString(columnOnlyUri);
						strNumber = cursor.getString(columnNumber);
						if (pcOnlyUri.equals("")) {
							pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
							if (pcOnlyUri.equals("")) {
								LogApi.e("HRCS","initCapabilities onlyNumber is empty, sipNumber = "+ strNumber);
								continue;
							} 
						} 
						
						ContactCapability boTmpCapability = new ContactCapability();
	                    boTmpCapability.setOrigin(4);
						boTmpCapability.setOnlyNumber(pcOnlyUri);
						boTmpCapability.setUri(strNumber);
						boTmpCapability.setActiveStatus(cursor.getInt(columnActStatus));
						boTmpCapability.setRcsType(cursor.getInt(columnRCSType));
						boTmpCapability.setLastCheckTime(cursor.getLong(columnLastTime));
						boTmpCapability.setSupportsIm(cursor.getInt(columnIsSupportIM) != 0 ? true : false);
						
						boTmpCapability.setSupportsFt(cursor.getInt(columnIsSupportFT) != 0 ? true : false);
						boTmpCapability.setSupportsIs(cursor.getInt(columnIsSupportIS) != 0 ? true : false);
						
						boTmpCapability.setSupportsVs(cursor.getInt(columnIsSupportVS) != 0 ? true : false);
						boTmpCapability.setSupportsSp(cursor.getInt(columnIsSupportSP) != 0 ? true : false);
						boTmpCapability.setSupportsDp(cursor.getInt(columnIsSupportDP) != 0 ? true : false);
						boTmpCapability.setSupportsMt(cursor.getInt(columnIsSupportMT) != 0 ? true : false);
						
						boTmpCapability.setSupportsCs(cursor.getInt(columnIsSupportCS) != 0 ? true : false);
						boTmpCapability.setSupportsAc(cursor.getInt(columnIsSupportAC) != 0 ? true : false);
						boTmpCapability.setSupportsVc(cursor.getInt(columnIsSupportVC) != 0 ? true : false);
						
						boTmpCapability.setSupportsSms(cursor.getInt(columnIsSupportSMS) != 0 ? true : false);
						boTmpCapability.setSupportsLs(cursor.getInt(columnIsSupportLS) != 0 ? true : false);
						boTmpCapability.setSupportsNab(cursor.getInt(columnIsSupportNAB) != 0 ? true : false);
						boTmpCapability.setSupportsPs(cursor.getInt(columnIsSupportPS) != 0 ? true : false);
						
						boTmpCapability.setSupportsFtViaHttp(cursor.getInt(columnIsSupportFTvHTTP) != 0 ? true : false);
						boTmpCapability.setSupportsBarCycle(cursor.getInt(columnIsSupportBarCycle) != 0 ? true : false);

						capabilities.put(pcOnlyUri, boTmpCapability);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi", "initCapabilities Exception " + e);
		} finally {
			if (cursor != null) {
        		cursor.close();
        	}
		}
	}


	/**
	 * Adds a recommendation only for a non-phonebook RCS buddy with both capability and presence
	 * data. It must not be the user's own URI, and needs relation 1, 2 or 3 or a non-zero
	 * peerUserType. A repeat call for the same key takes a new id and replaces the entry.
	 */
	public void addRecommend(String pcOnlyUri) 
	{
		if(null == pcOnlyUri || pcOnlyUri.trim().equals("") )
			return;
		
		//过滤掉已经是电话本联系人的号码
		ArrayList phoneIds = getPhoneIdsByUri(pcOnlyUri);
		// Any phone-id list, even an empty one, means the number is already in the phonebook.
		if( null != phoneIds)
			return;
		
		ContactCapability boCapability = capabilities.get(pcOnlyUri);
		if( null == boCapability )
		{
			LogApi.d("Contact_CapabilityApi", "addRecommend boCapability is null, only_number = " + pcOnlyUri);
			return;
		}
		
		String pcUri = boCapability.getUri(); 
		if( null == pcUri )
		{
			LogApi.d("Contact_CapabilityApi", "addRecommend sip_number is null, only_number = " + pcOnlyUri);
			return;
		}
		
		//过滤掉自己
		if( SysApi.PhoneUtils.compareUri(pcUri,myUri))
			return;
		
		// Only RCS type 0 and RCS+RCS-e type 2 qualify; RCS-e only, VoBB and non-RCS (255) users
		// are skipped.
		if( boCapability.getRcsType() != USER_TYPE_RCS 
        		&& boCapability.getRcsType() != USER_TYPE_RCS_RCSE)
        {
        	//不是RCS用户或RCSE用户 则过虑
        	return;
        }

        PresenceInfo2 boPresence = pres.get(pcOnlyUri);
		if( null == boPresence )
		{
			LogApi.d("Contact_CapabilityApi","addRecommend presInfo is null, only_number = " + pcOnlyUri + " uri = " + pcUri);
			return;
		}

		int relation = boPresence.friendRelation;
		long peerUserType = boPresence.peerUserType;
		// E.g. relation 0 with peerUserType 0 is dropped, while relation 0 with peerUserType 1 is
		// kept.
		if( 1 != relation && 2 != relation && 3 != relation && 0L == peerUserType )
		{
			return;
		}
		
        String pcNumber = toUriUser(pcUri);

        String pcDispName = boPresence.nickName;
        // Without a nickname the display name is the number's user part, e.g. a URI whose user
        // part is 123 shows as 123.
        if( null == pcDispName || pcDispName.trim().equals("") )
        	pcDispName = pcNumber;

        	long theId = nextTempId;
            --nextTempId;
            
            RecommendInfo boRecommend = new RecommendInfo(theId,pcOnlyUri,pcNumber,pcDispName,boPresence.read);
            
            recommends.put(pcOnlyUri,boRecommend);
        	idToOnlyUri.put(theId, pcOnlyUri);

    	LogApi.d("Contact_CapabilityApi", "addRecommend uri = " + pcUri + ", only_number = " + pcOnlyUri);
	}
	
	/**
	 * Removes a number from both strangers and recommendations. It also drops each entry's cached
	 * photo and its temporary id from idToOnlyUri. An unknown key is a no-op.
	 */
	public void rmvRecommend(String pcOnlyUri) 
	{
		if( null == pcOnlyUri || pcOnlyUri.trim().equals("") )
			return;

        ContactRecord stranger = strangers.get(pcOnlyUri);
		if (stranger != null) {
			ContactDataManager.getInstance().removePhoto(stranger.getContactId());
			idToOnlyUri.remove(stranger.getContactId());
            strangers.remove(pcOnlyUri);
		}

        RecommendInfo recommend = recommends.get(pcOnlyUri);
		if (recommend != null) {
			ContactDataManager.getInstance().removePhoto(recommend.getRecommendId());
			idToOnlyUri.remove(recommend.getRecommendId());
            recommends.remove(pcOnlyUri);
		}

		LogApi.d("Contact_CapabilityApi","rmvRecommend only_number = " + pcOnlyUri);
	}
	
	
	//增强按需发现
	public static boolean supportCabDiscovery() {
	    // Static pass-through to the stack; it needs no instance.
	    return SciCapq.supportCabDiscovery();
	}

	/**
	 * Starts the temporary ids again at -11 and drops all recommendations, strangers and stranger
	 * photos. addRecommend is then run for every presence key, so strangers added earlier are not
	 * kept.
	 */
	private void rebuildRecommends() 
	{
		ContactDataManager.getInstance().clearStrangerPhotoCache();
		nextTempId = -11;
		recommends.clear();
		strangers.clear();
        idToOnlyUri.clear();

		for (Map.Entry<String, PresenceInfo2> entry : pres.entrySet())
		{
			String pcOnlyUri = entry.getKey();
			addRecommend(pcOnlyUri);
		}
	}


	/**
	 * These getters return the live maps, so callers see later updates, and any change they make
	 * edits the shared cache.
	 */
	public ConcurrentHashMap<String, ContactCapability> getCapabilities()
	{
		return capabilities;
	}

	public ConcurrentHashMap<String, PresenceInfo2> getPres()
	{
		return pres;
	}

	public ConcurrentHashMap<String, RecommendInfo> getRecommends()
	{
		return recommends;
	}
	
	public ConcurrentHashMap<String, ContactRecord> getStranger()
	{
		return strangers;
	}
	/**
	 * Adds a stranger only if the number is neither a recommendation nor a stranger yet, giving it
	 * the next negative id. The key from getOnlyUri is not checked for being empty.
	 */
	public void addStranger(String number){
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
		if (recommends.get(pcOnlyUri) == null
				&& strangers.get(pcOnlyUri) == null) {
			long id = nextTempId;
			nextTempId--;
			String pcUri = number;
			String localNumber = toUriUser(pcUri);

			ContactRecord boRecord;
			// The temporary id fills the phone, contact and raw-contact id slots. The name and
			// sort key are empty, the type is 0 and the photo id is 1.
			boRecord = new ContactRecord(id, id, id, localNumber,
					"", 0, "", 1);
			idToOnlyUri.put(id, pcOnlyUri);
			strangers.put(pcOnlyUri, boRecord);
		}
	}
	public ConcurrentHashMap<Long, String> getStrangerId()
	{
		return idToOnlyUri;
	}

	public Bitmap getMyIcon()
	{
		return myIcon;
	}

	public ContactExtInfo getMyInfo()
	{
		return myInfo;
	}


	//查询联系人能力
	public void requestCapabilities(String phoneNumber) 
	{
		// Formats the number and, when country codes are supported, replaces it with the
		// country-code form of the original input. It skips the service number and starts a
		// capability query with cookie 0.
		LogApi.d("Contact_CapabilityApi", "requestCapabilities:" + phoneNumber);

		String number = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);

		//国家码功能支持
		if (LoginApi.getIsSuptTelNumberWithCountryCode()) {
			number = CountryCodeUtil
					.addCountryCodeToNumber(phoneNumber);
		}

		LogApi.d("addCountryCodeToNumber", "phoneNumber= " + phoneNumber
				+ "Number= " + number);

		ContactDataManager mgrContact = ContactDataManager.getInstance();
		String myNumber = mgrContact.getServiceNumber();
		if (myNumber != null
				&& SysApi.PhoneUtils.compareUri(myNumber, number)) 
		{
			LogApi.d("Contact_CapabilityApi", "requestCapabilities secretary number, no need to send capability query.");
			return;
		}

		SciCapq.query(0L, number, true);
	}

	/**
	 * Unlike requestCapabilities, it compares with the service number before reducing the input to
	 * its URI user part and adding the country code.
	 */
	public void optionQuery(String phoneNumber){
	    LogApi.d("Contact_CapabilityApi", "optionQuery input phoneNumber:" + phoneNumber);
	    
	    phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
	    
		ContactDataManager mgrContact = ContactDataManager.getInstance();
		String myNumber = mgrContact.getServiceNumber();
		if (myNumber != null
				&& SysApi.PhoneUtils.compareUri(myNumber, phoneNumber)) 
		{
			LogApi.d("Contact_CapabilityApi", "optionQuery secretary number, no need to send capability query.");
			return;
		}
	    
		phoneNumber = SciCfg.getUriUserPart(phoneNumber);
		
	    //国家码功能支持
	    if(LoginApi.getIsSuptTelNumberWithCountryCode()){
	        phoneNumber = CountryCodeUtil.addCountryCodeToNumber(phoneNumber);
	    }
	    
	    SciCapq.optionQuery(0L, phoneNumber);
	}

	/**
	 * Returns ZOK, NO_NET_ACCESS when the network type is unknown, or CONNECT_SERVER_FAILED when
	 * the stack's server login status is not 1.
	 */
	public int checkNetStaus()
	{
		int result = CapabilityApi.ZOK;
		int type = SysApi.NetUtils.getNetworkType(context);
		if(SysApi.NetUtils.NETWORK_TYPE_UNKNOWN == type )
	    {
	        result = NO_NET_ACCESS;
	    }
	    else
	    {
			int iRet = SciSys.getServerLoginStatus();
	        if( iRet != 1 )
	        {
	            result = CONNECT_SERVER_FAILED;
	        }
	    }
		return result;
	}

	//增加组
	public int addGrp( String grpName, String grpDispName) 
	{
		// Same pattern as the other group and buddy operations: a failed network check returns 2
		// or 3 at once, and otherwise the stack's result becomes ZOK for 0 and ZFAILED for
		// anything else.
		int iRet = 0;

		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		res = ZFAILED;
		
		iRet = SciCapq.addGrp( 0,grpName,grpDispName);
		if( iRet == 0 )
        {
        	res = ZOK;
        }
		
		return res;
	}

	//删除组
	public int rmvGrp(String grpName)
	{
		// Returns 2 or 3 when the network check fails; otherwise ZOK or ZFAILED from the stack.
		int iRet = 0;

		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		res = ZFAILED;
		
		iRet = SciCapq.rmvGrp( 0,grpName);
		if( iRet == 0 )
        {
        	res = ZOK;
        }
		
		return res;
	}

	//添加到分组
	public int addBuddy(String strUri)
	{
		// The number is formatted before the network check, then added to the fixed "rcs" group
		// with the number also used as the display name.
		strUri = SysApi.PhoneUtils.phoneNumFomat(strUri);
		int iRet = 0;
		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}

		res = ZFAILED;
		
		iRet = SciCapq.addBuddy( 0,RCS_GRP,strUri,strUri);
		if( iRet == 0 )
		{
			res = ZOK;
		}

		return res;
	}
	
	/**
	 * Trims the note name to 128 characters, e.g. 200 characters keep the first 128. It then sets
	 * it for the buddy in the "rcs" group, with the same network check as addBuddy.
	 */
	public int setNoteName(String strUri,String noteName)
	{
		//备注名最多保留128个字符
		if(noteName != null && noteName.length() >= 128){
			noteName = noteName.substring(0, 128);
		}		
		
		strUri = SysApi.PhoneUtils.phoneNumFomat(strUri);
		int iRet = 0;
		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}

		res = ZFAILED;
		
		
		iRet = SciCapq.setBuddyNickName(0,RCS_GRP,strUri,noteName);
		if( iRet == 0 )
		{
			res = ZOK;
		}

		return res;
	}

	//从分组中删除
	public int rmvBuddy(String strUri)
	{
		// Formats the number, then removes it from the "rcs" group after the same network check.
		strUri = SysApi.PhoneUtils.phoneNumFomat(strUri);
		int iRet = 0;
		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		res = ZFAILED;
		
		iRet = SciCapq.rmvBuddy(0,RCS_GRP,strUri);
		if( iRet == 0 )
		{
			res = ZOK;
		}

		return res;
	}

	/**
	 * Has no network check. A buddy whose presence has a non-zero peerUserType is removed locally,
	 * from the table and from pres, without contacting the stack; otherwise the stack is asked to
	 * refuse it. Any recommendation for the number is dropped whatever the outcome.
	 */
	public int refuseBuddy(String phoneNumber)
	{
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		int res = ZFAILED;
		String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(phoneNumber);
		if (null != pcOnlyUri && !pcOnlyUri.trim().equals("")) {
			int iRet;
			PresenceInfo2 boPresence = pres.get(pcOnlyUri);
			if (boPresence == null) {
				iRet = ZFAILED;
			} else {
				// The delete runs at once through deleteFromDb rather than the batched queue. A
				// queued insert for the same key could otherwise write the row back when the timer
				// flushes.
				if (0L != boPresence.peerUserType) {                   //数据库中删除当前联系人
					String[] idStings = new String[1];
					idStings[0] = pcOnlyUri;
					deleteFromDb(CapabilityProvider.CONTENT_PRESENCE_URI, "only_number =? ", idStings);
					//从内存中删除
					pres.remove(pcOnlyUri);
					iRet = ZOK;
				} else {
					iRet = SciCapq.refuseBuddy(0, phoneNumber);
				}
			}
			// Also runs when there is no presence entry, so the recommendation goes away even
			// though the result is ZFAILED.
			RecommendInfo rcmdItem = recommends.get(pcOnlyUri);
			if (rcmdItem != null) {
				idToOnlyUri.remove(rcmdItem.getRecommendId());
				recommends.remove(pcOnlyUri);
			}
			if (0 == iRet) {
				res = ZOK;
			}
		}
		return res;
	}

	//添加到黑名单组
	public int addBlkBuddy( String strUri, String displayName )
	{
		// Formats the number and adds it to the block list with the given display name, after the
		// network check.
		strUri = SysApi.PhoneUtils.phoneNumFomat(strUri);
		int iRet = 0;
		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		res = ZFAILED;
		
		iRet = SciCapq.addBlkBuddy(0,strUri,displayName);
		if( iRet == 0 )
		{
			res = ZOK;
		}

		return res;
	}

	//从黑名单中删除
	public int rmvBlkBuddy(String strUri)
	{
		// Formats the number and removes it from the block list, after the network check.
		strUri = SysApi.PhoneUtils.phoneNumFomat(strUri);
		int iRet = 0;
		int res = checkNetStaus();
		if (res != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		res = ZFAILED;
		
		iRet = SciCapq.rmvBlkBuddy(0,strUri);
		if( iRet == 0 )
		{
			res = ZOK;
		}

		return res;
	}

	//获取临时策略
	public int getPresenceRules(String phoneNumber)
	{
		// The presence-rule methods have no network check; they only format the number and turn
		// the stack result into ZOK or ZFAILED.
		int res = ZFAILED;
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		
		int iRet = SciCapq.getPresenceRules(0,phoneNumber);		
		if( iRet == 0 )
		{
			res = ZOK;
		}
		
		return res;
	}
	
	//修改临时策略
	public int putPresenceRules(long cookie, String phoneNumber, int behavior)
	{
		int res = ZFAILED;
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		
		int iRet = SciCapq.putPresenceRules(cookie,phoneNumber,behavior);		
		if( iRet == 0 )
		{
			res = ZOK;
		}
		
		return res;
	}

	//删除临时策略
	public int delPresenceRules(long cookie, String phoneNumber)
	{
		int res = ZFAILED;
		phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
		
		int iRet = SciCapq.delPresenceRules(cookie,phoneNumber);		
		if( iRet == 0 )
		{
			res = ZOK;
		}
		
		return res;
	}

	//获取用户全网显示策略
	public boolean getDispControl(long iControlType) 
	{
		// Forwards the control type (0 upload-info visibility, 1 online-list visibility) to the
		// stack.
		return SciCapq.getDispControl(iControlType);
	}

	//上传我的资料
	public int uploadMyInfo(long lType, String strValue)
	{
		// strValue must be non-null. Nickname and home page longer than 256 characters, or note
		// and social network longer than 512, return NO_NET_ACCESS before any network check. A
		// failed network check returns ZFAILED here, not 2 or 3.
		int res = ZFAILED;
		{
			int iLen = strValue.length();
			switch((int)lType)
			{
				case EN_CAPQ_PRES_UPLOAD_NICKNAME:
					if(iLen > 256)
					{
						res =  NO_NET_ACCESS;
						return res;
					}
					break;
				case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
					if(iLen > 256)
					{
						res = NO_NET_ACCESS;
						return res;
					}
					break;
				case	EN_CAPQ_PRES_UPLOAD_NOTE:
					if(iLen > 512)
					{
						res = NO_NET_ACCESS;
						return res;
					}
					break;
				case  EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
					if(iLen > 512)
					{
						res = NO_NET_ACCESS;
						return res;
					}
					break;	
				default:
					break;	
			}		
			
			if (checkNetStaus() != CapabilityApi.ZOK) 
			{
				return ZFAILED;
			}
			
			res = ZFAILED;
			
			int iRet = SciCapq.uploadMyInfo( lType, strValue);
			if( iRet == 0 )
			{
				// myInfo is only changed after the stack accepts the upload, with the same setter
				// mapping as the constructor. A status value that is not a number throws here,
				// after the upload has already gone out.
				switch((int)lType)
				{
					case EN_CAPQ_PRES_UPLOAD_NOTE:
						myInfo.setRegion(strValue);
						break;
					case EN_CAPQ_PRES_UPLOAD_NICKNAME:
						myInfo.setServiceId(strValue);
						break;
					case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
						myInfo.setDomain(strValue);
						break;	
					case  EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
						myInfo.setToken(strValue);
						break;	
					case EN_CAPQ_PRES_UPLOAD_STATUS:
						myInfo.setVersion(Integer.parseInt(strValue));
						break;
					default:
						break;
				}
						 		 
				res = ZOK;
			}
			
			return res;
		}
	}
	
	//上传我的头像
	public int uploadMyIcon( Bitmap theIcon )
	{
		// Returns 1 for a failed network check or a stack refusal, 3 for an icon file over 48000
		// bytes, and 0 on success. myIcon shows the new bitmap at once but goes back to the old
		// one on either failure.
		int res = 1;	// 0: OK;   1: General error;   3: file is too large.
		if (checkNetStaus() != CapabilityApi.ZOK) 
		{
			return res;
		}
		
		String filePath = FileUtils.getAppPath( context );
		{
			Bitmap tmpBitmap = myIcon;
			myIcon = theIcon;

			String path = filePath + "/files";
			FileUtils.createDir( path );

			filePath = path + "/sa_my_icon.png";
			String fileName = "sa_my_icon.png";

			// The bitmap is written to the app's private files as sa_my_icon.png. The size check
			// and the upload use the path built above.
			saveMyIcon( theIcon, fileName );

			long lFileSize = FileUtils.getFileSize(filePath);
			LogApi.d("Contact_CapabilityApi", "uploadMyIcon fileSize = " + lFileSize);
		    
			 if (lFileSize > 48000) {
				myIcon = tmpBitmap;
				res = 3;
		    }
		    else
		    {
				int iRet = SciCapq.uploadMyInfo( EN_CAPQ_PRES_UPLOAD_ICON,filePath );
				if( iRet != 0 )
				{
			    	myIcon = tmpBitmap;
				}
				
				if( iRet == 0 )
				{
					res = ZOK;
				}
		    }
		}
		
		return res;
	}

	/**
	 * Changes a buddy's read flag in pres and in its recommendation, then queues the presence row
	 * for the batched write. Setting the value it already has returns ZOK with no write.
	 */
	public int setReadFlag(String phoneNumber, boolean flag) {
	    int res = ZFAILED;
	    LogApi.d("Contact_CapabilityApi", "phoneNumber = " + phoneNumber
                + ", bReadFlag = " + flag);

	    phoneNumber = SysApi.PhoneUtils.phoneNumFomat(phoneNumber);
	    
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(phoneNumber);
        if ( null == pcOnlyUri || pcOnlyUri.trim().equals("") ) {
            return ZFAILED;
        }
        
        PresenceInfo2 boPresence = pres.get(pcOnlyUri);
        if( boPresence == null )
        {
            LogApi.d("Contact_CapabilityApi", "setReadFlag presInfo is null, phoneNumber = " + phoneNumber
                    + ", pcOnlyNumber = " + pcOnlyUri);
            res = ZFAILED;
            return res;
        }
        
        if (boPresence.read == flag) {
            return ZOK;
        }
        
        res = ZFAILED;
        boPresence.read = flag;

        pres.put(pcOnlyUri, boPresence);
        
        RecommendInfo rcmdItem = recommends.get(pcOnlyUri);
        if (rcmdItem != null) {
            // A recommendation keeps its read state in the rcsFlag field, which getNotReadNum
            // counts.
            rcmdItem.setRcsFlag(flag);
            recommends.put(pcOnlyUri, rcmdItem);
        }
        ContentValues presValues = null;
        // boPresence is known to be non-null here, so presToValues returns values and the method
        // ends with ZOK.
        presValues = presToValues(pcOnlyUri, boPresence);
    	if (presValues == null) {
    		return res;
    	} else {
    		queueDbOperation(CapabilityProvider.CONTENT_PRESENCE_URI, presValues);
    	}
	    return ZOK;
	}
	
	// 取得允许我查看资料的好友
	public List<ContactRecord> getWhoCanSeeMeList() 
	{
		List<ContactRecord> people = new ArrayList<ContactRecord>();
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			// Reads phonebook phone rows sorted by sort_key. Each only-URI is kept once, using the
			// first row reached, and only for RCS type 0 or 2 users that are not blocked (relation
			// 5). A number with no presence entry is still listed.
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, "sort_key asc");

	    	String number;
	    	String pcOnlyUri;
			
			if( cursor != null  )
			{
				if (cursor.moveToFirst())
				{
					
					int columnId = cursor.getColumnIndex("_id");
					int columnContactId = cursor.getColumnIndex("contact_id");
					int columnRawContactId = cursor.getColumnIndex("raw_contact_id");
					int columnNumber = cursor.getColumnIndex("data1");
					int columnName = cursor.getColumnIndex("display_name");
					int columnPhoneType = cursor.getColumnIndex("data2");
					int columnSort = cursor.getColumnIndex("sort_key");
					int columnPhotoId = cursor.getColumnIndex("photo_id");
					do {
						number = cursor.getString(columnNumber);
						number = SysApi.PhoneUtils.phoneNumFomat(number);
						
						pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
						if( null == pcOnlyUri || pcOnlyUri.trim().equals(""))
						{
							continue;
						}
						
						// map works as a set of only-URIs already added, so a contact with the
						// same number stored twice appears once.
						if( map.get(pcOnlyUri) != null )
						{
							continue;
						}
						
						ContactCapability boCapability = capabilities.get(pcOnlyUri);
						if( boCapability == null )
						{
							LogApi.d("Contact_CapabilityApi", "getWhoCanSeeMeList boCapability is null , strNumber = " + number 
									+ ", pcOnlyUri = " + pcOnlyUri);
							continue ;
						}
						
				        if( boCapability.getRcsType() != USER_TYPE_RCS 
				        		&&  boCapability.getRcsType() != USER_TYPE_RCS_RCSE )
				        {
				        	//不是RCS用户或RCSE用户 则过虑
				        	LogApi.d("Contact_CapabilityApi", "getWhoCanSeeMeList type != USER_TYPE_RCS , strNumber = " + number 
				        			+ ", pcOnlyUri = " + pcOnlyUri);
				        	continue ;
				        }
				        
				        PresenceInfo2 boPresence = pres.get(pcOnlyUri);
                        if( boPresence != null && boPresence.friendRelation == EN_CAPQ_PRES_BLOCK )
                        {
                            LogApi.d("Contact_CapabilityApi", "getWhoCanSeeMeList iFriendRelation =  EN_CAPQ_PRES_BLOCK, strNumber = " + number
                                    + ", pcOnlyUri = " + pcOnlyUri);
                            continue;
                        }
				        
						long phoneId = cursor.getLong(columnId);
						long contactId = cursor.getLong(columnContactId);
						long rawContactId = cursor.getLong(columnRawContactId);
						String title = cursor.getString(columnName);
						int type = cursor.getInt(columnPhoneType);
						String sortKey = cursor.getString(columnSort);
						long photoId = cursor.getLong(columnPhotoId);
						
						ContactRecord boPhone = new ContactRecord(phoneId, contactId, rawContactId,
								number, title, type, sortKey, photoId);
						boPhone.setCapability(boCapability);
                        boPhone.setPresence(PresenceInfo2.toSummary(boPresence));				
						people.add(boPhone);
						map.put(pcOnlyUri, pcOnlyUri);
					
					} while( cursor.moveToNext() );
				}
			}
		} catch (Exception e) {
			LogApi.e("Contact_CapabilityApi", "getWhoCanSeeMeList Exception " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		map.clear();
		
		return people;
	}

	
	/**
	 * Counts recommendations whose read flag (rcsFlag) is false, e.g. three entries with one read
	 * give 2.
	 */
	public int getNotReadNum()
	{
		int iSum = 0;
	    Collection<RecommendInfo> collection = recommends.values();
	    Iterator<RecommendInfo> iterator = collection.iterator();
	    while(iterator.hasNext()){
	    	RecommendInfo rcmdItem = iterator.next();
	    	if (rcmdItem != null && !rcmdItem.isRcsFlag()) {
	            iSum++;
	        }
	    }

		LogApi.d("Contact_CapabilityApi", "getNotReadNum notReadNum is " + iSum);
		return iSum;
	}

	public int getRecommendNum()
	{
		return recommends.size();
	}

	/**
	 * Orders recommendations by their capability's last check time, oldest first. Each item must
	 * already have a capability set, as getRecommendList does before sorting.
	 */
	static final class RecommendComparator implements Comparator<Object>, Serializable
	{
		private RecommendComparator()
		{
		}

	    @Override
	    public int compare(Object o1, Object o2)
	    {
	    	RecommendInfo r0 = (RecommendInfo)o1;
	    	RecommendInfo r1 = (RecommendInfo)o2;
	    	long lTime0 = r0.getCapability().getLastCheckTime();
	    	long lTime1 = r1.getCapability().getLastCheckTime();
	    	if (lTime0 > lTime1) {
	    	    return 1;
	    	} else if (lTime0 < lTime1) {
	    	    return -1;
	    	} else {
	    	    return 0;
	    	}
        }  
	}
	/**
	 * Builds the visible recommendation list. It skips entries without capability or presence and
	 * numbers now in the phonebook, attaches fresh capability and presence summaries to the shared
	 * items, and sorts oldest check time first, e.g. times 500 and 200 give 200 then 500.
	 */
	public List<RecommendInfo> getRecommendList()
	{
		HashMap<String, String> map = loadPhoneBookNumbers();
		List<RecommendInfo> list = new ArrayList<RecommendInfo>();
		for (Map.Entry<String, RecommendInfo> entry : recommends.entrySet())
		{
			RecommendInfo rcmdItem = entry.getValue();
			if( null == rcmdItem )
			{
				LogApi.d("Contact_CapabilityApi", "getRecommendList boRecommend is null.");
				continue;
			}

			String pcOnlyUri = rcmdItem.getPhoneNumber();
			ContactCapability boCapability = capabilities.get(pcOnlyUri);
			if( null == boCapability )
			{
				LogApi.d("Contact_CapabilityApi", "getRecommendList boCapability is null, pcOnlyUri = " + pcOnlyUri);
				continue;
			}
			
			PresenceInfo2 boPresence = pres.get(pcOnlyUri);
			if( null == boPresence )
			{
				LogApi.d("Contact_CapabilityApi", "getRecommendList presInfo is null, pcOnlyUri = " + pcOnlyUri);
				continue;
			}
			
			//不显示在电话本中已经存在的号码
			if(map.containsKey(pcOnlyUri)){
			    LogApi.d("Contact_CapabilityApi", "getRecommendList strNumber in contact, pcOnlyUri = " + pcOnlyUri);
                continue;
			}
			
			PresenceInfo	pi =  PresenceInfo2.toSummary(boPresence);
			
			rcmdItem.setCapability(boCapability);
			rcmdItem.setPresence(pi);

			list.add(rcmdItem);
		}
		Collections.sort(list, new RecommendComparator());
		map.clear();
		return list;
	}

	/**
	 * Deletes a buddy's normal and HD icon files, blanks all five icon fields so the next MD5
	 * comparison counts as a change, and queues the presence row. An unknown key is a no-op.
	 */
	public void clearBuddyIcon(String pcOnlyUri)
	{
		LogApi.d("Contact_CapabilityApi", "clearIcon enter, pcOnlyUri = " + pcOnlyUri);
		
		PresenceInfo2 boPresence = pres.get(pcOnlyUri);
		if( null == boPresence )
		{
			LogApi.d("Contact_CapabilityApi", "clearIcon presInfo = null, pcOnlyUri = " + pcOnlyUri);
			return;
		}
		
		FileUtils.deleteFile( boPresence.iconPath);
		FileUtils.deleteFile(boPresence.hdIconPath);
		boPresence.iconPath = "";
		boPresence.etag = "";
		boPresence.md5 = "";
		boPresence.hdIconPath = "";
		boPresence.hdEtag = "";
		pres.put(pcOnlyUri, boPresence);
		ContentValues presValues = null;
    	presValues = presToValues(pcOnlyUri, boPresence);
    	if( presValues != null )
    	{
    		queueDbOperation(CapabilityProvider.CONTENT_PRESENCE_URI, presValues);
    	}
		
		return;
	}

	/**
	 * Writes the icon as PNG into the app's private files, replacing any earlier file. PNG is
	 * lossless, so the quality 90 has no effect. Always returns ZOK; an exception is only logged.
	 */
	private int saveMyIcon(Bitmap icon, String filename)
	{
		try {
            FileOutputStream fos = context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            icon.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (Exception e) {
			LogApi.e("Contact_CapabilityApi", "writeMyIcon Exception " + e);
        }
		
		return ZOK;
	}

	//清空presence_table中的一条联系人
	private void deleteFromDb(Uri presenceTableUri, String whereClause, String[] whereStringArgs) {
		
		// Runs one delete through applyBatch at once, on the caller's thread; failures are logged
		// and not retried.
		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(presenceTableUri);
        deleteBuilder.withSelection(whereClause, whereStringArgs);
        operations.add(deleteBuilder.build());
			try {
				final ContentProviderResult[] results = context.getContentResolver().applyBatch(
						CapabilityProvider.AUTHORITY, operations);
				LogApi.d("Contact_CapabilityApi", "deleteFromDB end applyBatch refuseBuddyforCAB, "
						+ "there are ops delete success!---CAB "
						+ results.length + "/" + operations.size());

			} catch (RemoteException e) {
				LogApi.e("Contact_CapabilityApi", "deleteFromDB Exception " + e);
			} catch (OperationApplicationException e) {
				LogApi.e("Contact_CapabilityApi", "deleteFromDB Exception2 " + e);
			}
	}
	
	/**
	 * Adds a presence insert to the pending batch and, if no flush is pending, schedules one 30
	 * seconds later. Every write inside the window goes into one applyBatch, e.g. ten calls within
	 * 30 s give a single batch of ten inserts.
	 */
	private void queueDbOperation(Uri presenceTableUri, ContentValues newValues) {
		synchronized (pendingOperations) {

		pendingOperations.add(ContentProviderOperation.newInsert(presenceTableUri)
				.withValues(newValues).build());

		// Only the first call in a window schedules a timer; later calls just append to the list
		// the timer will take.
		if (canScheduleUpdate) {
			// Wait 30 seconds before updating database
			canScheduleUpdate = false;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {  
				@Override
				public void run() {
					synchronized (pendingOperations) {
						int opNum = 0;
						try {
							// The list is copied and cleared under the lock before the batch runs.
							// New work queued later waits for the next timer, and a batch that
							// throws is logged and then dropped.
							@SuppressWarnings("unchecked")
							final ArrayList<ContentProviderOperation> operations = (ArrayList<ContentProviderOperation>) pendingOperations
									.clone();
							pendingOperations.clear();

							context.getContentResolver().applyBatch(
									CapabilityProvider.AUTHORITY, operations);
							opNum = operations.size();
							operations.clear();
							LogApi.d("Contact_CapabilityApi", "updateDB pendingOperations OK count:" + opNum);
						} catch (Exception e) {
							LogApi.e("Contact_CapabilityApi", "updatgeDB applyBatch caught exception "
									+ e);
						}

						// Set back even after a failed batch, so the next queueDbOperation
						// schedules a new flush.
						canScheduleUpdate = true;
					}
				}
			}, 30 * 1000);
		}
		}
	}
	
	/**
	 * Maps a presence entry to presence table columns for queueDbOperation, or gives null for a
	 * null entry.
	 */
	private static ContentValues presToValues(String onlyUri, PresenceInfo2 presInfo) {
	    ContentValues values = null;

        if(presInfo == null){
            LogApi.d("Contact_CapabilityApi", "getPresenceValues presInfo is null.");
        }else{

            values = new ContentValues();

            values.put("only_number", onlyUri);
            values.put("sip_number", presInfo.buddyUri);
            values.put("relation", presInfo.friendRelation);
            values.put("sGroup", presInfo.groupName);
            values.put("ideviceType", presInfo.deviceType);
            values.put("autoDiscoveryFlag", presInfo.autoDiscoveryFlag);
            values.put("iconPath", presInfo.iconPath);
            values.put("iconEtag", presInfo.etag);
            values.put("iconMD5", presInfo.md5);
            values.put("HDIconPath", presInfo.hdIconPath);
            values.put("HDIconEtag", presInfo.hdEtag);
            values.put("nickName", presInfo.nickName);
            values.put("noteName", presInfo.localNickName);
            values.put("homePage", presInfo.homePage);
            values.put("SocialNetwork", presInfo.socialNetwork);
            values.put("note", presInfo.selfNote);
            values.put("bRead", presInfo.read);
        }

        return values;
	}
	
	/**
	 * Loads the own icon into myIcon from the app's private files. Returns false for an empty
	 * path, a missing file or a close error.
	 */
	final boolean updateMyIcon(String filePath)
	{
		LogApi.d("Contact_CapabilityApi", "updateMyIcon:newMyIconDir = " + filePath);

		if (filePath == null || filePath.trim().equals("")) {
			LogApi.d("Contact_CapabilityApi", "newMyIconDir is null.");
			return false;
		}

		// openFileInput takes only a bare file name, so any directory part is cut off, e.g.
		// "/a/files/sa_my_icon.png" becomes "sa_my_icon.png". A slash only at index 0 is left in
		// place.
		if(filePath.lastIndexOf("/")>0){
			filePath = filePath.substring(filePath.lastIndexOf("/")+1);
		}
		LogApi.d("Contact_CapabilityApi", "filename:" + filePath);

		FileInputStream fis = null;
        try {
            fis = context.openFileInput(filePath);
        } catch (FileNotFoundException e1) {
            LogApi.e("Contact_CapabilityApi", "updateMyIcon Exception " + e1);
            return false;
        }
        if (fis == null) {
            LogApi.d("Contact_CapabilityApi", "open input is null.");
            return false;
        }

		// myIcon is replaced before the stream is closed, so it keeps the new bitmap even when
		// close fails and false is returned.
		myIcon = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            LogApi.e("Contact_CapabilityApi", "updateMyIcon close file failed, Exception "
                    + e);
            return false;
        }
        LogApi.d("Contact_CapabilityApi", "updateMyIcon success.");
		return true;
	}

	/**
	 * Returns the user part of the current login's normalised URI, or null when no user name is
	 * set.
	 */
	private static String getCurUserUri()
	{
		SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
		if(scUserInfo == null || scUserInfo.userName == null|| scUserInfo.userName.trim().equals("")){
			LogApi.d("Contact_CapabilityApi", "getCurUserName scUserInfo is null");
			return null;
		}
		String userName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
		return SciCfg.getUriUserPart(userName);
	}
	
	/**
	 * Sends a snapshot of every presence entry, merged with its capability, to the stack in one
	 * batch call. When a capability is missing it uses RCS type 255, status 255, last check time 0
	 * and all capabilities off.
	 */
	final class BuddyInfoBatchThread extends Thread{
		private CapabilityApi owner;
		
		BuddyInfoBatchThread()
		{
			owner = CapabilityApi.this;
		}
		
		@Override
		public void run()
		{
			int iLenPre = owner.pres.size();
			// The array is sized from the map at the start, and the loop stops at that count, so
			// entries added during the copy are left out. If entries are removed meanwhile, the
			// last slots stay null.
			SciCapqCb.BUDDY_PRES_DB_INFO[] stDbInfos = new SciCapqCb.BUDDY_PRES_DB_INFO[iLenPre];
			
			Iterator<Map.Entry<String, PresenceInfo2>> keyValuePairs = owner.pres.entrySet().iterator();
			int i = 0;
			while (keyValuePairs.hasNext() && i < iLenPre) {
				Map.Entry<String, PresenceInfo2> mEntry = keyValuePairs.next();
				
				PresenceInfo2 stPresence = mEntry.getValue();
				
				if( null == stPresence )
				{
					LogApi.d("Contact_CapabilityApi", "sciCapqDbReadAllBuddyInfo presInfo is null.");
					continue;
				}
				
				String pcOnlyUri = stPresence.buddyKey;
				ContactCapability stCapability = owner.capabilities.get(pcOnlyUri);
				
				stDbInfos[i] = new SciCapqCb.BUDDY_PRES_DB_INFO();
				
				stDbInfos[i].iRCSType = (stCapability == null) ? USER_TYPE_NOT_RCS : stCapability.getRcsType();
				stDbInfos[i].iFriendRelation = stPresence.friendRelation;
				stDbInfos[i].iAutoDiscoveryFlag = stPresence.autoDiscoveryFlag;
				stDbInfos[i].iActiveStatus = (stCapability == null) ? STAT_BUFF : stCapability.getActiveStatus();
				stDbInfos[i].iDeviceType = stPresence.deviceType;
				
				stDbInfos[i].pcBuddyURI = stPresence.buddyUri;
				stDbInfos[i].pcGrpName = stPresence.groupName ;
				stDbInfos[i].pcNickName = stPresence.nickName ;
				stDbInfos[i].pcLocalNickName = stPresence.localNickName ;
				stDbInfos[i].pcHomePage = stPresence.homePage ;
				stDbInfos[i].pcSocialNetwork = stPresence.socialNetwork ;
				stDbInfos[i].pcSelfNote = stPresence.selfNote ;
				stDbInfos[i].pcIconPath = stPresence.iconPath  ;
				stDbInfos[i].pcEtag = stPresence.etag ;
				stDbInfos[i].pcMD5 = stPresence.md5 ;
				stDbInfos[i].pcHDIconPath = stPresence.hdIconPath ;
				stDbInfos[i].pcHDEtag = stPresence.hdEtag ;
				
				// toSciCap turns a missing capability into a structure with every flag false.
				stDbInfos[i].stCap = toSciCap(stCapability);
				stDbInfos[i].iLastCheckTime = (stCapability == null) ? 0 : stCapability.getLastCheckTime();
				
				logBuddyPresDbInfo("sciCapqDbReadAllBuddyInfo", stDbInfos[i]);
				i++;
			}

			SciCapq.batchSetBuddyInfo( stDbInfos, true );
		}
	}
	
	/**
	 * Copies the sixteen capability flags into the stack's structure; null input gives all flags
	 * false.
	 */
	private static SciCapqCb.CAP toSciCap( ContactCapability boCapability )
	{
		SciCapqCb.CAP stCap = new SciCapqCb.CAP();

		if(boCapability == null)
		{
			stCap.bIsSuptIm = false;
			stCap.bIsSuptFt = false;
			stCap.bIsSuptIs = false;
			stCap.bIsSuptVs = false;
			stCap.bIsSuptSp = false;
			stCap.bIsSuptDp = false;
			stCap.bIsSuptMt = false;
			stCap.bIsSuptCs = false;
			stCap.bIsSuptAc = false;
			stCap.bIsSuptVc = false;
			stCap.bIsSuptSms = false;
			stCap.bIsSuptLs = false;
			stCap.bIsSuptNab = false;
			stCap.bIsSuptPs = false;
			stCap.bIsSuptFTvHTTP = false;
			stCap.bIsSuptBarCycle = false;
		}
		else
		{
			stCap.bIsSuptIm = boCapability.isSupportsIm() ;
			stCap.bIsSuptFt = boCapability.isSupportsFt() ;
			stCap.bIsSuptIs = boCapability.isSupportsIs() ;
			stCap.bIsSuptVs = boCapability.isSupportsVs() ;
			stCap.bIsSuptSp = boCapability.isSupportsSp() ;
			stCap.bIsSuptDp = boCapability.isSupportsDp() ;
			stCap.bIsSuptMt = boCapability.isSupportsMt() ;
			stCap.bIsSuptCs = boCapability.isSupportsCs() ;
			stCap.bIsSuptAc = boCapability.isSupportsAc() ;
			stCap.bIsSuptVc = boCapability.isSupportsVc() ;
			stCap.bIsSuptSms = boCapability.isSupportsSms() ;
			stCap.bIsSuptLs = boCapability.isSupportsLs() ;
			stCap.bIsSuptNab = boCapability.isSupportsNab() ;
			stCap.bIsSuptPs = boCapability.isSupportsPs() ;
			stCap.bIsSuptFTvHTTP = boCapability.isSupportsFtViaHttp() ;
			stCap.bIsSuptBarCycle = boCapability.isSupportsBarCycle() ;
		}
		
		return stCap;
	}
	
	/**
	 * Logs a buddy record with its free-text fields passed through encryptText; a null record or a
	 * null stCap is only noted.
	 */
	private static void logBuddyPresDbInfo( String strChang, SciCapqCb.BUDDY_PRES_DB_INFO buddyDbInfo )
	{
		if(buddyDbInfo == null || buddyDbInfo.stCap == null)
		{
			LogApi.d("Contact_CapabilityApi", "stDbInfo or stDbInfo.stCap is null");
			return;
		}
		
		LogApi.d("Contact_CapabilityApi", "BuddyDbInfo:" + strChang 
				+" pcBuddyURI:" + buddyDbInfo.pcBuddyURI
				+" iRCSType:" + buddyDbInfo.iRCSType
				+" iFriendRelation:" + buddyDbInfo.iFriendRelation
				+" iAutoDiscoveryFlag:" + buddyDbInfo.iAutoDiscoveryFlag
				+" iActiveStatus:" + buddyDbInfo.iActiveStatus
				+" iDeviceType:" + buddyDbInfo.iDeviceType
				+" pcGrpName:" + encryptText(buddyDbInfo.pcGrpName)
				+" pcNickName:" + encryptText(buddyDbInfo.pcNickName)
				+" pcNoteName:" + encryptText(buddyDbInfo.pcLocalNickName)
				+" pcHomePage:" + encryptText(buddyDbInfo.pcHomePage)
				+" pcSocialNetwork:" + encryptText(buddyDbInfo.pcSocialNetwork)
				+" pcSelfNote:" + encryptText(buddyDbInfo.pcSelfNote)
				+" pcIconPath:" + buddyDbInfo.pcIconPath
				+" pcEtag:" + buddyDbInfo.pcEtag
				+" pcMD5:" + buddyDbInfo.pcMD5
				+" pcHDIconPath:" + buddyDbInfo.pcHDIconPath
				+" pcHDEtag:" + buddyDbInfo.pcHDEtag
				+" IM:" + buddyDbInfo.stCap.bIsSuptIm+"FTvHTTP:"+buddyDbInfo.stCap.bIsSuptFTvHTTP
				+" FT:" + buddyDbInfo.stCap.bIsSuptFt+" IS:"+buddyDbInfo.stCap.bIsSuptIs
				+"  VS:"+buddyDbInfo.stCap.bIsSuptVs+" Time:"+buddyDbInfo.iLastCheckTime
				+" BarCycle:"+buddyDbInfo.stCap.bIsSuptBarCycle);
	}
	
	
	
	/**
	 * Sends every phonebook number to the stack in one batch with its cached RCS type and last
	 * check time. A number with no capability entry gets type 255 and time 0.
	 */
	final class ContactInfoBatchThread extends Thread
	{
		private CapabilityApi owner;
		
		ContactInfoBatchThread()
		{
			owner = CapabilityApi.this;
		}
		
		@Override
		public void run()
		{
			LogApi.d("Contact_CapabilityApi", "ReadAllContactInfoThread enter.");

			int iLenPhone;
			HashMap<String, String> map = owner.loadPhoneBookNumbers();
			
			String pcNumber;
			String pcOnlyUri;
			ContactCapability boCapability;

			iLenPhone = map.size();
			// The map is local to this thread, so its size matches the loop count exactly and no
			// slot stays null.
			SciCapqCb.CAP_READ_NUMBERS_INFO[] stNumbers = new SciCapqCb.CAP_READ_NUMBERS_INFO[iLenPhone];
			int i = 0;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pcOnlyUri = entry.getKey();
				pcNumber = entry.getValue();

				// The country code is added here without checking
				// LoginApi.getIsSuptTelNumberWithCountryCode, unlike requestCapabilities.
				pcNumber = CountryCodeUtil.addCountryCodeToNumber(pcNumber);

				boCapability = owner.capabilities.get(pcOnlyUri);

				stNumbers[i] = new SciCapqCb.CAP_READ_NUMBERS_INFO();
				stNumbers[i].dwCookie = 0;
				stNumbers[i].acNumbers = pcNumber;
				stNumbers[i].iRCSType = (null == boCapability) ? USER_TYPE_NOT_RCS
						: boCapability.getRcsType();
				stNumbers[i].iLastCheckTime = (null == boCapability) ? 0
						: boCapability.getLastCheckTime();
				i++;
			}

			SciCapq.batchSetContactInfo(stNumbers, true);
			map.clear();
		}
	}

	
	
	public int getPhotoFromServer(long cookie, String uri)
	{
		return SciCapq.getPhotoFromServer(cookie, uri);
	}
	
	/**
	 * Returns null when the only-URI has no phonebook row; callers treat null as "not a phonebook
	 * contact".
	 */
	static ArrayList<Long> getPhoneIdsByUri( String pcOnlyUri )
	{
		return ContactDataManager.getInstance().getPhoneUriIndex().get( pcOnlyUri);
	}
	
	/**
	 * Walks one contact's phone rows and stops at the first row whose presence relation is 2. If
	 * that row's number matches pcUri, the contact photo is set from the buddy icon, and a failed
	 * update clears the icon. Later rows are not checked, even when the first relation-2 row does
	 * not match.
	 */
	private void onPhonesOfContact(String pcUri, ArrayList<Long> phoneIds)
	{
		ConcurrentHashMap<Long, ContactRecord> phones = ContactDataManager.getInstance().getPhoneInfoMap();
		int iLenPhone = phoneIds.size();
		for(int i=0;i<iLenPhone;i++ )
		{
			ContactRecord boPhone = phones.get(phoneIds.get(i));
			if( null == boPhone )
			{
				LogApi.d("Contact_CapabilityApi", "multiPhoneOnContact boPhone is null.");
				continue;
			}
			
			String strNumber = boPhone.getNumber();
			String strOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
			if( null == strOnlyUri || strOnlyUri.trim().equals("") )
				continue;
			
			PresenceInfo2 boPresence = pres.get(strOnlyUri);
			if( null != boPresence )
			{
				if( 2 == boPresence.friendRelation )
				{
					if( SysApi.PhoneUtils.compareUri(pcUri, strNumber) )
					{
				    	int result = ContactDataManager.getInstance().updateContactPhoto2(boPhone.getContactId(), boPresence.iconPath);
				    	if(0 != result)
				    	{
				    		clearBuddyIcon(strOnlyUri);
				    		LogApi.d("Contact_CapabilityApi", "multiPhoneOnContact update photo failed, contactId = " + boPhone.getContactId()
				    				+", strNumber = " + strNumber + ", pcOnlyNumber = " + strOnlyUri);
				    	}
					}

					return;
				}
			}
		}
	}

	/**
	 * Null or empty text is returned as it is; any other text goes through SciSys.encryptData, and
	 * the encrypted result is what gets logged.
	 */
	static String encryptText(String strText) {
		if (null != strText && strText.length() > 0) {
			strText =  SciSys.encryptData(strText);
		}
		return strText;
	}
	
    /**
     * Returns the URI's user part, or the input itself when no user part can be taken out.
     */
    static String toUriUser(String strUri) {
        String pcUser = SciCfg.getUriUserPart(strUri);
        if (!TextUtils.isEmpty(pcUser)) {
            return pcUser;
        }
        return strUri;
    }
    
    /**
     * 获取手机通讯录里面的所有号码
     */
    private HashMap<String, String> loadPhoneBookNumbers()
    {
        // Maps each phonebook number's only-URI to its formatted number. When several rows share a
        // key, the last one read wins, and numbers with an empty key are skipped. On an exception
        // it returns the rows read so far.
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { "data1" }, null, null, null);
            
            String pcNumber;
            String pcOnlyUri;
            if( cursor != null )
            {
                if (cursor.moveToFirst()) {

                    int columnNumber = cursor
                            .getColumnIndex("data1");
            
                    do {
                        pcNumber = cursor.getString(columnNumber);
                        pcNumber = SysApi.PhoneUtils.phoneNumFomat(pcNumber);
                        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcNumber);
                        if( null != pcOnlyUri && !pcOnlyUri.trim().equals(""))
                        {
                            map.put(pcOnlyUri, pcNumber);
                        }
                
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "getPhonesInPhoneBook Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }
    
    /**
     * The phone, recommendation and stranger change methods differ only in their log text; all
     * three send the same EVENT_PHONEINFO_CHANGED broadcast.
     */
    private void sendPhoneChangeBroadcast(String strUri)
    {
        LogApi.d("Contact_CapabilityApi", "sendBroadcastPhoneChange " + strUri);
        sendPhoneInfoBroadcast(strUri);
    }
    
    final void sendRecommendChangeBroadcast(String strUri)
    {
        LogApi.d("Contact_CapabilityApi", "sendBroadcastRecommendChange " + strUri);
        sendPhoneInfoBroadcast(strUri);
    }
    
    final void sendStrangerChangeBroadcast(String strUri)
    {
        LogApi.d("Contact_CapabilityApi", "sendBroadcastStrangerChange " + strUri);
        sendPhoneInfoBroadcast(strUri);
    }
    
    //电话本变化通知的消息体统一
    private void sendPhoneInfoBroadcast(String strUri) {
        Intent intent = new Intent(ContactApi.EVENT_PHONEINFO_CHANGED);
        Phone phone = ContactApi.getPhone(strUri);
        // No broadcast is sent when ContactApi has no Phone for the URI; the event always carries
        // a Phone object.
        if (phone == null) {
            LogApi.e("HRCS", "sendNewInterfaceBroadcast phone is null, number = " + strUri);
            return;
        }
        intent.putExtra(ContactApi.PARAM_PHONE, phone);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
     
}
