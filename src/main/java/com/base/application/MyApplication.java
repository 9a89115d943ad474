/*
 * Boots the app's process: push, analytics, speech and crash handling run in every process, while
 * the RCS call and messaging SDKs, the Parameter store, the SOAP login client, cache-backed
 * content managers, databases and transfer managers start only in the process named after the
 * package. In that main process onCreate calls initCall, then init, then starts the cache-size
 * polling thread and the image loader, all of which need CACHE_DIR_FULL set by init first. The
 * SOAP listener's first successful login loads recommendations, event data and remote cameras.
 * loginHomeSick runs the SDP login on a worker thread and is gated by the static isLogin flag,
 * which the connection-status receiver and exit reset. Activities registered through addActivity
 * are finished by exit when the package-specific exit broadcast arrives.
 */
package com.base.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.base.config.ConfigUtilManager;
import com.base.db.DBManager;
import com.base.download.DownloadManager;
import com.base.player.live.LiveUtils;
import com.base.upload.media.manager.UploadImageManager;
import com.base.upload.media.manager.UploadVideoManager;
import com.base.util.FileUtil;
import com.base.util.NetWatchService;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.iflytek.cloud.SpeechUtility;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.epg.EPGHelper;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quabera.autoregister.AutoRegisterManager;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.jpush.ActivityStackManager;
import com.quabera.ui.homesick.BAMService;
import com.quabera.ui.homesick.CallInActivity;
import com.quabera.ui.homesick.ContactBean;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.util.EventData;
import com.quabera.video.monitor.task.GetUserCameraInfoList;
import com.quabera.video.monitor.task.GetUserCurCameraInfo;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Most state is public static, so every component in the process shares one copy, and it resets
 * only when the process restarts.
 */
public class MyApplication extends RCSApplication {

    public final static boolean DEBUG = false;
    public final static String TAG = "MyApplication";

    // 多屏交互
    public static int mouldId;

    // 昵称
    public static String nickName;
    public static String logincode;
    public static int userEnteredId = 0;
    /**
     * 信息推送结构划分, 按栏目也按广告链接划分();
     */
    public static final String PUSHMSG_SENDTYPE = "sendtype";
    /**
     * Values carried under the PUSHMSG_SENDTYPE key; 0 means no target, and 1 to 4 pick a column,
     * the mall, a URL or news.
     */
    public static final int PUSHMSG_TYPE_NONE = 0;
    public static final int PUSHMSG_TYPE_COLUMN = 1;
    public static final int PUSHMSG_TYPE_MALL = 2;
    public static final int PUSHMSG_TYPE_URL = 3;
    public static final int PUSHMSG_TYPE_NEWS = 4;

    // manage activities
    public static String ACTION_EXIT_APP = "exitapp";
    // 查看播放器加载界面并要求订购
    public static final String ACTION_SHOW_ORDER = "ACTION_SHOW_ORDER";
    // 查看播放器加载界面并要求订购并下载
    public static final String ACTION_SHOW_ORDER_BY_DOWNLOAD = "ACTION_SHOW_ORDER_BY_DOWNLOAD";

    /**
     * zj 下一个直播频道
     */
    public static final String ACTION_ZJ_NEXT_PLAY = "com.privenor.zj.next";

    /**
     * Suffix appended to the external cache dir, or to the internal one as a fallback, when init
     * builds CACHE_DIR_FULL.
     */
    public static final String CACHE_DIR = "/niceplayuhd";
    /**
     * Stays empty until init runs, so the image loader's disk cache, the content managers, the
     * size-polling thread and cache deletion all depend on init having run before them.
     */
    public static String CACHE_DIR_FULL = "";

    /**
     * 0-90-180-270-360度，0表示scrollview从上边滚动，180表示从下面滚动，等等
     */
    public static int mirrorValue = 0;

    /**
     * 保存摄像机在线或者不在线的信息
     */
    public static Map<String, Boolean> cameras_onLine = new HashMap<String, Boolean>();

    /**
     * 软件是否被禁用，true--禁用false--未禁用
     */
    public static boolean isForbidden = false;

    /**
     * 是否首次登陆后处理疾病列表和保存疾病相关数据
     */
    public static boolean mIsFirstLoginSuccess = true;

    /**
     * 从综合搜索页面进到详情声明
     */
    public static boolean isPlaying = false;

    /**
     * 视频下载playurl
     */
    public static boolean isDownLoad = false;

    /**
     * VIP订购 true--需要再次订购 false--不需要订购再次
     */
    public static boolean isNeedOrder = false;

    /**
     * 当前直播正在播放自家的频道
     */
    public static boolean isPlayingZJLive = false;

    /**
     * 是否重新登陆的标志 主要针对MediaPlayer获取参数自动弹出的登陆对话框 0--非重新登陆
     */
    public static boolean isReLogined = false;

