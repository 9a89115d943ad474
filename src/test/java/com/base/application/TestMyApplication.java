package com.base.application;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.base.config.ConfigUtilManager;
import com.base.db.DBManager;
import com.base.download.DlDBManager;
import com.base.download.DownloadManager;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutUtil;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.jalnotor.sdk.sync.SyncManager;
import com.quabera.ui.download.DownloadNotification;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Robolectric creates this class in MyApplication's place (it looks for "Test" before the
 * manifest's application name), for the tests and for the start command alike. Before
 * MyApplication starts, it saves the app's own server settings, the ones SetTestParaActivity
 * edits, pointing every server at the stand-in server on this machine, by serverName();
 * MyApplication reads them back.
 * With the system property host.imsi the phone has a SIM of that IMSI (the start command's phone
 * has one), so that the app registers its user as on a phone just bought.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        newProcess();
        String base = "http://" + serverName() + ":" + StubServer.start().port();
        String host = base.substring("http://".length());
        Parameter.init(getCacheDir().getAbsolutePath());
        Parameter.setOis(false, host);
        Parameter.setEpgs(false, host);
        Parameter.setRms(false, host);
        Parameter.setSmpl(false, base + "/smpapi/");
        Parameter.setUserInfo(false, base + "/");
        Parameter.setFunctionGuideURL(false, base + "/");
        Parameter.set("upgrade_url", base + "/upgrade/config.ini?");
        Parameter.set("logs", host);
        Parameter.set("trs", host);
        Parameter.set("speed_url", base + "/speedtest");
        Parameter.set("voteinfo", host);
        Parameter.set("vote_region", host);
        Parameter.set("firmware", host);
        cn.com.chinatelecom.account.lib.ApiUrls.setServer(base + "/"); // the account SDK's sign-in server
        com.lanvezo.app.util.Properties.IR_TRACK_URL = base + "/hvt";   // the panorama player's trackers
        com.lorvatec.compression.Constants.uploadUrl = base + "/lorvatec/upload";
        cn.jpush.android.api.JPushInterface.server = base + "/jpush/";   // the push service's server
        // the phone trusts the stand-in's certificate (its HTTPS interview server) as it trusts the platform's
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(stubserver.MpsPart.clientSocketFactory());
        Parameter.save();
        // the phone's storage: 16 GB, a quarter of it free (the download screens show the space)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4194304, 1048576, 1048576);
        if (System.getProperty("host.imsi") != null) {
            shadowOf(getSystemService(TelephonyManager.class)).setSubscriberId(System.getProperty("host.imsi"));
        }
        super.onCreate();
    }

    /** The name by which the phone reaches the stand-in server (this machine): 127.0.0.1 in the tests. */
    protected String serverName() {
        return "127.0.0.1";
    }

    /** Robolectric ends the app with its test; the next test, whatever its application, starts anew. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        newProcess();
    }

    /** The upload limits before the app downloads its config, which changes them. */
    private static final Object[] LIMITS = {"UPLOAD_MAX_VIDEO_SIZE", UploadManager.UPLOAD_MAX_VIDEO_SIZE,
            "UPLOAD_MAX_VIDEO_NUM", UploadManager.UPLOAD_MAX_VIDEO_NUM, "UPLOAD_MAX_PHOTO_SIZE",
            UploadManager.UPLOAD_MAX_PHOTO_SIZE, "UPLOAD_MAX_PHOTO_NUM", UploadManager.UPLOAD_MAX_PHOTO_NUM};

    /**
     * Robolectric makes a new app for every test, but in one JVM the classes keep their statics.
     * What a new process of the app would not have is dropped: the singletons that keep an earlier
     * app, its database, contacts, receivers or listeners (the support library's
     * LocalBroadcastManager, EventBus's default bus, DBManager, ContactDataManager,
     * DownloadManager, DlDBManager, the RCS login's keep-alive receiver and the gate of
     * loginHomeSick, which an unanswered login leaves shut, the push service's connection, the camera device's
     * connections and streams, the camera screens listening to it and the cameras they knew on
     * line), the config that app downloaded and
     * what it set from it, and the upload server it looked up. The threads that the app starts
     * once a process (the live guide, the column sync, the recommendations, on the first login)
     * end with the app, and the next app starts them anew. Tests whose own application is not
     * this one call it where they end the app's threads (LiveUtils.exit).
     */
    public static void newProcess() {
        Thread live = ReflectionHelpers.getStaticField(LiveUtils.class, "mThread");
        LiveUtils.exit();
        try {
            live.join(5000);   // else the next app's init would let it run on, over the renewed lists
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Thread sync = ReflectionHelpers.getStaticField(SyncManager.class, "thread");
        if (sync != null) {
            sync.interrupt();
        }
        MyApplication.mIsFirstLoginSuccess = true;
        reset(MyApplication.class, "isLogin", true);
        vstc2.nativecaller.NativeCaller.Free();
        Class<?> jpush = cn.jpush.android.api.JPushInterface.class;   // its connection ends, what it still posts is dropped
        reset(jpush, "sGeneration", ReflectionHelpers.<Integer>getStaticField(jpush, "sGeneration") + 1);
        reset(com.quabera.video.monitor.utils.CaremaSubjectImpl.class, "myCaremaSubject", null);
        reset(MyApplication.class, "cameras_onLine", new java.util.HashMap<String, Boolean>(), "bindTime", 0L);
        reset(com.quabera.video.monitor.utils.SystemValue.class, "deviceId", null);
        renew(LiveUtils.class, "mListener", "mColumns", "mMedias", "mMediasByColumnId", "mEpgs");
        renew(LiveCutUtil.class, "mListeners", "mImgOld", "mImgNew", "mediaJsonArr");
        reset(LiveCutUtil.class, "mInited", false, "mDone", false, "mUtcMsLast", 0L, "mPausingLivePage", true,
                "mPausingHomePage", true);
        reset(SyncManager.class, "thread", null);
        reset(RcmbManager.class, "mInited", false, "mRcmbMap", new java.util.HashMap<>());
        reset(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        reset(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        reset(DBManager.class, "mInstance", null);
        reset(com.huawei.rcs.contact.ContactDataManager.class, "sInstance", null);
        reset(com.huawei.rcs.system.SysApi.KeepAlive.class, "keepAliveReceiver", null, "pendingIntent", null);
        // the download notices that the old DownloadManager's init set up stop refreshing and hearing its downloads
        for (Object heard : ReflectionHelpers.<java.util.List<?>>getField(DownloadManager.getInstance(), "downloadListenerList").toArray()) {
            if (heard.getClass().getEnclosingClass() == DownloadNotification.class) {
                ReflectionHelpers.<DownloadNotification>getField(heard, "this$0").exit();
            }
        }
        reset(DownloadManager.class, "instance", ReflectionHelpers.callConstructor(DownloadManager.class));
        reset(DlDBManager.class, "mInstance", null);
        reset(ConfigUtilManager.class, "configUtilManager", null, "mConfigData", null);
        reset(UploadManager.class, LIMITS);
        reset(UploadManager.class, "is_get_upload_server_info_ok", false, "UPLOAD_IP", "");
    }

    /** Gives the class a new thread of its work (its first inner class) and new empty values of the fields. */
    private static void renew(Class<?> type, String... fields) {
        Class<?> work = ReflectionHelpers.loadClass(type.getClassLoader(), type.getName() + "$1");
        reset(type, "mThread", new Thread((Runnable) ReflectionHelpers.callConstructor(work)));
        for (String name : fields) {
            reset(type, name, ReflectionHelpers.callConstructor(ReflectionHelpers.getStaticField(type, name).getClass()));
        }
    }

    private static void reset(Class<?> type, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            ReflectionHelpers.setStaticField(type, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /** The last exception that no thread of the app caught, or null; the start command reports it. */
    public static volatile Throwable crash;

    /**
     * The app's own handler ends the process on an exception that no thread caught; here that
     * would end the whole test run or the start command without a word. The exception is kept
     * and written to the standard error instead.
     */
    @Override
    public void setException() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crash = e;
            System.err.println("uncaught in thread " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