    // 一进入的时候是Wifi需要真实的情况

    /**
     * 当前网络环境是否是wifi状态切换到3g/2g时是否提示的需要 true-可提示
     */
    public static boolean isShowWifiToMobileDialog;

    /**
     * 判断推荐跳转的标志
     */
    public static boolean isTimer = false;

    public static boolean isOCSException;


    public static int nStreamCodecType = 0;
    public static int nResolution = 0; // HME_RS_DEFAULT

    // Usr
    private static UserInfo userInfo = new UserInfo();// 2 SDP interface
    /**
     * Shared by every loginHomeSick run; loginBefore refills userInfo on the worker thread right
     * before each login.
     */
    private static LoginCfg loginCfg = new LoginCfg();// 2 SDP interface

    // 标记是否正在登陆，用于随惠联网登陆c时，当登陆成功时，调用随惠联网登陆
    private static boolean isLogin = true;

    public static final int COLUMN_LIVE = 1;

    /**
     * COLUMN_VOD below has the same value 2, so a column ID of 2 matches both constants and they
     * cannot both be case labels in one switch.
     */
    public static final int COLUMN_LIVE1 = 2; // 第三版本新改的栏目
    public static final int COLUMN_TV = 3; // 第三版本新改的栏目
    public static final int COLUMN_RECOMMEND = 4;// 第三版本新改的栏目
    public static final int COLUMN_VOD = 2; // 这个ID 之前有用要去掉
    public static final int COLUMN_SPORT = 5;
    public static final int COLUMN_NEWS = 6;
    public static final int COLUMN_MUSIC = 7;
    public static final int COLUMN_YOUNG = 8;
    public static final int COLUMN_LIFE = 9;
    public static final int COLUMN_MONEY = 10;
    public static final int COLUMN_LEGAL_SYSTEM = 11;
    public static final int COLUMN_DOCUMENTARY = 12;

    public static final int COLUMN_DRAMA = 102;
    // 电影
    public static final int COLUMN_FILM = 101;
    public static final int COLUMN_CHILDREN = 107;
    // 动漫
    public static final int COLUMN_CORTOON = 104;

    public static final int COLUMN_VARIETY = 103;

    public static final int COLUMN_MEIJU = 105;

    public static boolean isPlayingUGC = false;

    public static final int COLUMNID_VR = 13; // VR
    // 会员专区
    public static final int COLUMNID_VIP = 14;
    // 消息
    public static final int COLUMNID_MESSAGE = 15;
    /**
     * 独家栏目
     */
    public static final int COLUMNID_FUNNY = 23;
    public static final int COLUMNID_ZJ = 21;

    public static final int COLUMNID_CAMERA = 28;
    /**
     * 高科技
     */
    public static final int COLUMNID_TECHNOLOGY = 29;

    public static final int COLUMNID_EVENT_FARILY = 30;

    public static final int COLUMNID_ORIGINAL = 31;

    public static final int COLUMNID_TIANYUANGO = 32;
    /**
     * 独家专访
     */
    public static final int COLUMNID_INTERVIEW = 33;

    public static final int RCMB_HOME = 0;

    public static final int COLUMNID_EVENT = 77;
    public static final int COLUMNID_EVENT_ALL = 78;
    public static final int COLUMNID_EVENT_HIS = 79;
    /**
     * 微直播
     */
    public static final int COLUMNID_WEILIVE = 88;

    /**
     * 星悦会app中病例秀一栏
     */
    public static final int COLUMNID_MISSHOME = 66;

    /**
     * 服务包
     */
    public static final int COLUMNID_SERVICE_BAG = 99;
    public static final int KANKAN_NEWS_STYLE_ID = 8611;

    /**
     * 首页病例信息
     */
    // 自己会员
    public static final String CASE_A_TYPE = "A";
    // 电视剧
    public static final String CASE_B_TYPE = "B";
    // 点播，电影
    public static final String CASE_C_TYPE = "C";
    // 直播 --- UGC直播
    public static final String CASE_D_TYPE = "D";
    // 直播 --- 回看
    public static final String CASE_E_TYPE = "E";
    // 直播 --- 直播频道
    public static final String CASE_F_TYPE = "F";
    // 直播 --- 自家
    public static final String CASE_G_TYPE = "G";
    // 文章
    public static final String CASE_H_TYPE = "H";
    // 独家栏目
    public static final String CASE_I_TYPE = "I";
    // 默认, 目前默认赋值为J, 实际为默认
    public static final String CASE_J_TYPE = "J";
    // 独家栏目 --- 跳转
    public static final String CASE_JA_TYPE = "JA";
    // 独家栏目
    public static final String CASE_JX_TYPE = "JX";


    public static final String CASE_VIP = "会员专区";
    public static final String CASE_TV = "电视剧";
    public static final String CASE_VOD = "电影";
    public static final String CASE_FUNNY = "搞笑";

    // 数据的存放位置
    public static String url = "";
    public static String playingID = "";
    public static String caremaid = "";

    public static String registrationID ;

    public static long bindTime;

    /**
     * Starts at the J (default) case letter until other code assigns a column type.
     */
    public static String columnType = CASE_J_TYPE;

    /**
     * Assigned only near the end of onCreate in the main process, so it is null in secondary
     * processes and during the earlier startup steps.
     */
    public static Context mContext = null;
    private static MyApplication sInstance = null;

    /**
     * Returns null until onCreate reaches its last steps; in a process that is not the main one,
     * onCreate returns early, so this stays null there.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }

    public static String mainServerUrl;
    public static String secondServerUrl;

    // 断线重连的广播
    public static final String RECONNECT_CAREMA_ACTION = "user.change.reconnect.carema";

    public enum CaseEnum {
        CaseA, CaseB, CaseC, CaseD, CaseE, CaseF, CaseG, CaseH, CaseI, CaseJ, Other
    }

    /**
     * Holds strong references to tracked activities until exit finishes and clears them; every
     * access goes through mSyncObj.
     */
    private ArrayList<Activity> activityList = new ArrayList<Activity>();
    private Object mSyncObj = new Object();
    /**
     * True from clearCache until mClearCacheRunnable finishes; while it is set, getDirtySizeB
     * reports 0 and a second clearCache only shows the "in progress" toast.
     */
    @SuppressWarnings("unused")
    private boolean mClearing = false;
    /**
     * Loop condition of the size-polling thread; exit clears it, which also turns removeActivity
     * into a no-op.
     */
    private boolean mRunning = true;

    /**
     * Size in bytes of CACHE_DIR_FULL as last measured by mThreadDirtySize, refreshed about every
     * 10 seconds.
     */
    @SuppressWarnings("unused")
    private long mDirtySizeB = 0;

    /**
     * The steps before the process-name check run in every process the app starts; everything
     * after it runs only in the main process.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Turns off the analytics SDK's automatic activity tracking.
        MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
        // 设置为debug模式
        JPushInterface.setDebugMode(true);
        // Push init runs before the process check, so each app process sets up push.
        JPushInterface.init(this);
        // 网络变化提示
        startService(new Intent(this, NetWatchService.class));

        // isShowWifiToMobileDialog becomes true only if the active network at startup is Wi-Fi;
        // with no network or a mobile network it keeps its default false.
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity != null) {
            NetworkInfo networkINfo = mConnectivity.getActiveNetworkInfo();
            if (networkINfo != null) {
                if (networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isShowWifiToMobileDialog = true;
                }
            }
        }

        // 初始化讯飞语音sdk
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // 应用程序异常监控
        setException();

        // only run in local process
        String pkgName = getPackageName();
        // Application.onCreate runs once per app process, so the pid's name is compared with the
        // package name to keep heavy SDK setup in the main process only.
        int pid = android.os.Process.myPid();
        String name = getProcessName(getApplicationContext(), pid);
        // If getProcessName cannot find the pid it returns null, equalsIgnoreCase(null) is false,
        // and initialization stops here.
        if (!pkgName.equalsIgnoreCase(name)) {
            Log.i(TAG, "onCreate, return. " + name);
            return;
        } else
            Log.i(TAG, "onCreate, " + name);

        mRunning = true;

        // for intent to exit app
        try {
            // Prefixing the package name makes the exit action unique to this app; mReceiver
            // compares incoming actions against this rewritten static value.
            ACTION_EXIT_APP = getPackageName() + "." + "exitapp";
            IntentFilter stopfilter = new IntentFilter(ACTION_EXIT_APP);
            // A failure to register is only logged, and startup continues without the
            // exit-broadcast handler.
            registerReceiver(mReceiver, stopfilter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //接收状态改变的Broadcast
        LocalBroadcastManager.getInstance(this).
                registerReceiver(ConnectStatusChangedReceiver, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));

        // initCall must come first so the RCS SDKs exist before init can start loginHomeSick,
        // which configures LoginApi and CaasOmp.
        initCall();
        // init sets CACHE_DIR_FULL, which the polling thread started next and initImageLoader both
        // read.
        init();
        mThreadDirtySize.start();

        // Called after init so the disk cache directory is CACHE_DIR_FULL and not an empty path.
        initImageLoader(getApplicationContext());

        DBManager.init(getApplicationContext());

        CallLogDBManager.init(getApplicationContext());

        //加载huawei下载
        DownloadManager.getInstance().init(getApplicationContext(), 3, false, false, "UHD");

        // 类似命令的管理
        ConfigUtilManager.getInstance().init(getApplicationContext());

        //上传huawei
        UploadVideoManager.getUploadVideoManagerIntance().init(getApplicationContext(), 3, false, false, "UHD");
        // Image uploads get the same settings as the video upload manager above.
        UploadImageManager.getUploadImageManagerIntance().init(getApplicationContext(), 3, false, false, "UHD");

        // 应用于生命周期的回调监听
        mContext = getApplicationContext();
        // Set only after every manager is initialized, so callers of getInstance never see a
        // half-built application.
        sInstance = this;

        // Lets ActivityStackManager follow every activity's lifecycle independently of addActivity
        // and removeActivity.
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());

    }

    /**
     * MultiDex.install has to run here, before onCreate, so that classes in secondary dex files
     * can load once onCreate uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 获取事件信息
     */
    private void initEventData() {
        // Runs on its own thread so the blocking MediaManager calls stay off the caller; it is
        // reached only from the first successful SOAP login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lists the event column; only when the list has at least one entry is a detail
                // lookup made.
                MediaListBean listbean = MediaManager.get(
                        COLUMNID_EVENT, "20", null, null, null, null, null,
                        null, null, null, null, 0, 100, Parameter.getLanguage());

                if (listbean != null && listbean.getList() != null && listbean.getList().size() > 0) {
                    Log.i(TAG, "getevent list, ok");

                    // Only the first listed event is used, and it is re-fetched through detail so
                    // EventData stores the full record rather than the list entry.
                    MediaBean bean = listbean.getList().get(0);
                    bean = MediaManager.detail(bean.getColumnId(), bean.getId(), 0, 0, null, Parameter.getLanguage());
                    if (bean != null) {
                        EventData.setEvent(bean);
                        Log.i(TAG, "getevent detail, ok");
                    } else {
                        // The bean is already known to be null here, so the log text always ends
                        // in "null".
                        Log.e(TAG, "error, getevent detail, no media. bean = " + null);
                    }
                } else {
                    Log.e(TAG, "error, getevent list, no media. listbean == " + listbean);
                }

                // 请求多屏交互的url数据
                MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
            }
        }).start();

    }

    /**
     * Sets up the RCS stack in a fixed order: upgrade, audio and video engines, calls, messaging,
     * contacts, TLS and NAT helpers, conferencing, then the OMP SDK and its server config; after
     * that it starts BAMService and listens for incoming calls.
     */
    private void initCall() {
        UpgradeApi.init(getApplicationContext());


        HmeAudio.setup(this);
        HmeVideo.setup(this);

        //2 SDP interface
        com.huawei.rcs.call.CallApi.init(getApplicationContext());
        // Prefers the default video size setting for calls.
        CallApi.setConfig(CallApi.CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE, CallApi.CONFIG_MINOR_TYPE_DEFAULT, "1");// 1 SDP
        //2 SDP interface

        // 2 SDP interface
        com.huawei.rcs.message.MessagingApi.init(this);
        MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_SUPPORT_IM_DATA_BASE, MessagingApi.CONFIG_MINOR_TYPE_DEFAULT, "0");
        // 2 SDP interface

        com.huawei.rcs.contact.ContactApi.init(this);


        // load tls and register setup
        SysApi.loadTls(new DefaultTlsHelper());
        SysApi.loadStg(new NatStgHelper());

        com.huawei.rcs.call.ConferenceApi.initiateApi(getApplicationContext());

        // init sdk
        CaasOmp.init();

        // set config: 0 - server ip, 1 - server port
        CaasOmpCfg.setString(0, "203.0.113.10");
        // loginBefore later writes OMP config keys 0 and 1 again, as strings, so these values hold
        // only until the first SDP login.
        CaasOmpCfg.setUint(1, 8543);

        //启动BAMService
        Intent intent = new Intent(this, BAMService.class);
        // startService can throw when the platform refuses to start a service, for example while
        // the app is in the background, so a failure is logged and startup continues.
        try {
            startService(intent);
        } catch (Exception ex) {
            Log.e(TAG, "e : " + ex.toString());
        }

        //电话呼入监控
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.callInvitationReceiver,
                new IntentFilter(CallApi.EVENT_CALL_INVITATION));
    }

    /**
     * Opens the incoming-call screen for any invitation whose session type is not 2; type 2
     * invitations (video conferences) are ignored here.
     */
    BroadcastReceiver callInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The session comes from the "call_session" extra and is used without a null check.
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            Log.i(TAG, "callInvitationReceiver onReceive session getType " + session.getType());

            // type 2 is a video conference
            if (session.getType() != 2) {
                Intent mintent = new Intent(context, CallInActivity.class);
                mintent.putExtra("session_id", session.getSessionId());
                // The receiver's context is not an Activity, so the activity must be launched in a
                // new task.
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mintent);
            }
        }
    };

    /**
     * The platform calls onTerminate only in emulated environments, so on devices this
     * unregistration is not relied on.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callInvitationReceiver);
    }

    /**
     * 初始化sso，bamc，网络等，并通知给SoapClient初始化
     */
    @SuppressLint("NewApi")
    public void init() {
        //弹窗
        SWToast.getToast().init(getApplicationContext());


        //单纯读取用户信息部分

        {
            // Parameter is initialized first because every later step in init reads or writes it.
            Parameter.init(getCacheDir().getAbsolutePath());
        }


        //若不是登陆状态，去认证平台自动加载一个用户
        if (Parameter.getUser().equals(DefaultParam.user)) {

            // Starts auto-registration only while the stored user is still the default
            // placeholder.
            AutoRegisterManager autoRegisterManager = new AutoRegisterManager();
            autoRegisterManager.init(getApplicationContext());
        }


        // Extra get
        String tem = null;

        /* mac */
        tem = NetWorkUtil.getMac(getApplicationContext());
        // The MAC is stored only if one was read; otherwise any earlier stored value is kept.
        if (!TextUtils.isEmpty(tem)) {
            Parameter.setMac(true, tem);
        }

		/*
         * software version: 获取到内部版本号，这里暂时使用VersionName
		 */

        try {
            // versionName may be null or empty, and then no software version is set.
            String VersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            if (VersionName != null && !VersionName.equals("")) {

                // 所有参数的值不能有空格
                VersionName = Tools.deleteBlank(VersionName);
                Parameter.setSoftVer(true, VersionName);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

		/* hardware version */
        tem = android.os.Build.VERSION.SDK_INT + android.os.Build.MODEL;
        // The hardware version is the SDK level followed by the model; for example 28 and "Pixel
        // 3" give "28Pixel 3" before blanks are removed.
        if (tem != null && !tem.equals("")) {
            tem = Tools.deleteBlank(tem);
            Parameter.setHardVer(true, tem);
        }

		/* Build.SERIAL to "terminal_id" */
        String id = Build.SERIAL;
        // The device serial becomes the terminal id only when it is non-empty, and spaces are
        // removed first.
        if (id != null && !id.equals("")) {
            id = Tools.deleteBlank(id);
            Parameter.setTerminalId(true, id);
        }

        // getExternalCacheDir returns null when external storage is not available, and then the
        // internal cache dir is used, giving "<cache dir>/niceplayuhd".
        File parentPath = getExternalCacheDir();
        if (null == parentPath)
            parentPath = getCacheDir();
        CACHE_DIR_FULL = parentPath.getAbsolutePath() + CACHE_DIR;

        Log.i(TAG, "Parameter.getOis() : " + Parameter.getOis());
        // The OIS and EPG addresses come from Parameter, and mSoapListener receives the login
        // results that drive the first-login setup.
        SoapClientJustLogin.init(
                Parameter.getOis(),
                Parameter.getEpgs(),
                Parameter.getEpg(),
                true,
                mSoapListener
        );
        // SDP login starts only for a real user; loginHomeSick checks this condition again on its
        // own.
        if (!Parameter.getUser().equals(DefaultParam.user)) {
            Log.i(TAG, "start loginHome ");
            MyApplication.loginHomeSick();
        }


        // All these managers share CACHE_DIR_FULL, so they must run after it is computed above.
        EPGManager.init(CACHE_DIR_FULL);
        SyncManager.init(CACHE_DIR_FULL);
        ColumnManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        CategoryManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        MediaManager.init(CACHE_DIR_FULL);

        LogsManager.getInstance().init(getApplicationContext(), false); // 默认不上传mac
        EPGHelper.init();
        String protocol = Parameter.get("protocol");
        // Fills in the default protocol when the key is missing or empty, so later readers always
        // find a value.
        if (protocol == null || protocol.equals("")) {
            Parameter.set("protocol", DefaultParam.protocol);
        }

        MediaDisplayConfig.init();


        // 纯测试
        Log.i(TAG, "terminal_id = " + Parameter.getTerminalId());


        // Each camera task gets its own five-thread pool even though it submits just one task.
        new GetUserCameraInfoList(getApplicationContext(), Parameter.getUser(), null).executeOnExecutor(Executors.newFixedThreadPool(5), new Void[]{});
        // Fetches the user's current camera info in parallel with the camera list request above.
        new GetUserCurCameraInfo(getApplicationContext(), Parameter.getUser(), null).executeOnExecutor(Executors.newFixedThreadPool(5), new Void[]{});

    }

    /**
     * 做一个单独的登录缓存的app
     */
    public static void loginHomeSick() {
        // isLogin works as a one-at-a-time gate: it is cleared before the thread starts, so later
        // calls do nothing until a connected or disconnected status, or exit, sets it back to
        // true.
        if (isLogin && !DefaultParam.user.equals(Parameter.getUser())) {
            isLogin = false;
            new Thread(new Runnable() {
                @Override
                public void run() {


                    // Auto-login with a remembered password, and no verification step, for every
                    // background login.
                    loginCfg.isAutoLogin = true;
                    loginCfg.isRememberPassword = true;
                    loginCfg.isVerified = false;

                    Log.i(TAG, "loginHomeSick loginBefore ");
                    // loginBefore must fill userInfo and the SIP and OMP config before
                    // LoginApi.login uses them.
                    loginBefore(userInfo);
                    Login(userInfo, loginCfg);
                    Log.i(TAG, "loginHomeSick end ");
                }
            }).start();
        }
    }

    /**
     * 为了省时间全部使用单例方式的登录
     *
     * @param userInfo
     */
    private static void loginBefore(UserInfo userInfo) {

        // SIP server address and port are written into LoginApi config keys 1 and 2 just below.
        String sip = "203.0.113.11";
        String sport = "443";

        // 1 - sip address, 2 - sip port
        LoginApi.setConfig(1, Integer.MAX_VALUE, sip);
        LoginApi.setConfig(2, Integer.MAX_VALUE, sport);

        // The username is only the mobile number; the OMP username below is the country code
        // followed by that number.
        userInfo.countryCode = "+86";
        userInfo.username = Parameter.getMobile();
        // A non-empty XJ password takes priority; otherwise the account password is used.
        if (TextUtils.isEmpty(Parameter.getXjPassword())) {
            userInfo.password = Parameter.getPassword();
        } else {
            userInfo.password = Parameter.getXjPassword();
        }

        Log.i(TAG, "username: " + userInfo.username);
        // set config: 0 - server ip, 1 - server port, 2 - app key, 3 - username, 4 - password
        CaasOmpCfg.setString(0, "203.0.113.12");
        CaasOmpCfg.setString(1, "443");
        CaasOmpCfg.setString(2, "CaaS_VideoCall_APP_KEY");
        CaasOmpCfg.setString(3, userInfo.countryCode + userInfo.username);
        CaasOmpCfg.setString(4, userInfo.password);

        // add plugin, 11-IM, 110-CTA, 4096-VC
        CaasOmp.addPlugin(110);

    }

    // 登录SDP
    private static void Login(UserInfo userInfo, LoginCfg loginCfg) {
        // Only starts the login; the result arrives later as a status broadcast handled by
        // ConnectStatusChangedReceiver.
        LoginApi.login(userInfo, loginCfg);
    }

    public void exit() {
        // Cleared first so the polling thread ends its loop and removeActivity stops changing the
        // list while exit finishes activities.
        mRunning = false;

        // Resetting the gate lets a later loginHomeSick start a new login.
        isLogin = true;
        // All these cleanup steps share one try, so if one throws, the rest of the block is
        // skipped without any report.
        try {
            DBManager.getInstance(getApplicationContext()).close();
            //关闭呼叫log表
            CallLogDBManager.getInstance(getApplicationContext()).close();

            //取消SDK各种监听
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    unregisterReceiver(this.ConnectStatusChangedReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(PhoneInfoChangedReceiver);
            LiveUtils.exit();//远程摄像头退出
            unregisterReceiver(mReceiver);

        } catch (Exception ex) {
        }

        // Each finish is wrapped on its own, so one failing activity does not keep the others
        // open.
        synchronized (mSyncObj) {
            try {
                for (int ii = 0; ii < activityList.size(); ++ii) {
                    Activity ac = activityList.get(ii);
                    Log.i(TAG, "exit, " + ac.getClass().getName());
                    try {
                        ac.finish();
                    } catch (Exception ex) {
                    }
                }
                // The list is emptied under the lock; removeActivity calls made after exit return
                // early because mRunning is false.
                activityList.clear();
            } catch (Exception ex) {
            }
        }
        try {
            // The image loader is destroyed last among the UI resources, after every tracked
            // activity has been finished.
            if (ImageLoader.getInstance() != null)
                ImageLoader.getInstance().destroy();
        } catch (Exception ex) {
        }

        // Download resources are released before analytics is told that the process is ending.
        DownloadManager.getInstance().release();

        MobclickAgent.onKillProcess(getApplicationContext());
    }

    /**
     * A null activity is still added to the list; only the log line is skipped.
     */
    public void addActivity(Activity activity) {
        synchronized (mSyncObj) {
            if (activity != null)
                Log.i(TAG, "addActivity, " + activity.getClass().getName() + ", " + activityList.size());

            activityList.add(activity);
        }
    }

    /**
     * After exit has run, this returns immediately, so activities finishing late leave the
     * already-cleared list untouched.
     */
    public void removeActivity(Activity activity) {
        if (!mRunning)
            return;

        synchronized (mSyncObj) {
            if (activity != null)
                Log.i(TAG, "removeActivity, " + activity.getClass().getName() + ", " + activityList.size());
            activityList.remove(activity);
        }
    }

    /**
     * When no clear is running, the size is reset to 0 and mClearing is set, so getDirtySizeB
     * reports 0 from then on.
     */
    public void clearCache() {
        if (mClearing) {
            SWToast.getToast().toast(R.string.clearcache_ing, true);
        } else {
            mDirtySizeB = 0;
            mClearing = true;
            SWToast.getToast().toast(R.string.clearcache_begin, true);
        }
    }

    /**
     * Reports 0 during a clear, and otherwise the last size measured by the polling thread.
     */
    public long getDirtySizeB() {
        return mClearing ? 0 : mDirtySizeB;
    }

    /**
     * Weak memory cache with decoded images capped at 480x800, four loader threads at priority 3
     * (normal 5 minus 2), FIFO tasks and an unlimited disk cache in CACHE_DIR_FULL; callers must
     * run init first so that path is set.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache()).memoryCacheExtraOptions(480, 800).threadPoolSize(4)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(new File(CACHE_DIR_FULL))).writeDebugLogs()
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Only onLoginSuccess and onLoginFailed act; every other SOAP callback is left empty.
     */
    private SoapListener mSoapListener = new SoapListener() {

        @Override
        public void onWakeup() {
        }

        @Override
        public void onUpgrade(String format) {
        }

        @Override
        public void onStandby() {
        }

        @Override
        public void onShutDown() {
        }

        @Override
        public void onSetParam(String paramName, String paramValue) {

        }

        @Override
        public void onSaveParam() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onOpenUrl(String url) {
        }

        @Override
        public void onMessage(String type, String info) {
        }

        @Override
        public void onMediaStop() {
        }

        @Override
        public void onMediaPlay(String medstring) {
        }

        @Override
        public void onMarquee(String type, String content, int sleep, String fontColor, int fontSize, int duration, int top) {
        }

        // Each success clears the forbidden flag, but recommendations, event data and
        // remote-camera setup happen only on the first success, since nothing in this class sets
        // mIsFirstLoginSuccess back to true.
        @Override
        public void onLoginSuccess() {
            isForbidden = false;

            if (mIsFirstLoginSuccess) {
                mIsFirstLoginSuccess = false;


                // 初始化主界面推荐列表
                RcmbManager.init();

                initEventData();


                // 应用程序运行时, 调用远程摄像头对外接口
                LiveUtils.init();

            }

        }

        @Override
        public void onLoginFailed(int code) {
            // Codes 406 and 408 mark the software as forbidden, 405 asks the server to enable this
            // terminal, and 410 switches to another OCS; other codes, including ones not listed,
            // are only logged or ignored.
            switch (code) {
                case 400:
                    Log.i(TAG, "Illegal request!");
                    break;
                case 402:
                    Log.i(TAG, "User not exsist!");
                    break;
                case 403:
                    Log.i(TAG, "User not enabled!");
                    break;
                case 404:
                    Log.i(TAG, "Username or password wrong!");
                    break;
                case 405:
                    Log.i(TAG, "Illegal terminal");
                    // Terminal id, MAC, software and hardware versions are read from Parameter by
                    // key for the enable request.
                    SoapClient.enable(Parameter.get("terminal_id"),
                            Parameter.get("mac"), "", "",
                            Parameter.get("soft_ver"),
                            Parameter.get("hard_ver"), "huawei");
                    break;
                case 406:
                    Log.i(TAG, "Terminal not enabled!");
                    isForbidden = true;
                    break;
                case 407:
                    Log.i(TAG, "Out of soft terminal limit!");
                    break;
                case 408:
                    isForbidden = true;
                    Log.i(TAG, "Terminal out of date!");
                    break;
                case 409:
                    Log.i(TAG, "Invalid epg template!");
                    break;
                case 410:
                    Log.i(TAG, "OIS overload!");
                    SoapClient.switchOCS();
                    break;
            }
        }

        @Override
        public void onGetParam(String paramName) {
        }

        @Override
        public void onGetAllParam() {
        }

        @Override
        public void onEpgsChange() {
        }

        @Override
        public void onDelParam(String paramName) {
        }

        @Override
        public void onAssignUser(String user, String pwd) {

        }

        @Override
        public void onAlertmsg(String msgid, String msg) {
        }

    };

    private BroadcastReceiver ConnectStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, which matches no case and is only logged.
            int new_status = intent.getIntExtra("new_status", -1);
            int reason = intent.getIntExtra("reason", -1);
            Log.i(TAG, "new_status:" + new_status + "----------reason:" + reason);
            // 1 - connected, 2 - disconnected, 3 - connecting
            switch (new_status) {
                case 1:
                    // Both connected and disconnected statuses reopen the loginHomeSick gate;
                    // connecting (3) leaves it closed.
                    isLogin = true;
                    Log.i(TAG, "connect status: Connected");
                    // Stored as a string flag so other code can read the SDP login state from
                    // Parameter.
                    Parameter.set("SickLogin", "true");

                    // Contact-change events are listened to only after a connection, and this
                    // registration repeats on every connected status.
                    LocalBroadcastManager.getInstance(getApplicationContext()).
                            registerReceiver(PhoneInfoChangedReceiver, new IntentFilter(ContactApi.EVENT_PHONEINFO_CHANGED));

                    break;
                case 2:
                    isLogin = true;
                    Log.i(TAG, "connect status: DisConnected");
                    Parameter.set("SickLogin", "false");
                    break;
                case 3:
                    Log.i(TAG, "connect status: STATUS_CONNECTING");
                    break;
            }

        }
    };

    private BroadcastReceiver PhoneInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Phone phone = (Phone) intent.getSerializableExtra("phone");
            // Only RCS users that have a non-empty display name are recorded.
            if (phone != null && phone.isRcsUser() && phone.getDisplayname() != null && !"".equals(phone.getDisplayname())) {

                ContactBean bean = new ContactBean();
                bean.setId(phone.getNumber());
                bean.setName(phone.getDisplayname());
                bean.setSortKey(phone.getSortkey());
                bean.setIsFriend(0);

                // The existence check keeps a contact from being stored twice as a non-friend
                // (isFriend 0).
                if (!CallLogDBManager.getInstance(getApplicationContext()).isContactBeanNotFriend(bean)) {
                    CallLogDBManager.getInstance(getApplicationContext()).insertContactBeanNotFriend(bean);
                }
            }


        }
    };

    /**
     * 检查是否登入
     *
     * @param activity
     * @return
     */
    public static boolean isLoginNot2Start(Activity activity) {
        boolean result = false;
        if (activity != null) {
            if (DefaultParam.user.equals(Parameter.getUser())) {
                //如果没有登录进入登录页
                Intent it = new Intent(activity, LoginActivity.class);
                activity.startActivity(it);
            } else {
                result = true;
            }
        }
        return result;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the package-prefixed action that onCreate built, not the initial "exitapp"
            // value.
            if (MyApplication.ACTION_EXIT_APP.equals(intent.getAction())) {
                exit();
            }
        }
    };

    private Runnable mClearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Files are deleted before the flags reset, so getDirtySizeB stays 0 until deletion
            // ends.
            FileUtil.deleteFiles(MyApplication.CACHE_DIR_FULL);
            SWToast.getToast().toast(R.string.clearcache_end, true);
            mClearing = false;
            mDirtySizeB = 0;
        }
    };

    /**
     * Recomputes the cache size every 10 seconds; after exit clears mRunning, the loop ends on its
     * next check, up to one sleep later, and interruptions are ignored.
     */
    private Thread mThreadDirtySize = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mRunning) {
                mDirtySizeB = FileUtil.dirSize(MyApplication.CACHE_DIR_FULL);
                try {
                    Thread.sleep(10 * 1000);
                } catch (Exception ex) {
                }
            }
        }
    });

    /**
     * Scans the running processes for the pid and returns null if the list is unavailable or the
     * pid is not in it.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /* 根据进程名找进程id */
    public static int getProcessId(Context context, String Name) {
        // Returns -1 for an empty name, an unavailable process list or no match; names are
        // compared without case.
        if (TextUtils.isEmpty(Name)) {
            return -1;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return -1;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : list) {
            if (Name.equalsIgnoreCase(procInfo.processName)) {
                return procInfo.pid;
            }
        }
        return -1;
    }

    public static void UserChange(Context context){

        // Databases are re-initialized for the new user before cameras are told to reconnect.
        DBManager.init(context);
        CallLogDBManager.init(context);
        Intent mIntent = new Intent(RECONNECT_CAREMA_ACTION);
        // Sent as a global broadcast, so any receiver registered for RECONNECT_CAREMA_ACTION in
        // the app gets it.
        context.sendBroadcast(mIntent);
    }


    public void setException() {
        // Replaces the default handler without calling the previous one, so the platform crash
        // dialog never shows; the process ends with exit code 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("AndroidRuntime", "uncat Exception, thread: " + thread.getId() + "," + thread.getName(), ex);
                // 友盟 异常上报
                MobclickAgent.reportError(getApplicationContext(), ex);
                // 当发生异常时调用，会自己判断是否是当前进程
                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }
        });
    }


}
