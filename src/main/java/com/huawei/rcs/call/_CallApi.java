package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.hme.Audio;
import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.contact.CsCallStateReceiver;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the class holds one process-wide call state. Most methods dereference
 * appContext or audioManager without a null check, so they depend on initiateApi having run.
 */
public class _CallApi
{
    /**
     * Used as the log tag and as the prefix of the keyguard, wake and Wi-Fi lock tags built in
     * acquireWakeLocks.
     */
    private static String TAG = "CallApi";

    /**
     * Set to true by sciCallCbConfEnter and cleared when a session terminates. While it is true,
     * sciCallCbIncoming ends any new invitation at once instead of ringing or recording it, and
     * sciCallCbTermed logs extra detail when more than one call is counted.
     */
    private static boolean enteredConference = false;


    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";

    public static final String EXTRA_KEY_CONTACT = "contact";

    public static final int SUCCESSFUL = 0;

    public static final int FAILED = 1;


    /**
     * Operation codes passed as ssopType to initiateSsopCall, which gives them to
     * SciCall.getSSOpNumber and SciCall.SSOp. The values run in pairs: each even value activates a
     * service and the odd value right after it deactivates the same service, for example 2 and 3
     * for the CFU pair.
     */
    public static final int SSOP_CALL_ACTIVE_CW = 0;

    public static final int SSOP_CALL_DEACTIVE_CW = 1;

    public static final int SSOP_CALL_ACTIVE_CFU = 2;

    public static final int SSOP_CALL_DEACTIVE_CFU = 3;

    public static final int SSOP_CALL_ACTIVE_CFB = 4;

    public static final int SSOP_CALL_DEACTIVE_CFB = 5;

    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;

    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;

    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;

    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;

    public static final int SSOP_CALL_ACTIVE_CFNL = 10;

    public static final int SSOP_CALL_DEACTIVE_CFNL = 11;

    public static final int SSOP_CALL_ACTIVE_CFNLVM = 12;

    public static final int SSOP_CALL_DEACTIVE_CFNLVM = 13;

    public static final int SSOP_CALL_ACTIVE_CLIP = 14;

    public static final int SSOP_CALL_DEACTIVE_CLIP = 15;

    public static final int SSOP_CALL_ACTIVE_CLIR = 16;

    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    public static final int SSOP_CALL_ACTIVE_CNIR = 18;

    public static final int SSOP_CALL_DEACTIVE_CNIR = 19;

    public static final int SSOP_CALL_ACTIVE_COLP = 20;

    public static final int SSOP_CALL_DEACTIVE_COLP = 21;

    public static final int SSOP_CALL_ACTIVE_COLR = 22;

    public static final int SSOP_CALL_DEACTIVE_COLR = 23;



    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";

    /**
     * Returned by checkInitiateAbility. They are negative so that 0 can mean the call may be
     * placed: -1 when the server login status is not 1, -2 when a circuit-switched call is active,
     * and -3 when the session argument is null.
     */
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;

    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;

    public static final int INITIATE_CALL_FAILED = -3;


    /**
     * Display mode values handed unchanged to SciCall.setVideoDisplayType through setDisplayType.
     */
    public static final int VIDEO_DISPLAY_BORDER = 0;

    public static final int VIDEO_DISPLAY_CLIPPING = 1;

    public static final int VIDEO_DISPLAY_NONE = 2;





    /**
     * Preference values handed unchanged to SciCall.setVideoPreferSize by setVideoPrefer and
     * setVideoPreferSize.
     */
    public static final int VIDEO_PREFER_SIZE_352_288 = 1;

    public static final int VIDEO_PREFER_SIZE_4_3 = 2;


    public static final int ALL_NAT_NULL = 0x00;

    public static final int CALL_NAT_P2P = 0x01;

    public static final int CALL_NAT_P2N = 0x02;

    public static final int CALL_NAT_N2N = 0x03;



    public static final int ALL_EXPARA_BASE2 = 0x02;

    public static final int CALL_EXPARA_BASE1 = 0x01;

    /**
     * Termination causes produced by mapScTerminatedCodeToSa. Engine codes 0, 1, 2 and 4 map to
     * the same numbers; any other code, including 3, falls back to
     * SESSION_TERMINATED_NOT_AVAILABLE. sciCallCbTermed uses the result to pick the tone it plays
     * when a call ends.
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;

    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    public static final int SESSION_TERMINATED_BUSY = 2;

    public static final int SESSION_TERMINATED_CAMERA_FAILED = 4;

    /**
     * Extra key under which most local broadcasts from this class carry the CallSession. The value
     * can be null when the engine reports an id that is not in callSessions.
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    /**
     * Quality levels produced by mapScNetworkQualityToSa and sent as the PARAM_CALL_QOS extra of
     * EVENT_CALL_QOS_REPORT.
     */
    public static final int QOS_QUALITY_GOOD = 0;

    public static final int QOS_QUALITY_NORMAL = 1;

    public static final int QOS_QUALITY_BAD = 2;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_ASSTANT = 1;

    /**
     * Equals the value 3 that mapScNetworkQualityToSa passes through unchanged as a fourth quality
     * level.
     */
    public static final int LONG_TIME_NORTP = 3;

    /**
     * Placeholder session id that createSession gives every outgoing session until the engine
     * returns a real call id. A session whose start fails keeps this id and is not recorded, and
     * removeCallSession refuses to remove this key.
     */
    public static final int INVALID_ID = 255;



    /**
     * Set by initiateApi to the context passed in. Used for resources, receivers, system services
     * and every LocalBroadcastManager send, so nothing here works before initialization.
     */
    private static Context appContext;

    /**
     * Shared by the tone, DTMF, speaker, Bluetooth and audio-focus code. isBluetoothSupported and
     * turnBluetoothSco are the only places that check it for null.
     */
    private static AudioManager audioManager;

    /**
     * Taken in acquireWakeLocks and released in sciCallCbTermed once the engine reports exactly
     * one call. The field is reset to null after release so that the next call creates a fresh
     * lock.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Non-null while the keyguard is disabled for a call. acquireWakeLocks disables it only when
     * the field is null, and sciCallCbTermed re-enables it and clears the field, so the keyguard
     * is disabled at most once across several calls.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Full Wi-Fi lock held during calls. It follows the same acquire and release rules as
     * wakeLock.
     */
    private static WifiManager.WifiLock wifiLock;

    /**
     * Fetched only inside startVibrate, so cancelVibrate does nothing until the first vibration
     * has been started.
     */
    private static Vibrator vibrator;

    /**
     * Receiver for outgoing-call and phone-state broadcasts. It is registered in initiateApi and
     * unregistered and nulled in closeApi.
     */
    private static CsCallStateReceiver stateReceiver;

    /**
     * When true, sendDtmf mutes the microphone around each key and playDtmfTone plays a local
     * tone. When false, the key is sent to the engine with neither step.
     */
    private static boolean dtmfMode = true;

    /**
     * All four players are built by createRingtonePlayer and loop until stopped. Each has its own
     * stop method that stops, releases and nulls it, so calling a stop method twice does nothing
     * the second time, and a later start always builds a new player.
     */
    private static MediaPlayer ringbackPlayer = null;

    private static MediaPlayer tonePlayer = null;

    private static MediaPlayer ringtonePlayer = null;

    private static MediaPlayer waitingTonePlayer = null;

    /**
     * Maps engine call ids to sessions. recordCallSession creates the map lazily, so it stays null
     * until the first session is recorded. Entries are removed on termination by sciCallCbTermed
     * or sciVshrCbTermed.
     */
    private static HashMap<Long, CallSession> callSessions;

    /**
     * Created when the class loads and bound to that thread's Looper. The delayed microphone
     * unmute, the ringback timer, the waiting-tone stop and the delayed audio release all run
     * there.
     */
    private static Handler handler = new Handler();

    /**
     * Milliseconds that the waiting tone started by sciCallCbVideoAddReq plays before a posted
     * task stops it.
     */
    private static int addingVideoDelayMs = 2000;

    /**
     * Milliseconds between starting the call-end tone in sciCallCbTermed and the delayed
     * releaseAudioIfIdle, which gives the tone time to be heard before the audio mode is reset.
     */
    private static int tonePlayDelayMs = 2500;

    /**
     * When false, updateSessionOnTerm writes no call log entry at all.
     */
    private static boolean callLogInsertSysDb = true;

    /**
     * When false, an incoming invitation with no foreground audio call neither rings nor vibrates.
     * The waiting-tone path for a second call does not consult this flag.
     */
    private static boolean playIncomingRing = true;

    /**
     * Master switch for local sounds: startRingTone, startVibrate, startRingback and the call-end
     * tone in sciCallCbTermed all check it.
     */
    private static boolean playTone = true;

    /**
     * When false, acquireWakeLocks takes no locks and sciCallCbTermed releases none.
     */
    private static boolean supWakeLock = true;

    /**
     * When true, acquireWakeLocks leaves the keyguard enabled and manages only the wake and Wi-Fi
     * locks.
     */
    private static boolean wakeWithoutUnlock = false;

    /**
     * Chooses how updateSessionOnTerm writes the log: true uses insertCallLogRecord, false uses
     * insertCallLogRecordWithUri, which also stores the peer URI, feature caps and referred-by
     * URI.
     */
    private static boolean useSysCallLog = true;
    
    /**
     * Passed to ViERenderer.CreateRenderer for the local preview, the local render, the remote
     * view and conference stream views. createAssistantVideoView ignores it and always passes
     * true.
     */
    private static boolean openGles = true;

    /**
     * Alias kept so callers can use either init or initiateApi.
     */
    public static void init(Context context) {
        initiateApi(context);
    }
    
    public static boolean isEnteredConference() {
        return enteredConference;
    }

    /**
     * Order matters here: provider authorities are resolved first, then the context and
     * AudioManager are stored, then the engine is initialised, given its callbacks and system
     * facts, and finally the receivers are registered. Each of these later steps depends on
     * appContext being set.
     */
    public static void initiateApi(Context context)
    {
        try
        {

            // GET_PROVIDERS is needed so that pkgInfo.providers is filled; without it the array is
            // null and no authority would be set.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context
                    .getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS);

            ProviderInfo[] providers = pkgInfo.providers;

            // The array is null when the package declares no providers; in that case both
            // authorities stay unset.
            if (providers != null)
            {
                for (ProviderInfo provider : providers)
                {
                    // Matches the rich address book provider by a literal class name and the call
                    // log provider by its class, both ignoring case. Each matching provider passes
                    // its declared authority to its class so that it builds content URIs under
                    // this package's authority.
                    if ("com.huawei.rcs.call.RichAddressBookProvider".equalsIgnoreCase(provider.name))
                    {
                        RichAddressBookProvider.setAuthority(provider.authority);
                    }
                    else if (CallLogsProvider.class.getName().equalsIgnoreCase(provider.name))
                    {
                        CallLogsProvider.setAuthority(provider.authority);
                    }
                }
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException excep)
        {
            // A missing package only skips the authority setup; initialisation continues below.
            LogApi.d(TAG, "setProviderAuth: " + "failed to setProviderAuth, error message" +
                    excep.getMessage());
        }

        appContext = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        CallLogManager.init(appContext);

        // A non-zero result is only logged: callbacks are still registered and the method carries
        // on.
        if (SciCall.initial() != 0)
        {
            LogApi.e(TAG, "CallApi initiateApi: " + "Call API initiate failed");
        }

        // From here on, engine events reach callCallback, callLogCallback and vshrCallback. This
        // must happen before any call is placed, or the status changes for that call would be
        // lost.
        SciCallCb.setCallback(callCallback);
        SciCallLogCb.setCallback(callLogCallback);
        SciVshrCb.setCallback(vshrCallback);
        MediaApi.init(appContext);
        int[] screenSize = new int[2];
        WindowManager wm = ((WindowManager)
                appContext.getSystemService(Context.WINDOW_SERVICE));

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();

        // Normalises to landscape so that width is the longer side whatever the current rotation.
        // For example, a portrait 720 x 1280 display becomes width 1280 and height 720.
        if(height > width)
        {
            int tmp = height;
            height = width;
            width = tmp;
        }

        screenSize[0] = width;
        screenSize[1] = height;

        // Gives the engine the CPU count, the maximum CPU frequency of cpu0 (in kHz, as cpufreq
        // reports it) and the landscape screen size. Each value falls back to a default if it
        // cannot be read.
        SciCall.setSystemInfo(getKernelAmount(), getCpuMaxFreq(), screenSize[0], screenSize[1]);

        stateReceiver = new CsCallStateReceiver();

        IntentFilter filter = new IntentFilter();

        // These two actions let CsCallStateReceiver track circuit-switched calls, which
        // checkInitiateAbility consults through isCSCallStateIdle.
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        appContext.registerReceiver(stateReceiver, filter);

        // The broadcast permission argument means only senders holding this package's internal
        // broadcast permission can deliver missed-call notices to missCallReceiver.
        appContext.registerReceiver(missCallReceiver, new IntentFilter(
                MessageUtil.MESSAGE_MISSCALL_RECEIVED),
                appContext.getPackageName() + ".permission.INTERNAL_BROADCAST", null);

        LogApi.d(TAG, "CallApi initiateApi: " + "Call API is initiated");
    }

    /**
     * Must follow a successful initiateApi and run only once: unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. The engine callbacks set in
     * initiateApi stay registered.
     */
    public static void closeApi()
    {
        Audio.onDestroy();

        appContext.unregisterReceiver(stateReceiver);
        stateReceiver = null;

        appContext.unregisterReceiver(missCallReceiver);
    }

    /**
     * Returns a session in every case. On failure it carries an error code and INVALID_ID and is
     * not stored. On success it holds the engine call id and is in callSessions, ready for the
     * engine callbacks to update.
     */
    public static CallSession initiateAudioCall(String contact)
    {
        // Two upload-log counters for sent audio calls; the second uses the auto-test flag.
        SciUplog.logStatic("Ca_ACa", "AudioCall_SendCount", "SA_SuccessRate", false);
        SciUplog.logStatic("Ca_ACa", "AudioCall_SendCount", "SA_SuccessRate_AutoTest", true);
        // The session is created before the checks so that checkInitiateAbility can record the
        // reason for a refusal on it.
        CallSession callSession = createSession(contact, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, false);
        if (checkInitiateAbility(callSession) == 0)
        {
            // A one-element array serves as the out parameter through which the engine returns the
            // new call id.
            long[] callid = new long[] { 0 };
            if (SciCall.audio(contact, 0, callid) != 0)
            {
                LogApi.d(TAG, "CallApi initiateAudioCall: " + "initiate audio call failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                LogApi.d(TAG, "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone()
                         + " current device" + Build.MODEL);
                // Arms the local ringback timer, which starts ringback if no alerting event
                // arrives within the engine's delay.
                scheduleRingDelay();
                
                // Wake locks and audio routing are set up only when this is the engine's only
                // call. A second call keeps the route and locks already in place for the first.
                if ((long)1 == SciCall.getCallCount())
                {
                    acquireWakeLocks();
                    configureAudioRoute(false);
                }
                // The id must be set before recordCallSession, because the map key is read from
                // getSessionId at insertion. Recording first would file the session under
                // INVALID_ID, and callbacks would not find it.
                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * The engine rewrites the number using the prefix and adjust type, and the rewritten string is
     * then dialled as an ordinary audio call.
     */
    public static CallSession initiateAudioCallForSpecAdjust(String contact, String adjustPrefix,
                                                long adjustType)
    {
        String adjustStr = SciCall.callAdjustNum(contact, adjustPrefix,adjustType);

        LogApi.d(TAG, "initiateAudioCallForSpecAdjust adjustNum:" + adjustStr);
        return initiateAudioCall(adjustStr);
    }

   
    /**
     * Same flow as initiateAudioCall, but the call goes through audioWithExtParas with an engine
     * buffer holding the URI format under key 4. A null intent is accepted and sends format 0.
     */
    public static CallSession initiateAudioCallWithExtParas(String contact,Intent extParas) {

        SciUplog.logStatic("Ca_ACa", "AudioCall_SendCount", "SA_SuccessRate", false);
        SciUplog.logStatic("Ca_ACa", "AudioCall_SendCount", "SA_SuccessRate_AutoTest", true);
        CallSession callSession = createSession(contact, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, false);

        // The buffer is created before the ability check and is deleted on both outcomes of the
        // engine call.
        long extParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");

        int uriformat = 0;
        if (extParas != null) {
            // Defaults to 0 when the extra is absent.
            uriformat = extParas.getIntExtra(EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, 0);
        }
        SciXBuffer.XBufAddUInt(extParasBufID, 4, uriformat);

        LogApi.d(TAG, "CallApi initiateAudioCallWithExtParas: "
                + "Initiate an audio call session with " + contact + ", uri format " + uriformat );

        if (checkInitiateAbility(callSession) == 0) {
            long[] callid = new long[] { 0 };
            if (SciCall.audioWithExtParas(contact, 0, callid,
                    extParasBufID) != 0) {
                LogApi.d(TAG, "CallApi initiateAudioCallWithExtParas: "
                        + "initiate audio call failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
                SciXBuffer.XBufDelete(extParasBufID);
            } else {
                SciXBuffer.XBufDelete(extParasBufID);
                LogApi.d(TAG, "initiateAudioCallWithExtParas isAdaptedPhone:" 
                        + isAdaptedPhone() + " current device" + Build.MODEL);
                scheduleRingDelay();

                if ((long) 1 == SciCall.getCallCount()) {
                    acquireWakeLocks();
                    configureAudioRoute(false);
                }
                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * The service number is looked up from the engine by operation type. Unlike the ordinary audio
     * path, audio routing and wake locks are set up before the engine call, whatever the current
     * call count. The session is recorded without checking the SSOp result.
     */
    public static CallSession initiateSsopCall(int ssopType, String action)
    {
        String ssopNumber = SciCall.getSSOpNumber(ssopType);
        LogApi.d(TAG, "CallApi initiateSsopCall: " + "ssopType " + ssopType + ", contact" +
                ssopNumber);

        CallSession callSession = createSession(ssopNumber, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, false);
        if (checkInitiateAbility(callSession) == 0)
        {
            configureAudioRoute(false);
            acquireWakeLocks();

            long[] callid = new long[] { 0 };
            SciCall.SSOp(ssopType, action, 0, callid);
            callSession.setSessionId(callid[0]);
            recordCallSession(callSession);

        }
        return callSession;
    }

    /**
     * Delegates with every extra parameter zero; initiateVideoCallX below does exactly the same.
     */
    public static CallSession initiateVideoCall(String contact)
    {
        return createVideoSession(contact, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static CallSession initiateVideoCallX(String contact)
    {
        return createVideoSession(contact, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * The engine rewrites the number with the prefix and adjust type, and the result is placed as
     * an ordinary video call.
     */
    public static CallSession initiateVideoCallForSpecAdjust(String contact, String adjustPrefix,
                                                long adjustType)
    {
        String adjustStr = SciCall.callAdjustNum(contact, adjustPrefix,adjustType);

        LogApi.d(TAG, "initiateVideoCallForSpecAdjust adjustNum:" + adjustStr);
        return initiateVideoCallX(adjustStr);
    }
    
    /**
     * Requires extParas. A null intent fails the session without contacting the engine. The buffer
     * carries the local audio IP and port under keys 0 and 1, the video IP and port under keys 2
     * and 3, and the nurse flag under key 8.
     */
    public static CallSession initiateVideoCallWithExtParas(String contact,Intent extParas) {

        SciUplog.logStatic("Ca_VCa", "VideoCall_SendCount", "SA_SuccessRate", false);
        SciUplog.logStatic("Ca_VCa", "VideoCall_SendCount", "SA_SuccessRate_AutoTest", true);
        CallSession callSession = createSession(contact, CallSession.TYPE_VIDEO, CallSession.TYPE_VIDEO_OUTGOING, false);
        if (null != extParas) {
            String audioLocalIP = extParas.getStringExtra(CallApi.EN_CALL_AUDIO_EXTPARAS_LOCAL_IP);

            int audioLocalPort = extParas.getIntExtra(CallApi.EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT, 0);
            String videoLocalIP = extParas.getStringExtra(CallApi.EN_CALL_VIDEO_EXTPARAS_LOCAL_IP);
            int videoLocalPort = extParas.getIntExtra(CallApi.EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT, 0);
            int nurse = extParas.getIntExtra(CallApi.EN_CALL_VIDEO_EXTPARAS_NURSE, 0);
            long extParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");
            SciXBuffer.XBufAddStr(extParasBufID, 0, audioLocalIP);
            SciXBuffer.XBufAddUInt(extParasBufID, 1, audioLocalPort);
            SciXBuffer.XBufAddStr(extParasBufID, 2, videoLocalIP);
            SciXBuffer.XBufAddUInt(extParasBufID, 3, videoLocalPort);
            SciXBuffer.XBufAddInt(extParasBufID, 8, nurse);
            // The ability check comes after the buffer is filled, so the extras are read even when
            // the call is then refused.
            if (checkInitiateAbility(callSession) == 0) {
                long[] callid = new long[] {
                    0
                };

                if (SciCall.videoWithExtParas(contact, 0, callid,
                        extParasBufID) != 0) {
                    LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: "
                            + "initiate video call failed");
                    callSession.setErrCode(CallSession.ERRCODE_FAILED);
                } else {
                    SciXBuffer.XBufDelete(extParasBufID);
                    LogApi.d(TAG, "initiateVideoCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                            + "current device " + Build.MODEL);
                    // Video paths route audio and take wake locks on every successful call, not
                    // only the first; configureAudioRoute(true) may switch the speaker on.
                    scheduleRingDelay();
                    configureAudioRoute(true);
                    acquireWakeLocks();
                    callSession.setSessionId(callid[0]);
                    recordCallSession(callSession);
                }
            }

        } else {
            LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: " + "extParas null");
            callSession.setErrCode(CallSession.ERRCODE_FAILED);
        }
        return callSession;
    }

    /**
     * Starts a video-share session with an all-zero window rectangle. No checkInitiateAbility call
     * is made, so a circuit-switched call or server disconnection does not block it here; only the
     * engine's return code decides success.
     */
    public static CallSession initiateVideoShare(String contact)
    {
        CallSession callSession = createSession(contact, CallSession.TYPE_VIDEO_SHARE, CallSession.TYPE_VIDEO_SHARE_OUTGOING, false);
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();
        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwHeight = 0;
        mainVideoWin.stRect.dwWidth = 0;
        long[] dwCallId = { 0 };
        if (SciCall.videoShare(contact, 0, mainVideoWin, dwCallId) != 0)
        {
            LogApi.d(TAG, "CallApi initiateVideoShare: " + "initiate video share failed");
            callSession.setErrCode(CallSession.ERRCODE_FAILED);
        }
        else
        {
            // On success the type and origin type are written again, matching the values
            // createSession already set.
            callSession.setSessionId(dwCallId[0]);
            callSession.setOriginType(CallSession.TYPE_VIDEO_SHARE_OUTGOING);
            callSession.setType(CallSession.TYPE_VIDEO_SHARE);

            recordCallSession(callSession);
        }
        return callSession;
    }

    /**
     * Same as initiateVideoShare but goes through videoShareReq and records the origin type as
     * TYPE_VIDEO_OUTGOING instead of the share-outgoing type.
     */
    public static CallSession initiateVideoShareReq(String contact)
    {
        CallSession callSession = createSession(contact, CallSession.TYPE_VIDEO_SHARE, CallSession.TYPE_VIDEO_SHARE_OUTGOING, false);
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();
        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwHeight = 0;
        mainVideoWin.stRect.dwWidth = 0;
        long[] dwCallId = { 0 };
        if (SciCall.videoShareReq(contact, 0, mainVideoWin, dwCallId) != 0)
        {
            LogApi.d(TAG, "CallApi initiateVideoShareReq: " + "initiate video share failed");
            callSession.setErrCode(CallSession.ERRCODE_FAILED);
        }
        else
        {
            callSession.setSessionId(dwCallId[0]);
            callSession.setOriginType(CallSession.TYPE_VIDEO_OUTGOING);
            callSession.setType(CallSession.TYPE_VIDEO_SHARE);

            recordCallSession(callSession);
        }
        return callSession;
    }

    /**
     * Answers an incoming share with a zero-size window and returns the engine's result code,
     * where 0 means success.
     */
    public static int acceptVideoShare(long dwCallId)
    {
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();
        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwWidth = 0;
        mainVideoWin.stRect.dwHeight = 0;
        return SciCall.videoShareAnswer(dwCallId, 0, mainVideoWin);
    }

    /**
     * Request variant of acceptVideoShare, answered through videoShareAnswerReq.
     */
    public static int acceptVideoShareReq(long dwCallId)
    {
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();
        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwWidth = 0;
        mainVideoWin.stRect.dwHeight = 0;
        return SciCall.videoShareAnswerReq(dwCallId, 0, mainVideoWin);
    }

    public static void switchCamera()
    {
        SciMedia.switchCam();
    }

    public static int getCameraCount() {
        return SciMedia.getCameraCount();
    }

    /**
     * The camera and speaker helpers from here down pass straight through to SciMedia or SciCall
     * and return the engine's values unchanged; getCameraRotateById and getCameraRotateByCameraId
     * make the same call.
     */
    public static int getCameraRotate()
    {
        return SciMedia.getCameraRotate();
    }

    public static int getCameraRotateById(int dwCameraId)
    {

        return SciMedia.getCameraRotateByID(dwCameraId);
    }

    public static int getCameraRotateByCameraId(int dwCameraId)
    {
        return SciMedia.getCameraRotateByID(dwCameraId);
    }

    public static void switchCameraTo(int dwCamera) {
        SciMedia.switchCamTo(dwCamera);
    }

    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    public static int getMicLevel() {
        return SciMedia.getMicLevel();
    }

    public static int getSpkLevel() {
        return SciMedia.getSpkLevel();
    }

    public static int setSpkVol(int iLevel) {
        return SciMedia.setSpkVol(iLevel);
    }

    public static int getSpkVol() {
        return SciMedia.getSpkVol();
    }

    public static int startMediaPlay(String path) {
        return SciMedia.mediaPlayPttStart(path);
    }

    public static int stopMediaPlay() {
        return SciMedia.mediaPlayPttStop();
    }

    public static int startMediaRecMic(String voiceid, String path) {
        return SciMedia.mediaRecMicStart(voiceid, path);
    }

    public static int stopMediaRecMic() {
        return SciMedia.mediaRecMicStop();
    }

    public static int setCameraRotate(int dwRotate)
    {
        return SciCall.setVideoCameraRotate(dwRotate);
    }

    public static void setScreenOrientation(int dwScreenOrientation)
    {
        SciCall.setScreenOrientation(dwScreenOrientation);
    }

    public static int setRenderRotate(int dwRotate)
    {
        return SciCall.setVideoRenderRotate(dwRotate);
    }

    public static int setDisplayType(int dwDisplayType)
    {
        return SciCall.setVideoDisplayType(dwDisplayType);
    }

    public static int setVideoPrefer(int dwPrefer)
    {
        return SciCall.setVideoPreferSize(dwPrefer);
    }

    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int dwSpk) {
        SciMedia.switchSpkToX(dwSpk);
    }
    
    public static int setVideoConfigSet(int videoConfigSet) {
        return SciCall.setVideoConfigSet(videoConfigSet);
    }

    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    public static int openLocalView() {
        return SciMedia.openLocalView();
    }

    public static int closeLocalView() {
        return SciMedia.closeLocalView();
    }

    /**
     * Builds the local renderer view through ViERenderer; the matching release is
     * deleteLocalVideoView.
     */
    public static SurfaceView createLocalVideoView(Context context)
    {
        return ViERenderer.CreateLocalRenderer(context);
    }

    /**
     * Ignores its argument and frees the single local render resource held by ViERenderer.
     */
    public static void deleteLocalVideoView(SurfaceView preview)
    {
        ViERenderer.FreeLocalRenderResource();
    }

    public static int createLocalVideoSurface(Surface preview)
    {
        return SciHmeVideo.createLocalSurface(preview);
    }

    public static void deleteLocalVideoSurface(Surface preview)
    {
        SciHmeVideo.deleteLocalSurface(preview);
    }


    public static int createLocalPreviewSurface(Surface surface)
    {
        return SciHmeVideo.createLocalPreviewSurface(surface);
    }

    public static void deleteLocalPreviewSurface()
    {
        SciHmeVideo.deleteLocalPreviewSurface();
    }

    /**
     * The view is created with the current openGles setting and then registered with the engine as
     * the local preview.
     */
    public static SurfaceView createLocalPreview(Context context)
    {
        SurfaceView preview = ViERenderer.CreateRenderer(context, openGles);
        SciHmeVideo.createLocalPreview(preview);
        return preview;
    }

    public static SurfaceView createLocalVideoRender(Context context)
    {
        SurfaceView preview = ViERenderer.CreateRenderer(context, openGles);
        SciHmeVideo.createLocalRender(preview);
        return preview;
    }

    /**
     * Only clears the renderer's surface; no engine-side cleanup is requested here.
     */
    public static void deleteLocalVideoRender(SurfaceView preview)
    {
        ViERenderer.setSurfaceNull(preview);
    }

    /**
     * The remote video view is registered with the engine's render component so that decoded
     * frames are drawn into it.
     */
    public static SurfaceView createRemoteVideoView(Context context)
    {
        SurfaceView remoteView = ViERenderer.CreateRenderer(context, openGles);
        SciHmeVideo.createHMERender(remoteView);
        return remoteView;
    }

    public static void deleteRemoteVideoView(SurfaceView remoteView)
    {
        ViERenderer.setSurfaceNull(remoteView);
    }

    public static int createRemoteVideoSurface(Surface surface)
    {
        return SciHmeVideo.createRemoteSurface(surface);
    }

    public static void deleteRemoteVideoSurface(Surface surface)
    {
        SciHmeVideo.deleteRemoteSurface(surface);
    }

    /**
     * Always requests an OpenGL renderer, whatever openGles holds, and registers the view as the
     * assistant stream's render target.
     */
    public static SurfaceView createAssistantVideoView(Context context)
    {
        SurfaceView assistantView = ViERenderer.CreateRenderer(context, true);
        SciHmeVideo.createAssistantHMERender(assistantView);
        return assistantView;
    }

    public static boolean isAbleToInitAudioCall()
    {
        return SciCall.canAudio();
    }

    public static boolean isAbleToInitVideoCall()
    {
        return SciCall.canVideo();
    }


    public static long getForegroundCallSessionId()
    {
        return SciCall.getFgCall();
    }

    /**
     * Counts only engine calls whose type is 0 or 1; video shares and other types are skipped. For
     * example, three engine calls of types 0, 1 and 2 give a count of 2.
     */
    public static long getCallSessionAmount()
    {
        long amount = 0;
        long callCount = SciCall.getCallCount();

        for (long i = 0; i < callCount; i++)
        {
            long dwCallId = SciCall.getCallId(i);
            int callType = SciCall.getCallType(dwCallId);

            // count audio and video calls only
            if ((callType == 0)
                    || (callType == 1))
            {
                amount += 1;
            }
        }
        return amount;
    }
    
    /**
     * True whenever the engine has any call, including call types that getCallSessionAmount does
     * not count.
     */
    public static boolean isInRcsCall()
    {
        return (SciCall.getCallCount() > 0)
                        ? true
                        : false;
    }

    public static long getFgAudioCallId()
    {
        return SciCall.getFgAudioCall();
    }

    public static long getFgCallId()
    {
        return SciCall.getFgCall();
    }

    /**
     * Returns null before any session has been recorded, or when the foreground engine id has no
     * entry in the map.
     */
    public static CallSession getFgCallSession()
    {
        if (null == callSessions)
        {
            LogApi.d(TAG, "CallApi getFgCallSession callSessionsHash is null");
            return null;
        }
        return callSessions.get(SciCall.getFgCall());
    }

    /**
     * Ringing and vibration are stopped before answering so that they do not continue into the
     * connected call.
     */
    public static void acceptAudioCall(long dwCallId)
    {
        stopRingtone();
        cancelVibrate();
        SciCall.audioAnswer(dwCallId, 0);

    }

    /**
     * The id is narrowed to int for the engine, so ids above Integer.MAX_VALUE would wrap.
     */
    public static void prepareVideo(long dwCallId)
    {
        SciCall.prepareVideo((int)dwCallId, 0);
    }

    /**
     * Answers with both main and assistant windows at zero size, after silencing the ring and
     * vibration.
     */
    public static void acceptVideoCallX(long dwCallId)
    {
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();
        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwWidth = 0;
        mainVideoWin.stRect.dwHeight = 0;

        SciCall.VIDEO_WIN assistVideoWin = new SciCall.VIDEO_WIN();
        assistVideoWin.stRect = new SciCall.RECT();
        assistVideoWin.stRect.dwX = 0;
        assistVideoWin.stRect.dwY = 0;
        assistVideoWin.stRect.dwWidth = 0;
        assistVideoWin.stRect.dwHeight = 0;

        stopRingtone();
        cancelVibrate();

        SciCall.videoAnswer(dwCallId, 0, mainVideoWin, assistVideoWin);
    }
    
    /**
     * With a null intent it only logs: the ring keeps playing and the call is not answered.
     * Otherwise it sends local IPs and ports under keys 0 to 3, with no nurse flag.
     */
    public static void acceptVideoCallWithExtParas(long dwCallId, Intent extParas) {
        if (null == extParas) {
            LogApi.d(TAG, "CallApi acceptVideoCallWithExtParas: " + "extParas null");
        } else {
            String audioLocalIP = extParas.getStringExtra(CallApi.EN_CALL_AUDIO_EXTPARAS_LOCAL_IP);
            int audioLocalPort = extParas.getIntExtra(CallApi.EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT, 0);
            String videoLocalIP = extParas.getStringExtra(CallApi.EN_CALL_VIDEO_EXTPARAS_LOCAL_IP);
            int videoLocalPort = extParas.getIntExtra(CallApi.EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT, 0);
            long extParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");
            SciXBuffer.XBufAddStr(extParasBufID, 0, audioLocalIP);
            SciXBuffer.XBufAddUInt(extParasBufID, 1, audioLocalPort);
            SciXBuffer.XBufAddStr(extParasBufID, 2, videoLocalIP);
            SciXBuffer.XBufAddUInt(extParasBufID, 3, videoLocalPort);
            stopRingtone();
            cancelVibrate();
            SciCall.videoAnswerWithExtParas(dwCallId, 0, extParasBufID);
        }
    }

    /**
     * Stops local sounds, hides the local video if a foreground video call exists, asks the engine
     * to end the call, and then releases audio if nothing else needs it. The session stays in
     * callSessions until sciCallCbTermed removes it.
     */
    public static void terminateCall(long dwCallId)
    {
        stopTerminatedTone();
        stopRingtone();
        cancelVibrate();

        if (SciCall.existFgVideoCall())
        {
            showLocalVideo(dwCallId, false);
        }
        SciCall.term(dwCallId, 0);
        // releaseAudioIfIdle proceeds when the engine counts at most one call, so it can restore
        // audio even while the call just ended is still counted.
        releaseAudioIfIdle();
    }

    public static void stopAudio(long dwCallId)
    {
        SciCall.audioStop(dwCallId);
    }

    public static void startAudio(long dwCallId)
    {
        SciCall.audioStart(dwCallId);
    }

    /**
     * Blind transfer of the call to the destination URI; the engine's result code is returned and
     * the outcome later arrives through sciCallCbTransferResult.
     */
    protected static int callUnattendedTransfer(long dwCallId, String strDestination)
    {
        return SciCall.callUTrsf(dwCallId, strDestination, 0);
    }

    /**
     * Attended transfer joining this call with the peer call id; the outcome also arrives through
     * sciCallCbTransferResult.
     */
    protected static int callAttendedTransfer(long dwCallId, long dwPeerCallId)
    {
        return SciCall.callATrsf(dwCallId, dwPeerCallId, 0);
    }

    protected static int callUpdateDirect(long dwCallId, int dwDirection)
    {
        return SciCall.callUpdateDirect(dwCallId, dwDirection);
    }

    /**
     * The renderer is created and registered before the engine assigns a stream label. Only an
     * engine result of 1 counts as failure and yields null; otherwise the view is paired with the
     * label the engine wrote into lStrmLabel.
     */
    protected static ConfWindowParams addStrmLabel(long dwCallId, Context context, char strmLabel)
    {
        long[] lStrmLabel = new long[]{ 0 };
        SurfaceView preview = ViERenderer.CreateRenderer(context, openGles);
        SciHmeVideo.createHMERender(preview);

        if (1 == SciCall.callAddStrmLabel(dwCallId, strmLabel, lStrmLabel))
        {
            LogApi.d(TAG, "CallApi addStrmLabel strmLabel failed");
            return null;
        }
        LogApi.d(TAG, "CallApi addStrmLabel strmLabel is ." + lStrmLabel[0]);
        return new ConfWindowParams(preview, lStrmLabel[0]);
    }

    /**
     * Removes the label stored in confWndPara; the view itself is not released here.
     */
    protected static void rmvStrmLabel(long dwCallId, ConfWindowParams confWndPara,
                    char strmLabel)
    {
        SciCall.callRmvStrmLabel(dwCallId, strmLabel, confWndPara.getStrmLabel());
    }

    /**
     * Returns the live map, so callers see later changes and can change it; it is null until the
     * first session is recorded.
     */
    protected static HashMap<Long, CallSession> getCallSessionHash()
    {
        return callSessions;
    }

    /**
     * Returns a snapshot list of the sessions, or null when the map has never been created. If the
     * map changes during iteration, the exception is caught and the sessions gathered so far are
     * returned.
     */
    protected static List<CallSession> getCallSessionList()
    {
        List<CallSession> sessionList = null;

        if (null == callSessions)
        {
            LogApi.d(TAG, "CallApi getCallSessionList callSessionsHash is null.");
        }
        else
        {
            sessionList = new ArrayList<CallSession>();

            Iterator<Long> iterator = callSessions.keySet().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    sessionList.add(callSessions.get(iterator.next()));
                }
            }
            catch (ConcurrentModificationException e)
            {
                e.getStackTrace();
                LogApi.d(TAG, "CallApi getCallSessionList ConcurrentModificationException happened.");
            }
        }
        return sessionList;
    }

    /**
     * Accepts exactly one of 0 to 9, "*" or "#" and maps it to a key code 0 to 11, so "7" gives 7,
     * "*" gives 10 and "#" gives 11. The same code plays the local tone and is sent to the engine;
     * a string such as "12" takes the unknown branch and sends nothing.
     */
    public static void sendDtmf(long dwCallId, String dtmf)
    {
        int dwKey = 0;
        if (TextUtils.isEmpty(dtmf))
        {
            LogApi.e(TAG, "CallApi sendDtmf: " + "dtmf is null.");
            return;
        }

        // The microphone is muted for the key press; every path after this point unmutes it again,
        // either in the unknown branch or 500 ms after sending.
        if (dtmfMode)
        {
            audioManager.setMicrophoneMute(true);
        }
        if (dtmf.equals("0"))
        {
            dwKey = 0;
            playDtmfTone(0);
        }
        else if (dtmf.equals("1"))
        {
            dwKey = 1;
            playDtmfTone(1);
        }

        else if (dtmf.equals("2"))
        {
            dwKey = 2;
            playDtmfTone(2);
        }

        else if (dtmf.equals("3"))
        {
            dwKey = 3;
            playDtmfTone(3);
        }

        else if (dtmf.equals("4"))
        {
            dwKey = 4;
            playDtmfTone(4);
        }

        else if (dtmf.equals("5"))
        {
            dwKey = 5;
            playDtmfTone(5);
        }

        else if (dtmf.equals("6"))
        {
            dwKey = 6;
            playDtmfTone(6);
        }

        else if (dtmf.equals("7"))
        {
            dwKey = 7;
            playDtmfTone(7);
        }

        else if (dtmf.equals("8"))
        {
            dwKey = 8;
            playDtmfTone(8);
        }

        else if (dtmf.equals("9"))
        {
            dwKey = 9;
            playDtmfTone(9);
        }

        else if (dtmf.equals("*"))
        {
            dwKey = 10;
            playDtmfTone(10);
        }

        else if (dtmf.equals("#"))
        {
            dwKey = 11;
            playDtmfTone(11);
        }
        else
        {
            // Nothing will be sent, so the mute taken above is undone at once.
            LogApi.d(TAG, "CallApi sendDtmf: " + "Unknown dtmf");
            if (dtmfMode)
            {
                audioManager.setMicrophoneMute(false);
            }
            return;
        }

        // Codes 0 to 11 are sent as chars, so "#" travels as character value 11, not as the '#'
        // character.
        SciCall.dtmf(dwCallId, (char) dwKey);
        if (dtmfMode)
        {
            // Unmuting is delayed by 500 ms through the shared handler so that the microphone
            // stays muted while the key is being sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    audioManager.setMicrophoneMute(false);
                }
            }, 500);
        }

    }

    public static void setDtmfMode(boolean mode)
    {
        dtmfMode = mode;
    }

    /**
     * The key codes 0 to 11 double as ToneGenerator's DTMF tone types, where 10 and 11 are the
     * star and pound tones. No tone plays in silent or vibrate mode, when dtmfMode is off, or when
     * the system setting for dial-pad tones is 0; an unset setting counts as 1.
     */
    private static void playDtmfTone(int tone)
    {
        int ringerMode = audioManager.getRingerMode();

        if (AudioManager.RINGER_MODE_SILENT == ringerMode
                || AudioManager.RINGER_MODE_VIBRATE == ringerMode)
        {
            return;
        }
        if (!dtmfMode)
        {
            LogApi.d(TAG, "dtmf playTone WithTone:" + dtmfMode);
            return;
        }

        boolean hasTone = (Settings.System.getInt(appContext.getContentResolver(),
                        Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1);
        ToneGenerator toneGenerator = null;

        try
        {
            // ToneGenerator throws RuntimeException when it cannot be created; the exception is
            // swallowed and the null generator makes the method play nothing.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }
        catch (RuntimeException e)
        {
        }
        if (hasTone && null != toneGenerator)
        {
            // The audio mode is switched to normal just for the 150 ms tone and the previous mode
            // is restored afterwards.
            int mode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            toneGenerator.startTone(tone, 150);

            toneGenerator.release();
            audioManager.setMode(mode);
        }
        else
        {
            // The generator is released on this path as well, so that a native tone resource is
            // not left open when the setting disables tones.
            if (null != toneGenerator)
            {
                toneGenerator.release();
            }
        }

    }

    /**
     * Hold and unhold only issue the request; the outcome arrives through sciCallCbHoldResult and
     * sciCallCbUnHoldResult.
     */
    public static void holdAudio(long dwCallId)
    {
        SciCall.audioHold(dwCallId);
    }

    public static void unholdAudio(long dwCallId)
    {
        SciCall.audioUnHold(dwCallId);
    }

    public static void stopVideo(long dwCallId)
    {
        SciCall.videoStop(dwCallId);
    }

    public static void startVideo(long dwCallId)
    {
        SciCall.videoStart(dwCallId);
    }

    /**
     * Asks the engine to add video to an existing call with zero-size main and assistant windows;
     * the result comes back through sciCallCbVideoAdded, sciCallCbVideoRejected or
     * sciCallCbVideoCanceled.
     */
    public static void addVideoX(long dwCallId)
    {
        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();

        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwWidth = 0;
        mainVideoWin.stRect.dwHeight = 0;

        SciCall.VIDEO_WIN assistVideoWin = new SciCall.VIDEO_WIN();
        assistVideoWin.stRect = new SciCall.RECT();
        assistVideoWin.stRect.dwX = 0;
        assistVideoWin.stRect.dwY = 0;
        assistVideoWin.stRect.dwWidth = 0;
        assistVideoWin.stRect.dwHeight = 0;
        SciCall.addVideo(dwCallId, mainVideoWin, assistVideoWin);
    }

    public static void removeVideo(long dwCallId)
    {
        SciCall.rmvVideo(dwCallId);
    }

    /**
     * Agrees to the peer's add-video request, which sciCallCbVideoAddReq announced, with zero-size
     * windows.
     */
    public static void acceptAddingVideoX(long dwCallId)
    {

        SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
        mainVideoWin.stRect = new SciCall.RECT();

        mainVideoWin.stRect.dwX = 0;
        mainVideoWin.stRect.dwY = 0;
        mainVideoWin.stRect.dwWidth = 0;
        mainVideoWin.stRect.dwHeight = 0;

        SciCall.VIDEO_WIN assistVideoWin = new SciCall.VIDEO_WIN();
        assistVideoWin.stRect = new SciCall.RECT();
        assistVideoWin.stRect.dwX = 0;
        assistVideoWin.stRect.dwY = 0;
        assistVideoWin.stRect.dwWidth = 0;
        assistVideoWin.stRect.dwHeight = 0;
        SciCall.agreeAddVideo(dwCallId, mainVideoWin, assistVideoWin);

    }

    public static void rejectAddingVideo(long dwCallId)
    {
        SciCall.disagreeAddVideo(dwCallId);
    }

    /**
     * Positions are handed to the engine as a RECT in whatever units it expects, with no checking
     * here.
     */
    public static void moveLocalVideo(long dwCallId, long dwX, long dwY, long dwWidth,
                    long dwHeight)
    {
        SciCall.RECT stPos = new SciCall.RECT();
        stPos.dwX = dwX;
        stPos.dwY = dwY;
        stPos.dwWidth = dwWidth;
        stPos.dwHeight = dwHeight;
        SciCall.videoMoveLocal(dwCallId, stPos);
    }

    public static void moveRemoteVideo(long dwCallId, long dwX, long dwY, long dwWidth,
                    long dwHeight)
    {
        SciCall.RECT stPos = new SciCall.RECT();
        stPos.dwX = dwX;
        stPos.dwY = dwY;
        stPos.dwWidth = dwWidth;
        stPos.dwHeight = dwHeight;
        SciCall.videoMoveRemote(dwCallId, stPos);
    }

    public static void showLocalVideo(long dwCallId, boolean bShow)
    {
        SciCall.videoShowLocal(dwCallId, bShow);
    }

    public static void showRemoteVideo(long dwCallId, boolean bShow)
    {
        SciCall.videoShowRemote(dwCallId, bShow);
    }

    public static void showVideoWindow(long dwCallId)
    {
        SciCall.videoWinShow(dwCallId);
    }

    public static void hideVideoWindow(long dwCallId)
    {
        SciCall.videoWinHide(dwCallId);
    }

    /**
     * Shows the picture at urlPath in place of the camera at the given display size;
     * sciCallCbStopPictureDisplay reports when the display ends.
     */
    public static void startDisplayStaticPicture(long dwCallId, String urlPath,int displayWidth,int displayHeight)
    {
        SciCall.startDisplayStaticPicture(dwCallId, urlPath, displayWidth, displayHeight);
    }

    public static void stopDisplayStaticPicture(long dwCallId)
    {
        SciCall.stopDisplayStaticPicture(dwCallId);
    }

    public static int closeLocalVideo(long dwCallId)
    {
        return SciCall.videoCloseLocal(dwCallId);
    }

    public static int openLocalVideo(long dwCallId)
    {
        return SciCall.videoOpenLocal(dwCallId);
    }

    public static int increaseSpeedVideo(long dwCallId) {
        return SciCall.videoIncreaseSpeed(dwCallId);
    }

    public static boolean isAbleToHold(long dwCallId)
    {
        return SciCall.canHold(dwCallId);
    }

    public static boolean isAbleToUnhold(long dwCallId)
    {
        return SciCall.canUnHold(dwCallId);
    }

    public static boolean isAbleToAddVideo(long dwCallId)
    {
        return SciCall.canAddVideo(dwCallId);
    }

    /**
     * The engine writes the requested extension value into pData and returns a status code.
     */
    public static int getExtendPara(long dwCallId, int dwType, int[] pData){
    	return SciCall.getExtPara(dwCallId, dwType, pData);
    }

    public static int setVideoPreferSize(int dwPreferSize)
    {
    	return SciCall.setVideoPreferSize(dwPreferSize);
    }
    
    /**
     * Maps the boolean to the engine's integer flag: true becomes 1 and false becomes 0.
     */
    public static int setVideoHardwareAcc(boolean bHardwareAcc)
    {
    	if(bHardwareAcc)
    		return SciCall.setVideoHardwareAcc(1);
    	else
    		return SciCall.setVideoHardwareAcc(0);
    } 

    /**
     * Lets a volume key press silence ringing and vibration for an incoming call without answering
     * it.
     */
    public static void handleVolumeChanged() {
        stopRingtone();
        cancelVibrate();
    }

    public static CallSession getCallSessionById(long sessionId)
    {
        if (null == callSessions)
        {
            LogApi.d(TAG, "CallApi getCallSessionById callSessionsHash is null");
            return null;
        }
        return callSessions.get(sessionId);
    }

    public static String getSSOpNumberByType(int nSSType)
    {
        return SciCall.getSSOpNumber(nSSType);
    }

    /**
     * Same flow as initiateAudioCall, but the session is created with the conference flag and the
     * engine is given the conference number, password and focus URI.
     */
    protected static CallSession quickJoinAudioConf(String pcConfNumber, String pcConfPassword, String pcFocusUri)
    {
        LogApi.d(TAG, "CallApi quickJoinAudioConf: " + "Initiate an audio conference session with "
                        + pcConfNumber);
        CallSession callSession = createSession(pcConfNumber, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, true);
        if (checkInitiateAbility(callSession) == 0)
        {
            long[] callid = new long[] { 0 };
            if (SciCall.quickAudioConf(pcConfNumber, pcConfPassword, pcFocusUri, 0,
                            callid) != 0)
            {
                LogApi.d(TAG, "CallApi quickJoinAudioConf: " + "initiate audio conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                scheduleRingDelay();
                
                if ((long)1 == SciCall.getCallCount())
                {
                    acquireWakeLocks();
                    configureAudioRoute(false);
                }
                callSession.setSessionId(callid[0]);

                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    
    /**
     * Video conference join: the engine also gets a license type, and routing and locks are set up
     * on every success, not only for the first call.
     */
    protected static CallSession quickJoinVideoConf(String pcConfNumber, String pcConfPassword,
            String pcFocusUri, long dwLicenseType) {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: " + "Initiate an video conference session with "
                + pcConfNumber);
        CallSession callSession = createSession(pcConfNumber, CallSession.TYPE_VIDEO, CallSession.TYPE_VIDEO_OUTGOING, true);

        if (checkInitiateAbility(callSession) == 0) {
            long[] callid = new long[] {
                0
            };

            if (SciCall.quickVideoConf(pcConfNumber, pcConfPassword, pcFocusUri, 0, callid,
                    dwLicenseType) != 0) {
                LogApi.d(TAG, "CallApi quickJoinVideoConf: " + "initiate video conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            } else {
                scheduleRingDelay();
                configureAudioRoute(true);
                acquireWakeLocks();
                callSession.setSessionId(callid[0]);

                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Audio conference through a given server address; the same first-call rule for routing and
     * locks applies as in initiateAudioCall.
     */
    protected static CallSession callAudioConf(String confNumber, String realName, String serverAddr)
    {
        LogApi.d(TAG, "CallApi quickJoinAudioConf: " + "Initiate an audio conference session with "
                        + confNumber);
        CallSession callSession = createSession(confNumber, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, true);

        if (checkInitiateAbility(callSession) == 0)
        {
            long[] callid = new long[] { 0 };
            if (SciCall.callAudioConf(confNumber, realName, 0, callid,
                            serverAddr) != 0)
            {
                LogApi.d(TAG, "CallApi quickJoinAudioConf: " + "initiate audio conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                scheduleRingDelay();
                
                if ((long)1 == SciCall.getCallCount())
                {
                    acquireWakeLocks();
                    configureAudioRoute(false);
                }

                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    /**
     * Video conference through a given server address; routing and wake locks are applied on every
     * success.
     */
    protected static CallSession callVideoConf(String confNumber, String realName, String serverAddr)
    {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: " + "Initiate an video conference session with "
                        + confNumber);
        CallSession callSession = createSession(confNumber, CallSession.TYPE_VIDEO, CallSession.TYPE_VIDEO_OUTGOING, true);

        if (checkInitiateAbility(callSession) == 0)
        {
            long[] callid = new long[] { 0 };
            if (SciCall.callVideoConf(confNumber, realName, 0, callid,
                            serverAddr) != 0)
            {
                LogApi.d(TAG, "CallApi quickJoinVideoConf: "
                                + "initiate video conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                scheduleRingDelay();
                configureAudioRoute(true);
                acquireWakeLocks();
                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Packs MeetingParams into an engine buffer and starts an instant audio conference. Unlike the
     * other starters, it returns null instead of a session when the buffer cannot be created or an
     * attendee entry is null.
     */
    protected static CallSession callAudioInstantConf(String pcFocusUri,
            MeetingParams stConParams)
    {
        LogApi.d(TAG, "CallApi callAudioInstantConf: "
                + "Initiate an audio conference session with " + pcFocusUri);
        CallSession callSession = createSession(pcFocusUri, CallSession.TYPE_AUDIO, CallSession.TYPE_AUDIO_OUTGOING, true);
        int size = 0;
        if (checkInitiateAbility(callSession) == 0) {
            long xBufId = SciXBuffer.XBufCreate("meetingParams");

            if (0 == xBufId) {
                LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
                return null;
            }
            SciXBuffer.XBufAddStr(xBufId, 0, stConParams.getStartTime());
            SciXBuffer.XBufAddInt(xBufId, 1, stConParams.getTimeZone());
            SciXBuffer.XBufAddLong(xBufId, 2, stConParams.getLength());
            SciXBuffer.XBufAddInt(xBufId, 3, stConParams.getSize());
            SciXBuffer.XBufAddStr(xBufId, 4, stConParams.getSubject());
            SciXBuffer.XBufAddInt(xBufId, 5, stConParams.getMediaType());
            SciXBuffer.XBufAddStr(xBufId, 6, stConParams.getLanguage());
            // The user-type field is fixed to "MOBILE" here, while the video variant takes it from
            // MeetingParams.
            SciXBuffer.XBufAddStr(xBufId, 10, "MOBILE");
            SciXBuffer.XBufAddStr(xBufId, 15, stConParams.getScheduleName());
            SciXBuffer.XBufAddBool(xBufId, 8, stConParams.isAutoInvite());
            SciXBuffer.XBufAddBool(xBufId, 9, stConParams.isAllowRecord());
            SciXBuffer.XBufAddInt(xBufId, 7, stConParams.getEncryptMode());
            SciXBuffer.XBufAddBool(xBufId, 11, stConParams.isAutoProlong());
            SciXBuffer.XBufAddBool(xBufId, 12, stConParams.isAutoRecord());
            SciXBuffer.XBufAddBool(xBufId, 13, stConParams.isWaitChairman());
            SciXBuffer.XBufAddBool(xBufId, 14, stConParams.isCycleType());
            List<MeetingAttendee> attendeeList = stConParams.getAttendeeList();
            if (attendeeList != null) {
                size = attendeeList.size();
                // The attendee count under key 58 comes first, followed by one group of keys 50 to
                // 57 per attendee in list order.
                SciXBuffer.XBufAddInt(xBufId, 58, size);
                for (int num = 0; num < size; num++) {
                    MeetingAttendee mAttendee = attendeeList.get(num);
                    // A single null attendee aborts the whole call: the buffer is deleted and no
                    // engine call is made.
                    if (mAttendee == null) {
                        LogApi.e("MeetingApi", "MeetingApi callAudioInstantConf : the %d attendee is null." + num);
                        SciXBuffer.XBufDelete(xBufId);
                        return null;
                    }
                    //If some parameters are null when adding attendees, set them to " " to avoid crash.
                    putXBufStr(xBufId, 50, mAttendee.getName());
                    putXBufStr(xBufId, 51, mAttendee.getNumber());
                    putXBufStr(xBufId, 52, mAttendee.getLeftNumber());
                    putXBufStr(xBufId, 53, mAttendee.getRightNumber());
                    putXBufStr(xBufId, 54, mAttendee.getSmsNumber());
                    putXBufStr(xBufId, 55, mAttendee.getEmail());
                    putXBufStr(xBufId, 57, mAttendee.getAccountId());
                    SciXBuffer.XBufAddInt(xBufId, 56, mAttendee.getRole());
                }
            }

            long[] callid = new long[] { 0 };
            if (SciCall.callAudioInstantConf(pcFocusUri, 0, xBufId,
                            callid) != 0)
            {
                LogApi.d(TAG, "CallApi callAudioInstantConf: "
                                + "initiate audio conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                scheduleRingDelay();

                if ((long)1 == SciCall.getCallCount())
                {
                    acquireWakeLocks();
                    configureAudioRoute(false);
                }

                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    /**
     * Video counterpart of callAudioInstantConf. It also sends user type, image type (16) and
     * switch mode (17), writes key 5 twice with the same value, and omits the left and right
     * numbers (52, 53) and the auto-prolong, auto-record, wait-chairman and cycle flags.
     */
    protected static CallSession callVideoInstantConf(String pcFocusUri,
            MeetingParams stConParams)
    {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: "
                + "Initiate an video conference session with " + pcFocusUri);
        CallSession callSession = createSession(pcFocusUri, CallSession.TYPE_VIDEO, CallSession.TYPE_VIDEO_OUTGOING, true);
        int size = 0;
        if (checkInitiateAbility(callSession) == 0) {
            long xBufId = SciXBuffer.XBufCreate("meetingParams");

            if (0 == xBufId) {
                LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
                return null;
            }

            SciXBuffer.XBufAddStr(xBufId, 0, stConParams.getStartTime());
            SciXBuffer.XBufAddInt(xBufId, 1, stConParams.getTimeZone());
            SciXBuffer.XBufAddLong(xBufId, 2, stConParams.getLength());
            SciXBuffer.XBufAddInt(xBufId, 3, stConParams.getSize());
            SciXBuffer.XBufAddStr(xBufId, 4, stConParams.getSubject());
            SciXBuffer.XBufAddInt(xBufId, 5, stConParams.getMediaType());
            SciXBuffer.XBufAddStr(xBufId, 6, stConParams.getLanguage());
            SciXBuffer.XBufAddStr(xBufId, 10, stConParams.getUserType());
            SciXBuffer.XBufAddStr(xBufId, 15, stConParams.getScheduleName());
            SciXBuffer.XBufAddBool(xBufId, 8, stConParams.isAutoInvite());
            SciXBuffer.XBufAddBool(xBufId, 9, stConParams.isAllowRecord());
            SciXBuffer.XBufAddInt(xBufId, 5, stConParams.getMediaType());
            SciXBuffer.XBufAddInt(xBufId, 7, stConParams.getEncryptMode());
            SciXBuffer.XBufAddInt(xBufId, 16, stConParams.getImageType());
            SciXBuffer.XBufAddInt(xBufId, 17, stConParams.getSwitchMode());

            List<MeetingAttendee> attendeeList = stConParams.getAttendeeList();
            if (attendeeList != null) {
                size = attendeeList.size();
                SciXBuffer.XBufAddInt(xBufId, 58, size);
                for (int num = 0; num < size; num++) {
                    MeetingAttendee mAttendee = attendeeList.get(num);
                    if (mAttendee == null) {
                        LogApi.e("MeetingApi", "MeetingApi callVideoInstantConf : the %d attendee is null." + num);
                        SciXBuffer.XBufDelete(xBufId);
                        return null;
                    }
                    putXBufStr(xBufId, 50, mAttendee.getName());
                    putXBufStr(xBufId, 51, mAttendee.getNumber());
                    putXBufStr(xBufId, 54, mAttendee.getSmsNumber());
                    putXBufStr(xBufId, 55, mAttendee.getEmail());
                    putXBufStr(xBufId, 57, mAttendee.getAccountId());
                    SciXBuffer.XBufAddInt(xBufId, 56, mAttendee.getRole());
                }
            }
            LogApi.d(TAG, "CallApi quickJoinVideoConf: " + "xBufId is " + xBufId);
            long[] callid = new long[] {
                0
            };

            if (SciCall.callVideoInstantConf(pcFocusUri, 0, xBufId, callid) != 0) {
                LogApi.d(TAG, "CallApi quickJoinVideoConf: " + "initiate video conference failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            } else {
                scheduleRingDelay();
                configureAudioRoute(true);
                acquireWakeLocks();
                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    
    /**
     * An empty or null string becomes a single space, so the engine never receives an empty value;
     * for example, a null email is stored under key 55 as " ".
     */
    private static void putXBufStr(long bufId, int dwParaType, String pcString) {
        //If some parameters are null when adding attendees, set them to " " to avoid crash.
        String value = null;
        if (TextUtils.isEmpty(pcString)) {
            value = " ";
        } else {
            value = pcString;
        }
        SciXBuffer.XBufAddStr(bufId, dwParaType, value);
    }
    
    /**
     * The setters below change the flags that the tone, wake-lock and call-log paths read; they
     * affect only calls and events handled afterwards.
     */
    protected static void setCallLogInsertSysDb(boolean isInsert) {
        callLogInsertSysDb = isInsert;
    }

    protected static boolean isCallLogInsertSysDb() {
        return callLogInsertSysDb;
    }

    protected static void setIsPlayIncomingRing(boolean isPlay) {
        playIncomingRing = isPlay;
    }

    protected static boolean isPlayIncomingRing() {
        return playIncomingRing;
    }

    protected static void setIsPlayTone(boolean isPlay) {
        playTone = isPlay;
    }

    protected static boolean isPlayTone() {
        return playTone;
    }

    protected static void setSupWakeLock(boolean isSupport) {
        supWakeLock = isSupport;
    }

    protected static void setWakeWithoutUnLock(boolean isWake) {
        wakeWithoutUnlock = isWake;
    }

    protected static void setIsUseSysCallLog(boolean isUse) {
        useSysCallLog = isUse;
    }

    protected static boolean getIsUseSysCallLog() {
        return useSysCallLog;
    }

    /**
     * Accepts the four sources 0 to 3 inclusive; for example 2 is legal while 4 and -1 are not.
     */
    protected static boolean isAudioRecordSourceLegal(int source) {
        return source == 1 || source == 0 || source == 2 || source == 3;
    }

    /**
     * Creates the map on first use. A session whose id is already present replaces the earlier
     * entry, and a null session is logged and ignored.
     */
    protected static void recordCallSession(CallSession callSession)
    {
        if (null == callSessions)
        {
            callSessions = new HashMap<Long, CallSession>();
        }

        if (null == callSession)
        {
            LogApi.d(TAG, "recordCallSession session param is null.");
        }
        else
        {
            callSessions.put(callSession.getSessionId(), callSession);
        }
    }

    /**
     * INVALID_ID is never removed, because that id marks sessions that were never given a real
     * engine id.
     */
    protected static void removeCallSession(long dwCallId)
    {
        if (null != callSessions && INVALID_ID != dwCallId)
        {
            callSessions.remove(dwCallId);
        }
    }


    /**
     * Acts only when at most one engine call remains and no circuit-switched call exists. It saves
     * and then clears the engine's audio settings, restores the system settings captured earlier
     * by saveSysCfg, and finally resets mode, focus and speaker.
     */
    static void releaseAudioIfIdle()
    {
        if (1 >= SciCall.getCallCount() && !SciCall.existCSCall())
        {
            SciAudioManager.saveSdkCfg(appContext);
            SciAudioManager.clearSdkCfg(appContext);
            SciAudioManager.restoreSysCfg(appContext);

            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Gives up the focus that configureAudioRoute and sciCallCbIncoming requested with a
            // null listener.
            audioManager.abandonAudioFocus(null);


            LogApi.d(TAG, "exit RCS call set speaker phone off");
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * The cast keeps only the low 32 bits. For example, engine code 2 maps to
     * SESSION_TERMINATED_BUSY, while code 3 is logged and maps to
     * SESSION_TERMINATED_NOT_AVAILABLE.
     */
    static long mapScTerminatedCodeToSa(long terminatedCode)
    {
        long saTerminatedCode = SESSION_TERMINATED_NOT_AVAILABLE;
        switch ((int)terminatedCode)
        {
            case 0:
                saTerminatedCode = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                saTerminatedCode = SESSION_TERMINATED_NOT_AVAILABLE;
                break;
            case 2:
                saTerminatedCode = SESSION_TERMINATED_BUSY;
                break;
            case 4:
                saTerminatedCode = SESSION_TERMINATED_CAMERA_FAILED;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSa: " +
                                "mapScTerminatedCodeToSa, " + "Unknown code from SC" +
                                ":" + String.valueOf(terminatedCode));
                break;
        }

        return saTerminatedCode;
    }

    /**
     * Only 0 counts as success: 0 maps to 0, while 1 and any unknown code map to 1; unknown codes
     * are also logged.
     */
    static long mapScResultCodeToSa(long resultCode)
    {
        long saResultCode = 1;
        switch ((int)resultCode)
        {
            case 0:
                saResultCode = 0;
                break;

            case 1:
                saResultCode = 1;
                break;

            default:
                LogApi.d(TAG, "CallApi mapScResultCodeToSa: " + "mapScResultCodeToSa, " +
                                "Unknown code from SC");
                break;
        }

        return saResultCode;
    }
    /**
     * Unknown codes default to normal. For example, engine value 0 gives QOS_QUALITY_GOOD when IMS
     * is connected and QOS_QUALITY_BAD when it is not.
     */
    static long mapScNetworkQualityToSa(long scNetworkQuality)
    {
        long saNetworkQuality = QOS_QUALITY_NORMAL;
        switch ((int)scNetworkQuality)
        {
            case 0:
                saNetworkQuality = QOS_QUALITY_GOOD;
                break;
            case 1:
                saNetworkQuality = QOS_QUALITY_NORMAL;
                break;
            case 2:
                saNetworkQuality = QOS_QUALITY_BAD;
                break;
            case 3:
                saNetworkQuality = 3;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScNetworkQualityToSa: " +
                                "mapScNetworkQualityToSa, " + "Unknown code from SC");
                break;
        }

        // without an IMS connection the quality is always reported as bad
        if (!_LoginApi.isImsConnected())
        {
            saNetworkQuality = QOS_QUALITY_BAD;
        }

        return saNetworkQuality;
    }

    /**
     * Records a missed call reported by an internal broadcast and repeats it as a local
     * EVENT_MISS_CALL broadcast. A missing caller drops the notice; a missing or zero time is
     * replaced by the current time in milliseconds.
     */
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String missCallNumber = intent.getStringExtra(MessageUtil.MESSAGE_MISSCALL_RECEIVED_KEY_CALLER);
            long time = intent.getLongExtra(MessageUtil.MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC, 0);

            if (null == missCallNumber)
            {
                LogApi.d(TAG, "CallApi MissCallReceiver caller is null.");
            }
            else
            {
                if (0 == time)
                {
                    time = System.currentTimeMillis();
                }

                // The caller number is stored as both number and name, with detail type 3 and a
                // duration of 0.
                CallLogManager.getInstance().insertCallLogRecord(missCallNumber,
                                missCallNumber,
                                3,
                                0,
                                time);

                Intent missCallBroadcast = new Intent(CallApi.EVENT_MISS_CALL);
                missCallBroadcast.putExtra(CallApi.PARAM_MISS_CALL_CALLER, missCallNumber);
                missCallBroadcast.putExtra(CallApi.PARAM_MISS_CALL_TIME, time);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(missCallBroadcast);
                Date date = new Date(time);
                SciLog.logNty(TAG, "EVENT_MISS_CALL: caller " + missCallNumber);
                LogApi.d(TAG, "CallApi MissCallReceiver caller(" + missCallNumber
                                + ") call at " + date);
            }
        }
    };

    /**
     * Receives engine call events. Every handler returns 0, and most look the session up by the
     * engine id and send a local broadcast with it attached.
     */
    private static SciCallCb.Callback callCallback = new SciCallCb.Callback() {
        // Moves the session to outgoing and broadcasts the change; ids that are not in the map are
        // only logged.
        public int sciCallCbOutgoing(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveCallSessionOutgoing" + ": " +
                            "receiveCallSessionOutgoing," + " sessionId: " + dwSessionId);

            if (null == callSessions)
            {
                LogApi.d(TAG, "updateCallSessionOnOutgoing callSessionsHash is null.");
            }
            else
            {
                CallSession callSession = callSessions.get(dwSessionId);
                if (null == callSession)
                {
                    LogApi.d(TAG, "updateCallSessionOnOutgoing session is null.");
                }
                else
                {
                    int oldStatus = callSession.getStatus();
                    callSession.setStatus(CallSession.STATUS_OUTGOING);
                    broadcastStatusChanged(callSession, oldStatus, CallSession.STATUS_OUTGOING);
                }
            }

            return 0;
        }


        // Any pending ringback timer is cancelled and any ringback is stopped. Local ringback then
        // restarts only when the network supplies no early media and the device is not one of the
        // adapted models; with early media the peer's audio provides the tone.
        public int sciCallCbAlerting(long dwSessionId, long dwCookie,
                boolean bWithEarlyMedia, boolean bIsVideoCall) {
            LogApi.d(TAG, "CallApi " + "receiveCallSessionAlerted" + ": " +
                "receiveCallSessionAlerted," + " sessionId: " + dwSessionId);

            if (!isAdaptedPhone()) {
                LogApi.d(TAG, "receiveCallSessionAlerted currrent device is " + Build.MODEL);
                handler.removeCallbacks(ringbackTimeoutTask);
            }
            stopRingback();
            if(!bWithEarlyMedia && !isAdaptedPhone())
            {
                startRingback();
            }

            CallSession callSession = callSessions.get(dwSessionId);
            if (null == callSession)
            {
                LogApi.d(TAG, "updateCallSessionOnAlerted session is null.");
            }
            else
            {
                // Corrects the session type from the alert: a video alert marks it video, an audio
                // alert with early media marks it audio, and an audio alert without early media
                // leaves the type as it was.
                if(bIsVideoCall)
                {
                    callSession.setType(CallSession.TYPE_VIDEO);
                }
                else
                {
                    if(true == bWithEarlyMedia)
                    {
                        callSession.setType(CallSession.TYPE_AUDIO);
                    }
                }
                int oldStatus = callSession.getStatus();
                callSession.setStatus(CallSession.STATUS_ALERTING);
                callSession.setWithEarlyMedia(bWithEarlyMedia);
                broadcastStatusChanged(callSession, oldStatus, CallSession.STATUS_ALERTING);

                // The ring statistics are counted only on the first alert after outgoing, so
                // repeated alerting events do not count twice.
                if (CallSession.STATUS_OUTGOING == oldStatus) {
                    if (CallSession.TYPE_AUDIO == callSession.getType()) {
                        SciUplog.logStatic("Ca_ACa", "AudioCall_Ring", "SA_SuccessRate",
                                false);
                        SciUplog.logStatic("Ca_ACa", "AudioCall_Ring", "SA_SuccessRate_AutoTest",
                                true);
                    }

                    if (CallSession.TYPE_VIDEO == callSession.getType()) {
                        SciUplog.logStatic("Ca_VCa", "VideoCall_Ring", "SA_SuccessRate",
                                false);
                        SciUplog.logStatic("Ca_VCa", "VideoCall_Ring", "SA_SuccessRate_AutoTest",
                                true);
                    }
                }
            }
            return 0;
        }


        // Handles a new invitation. During a conference it rejects the call. Otherwise it plays a
        // waiting tone if an audio call is already in the foreground, or else pauses music, wakes
        // the screen and rings according to the ringer mode. It then records the session and
        // broadcasts EVENT_CALL_INVITATION.
        public int sciCallCbIncoming(long dwSessionId, boolean bHasAudio, boolean bHasVideo,
                                        boolean bIsEmergentSession, boolean bWithSDP,
                                        String pcPeerUri, String pcPeerName,
                                        String pcPeerNumber, String pcFeatureCapsUri,
                                        String pcReferredByUri)
        {
            // Resets the engine cookie for the new call to 0.
            SciCall.setCookie(dwSessionId, 0l);
            CallSession session = null;
            LogApi.d(TAG, "CallApi " + "receiveCallSessionInvitation" + ": " +
                            "Receive call invitation from " + pcPeerNumber + "isEnteredConference: "
                            + enteredConference + " bWithSDP: " + bWithSDP + " pcFeatureCapsUri : " + pcFeatureCapsUri +"pcReferredByUri : "+ pcReferredByUri );
            
            // Ends the new call immediately; nothing is recorded or broadcast for it.
            if (enteredConference)
            {
                _CallApi.terminateCall(dwSessionId);
            }
            else
            {
                // A second call during an active audio call gets the raw "ringback" resource as a
                // looping waiting tone on the voice-call stream. It gets no ringtone, vibration or
                // wake lock; the tone is stopped on answer or termination through stopWaitingTone.
                if (SciCall.existFgAudioCall()) {
                    _CallApi.stopWaitingTone();
                    String packageName = appContext.getPackageName();
                    int resId = appContext.getResources().getIdentifier("ringback", "raw",
                            packageName);
                    if (resId != 0) {
                        waitingTonePlayer = createRingtonePlayer(appContext, resId,
                                AudioManager.STREAM_VOICE_CALL);
                        if (waitingTonePlayer != null) {
                            waitingTonePlayer.start();
                        }
                    }

                } else {
                    // Asks for transient, duckable focus and sends two pause requests, a
                    // music-service command and a media stop key event, so that playing music
                    // stops under the ring.
                    if (audioManager.isMusicActive()) {
                        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                            LogApi.d(TAG,
                                    "CallApi pausePlayingMusic: AudioManager Request Audio Success");
                        } else {
                            LogApi.d(TAG,
                                    "CallApi pausePlayingMusic: AudioManager Request Audio Failed");
                        }

                        Intent commandPause = new Intent("com.android.music.musicservicecommand.togglepause");
                        commandPause.putExtra("command", "pause");
                        appContext.sendBroadcast(commandPause);

                        Intent mediaPause = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        mediaPause.putExtra(Intent.EXTRA_KEY_EVENT, (new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_MEDIA_STOP)));
                        appContext.sendBroadcast(mediaPause);
                    }

                    // The screen is woken, any leftover call-end tone is stopped, and system audio
                    // settings are saved before ringing changes the audio mode, so that
                    // releaseAudioIfIdle can restore them later.
                    acquireWakeLocks();
                    stopTerminatedTone();
                    SciAudioManager.saveSysCfg(appContext);
                    if (true == playIncomingRing) {
                        // Vibrate mode only vibrates. Normal mode rings and also vibrates when the
                        // system asks for ringer vibration. Silent mode stops both. Any other mode
                        // just rings.
                        switch (audioManager.getRingerMode()) {
                            case AudioManager.RINGER_MODE_VIBRATE:
                                startVibrate();
                                break;
                            case AudioManager.RINGER_MODE_NORMAL:
                                startRingTone(dwSessionId);
                                if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                                    startVibrate();
                                }
                                break;
                            case AudioManager.RINGER_MODE_SILENT:
                                cancelVibrate();
                                stopRingtone();
                                break;
                            default:
                                startRingTone(dwSessionId);
                                break;
                        }
                    }
                }

                // PeerInfo here takes (uri, number, name), while createSession passes (empty uri,
                // contact, number-or-null) to the same constructor.
                PeerInfo peerInfo = new PeerInfo(pcPeerUri, pcPeerNumber, pcPeerName);
                // The detail type starts as missed; sciCallCbTalking rewrites it to incoming when
                // the call is answered, so a call that is never answered is logged as missed. The
                // last argument is true when the invitation came without SDP.
                session = new CallSession(CallSession.ERRCODE_OK,
                                bHasVideo ? CallSession.TYPE_VIDEO : CallSession.TYPE_AUDIO,
                                bHasVideo ? CallSession.TYPE_VIDEO_MISSING : CallSession.TYPE_AUDIO_MISSING,
                                peerInfo, dwSessionId,
                                CallSession.STATUS_INCOMING, true, bIsEmergentSession, !bWithSDP);
                session.setFeatureCapsUri(pcFeatureCapsUri);
                session.setReferredByUri(pcReferredByUri);

                // Collects the History-Info numbers by index; the list stays null when the count
                // is 0.
                int iHiInfoLen = SciCall.getHiInfoCount((int)dwSessionId);
                List<String> list = null;
                session.setRingtype(dwSessionId);
                // collect the History-Info numbers of the invitation
                if(0 != iHiInfoLen)
                {
                    list = new ArrayList<String>();
                    for(int i = 0; i< iHiInfoLen; i++)
                    {
                        list.add(SciCall.getHiInfoNumber((int)dwSessionId, i));
                        
                    }
                    LogApi.d(TAG, "CallApi "  + "receiveCallSessionInvitation" + ":  "
                                    + "History-info Numbers:  " + list.toString());
                }
                session.setHistoryInfoNumList(list);
                session.setAutoAnswer(SciCall.getAnswerMode((int)dwSessionId));
                session.setNurse(SciCall.getNurse((int)dwSessionId));
                LogApi.d(TAG, "CallApi " + "receiveCallSessionInvitation" + " isNurse:" +
                                session.isNurse());
                // The session is recorded before the broadcast so that receivers can already find
                // it by id.
                _CallApi.recordCallSession(session);
                Intent invitationBroadcast = new Intent(CallApi.EVENT_CALL_INVITATION);
                invitationBroadcast.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(invitationBroadcast);

                String log;
                if (null == session)
                {
                    log = "CallApi sent CallInvitationBroadcast invalid sessionId.";
                    LogApi.d(TAG, log);
                }
                else
                {
                    SciLog.logNty(TAG, "EVENT_CALL_INVITATION: call incoming ID:" +
                                                    session.getSessionId());
                }
            }

            return 0;
        }

        // Handles call termination. It stops every local sound, may play a call-end tone, stores
        // the SIP details on the session, releases locks when this is the last call, writes the
        // call log, clears the conference flag and finally removes the session.
        public int sciCallCbTermed(long dwSessionId, long dwCookie, long dwTerminatedCode, long dwCause850,long dwStatusCode, long dwWarningCode, String pcWarningText,String pcReasontext)
        {
            long dwCauseCode = mapScTerminatedCodeToSa(dwTerminatedCode);
            LogApi.d(TAG, "CallApi " + "receiveCallSessionTerminated" + ": " +
                            "receiveCallSessionTerminated," + " sessionId: " + dwSessionId);

            // An id that is missing from the map means the session was already removed or never
            // recorded, so the duplicate termination is ignored.
            if (null == callSessions || !callSessions.containsKey(dwSessionId))
            {
                LogApi.d(TAG, "CallApi " + "receiveCallSessionTerminated" + ": " +
                                "the session has already termed ");
            }
            else
            {
                if (1 < getCallSessionAmount() && enteredConference)
                {
                    LogApi.d(TAG, "CallApi "  + "receiveCallSessionTerminated" + ": "  +
                                            "sessionId: " + dwSessionId + " getCallSessionAmount(): "
                                    + getCallSessionAmount() + " isEnteredConference: "
                                    + enteredConference + ", now no return!!!!");

                }

                stopWaitingTone();
                stopRingback();
                stopRingtone();
                cancelVibrate();

                CallSession session = callSessions.get(dwSessionId);
                if (null == session)
                {
                    LogApi.d(TAG, "receiveCallSessionTerminated session is null.");
                }
                else
                {
                    // connected, held, hold, outgoing or alerting session ended by the peer
                    if ((CallSession.STATUS_CONNECTED == session.getStatus()
                                    || CallSession.STATUS_HELD == session.getStatus()
                            || CallSession.STATUS_HOLD == session.getStatus()
                            || CallSession.STATUS_OUTGOING == session.getStatus() || CallSession.STATUS_ALERTING == session
                            .getStatus())
                            && session.isTerminatedByPeer()
                            && !ConferenceApi.isConferenceEstablished())
                    {
                        // The call-end tone is played only here, for a call in progress that the
                        // peer ended outside an established conference. With the speaker off, the
                        // audio is switched to in-call mode and to Bluetooth SCO if available, so
                        // the tone is heard in the earpiece or headset.
                        stopTerminatedTone();
                        if (!audioManager.isSpeakerphoneOn())
                        {
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                            if(true == isBluetoothAvailable()){
                            	turnBluetoothSco(true);
                            }
                        }
                        boolean isPlaying = false;
                        String packageName = appContext.getPackageName();
                        int resId = 0;
                        // The cause chooses the raw resource: normal uses "term", not available or
                        // camera failure uses "call_failed", and busy uses "busy"; any other value
                        // plays nothing.
                        switch ((int)dwCauseCode)
                        {
                            case SESSION_TERMINATED_NORMAL: resId =
                                            appContext.getResources().getIdentifier(
                                                            "term", "raw", packageName);
                                break;
                            case SESSION_TERMINATED_NOT_AVAILABLE:
                            case SESSION_TERMINATED_CAMERA_FAILED: resId =appContext.getResources().getIdentifier(
                                                "call_failed", "raw", packageName);
                                break;
                            case SESSION_TERMINATED_BUSY: resId =
                                            appContext.getResources().getIdentifier(
                                                            "busy", "raw", packageName);
                                break;
                            default:
                                break;
                        }

                        // If a tone starts, the audio release is deferred by tonePlayDelayMs (2500
                        // ms) so that resetting the mode does not cut the tone; if none starts,
                        // audio is released at once.
                        if (resId != 0 && true == playTone)
                        {
                            tonePlayer = createRingtonePlayer(appContext, resId,
                                            AudioManager.STREAM_VOICE_CALL);
                            if (tonePlayer != null)
                            {
                                tonePlayer.start();
                                isPlaying = true;
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        releaseAudioIfIdle();
                                    }
                                }, tonePlayDelayMs);
                            }

                        }
                        if(false == isPlaying)
                        {
                            releaseAudioIfIdle();
                        }

                    }
                    else
                    {
                        releaseAudioIfIdle();
                    }

                    // Only a camera failure gets its own error code; every other cause, including
                    // a normal hang-up, leaves ERRCODE_FAILED on the session.
                    if (dwCauseCode == SESSION_TERMINATED_CAMERA_FAILED)
                    {
                        LogApi.d(TAG, "receiveCallSessionTerminated"
                                        + " reason:" + dwCauseCode);
                        session.setErrCode(CallSession.ERRCODE_CAMERA_FAILED);
                    }
                    else
                    {
                        LogApi.d(TAG, "receiveCallSessionTerminated"
                                        + " old errcode:" + session.getErrCode());
                        session.setErrCode(CallSession.ERRCODE_FAILED);

                    }
                    // The SIP and warning details are stored before updateSessionOnTerm and the
                    // idle broadcast, which read them; getSipCause also decides whether a call log
                    // is written.
                    session.setSipCause(dwCause850);
                    session.setQ850Cause(dwWarningCode);
                    session.setWarningText(pcWarningText);
                    session.setReasonText(pcReasontext);
                    session.setSipStatusCode(dwStatusCode);

                    // Locks are released only when the engine counts exactly one call, which is
                    // the one ending, so a remaining call keeps the screen and Wi-Fi awake.
                    if (1 == SciCall.getCallCount())
                    {
                        if (supWakeLock == false) {
                            LogApi.d(TAG, "releaseKeyguardWakeWifiLocks is not Support WakeLock");
                        } else {
                            if (!wakeWithoutUnlock) {
                                if (null != keyguardLock) {
                                    keyguardLock.reenableKeyguard();
                                    keyguardLock = null;
                                }
                            }
                            if (null != wakeLock && wakeLock.isHeld()) {
                                wakeLock.release();
                                wakeLock = null;
                            }

                            if (null != wifiLock && wifiLock.isHeld()) {
                                wifiLock.release();
                                wifiLock = null;
                            }
                        }
                    }

                    // Must run while the session is still in the map, because updateSessionOnTerm
                    // looks it up there and scans the other sessions; the removal comes
                    // afterwards.
                    updateSessionOnTerm(dwSessionId);

                    if (enteredConference)
                    {
                        enteredConference = false;
                    }

                    callSessions.remove(dwSessionId);
                }
            }
            return 0;
        }


        // Handles the call being answered. It stops local sounds, fixes the speaker on the callee
        // side, marks the session connected with its start time, rewrites the detail type from
        // missed or outgoing to its final form, and broadcasts the change.
        public int sciCallCbTalking(long dwSessionId, long dwCookie, boolean bHasAudio, boolean bIsVideoCall, String pcFeatureCapsUri)
        {
            LogApi.d(TAG, "CallApi " + "receiveCallSessionAccepted" + ": " +
                            "receiveCallSessionAccepted," + " sessionId: " + dwSessionId + "isVideoCall: " + bIsVideoCall + " pcFeatureCapsUri : " + pcFeatureCapsUri);
            // Only this handler uses containsKey as its guard; a call already removed by
            // termination is ignored.
            if (!callSessions.containsKey(dwSessionId))
            {
                LogApi.d(TAG, "CallApi " + "receiveCallSessionAccepted" +
                                ": " + "the session is termed " + dwSessionId);
            }
            else
            {
                _CallApi.stopWaitingTone();
                _CallApi.stopRingback();
                _CallApi.stopRingtone();
                _CallApi.cancelVibrate();

                // Two specific device models get an explicit communication mode:
                // MODE_IN_COMMUNICATION from API 11 on, MODE_IN_CALL below it.
                if (Build.MODEL.equalsIgnoreCase("GT-I9103") || Build.MODEL.equalsIgnoreCase("M030")) {
                    LogApi.d(TAG, "setAudioModeInComunication currrent device is " + Build.MODEL);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        LogApi.d(SciCallCb.class.getName(), "Android 11 or bigger");
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    } else {
                        LogApi.d(SciCallCb.class.getName(), "Android smaller 11");
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    }
                }

                // On the callee side, engine call type 1 switches the speaker on unless a wired
                // headset is plugged in; every other case switches it off.
                if (!SciCall.isCaller(dwSessionId))
                {
                    int callType = SciCall.getCallType(dwSessionId);
                    if ((1 == callType) && (!audioManager.isWiredHeadsetOn()))
                    {
                        audioManager.setSpeakerphoneOn(true);
                    }
                    else
                    {
                        audioManager.setSpeakerphoneOn(false);
                    }
                }

                CallSession session = callSessions.get(dwSessionId);
                if (null == session)
                {
                    LogApi.d(TAG, "updateCallSessionOnAccepted session is null.");
                }
                else
                {
                    int oldStatus = session.getStatus();
                    // Status 8, which broadcastStatusChanged labels as answering, is reported to
                    // listeners as old status 2.
                    if (oldStatus == 8)
                    {
                        oldStatus = 2;
                    }
                    session.setStatus(CallSession.STATUS_CONNECTED);

                    // The connect time is stored here, so the duration that updateSessionOnTerm
                    // computes starts at answering, not at dialling.
                    session.setOccurDate(System.currentTimeMillis());
                    session.setFeatureCapsUri(pcFeatureCapsUri);
                    // A missed audio call becomes incoming audio. An outgoing video call answered
                    // without video becomes outgoing audio. A missed video call becomes incoming
                    // video or incoming audio, depending on whether video was accepted.
                    switch (session.getDetailsType())
                    {
                        case CallSession.TYPE_AUDIO_MISSING:
                        {
                            session.setOriginType(CallSession.TYPE_AUDIO_INCOMING);
                            session.setType(CallSession.TYPE_AUDIO);
                            break;
                        }
                        case CallSession.TYPE_VIDEO_OUTGOING:
                        {
                            if (!bIsVideoCall)
                            {
                                session.setOriginType(CallSession.TYPE_AUDIO_OUTGOING);
                                session.setType(CallSession.TYPE_AUDIO);
                            }
                            break;
                        }
                        case CallSession.TYPE_VIDEO_MISSING:
                        {
                            session.setOriginType(bIsVideoCall ? CallSession.TYPE_VIDEO_INCOMING : CallSession.TYPE_AUDIO_INCOMING);
                            session.setType(bIsVideoCall ? CallSession.TYPE_VIDEO : CallSession.TYPE_AUDIO);
                            break;
                        }
                        default:
                            break;
                    }
                    broadcastStatusChanged(session, oldStatus, CallSession.STATUS_CONNECTED);

                    // The answer statistics are counted only on the calling side, using the
                    // corrected type.
                    if (SciCall.isCaller(dwSessionId))
                    {
                        if (CallSession.TYPE_AUDIO == session.getType())
                        {
                            SciUplog.logStatic("Ca_ACa", "AudioCall_Answer", "SA_SuccessRate", false);
                            SciUplog.logStatic("Ca_ACa", "AudioCall_Answer", "SA_SuccessRate_AutoTest", true);
                        }

                        if (CallSession.TYPE_VIDEO == session.getType())
                        {
                            SciUplog.logStatic("Ca_VCa", "VideoCall_Answer", "SA_SuccessRate", false);
                            SciUplog.logStatic("Ca_VCa", "VideoCall_Answer", "SA_SuccessRate_AutoTest", true);
                        }
                    }
                }
            }
            return 0;
        }

        // Sends two broadcasts. Outside an established conference, a status change is sent that
        // moves the session to hold on success, or reports old and new status as equal on failure.
        // In every case EVENT_CALL_HOLD_RESULT is sent with the three-way result from
        // mapScNetworkResultToSaNew.
        public int sciCallCbHoldResult(long dwSessionId, long dwCookie, long dwHoldRet)
        {
            long callHoldResult = mapScResultCodeToSa(dwHoldRet);
            LogApi.d(TAG, "CallApi " + "reveiveCallSessionHoldResult" + ": " +
                            "reveiveCallSessionHoldResult," + " sessionId: " + dwSessionId);
            if (ConferenceApi.isConferenceEstablished())
            {
                LogApi.d(TAG, "CallApi " + "reveiveCallSessionUnholdResult" + ": "
                                + "3pty conference," + " sessionId: " + dwSessionId);
            }
            else
            {
                CallSession session = callSessions.get(dwSessionId);
                if (null == session)
                {
                    LogApi.d(TAG, "updateCallSessionOnHoldResult session is null.");
                }
                else
                {
                    if (callHoldResult == 0)
                    {
                        int oldStatus = session.getStatus();
                        session.setStatus(CallSession.STATUS_HOLD);
                        broadcastStatusChanged(session, oldStatus, CallSession.STATUS_HOLD);
                    }
                    else
                    {
                        int oldStatus = session.getStatus();
                        session.setStatus(oldStatus);
                        broadcastStatusChanged(session, oldStatus, oldStatus);
                    }
                }
            }

            LogApi.d(TAG, "CallApi " + "receiveCallHoldOperateResult" + " sessionId: " +
                            dwSessionId);
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "CallApi " + "receiveCallHoldOperateResult" +
                                " invalid sessionId");
            }
            else
            {
                // oldStatus is read after the block above, so after a successful hold outside a
                // conference it is already STATUS_HOLD.
                int resultCode = mapScNetworkResultToSaNew(dwHoldRet);
                int oldStatus = session.getStatus();
                if (0 == resultCode)
                {
                    session.setStatus(CallSession.STATUS_HOLD);
                }

                Intent holdBroadcast = new Intent(CallApi.EVENT_CALL_HOLD_RESULT);
                holdBroadcast.putExtra(PARAM_CALL_SESSION, session);
                holdBroadcast.putExtra(CallApi.PARAM_CALL_OPERATE_RESULT, resultCode);
                holdBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, oldStatus);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(holdBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_HOLD_RESULT: call hold result ID:" +
                                                session.getSessionId());
            }

            return 0;
        }

        // Mirror of sciCallCbHoldResult for unhold: success returns the session to connected, and
        // EVENT_CALL_UNHOLD_RESULT is sent in every case where the session exists.
        public int sciCallCbUnHoldResult(long dwSessionId, long dwCookie, long dwUnHoldRet)
        {
            long unholdResult = mapScResultCodeToSa(dwUnHoldRet);
            LogApi.d(TAG, "CallApi " + "reveiveCallSessionUnholdResult" + ": " +
                            "reveiveCallSessionUnholdResult," + " sessionId: " + dwSessionId);
            if (!ConferenceApi.isConferenceEstablished())
            {
                CallSession session = callSessions.get(dwSessionId);
                if (null == session)
                {
                    LogApi.d(TAG, "updateCallSessionOnUnholdResult session is null.");
                }
                else
                {
                    if (unholdResult == 0)
                    {
                        int oldStatus = session.getStatus();
                        session.setStatus(CallSession.STATUS_CONNECTED);
                        broadcastStatusChanged(session, oldStatus, CallSession.STATUS_CONNECTED);
                    }
                    else
                    {
                        int oldStatus = session.getStatus();
                        broadcastStatusChanged(session, oldStatus, oldStatus);
                    }
                }
            }

            LogApi.d(TAG, "CallApi " + "receiveCallUnholdOperateResult" + " sessionId: " +
                            dwSessionId);
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "CallApi " + "receiveCallUnholdOperateResult" +
                                " invalid sessionId");
            }
            else
            {
                int resultCode = mapScNetworkResultToSaNew(dwUnHoldRet);
                int oldStatus = session.getStatus();
                if (0 == resultCode)
                {
                    session.setStatus(CallSession.STATUS_CONNECTED);
                }

                Intent unholdBroadcast = new Intent(CallApi.EVENT_CALL_UNHOLD_RESULT);
                unholdBroadcast.putExtra(PARAM_CALL_SESSION, session);
                unholdBroadcast.putExtra(CallApi.PARAM_CALL_OPERATE_RESULT, resultCode);
                unholdBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, oldStatus);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(unholdBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_UNHOLD_RESULT: call unhold result ID:" +
                                                session.getSessionId());
            }

            return 0;
        }

        // The peer has put this call on hold: the status becomes held, and it becomes connected
        // again in sciCallCbUnHeld.
        public int sciCallCbHeld(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveCallSessionHeld" + ": " +
                            "reveiveCallSessionHeld," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "updateCallSessionOnHeld session is null.");
            }
            else
            {
                int oldStatus = session.getStatus();
                session.setStatus(CallSession.STATUS_HELD);
                broadcastStatusChanged(session, oldStatus, CallSession.STATUS_HELD);
            }
            return 0;
        }

        
        public int sciCallCbUnHeld(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveCallSessionUnheld" + ": " +
                            " reveiveCallSessionUnheld," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "updateCallSessionOnUnheld session is null.");
            }
            else
            {
                int oldStatus = session.getStatus();
                session.setStatus(CallSession.STATUS_CONNECTED);
                broadcastStatusChanged(session, oldStatus, CallSession.STATUS_CONNECTED);
            }
            return 0;
        }

        
        // Setting the flag makes later invitations be rejected until a session terminates. The
        // broadcast is sent even when the session is unknown, and ConferenceApi then sends its own
        // entered notice.
        public int sciCallCbConfEnter(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveConferenceEntered" + ": " +
                "reveiveConferenceEntered" + ", sessionId: " + dwSessionId);
            enteredConference = true;

            String log;
            CallSession session = callSessions.get(dwSessionId);

            Intent enteredConferenceBroadcast = new Intent(CallApi.EVENT_CALL_CONFERENCE_ENTERED);
            enteredConferenceBroadcast.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(appContext)
                            .sendBroadcast(enteredConferenceBroadcast);

            if (null == session)
            {
                log = "CallApi sent ConferenceEnteredBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_CONFERENCE_ENTERED: conference entered ID:" + session.getSessionId());
            }

            ConferenceApi.sendConferenceEnteredBroadcast(dwSessionId);
            return 0;
        }

        // The mapped quality is broadcast even for an unknown session, with a null session extra.
        public int sciCallCbNetQty(long dwSessionId, long dwCookie, long dwNetQuality)
        {
            long qosQuality = mapScNetworkQualityToSa(dwNetQuality);
            LogApi.d(TAG, "CallApi " + "reveiveNetworkQualityNotification" +
                            ": " + "Notify session network quality: " + qosQuality);

            String log;
            CallSession session = callSessions.get(dwSessionId);

            Intent qosQualityBroadcast = new Intent(CallApi.EVENT_CALL_QOS_REPORT);
            qosQualityBroadcast.putExtra(PARAM_CALL_SESSION, session);
            qosQualityBroadcast.putExtra(CallApi.PARAM_CALL_QOS, (int)qosQuality);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(qosQualityBroadcast);

            if (null == session)
            {
                log = "CallApi sent CallQosReportBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }

            return 0;
        }

        // Reports the first video packet and its payload type; like most event handlers, it
        // broadcasts before checking whether the session exists.
        public int sciCallCbVideoArrived(long dwSessionId, long dwCookie,
                                            long dwVideoPayloadType)
        {
            LogApi.d(TAG, "CallApi " + "reveiveVideoArrived" + ": " +
                            "Session video arrived, payload is " + dwVideoPayloadType);

            String log;
            CallSession session = callSessions.get(dwSessionId);

            Intent videoStreamArrivedBroadcast = new Intent(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED);
            videoStreamArrivedBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoStreamArrivedBroadcast.putExtra(CallApi.PARAM_CALL_PAYLOAD, dwVideoPayloadType);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoStreamArrivedBroadcast);

            if(null == session)
            {
                log = "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_VIDEO_STREAM_ARRIVED: recv first video packet ID:" + session.getSessionId() + " payload type: " + dwVideoPayloadType);
            }

            return 0;
        }

        // Announces a change of the decoded video resolution for the given video type.
        public int sciCallCbResolutionChange(long dwSessionId, int iVideoType, int iWidth, int iHeight)
        {
            String log;
            LogApi.d(TAG, "CallApi " + "receiveResolutionChange" + ": " +
                            "Session video resolution change, session " + dwSessionId +
                            " VideoType:" + iVideoType + " width:" + iWidth + " height:" +
                            iHeight);

            CallSession session = callSessions.get(dwSessionId);

            Intent resolutionChangeBroadcast = new Intent(CallApi.EVENT_CALL_VIDEO_RESOLUTION_CHANGE);
            resolutionChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_TYPE, iVideoType);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_RESOLUTION_WIDTH, iWidth);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_RESOLUTION_HEIGHT, iHeight);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(resolutionChangeBroadcast);

            if(null == session)
            {
                log = "CallApi sent sendResolutionChangeBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_VIDEO_RESOLUTION_CHANGE: VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight);
            }

            return 0;
        }

        // Announces a change of the encoding resolution, including whether the camera must be
        // restarted for it.
        public int sciCallCbEncodeResolutionChange(long dwSessionId, int iVideoType, int iWidth, int iHeight, boolean bRestartCamera)
        {
            String log;
            LogApi.d(TAG, "CallApi " + "receiveEncodeResolutionChange" + ": " +
                            "Session video resolution change, session " + dwSessionId +
                            " VideoType:" + iVideoType + " width:" + iWidth + " height:" +
                            iHeight + " restartCamera:" + bRestartCamera);
            CallSession session = callSessions.get(dwSessionId);

            Intent resolutionChangeBroadcast = new Intent(CallApi.EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE);
            resolutionChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_TYPE, iVideoType);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH, iWidth);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT, iHeight);
            resolutionChangeBroadcast.putExtra(CallApi.PARAM_CALL_VIDEO_RESTARTCAMERA, bRestartCamera);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(resolutionChangeBroadcast);

            if(null == session)
            {
                log = "CallApi sent sendEncodeResolutionChangeBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE: VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight + " restartCamera:" + bRestartCamera);
            }

            return 0;
        }

        // Announces the first decoded video frame; receivers can use it to reveal the remote view.
        public int sciCallCbFirstFrameArrived(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveFirstFrameArrived"
                            + ": " + "Session frame arrived");

            String log;
            CallSession session = callSessions.get(dwSessionId);

            Intent videoStreamArrivedBroadcast = new Intent(CallApi.EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED);
            videoStreamArrivedBroadcast.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoStreamArrivedBroadcast);

            if(null == session)
            {
                log = "CallApi sent sendVideoFirstFrameArrivedBroadcast invalid sessionId.";
                LogApi.d(TAG, log);
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED: recv first video frame ID:" + session.getSessionId());
            }

            return 0;
        }

        // Not tied to a session: only the delay value is broadcast.
        @Override
        public int sciCallCbAudioDelay(int iDelay)
        {
            Intent audioDelayBroadcast = new Intent(CallApi.EVENT_AUDIO_DELAY);
            audioDelayBroadcast.putExtra(CallApi.PARAM_AUDIO_DELAY, iDelay);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(audioDelayBroadcast);

            SciLog.logNty(TAG, "EVENT_AUDIO_DELAY:recv AudioDelay change: " + iDelay);

            return 0;
        }

        // Type 0 sends a video network-status broadcast with the status. Type 1 sends the
        // assistant-video stop event for status 0 and the start event for status 1, and other
        // statuses send nothing. Other types are ignored.
        @Override
        public int sciCallCbNetStatusChange(long dwSessionId, int iStatus, int iType)
        {
            if(0 == iType)
            {
                CallSession session = callSessions.get(dwSessionId);

                Intent netStatusChangeBroadcast = new Intent(CallApi.EVENT_CALL_VIDEO_NET_STATUS_CHANGE);
                netStatusChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
                netStatusChangeBroadcast.putExtra(CallApi.PARAM_CALL_NET_STATUS, iStatus);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(netStatusChangeBroadcast);

                if (null == session)
                {
                    LogApi.d(TAG, "CallApi sent sendNetStatusChangeBroadcast invalid sessionId.");
                }
                else
                {
                    SciLog.logNty(TAG, "EVENT_CALL_VIDEO_NET_STATUS_CHANGE: recv net status change:" + iStatus);
                }
            }
            else if(1 == iType)
            {
                CallSession session = callSessions.get(dwSessionId);

                if(0 == iStatus)
                {
                    Intent netStatusChangeBroadcast = new Intent(CallApi.EVENT_CALL_ASSIANT_VIDEO_STOP_MODE);
                    netStatusChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(netStatusChangeBroadcast);
                }
                else if (1 == iStatus)
                {
                    Intent netStatusChangeBroadcast = new Intent(CallApi.EVENT_CALL_ASSIANT_VIDEO_START_MODE);
                    netStatusChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(netStatusChangeBroadcast);
                }

                if (null == session)
                {
                    LogApi.d(TAG, "CallApi sent sendNetStatusChangeAssiantBroadcast invalid sessionId.");
                }
                else
                {
                    SciLog.logNty(TAG, "sendNetStatusChangeAssiantBroadcast: recv assiant video mode:" + iStatus);
                }
            }

            return 0;
        }

        // Plays the "callwait" tone, stopped after addingVideoDelayMs (2000 ms) when the resource
        // exists, and broadcasts an audio-to-video change invitation that the user can accept or
        // reject.
        @Override
        public int sciCallCbVideoAddReq(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveAddingVideoInvitation" + ": " +
                            "reveiveAddingVideoInvitation," + " sessionId: " +
                            dwSessionId);

            stopWaitingTone();
            String packageName = appContext.getPackageName();
            int resId = appContext.getResources().getIdentifier("callwait", "raw",
                            packageName);

            if (resId != 0)
            {
                waitingTonePlayer = createRingtonePlayer(appContext, resId,
                                AudioManager.STREAM_VOICE_CALL);
                if (waitingTonePlayer != null)
                {
                    waitingTonePlayer.start();
                }

                handler.postDelayed(new Runnable() {
                    public void run() {
                        stopWaitingTone();
                    }
                }, addingVideoDelayMs);
            }

            CallSession session = callSessions.get(dwSessionId);
            
            Intent videoAddReqBroadcast = new Intent(CallApi.EVENT_CALL_TYPE_CHANGED_INVITATION);
            videoAddReqBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoAddReqBroadcast.putExtra(CallApi.PARAM_OLD_TYPE, CallSession.TYPE_AUDIO);
            videoAddReqBroadcast.putExtra(CallApi.PARAM_NEW_TYPE, CallSession.TYPE_VIDEO);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAddReqBroadcast);

            if(null == session)
            {
                SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request no session");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request ID:" + session.getSessionId());
            }

            return 0;
        }

        @Override
        public int sciCallCbStopPictureDisplay(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveStopPictureDisplayfinish" + ": " +
                            "receiveStopPictureDisplayfinish," + " sessionId: " +
                            dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            Intent stopPictureDisplayBroadcast = new Intent(CallApi.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH);
            stopPictureDisplayBroadcast.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(stopPictureDisplayBroadcast);

            if(null == session)
            {
                SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast:  no session");
            }
            else
            {
                SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast: session ID:" + session.getSessionId());
            }

            return 0;
        }

        // Announces the peer's request to add an assistant video stream.
        @Override
        public int sciCallCbAssistantVideoAddReq(long dwSessionId, long dwCookie) {
            LogApi.d(TAG, "CallApi " + "receiveAssistantVideoAddReq" + ": " +
                "receiveAssistantVideoAddReq," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            Intent videoAddReqBroadcast = new Intent(CallApi.EVENT_CALL_ADDASSITANT);
            videoAddReqBroadcast.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAddReqBroadcast);

            if (null == session)
            {
                SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant no session");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant ID:" + session.getSessionId());
            }

            return 0;
        }

        // Announces the peer's request to remove the assistant video stream.
        @Override
        public int sciCallCbAssistantVideoRmvReq(long dwSessionId, long dwCookie) {
            LogApi.d(TAG, "CallApi " + "receiveAssistantVideoRmvReq" + ": " +
                "receiveAssistantVideoRmvReq," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            Intent videoRmvReqBroadcast = new Intent(CallApi.EVENT_CALL_RMVASSITANT);
            videoRmvReqBroadcast.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoRmvReqBroadcast);

            if (null == session)
            {
                SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant no session");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant ID:" + session.getSessionId());
            }

            return 0;
        }

        // Forwards the assistant stream status value unchanged.
        @Override
        public int sciCallCbAssistantStatusChange(long dwSessionId, long assistStatus) {
            LogApi.d(TAG, "CallApi " + "receiveAssistantStatusChange" + ": " +
                "receiveAssistantStatusChange," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            Intent videoAssistStatusChangeBroadcast = new Intent(CallApi.EVENT_CALL_ASSIST_STATUS_CHANGE);
            videoAssistStatusChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoAssistStatusChangeBroadcast.putExtra(CallApi.PARAM_CALL_ASSIST_STATUS, assistStatus);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAssistStatusChangeBroadcast);

            if (null == session)
            {
                SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant no session");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant ID:" + session.getSessionId() + " status:" + assistStatus);
            }

            return 0;
        }

        // Forwards the assistant stream error code unchanged.
        @Override
        public int sciCallCbAssistantErrStatusChange(long dwSessionId, long dwErrorCode) {
            LogApi.d(TAG, "CallApi " + "receiveAssistantStatusChange" + ": " +
                "receiveAssistantStatusChange," + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            Intent videoAssistErrStatusChangeBroadcast = new Intent(CallApi.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE);
            videoAssistErrStatusChangeBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoAssistErrStatusChangeBroadcast.putExtra(CallApi.PARAM_CALL_ERROR_ASSIST_STATUS, dwErrorCode);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAssistErrStatusChangeBroadcast);

            if (null == session)
            {
                SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant no session");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant ID:" + session.getSessionId() + " status:" + dwErrorCode);
            }

            return 0;
        }

        // Video was added: the speaker is switched on only when no speaker, Bluetooth SCO or wired
        // headset route is active, and the session becomes video.
        @Override
        public int sciCallCbVideoAdded(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveAddingVideoAccepted" + ": " +
                            "reveiveAddingVideoAccepted," + " sessionId: " +
                            dwSessionId);
            stopWaitingTone();
            if (!audioManager.isSpeakerphoneOn()
                            && !audioManager.isBluetoothScoOn()
                            && !audioManager.isWiredHeadsetOn())
            {
                audioManager.setSpeakerphoneOn(true);
            }

            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "receiveAddingVideoAccepted session is null.");
            }
            else
            {
                session.setType(CallSession.TYPE_VIDEO);
                broadcastTypeChanged(session, CallSession.TYPE_AUDIO, CallSession.TYPE_VIDEO);
            }
            return 0;
        }

        // Both the old and the new type are sent as audio, telling receivers that the call stays
        // audio.
        @Override
        public int sciCallCbVideoRejected(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveAddingVideoRejected" + ": " +
                            "reveiveAddingVideoRejected," + " sessionId invalid: " + dwSessionId);
            stopWaitingTone();
            CallSession session = callSessions.get(dwSessionId);

            Intent videoAddRejectedBroadcast = new Intent(CallApi.EVENT_CALL_TYPE_CHANGED_REJECTED);
            videoAddRejectedBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoAddRejectedBroadcast.putExtra(CallApi.PARAM_OLD_TYPE, CallSession.TYPE_AUDIO);
            videoAddRejectedBroadcast.putExtra(CallApi.PARAM_NEW_TYPE, CallSession.TYPE_AUDIO);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAddRejectedBroadcast);

            if(null == session)
            {
                LogApi.d(TAG, "sent CallTypeChangeRejectBroadcast invalid sessionId.");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_REJECTED: reject add video ID:" + session.getSessionId());
            }

            return 0;
        }

        // The peer withdrew its add-video request; the waiting tone stops and the type stays
        // audio.
        @Override
        public int sciCallCbVideoCanceled(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveAddingVideoCanceled" + ": " +
                            "receiveAddingVideoCanceled," + " sessionId invalid: " + dwSessionId);
            stopWaitingTone();
            CallSession session = callSessions.get(dwSessionId);

            Intent videoAddCanceledBroadcast = new Intent(CallApi.EVENT_CALL_TYPE_CHANGED_CANCELED);
            videoAddCanceledBroadcast.putExtra(PARAM_CALL_SESSION, session);
            videoAddCanceledBroadcast.putExtra(CallApi.PARAM_OLD_TYPE, CallSession.TYPE_AUDIO);
            videoAddCanceledBroadcast.putExtra(CallApi.PARAM_NEW_TYPE, CallSession.TYPE_AUDIO);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(videoAddCanceledBroadcast);

            if(null == session)
            {
                LogApi.d(TAG, "sent sendCallTypeChangeCanceledBroadcast invalid sessionId.");
            }
            else
            {
                SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_CANCELED: reject add video ID:" + session.getSessionId());
            }

            return 0;
        }

        // Video was removed: the speaker is switched off and the session is set back to audio.
        @Override
        public int sciCallCbVideoRemoved(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveVideoRemoved" + ": " +
                            "reveiveVideoRemoved," + " sessionId: " + dwSessionId);

            if (audioManager.isSpeakerphoneOn())
            {
                audioManager.setSpeakerphoneOn(false);
            }

            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "receiveVideoRemoved session is null.");
            }
            else
            {
                session.setType(CallSession.TYPE_AUDIO);
                broadcastTypeChanged(callSessions.get(dwSessionId), CallSession.TYPE_VIDEO, CallSession.TYPE_AUDIO);
            }
            return 0;
        }

        // Broadcasts a change from 1 to 7 without changing the session's stored status; an unknown
        // id sends nothing, because broadcastStatusChanged drops null sessions.
        @Override
        public int sciCallCbForwarded(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "reveiveForwarded" + ": " +
                            "reveiveForwarded," + " sessionId: " + dwSessionId);

            broadcastStatusChanged(callSessions.get(dwSessionId), 1, 7);
            return 0;
        }

        // Lets the application decide on a referred call; the answer is false when no callback is
        // registered.
        @Override
        public boolean sciCallCbCheckReferredCall(String referredUri)
        {
            LogApi.d(TAG, "CallApi sciCallCbCheckReferredCall: " + referredUri);
            return (null == CallApi.getCallBack()) ? false : CallApi.getCallBack()
                            .checkReferredCall(referredUri);
        }

        // Announces that the camera was switched for a known session.
        @Override
        public int sciCallCbCameraSwitched(long dwSessionId, long dwCookie)
        {
            String log;
            LogApi.d(TAG, "CallApi " + "receiveCallCameraSwitched" +
                            " sessionId: " + dwSessionId);

            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "CallApi " + "receiveCallCameraSwitched" +
                                " invalid sessionId");
            }
            else
            {
                session = callSessions.get(dwSessionId);
                Intent cameraSwitchedBroadcast = new Intent(CallApi.EVENT_CALL_CAMERA_SWITCHED);
                cameraSwitchedBroadcast.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(cameraSwitchedBroadcast);

                if(null == session)
                {
                    log = "CallApi sent CameraSwitchedBroadcast invalid sessionId.";
                    LogApi.d(TAG, log);
                }
                else
                {
                    SciLog.logNty(TAG, "EVENT_CALL_CAMERA_SWITCHED: camera switched ID:" + session.getSessionId());
                }

            }

            return 0;
        }

        // Reuses the camera-started broadcast when video starts for a known session.
        @Override
        public int sciCallCbVideoStarted(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveCallVideoStarted" + " sessionId: "
                            + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            if (null == session)
            {
                LogApi.d(TAG, "CallApi " + "receiveCallVideoStarted" +
                                " invalid sessionId");
            }
            else
            {
                broadcastCameraStarted(callSessions.get(dwSessionId));
            }
            return 0;
        }

        // Not tied to a session: it forwards the error code, media type and error type.
        @Override
        public int sciCallCbMediaErr(int iErrCode, int iMediaType, int iErrorType)
        {
            Intent errorBroadcast = new Intent(CallApi.EVNET_MEDIA_ERROR);
            errorBroadcast.putExtra(CallApi.PARAM_MEDIA_ERROR_CODE, iErrCode);
            errorBroadcast.putExtra(CallApi.PARAM_MEDIA_TYPE, iMediaType);
            errorBroadcast.putExtra(CallApi.PARAM_MEDIA_ERROR_TYPE, iErrorType);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(errorBroadcast);

            SciLog.logNty(TAG, "EVNET_MEDIA_ERROR: error mediaType " + iMediaType + " errCode " + iErrCode + " errorType " + iErrorType);

            return 0;
        }

        // The status is mapped by mapScResultCodeToSa, so anything except 0 reaches receivers as
        // 1.
        @Override
        public int sciCallCbTransferResult(long dwSessionId, long dwCookie, long dwStatCode)
        {
            long saStatCode = mapScResultCodeToSa(dwStatCode);
            CallSession session = callSessions.get(dwSessionId);
            LogApi.d(TAG, "callTransferResult dwCallId:" + dwSessionId + " dwStatCode" + saStatCode);

            Intent transResultBroadcast = new Intent(CallApi.EVENT_CALL_TRANSFER_RESULT);
            transResultBroadcast.putExtra(PARAM_CALL_SESSION, session);
            transResultBroadcast.putExtra(CallApi.PARAM_CALL_TRANSFER_RESULT, saStatCode);
            boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(transResultBroadcast);
            LogApi.d(TAG, "CallApi callTransferResult result:" + result);

            return 0;
        }

        // Unlike the transfer result, the SIP code is forwarded unmapped.
        @Override
        public int sciCallCbTransferTermed(long dwSessionId, long dwCookie, long dwSipRet)
        {
            CallSession session = callSessions.get(dwSessionId);
            LogApi.d(TAG, "callTransferTermed dwCallId:" + dwSessionId + "dwSipRet:" + dwSipRet);

            Intent transResultBroadcast = new Intent(CallApi.EVENT_CALL_TRANSFER_TERMED);
            transResultBroadcast.putExtra(PARAM_CALL_SESSION, session);
            transResultBroadcast.putExtra(CallApi.PARAM_CALL_TRANSFER_RESULT, dwSipRet);
            boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(transResultBroadcast);
            LogApi.d(TAG, "CallApi callTransferTermed result:" + result);

            return 0;
        }

        // Forwards an incoming SIP INFO body with its type and minor type.
        @Override
        public int sciCallCbSipInfo(long dwSessionId, int iBodyType, int iMinorType, String pcInfo)
        {
            CallSession session = callSessions.get(dwSessionId);
            LogApi.d(TAG, "callSipInfo dwCallId:" + dwSessionId  + "iBodyType:" + iBodyType + "iMinorType" + iMinorType);

            Intent sipInfoBroadcast = new Intent(CallApi.EVENT_CALL_CONN_INFO_REPORT);
            sipInfoBroadcast.putExtra(PARAM_CALL_SESSION, session);
            sipInfoBroadcast.putExtra(CallApi.PARAM_CALL_INFO_BODY, pcInfo);
            sipInfoBroadcast.putExtra(CallApi.PARAM_CALL_INFO_BODY_TYPE, iBodyType);
            sipInfoBroadcast.putExtra(CallApi.PARAM_CALL_INFO_BODY_MINOR_TYPE, iMinorType);
            boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(sipInfoBroadcast);
            LogApi.d(TAG, "CallApi callSipInfo result:" + result);

            return 0;
        }

        @Override
        public int sciCallCbCameraStarted(long dwSessionId, long dwCookie)
        {
            LogApi.d(TAG, "CallApi " + "receiveCallCameraStarted" + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);

            if (null == session)
            {
                LogApi.d(TAG, "CallApi " + "receiveCallCameraStarted" + " invalid sessionId");
            }
            else
            {
                broadcastCameraStarted(callSessions.get(dwSessionId));
            }
            return 0;
        }

        // Validates before storing. Results 0, 3, 4 and 5 accept any source; result 1 needs a
        // source from 0 to 10; result 2 needs one from 11 to 14; other results are rejected. For
        // example, result 2 with source 9 is only logged, and nothing is stored or sent.
        @Override
        public int sciCallCbDiagnosesReport(long dwSessionId, int iDiagnosesResult, int iDiagnosesSrc)
        {
            String log;
            LogApi.d(TAG, "CallApi " + "receiveCallDiagnosesReport" + " sessionId: " + dwSessionId);
            boolean isValid = true;

            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.e(TAG, "CallApi " + "receiveCallDiagnosesReport" + " invalid sessionId: " + dwSessionId);
            }
            else
            {
                switch (iDiagnosesResult)
                {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 1:
                        if (iDiagnosesSrc < 0 || iDiagnosesSrc > 10)
                        {
                            isValid = false;
                        }
                        break;
                    case 2:
                        if (iDiagnosesSrc < 11 || iDiagnosesSrc > 14)
                        {
                            isValid = false;
                        }
                        break;
                    default:
                        isValid = false;
                        break;
                }

                if(false == isValid)
                {
                    log = "CallApi " + "receiveCallDiagnosesReport" + " invalid diagnoses report { iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc + " }.";
                    LogApi.e(TAG, log);
                }
                else
                {
                    session.setDiagnosesResult(iDiagnosesResult);
                    session.setDiagnosesSrc(iDiagnosesSrc);

                    Intent sentBroadcast = new Intent(CallApi.EVENT_CALL_DIAGNOSES_REPORT);
                    sentBroadcast.putExtra(PARAM_CALL_SESSION, session);
                    sentBroadcast.putExtra(CallApi.PARAM_CALL_DIAGNOSES_RESULT, iDiagnosesResult);
                    sentBroadcast.putExtra(CallApi.PARAM_CALL_DIAGNOSES_SRC, iDiagnosesSrc);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(sentBroadcast);

                    SciLog.logNty(TAG, "EVENT_CALL_DIAGNOSES_REPORT: session ID:" + session.getSessionId() + ", iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc);
                }
            }

            return 0;
        }

        // Forwards the DTMF event result for a known session; unknown ids are logged as errors.
        @Override
        public int sciCallCbDtmfEventReport(long dwSessionId, int iDtmfEventResult)
        {
            LogApi.d(TAG, "CallApi " + "receiveCallDtmfEventReport" + " sessionId: " + dwSessionId);
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.e(TAG, "CallApi " + "receiveCallDtmfEventReport" + " invalid sessionId: " + dwSessionId);
            }
            else
            {
                Intent sendBroadcast = new Intent(CallApi.EVENT_CALL_DTMF_EVENT_REPORT);
                sendBroadcast.putExtra(PARAM_CALL_SESSION, session);
                sendBroadcast.putExtra(CallApi.PARAM_CALL_DTMF_TYPE, iDtmfEventResult);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(sendBroadcast);

                SciLog.logNty(TAG, "sendDtmfEventReport: session ID:" + session.getSessionId() + ", iDtmfType: " + iDtmfEventResult);
            }

            return 0;
        }
    };

    /**
     * A contact containing ':' such as "sip:user@host" is also passed as the third PeerInfo
     * argument, while a plain "12345" leaves it null. The session starts outgoing, not incoming,
     * with INVALID_ID until the engine returns an id.
     */
    private static CallSession createSession(String contact, int type, int detailsType,
                                                        boolean isConf)
    {
        PeerInfo peerInfo;
        String phoneNumber = null;
        String uriValue = "";

        if (null != contact && contact.contains(":"))
        {
            phoneNumber = contact;
        }

        peerInfo = new PeerInfo(uriValue, contact, phoneNumber);
        return new CallSession(CallSession.ERRCODE_OK, type, detailsType, peerInfo,
                        _CallApi.INVALID_ID,
                        CallSession.STATUS_OUTGOING, false, isConf,
                        false);
    }

    /**
     * Shared body of initiateVideoCall and initiateVideoCallX: it checks ability, starts the call
     * with zero-size main and assistant windows, and on success routes audio, takes wake locks and
     * records the session.
     */
    private static CallSession createVideoSession(String contact, long eParaBase1Type, long dwDirection,
                                    long m_eExPara1, long m_eExPara2, long m_eExPara3,
                                    long m_eExPara4, long m_eExPara5, long m_eExPara6)
    {
        SciUplog.logStatic("Ca_VCa", "VideoCall_SendCount", "SA_SuccessRate", false);
        SciUplog.logStatic("Ca_VCa", "VideoCall_SendCount", "SA_SuccessRate_AutoTest", true);
        CallSession callSession = createSession(contact, CallSession.TYPE_VIDEO, CallSession.TYPE_VIDEO_OUTGOING, false);
        if (checkInitiateAbility(callSession) == 0)
        {
            SciCall.VIDEO_WIN mainVideoWin = new SciCall.VIDEO_WIN();
            mainVideoWin.stRect = new SciCall.RECT();
            mainVideoWin.stRect.dwX = 0;
            mainVideoWin.stRect.dwY = 0;
            mainVideoWin.stRect.dwWidth = 0;
            mainVideoWin.stRect.dwHeight = 0;

            SciCall.VIDEO_WIN assistVideoWin = new SciCall.VIDEO_WIN();
            assistVideoWin.stRect = new SciCall.RECT();
            assistVideoWin.stRect.dwX = 0;
            assistVideoWin.stRect.dwY = 0;
            assistVideoWin.stRect.dwWidth = 0;
            assistVideoWin.stRect.dwHeight = 0;

            long[] callid = new long[] { 0 };

            if (SciCall.video(contact, 0, mainVideoWin, assistVideoWin,
                    callid) != 0)
            {
                LogApi.d(TAG, "CallApi initiateVideoCall: " + "initiate video call failed");
                callSession.setErrCode(CallSession.ERRCODE_FAILED);
            }
            else
            {
                LogApi.d(TAG, "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone()
                         + "current device " + Build.MODEL);
                scheduleRingDelay();
                // Routing and wake locks are applied on every successful video call, whatever the
                // call count.
                configureAudioRoute(true);
                acquireWakeLocks();
                callSession.setSessionId(callid[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * Checks in order: null session, active circuit-switched call, then server login. The first
     * failing check sets the session's error code and chooses the negative result; 0 means the
     * call may go ahead.
     */
    private static int checkInitiateAbility(CallSession callSession)
    {
        int ret = 0;
        if (null == callSession)
        {
            LogApi.d(TAG, "checkInitiateCallAbility session param is null.");
            ret = INITIATE_CALL_FAILED;
        }
        else if (!CsCallStateReceiver.isCSCallStateIdle())
        {
            LogApi.d(TAG, "CallApi checkInitiateCallAbility: " +
                            "CSCallStateReceiver has a or more cs call " +
                            "isCSCallStateIdle" + " " + CsCallStateReceiver.isCSCallStateIdle());
            callSession.setErrCode(CallSession.ERRCODE_EXIST_CS_CALL);
            ret = INITIATE_CALL_FAILED_CS_EXIST;
        }
        else if (1 != SciSys.getServerLoginStatus())
        {
            LogApi.d(TAG, "CallApi checkInitiateCallAbility: " +
                            "Service is not connected to IMS");
            callSession.setErrCode(CallSession.ERRCODE_SERVER_DISCONNECTED);
            ret = INITIATE_CALL_FAILED_NOT_CONN_SERVER;
        }

        return ret;
    }

    /**
     * The engine supplies the delay in milliseconds; 0 disables the timer and adapted phones skip
     * it. For example, a delay of 3000 runs ringbackTimeoutTask 3 s later unless sciCallCbAlerting
     * removes it first.
     */
    private static void scheduleRingDelay()
    {
        int delayMs = SciCall.getLocalRingDelayTime();

        if(!isAdaptedPhone() && 0 != delayMs)
        {
            handler.postDelayed(ringbackTimeoutTask, delayMs);
        }
    }

    /**
     * System audio settings are saved first so that releaseAudioIfIdle can restore them. A video
     * call turns the speaker on only when neither Bluetooth nor a wired headset is available;
     * every other case turns it off. Full voice-call focus is then requested.
     */
    private static void configureAudioRoute(boolean isVideoCall)
    {
        SciAudioManager.saveSysCfg(appContext);

        if (isVideoCall && (false == isBluetoothAvailable())
                && (!audioManager.isWiredHeadsetOn()))
        {

            audioManager.setSpeakerphoneOn(true);
        }
        else
        {
            audioManager.setSpeakerphoneOn(false);
        }

        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Fires when no alerting event cancelled it in time: ringback restarts if a call is still
     * being set up and the device is not an adapted model.
     */
    private static Runnable ringbackTimeoutTask = new Runnable() {
        @Override
        public void run()
        {
            stopRingback();
            if (SciCall.existEstablishingCall() && !isAdaptedPhone())
            {
                startRingback();
            }
        }
    };

    /**
     * Sends the camera-started event even for a null session and logs the difference.
     */
    private static void broadcastCameraStarted(CallSession session)
    {
        String log;
        Intent cameraStartedBroadcast = new Intent(CallApi.EVENT_CALL_CAMERA_STARTED);
        cameraStartedBroadcast.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(cameraStartedBroadcast);

        if(null == session)
        {
            log = "CallApi sent CameraStartedBroadcast invalid sessionId.";
            LogApi.d(TAG, log);
        }
        else
        {
            SciLog.logNty(TAG, "EVENT_CALL_CAMERA_STARTED: camera started ID:" + session.getSessionId());
        }

    }

    /**
     * Computes the duration only for connected or on-hold sessions, marks the session idle, may
     * auto-answer a waiting incoming call, writes the call log when allowed, and broadcasts the
     * move to idle.
     */
    private static void updateSessionOnTerm(long dwSessionId)
    {
        LogApi.d(TAG, "CallApi " + "updateCallSessionOnTerm" + ": " + "sessionId " + dwSessionId);
        CallSession session = callSessions.get(dwSessionId);

        if (null == session)
        {
            LogApi.d(TAG, "updateCallSessionOnTerm session is null.");
        }
        else
        {
            int oldStatus = session.getStatus();
            int duration = 0;

            if(session.getStatus() == CallSession.STATUS_CONNECTED || session.getStatus() == CallSession.STATUS_HOLD)
            {
                duration = session.calcDuration();
            }
            // Setting idle before the loop keeps the ending session itself from matching the
            // incoming check.
            session.setStatus(CallSession.STATUS_IDLE);
            Iterator<Long> iterator = callSessions.keySet().iterator();
            while (iterator.hasNext())
            {
                CallSession otherSession = callSessions.get(iterator.next());

                // When the local side ended this call, any incoming session still waiting is
                // answered with accept(0) and set to status 8; a call ended by the peer leaves
                // waiting calls ringing.
                if ((CallSession.STATUS_INCOMING == otherSession.getStatus())
                    && !session.isTerminatedByPeer())
                {
                    otherSession.accept(0);
                    otherSession.setStatus(8);
                }
            }

            // A log entry needs a call log manager, callLogInsertSysDb set, a SIP cause other than
            // 200 and no established conference.
            if (null != CallLogManager.getInstance()
                            && true == callLogInsertSysDb
                            && 200 != session.getSipCause()
                            && !ConferenceApi.isConferenceEstablished())
            {
                String contact = session.getPeer().getNumber();
                String featureCaps = null; 
                String referredByUri = null;
                String peerUri = null;

                // Incoming sessions take the peer URI, feature caps and referred-by URI from SIP
                // content slots 0, 1 and 3, and the URI is also stored on the peer; outgoing
                // sessions use the URI already on the peer.
                if (session.isInComing())
                {
                    peerUri = session.getSipContent(0);
                    session.getPeer().setUri(peerUri);
                    featureCaps = session.getSipContent(1);
                    referredByUri = session.getSipContent(3);
                }
                else
                {
                    peerUri = session.getPeer().getUri();
                }

                if (contact.startsWith("sip:"))
                {
                    contact = contact.substring("sip:".length());
                }

                if (contact.contains("@"))
                {
                    contact = contact.substring(0, contact.indexOf("@"));
                }

                boolean bNeed = true;
                // When configuration item 72 is "1" and the reason text says the session was
                // released because of a parallel fork, no log is written, since another device on
                // the same account took the call.
                String strSettingValue = LoginApi.getConfig(72,Integer.MAX_VALUE);
                if ((strSettingValue != null) && (strSettingValue.equals("1")))
                {
                    LogApi.i(TAG, "updateCallSessionOnTerm support Multi-Dev, ReasonText : " + session.getReasonText());

                    String strReasonOld = session.getReasonText();
                    if (!TextUtils.isEmpty(strReasonOld) && strReasonOld.contains("SCSCF released the session because of parallel fork"))
                    {
                        LogApi.i(TAG, "updateCallSessionOnTerm the invitation has been accepted by another callee with the same account, SDK should not add a calllog");
                        bNeed = false;
                    }
                }
                
                if(bNeed) {
                    if(getIsUseSysCallLog())
                    {
                        CallLogManager.getInstance().insertCallLogRecord(
                            contact, session.getPeer().getName(), session.getDetailsType(),
                            duration, session.getOccurDate());
                    }
                    else
                    {
                        CallLogManager.getInstance().insertCallLogRecordWithUri(
                            contact, session.getPeer().getName(), peerUri, session.getDetailsType(),
                            duration, session.getOccurDate(), featureCaps, referredByUri);
                    }
                }
            }

            broadcastStatusChanged(session, oldStatus, CallSession.STATUS_IDLE);
        }
    }

    /**
     * Stops and releases the ringtone; safe to call repeatedly.
     */
    private static void stopRingtone()
    {
        if (ringtonePlayer != null)
        {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }


    /**
     * The mode is set to in-call with a wired headset and to ringtone otherwise. Alert-info types
     * 8 to 13 select "pattern1" to "pattern6", and any other value uses "ring"; for example, type
     * 10 plays "pattern3".
     */
    private static void startRingTone(long dwCallId)
    {
        if (true == playTone)
        {
            stopRingtone();
            audioManager.setMode(audioManager.isWiredHeadsetOn() ? AudioManager.MODE_IN_CALL
                            : AudioManager.MODE_RINGTONE);
            String packageName = appContext.getPackageName();
            int resId;
            switch (SciCall.getAlertInfoType(((int)dwCallId))) {
                case 8:
                    resId = appContext.getResources().getIdentifier("pattern1", "raw",
                            packageName);
                    break;
                case 9:
                    resId = appContext.getResources().getIdentifier("pattern2", "raw",
                            packageName);
                    break;
                case 10:
                    resId = appContext.getResources().getIdentifier("pattern3", "raw",
                            packageName);
                    break;
                case 11:
                    resId = appContext.getResources().getIdentifier("pattern4", "raw",
                            packageName);
                    break;
                case 12:
                    resId = appContext.getResources().getIdentifier("pattern5", "raw",
                            packageName);
                    break;
                case 13:
                    resId = appContext.getResources().getIdentifier("pattern6", "raw",
                            packageName);
                    break;
                default:
                    resId = appContext.getResources().getIdentifier("ring", "raw", packageName);
                    break;
            }
            // With Bluetooth available, SCO is turned on and the mode is forced to in-call,
            // overriding the mode chosen above.
            if(isBluetoothAvailable())
            {
            	LogApi.d(TAG, "startRingTone  Bluetooth is Available");
            	turnBluetoothSco(true);
            	audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            if (resId != 0)
            {
                // Bluetooth or a wired headset sends the ring over the voice-call stream to the
                // headset; otherwise the ring stream is used.
                int stream = (isBluetoothAvailable() || audioManager.isWiredHeadsetOn()) ? AudioManager.STREAM_VOICE_CALL
                                    : AudioManager.STREAM_RING;
                ringtonePlayer = createRingtonePlayer(appContext, resId, stream);
                if (ringtonePlayer != null)
                {
                    ringtonePlayer.start();
                }
            }
        }
    }

    /**
     * The pattern {1000, 1000} waits 1 s and then vibrates 1 s, and the repeat index 0 loops it
     * until cancelVibrate is called.
     */
    private static void startVibrate()
    {

        if(true == playTone)
        {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            cancelVibrate();
            long[] pattern = new long[] { 1000, 1000 };
            vibrator.vibrate(pattern, 0);
        }
    }

    private static void cancelVibrate()
    {

        if (vibrator != null)
        {
            vibrator.cancel();
        }
    }

    /**
     * Plays the looping "ringback" resource on the voice-call stream, or on the system stream for
     * one specific device model.
     */
    private static void startRingback()
    {
        if (true == playTone)
        {
            stopRingback();
            String packageName = appContext.getPackageName();
            int resId = appContext.getResources().getIdentifier("ringback", "raw", packageName);
            if (resId != 0)
            {
                if (Build.MODEL.equalsIgnoreCase("HTC X720d")) {
                    LogApi.d(TAG, "startRingbackTone current device is HTC X720d");
                    ringbackPlayer = createRingtonePlayer(appContext, resId,
                            AudioManager.STREAM_SYSTEM);
                } else {
                    ringbackPlayer = createRingtonePlayer(appContext, resId,
                            AudioManager.STREAM_VOICE_CALL);
                }
                if (ringbackPlayer != null)
                {
                    ringbackPlayer.start();
                }
            }
        }
    }

    /**
     * True only for two specific device models; those skip local ringback and the ringback timer.
     * Each call also writes a log line.
     */
    private static boolean isAdaptedPhone()
    {
        boolean special = false;
        if (Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("M030"))
        {
            special = true;
        }
        LogApi.d(TAG, "isAdaptedPhone currrent device is " + Build.MODEL + " isSpecialPhone " +
                        special);
        return special;

    }

    private static void stopRingback()
    {
        if (ringbackPlayer != null)
        {
            ringbackPlayer.stop();
            ringbackPlayer.release();
            ringbackPlayer = null;
        }
    }

    /**
     * Package-visible so that other classes in the package can silence the waiting tone.
     */
    static void stopWaitingTone()
    {
        if (waitingTonePlayer != null)
        {
            waitingTonePlayer.stop();
            waitingTonePlayer.release();
            waitingTonePlayer = null;
        }
    }

    /**
     * Package-visible stop for the looping call-end tone started in sciCallCbTermed.
     */
    static void stopTerminatedTone()
    {
        if (tonePlayer != null)
        {
            tonePlayer.stop();
            tonePlayer.release();
            tonePlayer = null;
        }
    }

    /**
     * Returns a prepared, looping player for a raw resource, or null when any step fails. The
     * caller only has to call start, and later stop and release it.
     */
    private static MediaPlayer createRingtonePlayer(Context context, int resId, int stream)
    {
        AssetFileDescriptor fd = null;
        MediaPlayer mediaPlayer = null;
        try
        {
            fd = context.getResources().openRawResourceFd(resId);
            if (fd != null)
            {
                mediaPlayer = new MediaPlayer();
                // Raw resources sit inside the package file, so the player is pointed at the
                // offset and length of the resource rather than at a file of its own.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                        fd.getLength());

                // The descriptor is closed and nulled right after setDataSource so that the
                // finally block does not close it a second time.
                fd.close();
                fd = null;

                mediaPlayer.setAudioStreamType(stream);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                return mediaPlayer;
            }
        }
        catch (IOException ioe)
        {
            try
            {
                mediaPlayer.stop();
            }
            catch (IllegalStateException ise)
            {
                LogApi.e(TAG, "createRingToneFromRaw IOException IllegalStateException " + ise);
            }
            LogApi.e(TAG, "createRingToneFromRaw IOException" + ioe);
        }
        catch (IllegalArgumentException iae)
        {
            LogApi.e(TAG, "createRingToneFromRaw IllegalArgumentException" + iae);
        }
        catch (SecurityException se)
        {
            LogApi.e(TAG, "createRingToneFromRaw SecurityException" + se);
        } finally
        {
            if (fd != null)
            {
                try
                {
                    fd.close();
                }
                catch (IOException ioe)
                {
                    LogApi.e(TAG, "createRingToneFromRaw IOException" + ioe);
                }
            }
        }
        return null;
    }

    /**
     * Keyguard disabling is skipped when wakeWithoutUnlock is set or the keyguard is already
     * disabled. The wake lock, with full wake and ACQUIRE_CAUSES_WAKEUP, turns the screen on. Each
     * lock is created only when none is held, so repeated calls do not stack locks.
     */
    private static void acquireWakeLocks()
    {

        if (supWakeLock == false)
        {
            LogApi.d(TAG, "acquireKeyguardWakeWifiLocks is not Support WakeLock");
        }
        else
        {
            LogApi.d(TAG, "CallApi " + "acquierKeybuardWakeWifiLocks" +
                            ": " + "acquierKeybuardWakeWifiLocks is called");

            KeyguardManager keyguardManager;
            PowerManager powerManager;
            WifiManager wifiManager;

            if (!wakeWithoutUnlock && null == keyguardLock)
            {
                keyguardManager = (KeyguardManager) appContext
                                .getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock(TAG + " CallApi");
                keyguardLock.disableKeyguard();
            }

            powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            if (null == wakeLock || !wakeLock.isHeld())
            {
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG + " CallApi");
                wakeLock.acquire();
            }

            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (null == wifiLock || !wifiLock.isHeld())
            {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG + " CallApi");
                wifiLock.acquire();
            }
        }
    }


    /**
     * The log label reads "video" when newType is 1 and "audio" otherwise; the broadcast is sent
     * even for a null session.
     */
    private static void broadcastTypeChanged(CallSession session, int oldType, int newType)
    {
        String typeStr;
        Intent typeChangedBroadcast = new Intent(CallApi.EVENT_CALL_TYPE_CHANGED);
        typeChangedBroadcast.putExtra(PARAM_CALL_SESSION, session);
        typeChangedBroadcast.putExtra(CallApi.PARAM_OLD_TYPE, oldType);
        typeChangedBroadcast.putExtra(CallApi.PARAM_NEW_TYPE, newType);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(typeChangedBroadcast);

        if (null == session)
        {
            LogApi.d(TAG, "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
        }
        else
        {
            typeStr = ((1 == newType) ? "video":"audio");

            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED: switch to " + typeStr + " ID: " +
                                session.getSessionId() + " oldType: " + oldType + " newType: "
                                + newType);
        }
    }


    
    /**
     * Sends nothing for a null session. Otherwise it attaches the SIP cause, status code and
     * reason text to the status change. Status 8 is logged as answering.
     */
    private static void broadcastStatusChanged(CallSession session, int oldStatus,
                                    int newStatus)
    {
        if (null == session)
        {
            LogApi.d(TAG, "error:CallApi sent CallStatusChangedBroadcast " +
                    "invalid sessionId.");
        }
        else
        {
            Intent statusChangedBroadcast = new Intent(CallApi.EVENT_CALL_STATUS_CHANGED);
            statusChangedBroadcast.putExtra(PARAM_CALL_SESSION, session);
            statusChangedBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, oldStatus);
            statusChangedBroadcast.putExtra(CallApi.PARAM_NEW_STATUS, newStatus);
            statusChangedBroadcast.putExtra(CallApi.PARAM_SIP_CAUSE, session.getSipCause());
            statusChangedBroadcast.putExtra(CallApi.PARAM_SIP_STATUS_CODE, session.getSipStatusCode());
            statusChangedBroadcast.putExtra(CallApi.PARAM_SIP_REASON_TEXT, session.getReasonText());
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(statusChangedBroadcast);

            String status = "unknown";
            switch (newStatus)
            {
                case CallSession.STATUS_IDLE:
                    status = "idle";
                    break;

                case CallSession.STATUS_OUTGOING:
                    status = "outgoing";
                    break;

                case CallSession.STATUS_INCOMING:
                    status = "incoming";
                    break;

                case CallSession.STATUS_ALERTING:
                    status = "alerting";
                    break;

                case CallSession.STATUS_CONNECTED:
                    status = "connected";
                    break;

                case CallSession.STATUS_HOLD:
                    status = "hold";
                    break;

                case CallSession.STATUS_HELD:
                    status = "held";
                    break;

                case CallSession.STATUS_FORWARDED:
                    status = "forwarded";
                    break;

                case 8:
                    status = "answering";
                    break;

                default:
                    break;
            }

            SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: call "
                                            + status + " ID:" + session.getSessionId()
                                            + " oldStatus:" + oldStatus + " newStatus:"
                                            + newStatus + "Sip StatusCode:" + session.getSipStatusCode() + "Sip ReasonText:" + session.getReasonText());
        }
    }

    /**
     * Three-way result: 0 maps to 0, 2 maps to 2, and 1 or any unknown code maps to 1.
     */
    private static int mapScNetworkResultToSaNew(long resultCode)
    {
        int saResultCode = 1;
        switch ((int)resultCode)
        {
            case 0:
                saResultCode = 0;
                break;

            case 1:
                break;

            case 2:
                saResultCode = 2;
                break;

            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSaNew: " +
                                "mapScTerminatedCodeToSaNew, " +
                                "Unknown code from SC");
                break;
        }

        return saResultCode;
    }

    /**
     * Acknowledges engine call-log events without acting on them.
     */
    private static SciCallLogCb.Callback callLogCallback = new SciCallLogCb.Callback() {
        @Override
        public int sciCallLogCbLogAdded(long dwLogId, SciCallLogCb.CALL_LOG callLog)
        {
            return 0;
        }
    };

    /**
     * Receives engine video-share events. The sessions go into the same callSessions map as
     * ordinary calls.
     */
    static private SciVshrCb.Callback vshrCallback = new SciVshrCb.Callback() {
        public int sciVshrCbIncoming(long dwSessionId, String pcPeerUri, String pcPeerName,
                                        String pcPeerNumber, int bApplyVsh,
                                        String pcFeatureCapsUri,String pckReferedByUri)
        {
            CallSession session = null;
            SciCall.setCookie(dwSessionId, 0l);
            // An apply flag of 1 marks a request for video share: it gets the request-invitation
            // event with detail TYPE_VIDEO_INCOMING. Any other value is announced as an ordinary
            // invitation with the share-incoming detail type.
            if (1 == bApplyVsh) {
                PeerInfo peerInfo = new PeerInfo(pcPeerUri, pcPeerNumber, null);
                session = new CallSession(CallSession.ERRCODE_OK, CallSession.TYPE_VIDEO_SHARE,
                                CallSession.TYPE_VIDEO_INCOMING
                                , peerInfo,
                                dwSessionId, CallSession.STATUS_INCOMING, true,
                                false,false);
                recordCallSession(session);
                session.setFeatureCapsUri(pcFeatureCapsUri);
                session.setReferredByUri(pckReferedByUri);
                
                Intent invitationBroadcast = new Intent(CallApi.EVENT_VIDEO_SHARE_REQUEST_INVITATION);
                invitationBroadcast.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(invitationBroadcast);

                SciLog.logNty(TAG, "EVENT_VIDEO_SHARE_REQUEST_INVITATION: video share request incoming ID:" + dwSessionId);
            } else {
                PeerInfo peerInfo = new PeerInfo(pcPeerUri, pcPeerNumber, null);
                session = new CallSession(CallSession.ERRCODE_OK, CallSession.TYPE_VIDEO_SHARE,
                                CallSession.TYPE_VIDEO_SHARE_INCOMING
                                , peerInfo,
                                dwSessionId, CallSession.STATUS_INCOMING, true,
                                false,false);
                recordCallSession(session);
                session.setFeatureCapsUri(pcFeatureCapsUri);
                session.setReferredByUri(pckReferedByUri);

                Intent invitationBroadcast = new Intent(CallApi.EVENT_CALL_INVITATION);
                invitationBroadcast.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(invitationBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_INVITATION: video share incoming ID:" + dwSessionId);
            }

            return 0;
        }

        // Marks the share as alerting and sends a status-change broadcast for it.
        public int sciVshrCbAlerting(long dwSessionId, long dwCookie, boolean bHasNetAudio, boolean bRemoteAlerting)
        {
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "receiveVideoSharingAlerted invalid sessionId");
            }
            else
            {
                session.setStatus(CallSession.STATUS_ALERTING);

                Intent statusChangedBroadcast = new Intent(CallApi.EVENT_CALL_STATUS_CHANGED);
                statusChangedBroadcast.putExtra(PARAM_CALL_SESSION, session);
                statusChangedBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, session.getStatus());
                statusChangedBroadcast.putExtra(CallApi.PARAM_NEW_STATUS, CallSession.STATUS_ALERTING);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(statusChangedBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share alerting ID:" + dwSessionId);
            }

            return 0;
        }

        // Marks the share as connected, keeps the feature caps URI and broadcasts the change.
        public int sciVshrCbTalking(long dwSessionId, long dwCookie, String pcFeatureCapsUri)
        {
            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "CallApi receiveVideoSharingAccepted invalid sessionId");
            }
            else
            {
                session.setStatus(CallSession.STATUS_CONNECTED);
                session.setFeatureCapsUri(pcFeatureCapsUri);

                Intent statusChangedBroadcast = new Intent(CallApi.EVENT_CALL_STATUS_CHANGED);
                statusChangedBroadcast.putExtra(PARAM_CALL_SESSION, session);
                statusChangedBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, session.getStatus());
                statusChangedBroadcast.putExtra(CallApi.PARAM_NEW_STATUS, CallSession.STATUS_CONNECTED);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(statusChangedBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share connected:" + dwSessionId);
            }
            return 0;
        }

        // Ends the share: the status becomes idle, the SIP status code is stored, the change is
        // broadcast and the session is removed. Unlike call termination, no call log, tone, audio
        // release or lock handling happens here.
        public int sciVshrCbTermed(long dwSessionId, long dwCookie, long dwTerminatedCode, long dwCause850, long dwStatusCode, long dwErrorCode)
        {
            long saStatCode = mapScTerminatedCodeToSa(dwTerminatedCode);

            CallSession session = callSessions.get(dwSessionId);
            if (null == session)
            {
                LogApi.d(TAG, "CallApi receiveVideoSharingTerminated invalid sessionId");
            }
            else
            {
                session.setStatus(CallSession.STATUS_IDLE);
                session.setSipStatusCode(dwStatusCode);

                Intent statusChangedBroadcast = new Intent(CallApi.EVENT_CALL_STATUS_CHANGED);
                statusChangedBroadcast.putExtra(PARAM_CALL_SESSION, session);
                statusChangedBroadcast.putExtra(CallApi.PARAM_OLD_STATUS, session.getStatus());
                statusChangedBroadcast.putExtra(CallApi.PARAM_NEW_STATUS, CallSession.STATUS_IDLE);
                statusChangedBroadcast.putExtra(CallApi.PARAM_SIP_STATUS_CODE, session.getSipStatusCode());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(statusChangedBroadcast);

                SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share term idle ID:" +
                        dwSessionId + " statCode" + saStatCode + "StatusCode" + dwStatusCode);

                callSessions.remove(dwSessionId);
            }
            return 0;
        }
    };

    /**
     * False below API level 8 (FROYO) or before initiateApi has set audioManager; otherwise it
     * reports whether SCO is available while no call is active.
     */
    public static boolean isBluetoothSupported()
    {
       LogApi.d(TAG, "isBluetoothSupported.");
       if( (Integer.parseInt(Build.VERSION.SDK) <
                Build.VERSION_CODES.FROYO)
                || (audioManager == null))
       {
            return false;
        }
       return audioManager.isBluetoothScoAvailableOffCall();
    }

    /**
     * Also requires a Bluetooth adapter that is present and enabled.
     */
    public static boolean isBluetoothAvailable()
    {
       LogApi.d(TAG, "isBluetoothAvailable.");
       if(false == isBluetoothSupported())
       {
            LogApi.d(TAG, "isBluetoothAvailable. !isBluetoothSupported ");
            return false;
        }

       BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
       if (btAdapter != null)
       {
          return btAdapter.isEnabled();
       }
       return false;
    }

    /**
     * Does nothing unless Bluetooth is available; turning on sets SCO on and starts the SCO link,
     * and turning off does the reverse.
     */
    public static void turnBluetoothSco(boolean isOn)
    {
       if (false == isBluetoothAvailable())
       {
            LogApi.d(TAG, "turnBluetoothSco. !isBluetoothAvailable");
            return;
       }
       if (audioManager == null)
       {
            return;
        }
       if (isOn == true)
       {
            LogApi.d(TAG, "turnBluetoothSco. set on");
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
       }
       else
       {
            LogApi.d(TAG, "turnBluetoothSco. set off");
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public static int setVideoQuality(int quality)
    {
        return SciCall.callSetVideoQuality(quality);
    }

    public static int getVideoQuality()
    {
        return SciCall.callGetVideoQuality();
    }

    /**
     * Affects only renderers created afterwards; existing views keep their setting.
     */
    public static void setOpenGles(boolean isOpenGles) {
        openGles = isOpenGles;
    }

    public static boolean isOpenGles() {
        return openGles;
    }
    /**
     * Passes the layer geometry and surface type straight to SciMedia and returns its status.
     */
    public static int setRegion(int x, int y, int width, int height, int layer, int surfaceType) {
        return SciMedia.setRegion(x, y, width, height, layer, surfaceType);
    }
    
    public static int setVisible(int layer, boolean visible) {
        return SciMedia.setVisible(layer, visible);
    }
    
    public static int setKeepAlive(long dwCallId) {
        return SciCall.setKeepAlive(dwCallId);
    }
    
    /**
     * kernel_max holds the highest possible CPU index, so 1 is added; for example "3" gives 4
     * cores. An empty read makes Integer.valueOf throw NumberFormatException, which keeps the
     * default of 1.
     */
    static private int getKernelAmount()
    {
        LineNumberReader lnrCPUInfo = null;
        int kernelAmount = 1;
        try
        {
            // The file is read through a spawned "cat" process, and its standard output is parsed.
            Process process = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/kernel_max");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            lnrCPUInfo = new LineNumberReader(inputStreamReader);

            kernelAmount = Integer.valueOf(lnrCPUInfo.readLine()) + 1;
        }
        catch (IOException ex)
        {
            LogApi.d(TAG, "CallApi " + "getKernelAmount" + ": " + "failed to getKernelAmount" +
                            ", use the " + "default value: single kernel");
        }
        catch (NumberFormatException ex)
        {
            LogApi.d(TAG, "CallApi " + "getKernelAmount" + ": " + "failed to getKernelAmount" +
                            ", use the " + "default value: single kernel");
        }
        finally
        {
            if(null != lnrCPUInfo)
            {
                try
                {
                    lnrCPUInfo.close();
                }
                catch (IOException e)
                {
                    LogApi.d(TAG, "getKernelAmount" + ":input close failed"
                                    + ", error message:" + e.getMessage());
                }
            }
        }

        return kernelAmount;
    }

    /**
     * Reads cpu0's maximum frequency in kHz and keeps 800000 (800 MHz) when any exception occurs,
     * including an empty read.
     */
    static private int getCpuMaxFreq()
    {
        LineNumberReader lnr = null;

        int freq = 800000;
        try
        {
            Process pp = Runtime.getRuntime().exec(
                            "cat /sys/devices/system/cpu/cpu" + "" +
                                            "0/cpufreq/cpuinfo_max_freq");
            InputStreamReader ir = new InputStreamReader((pp.getInputStream()));
            lnr = new LineNumberReader(ir);

            freq = Integer.valueOf(lnr.readLine()).intValue();
        }
        catch (Exception e)
        {
            LogApi.d(TAG, "CallApi " + "getCpuFrequency" + ": " + "failed to getCpuFrequency" +
                            ", use the default value: 800M");
        }
        finally
        {
            try
            {
                if(null != lnr)
                {
                    lnr.close();
                }
            }
            catch (IOException e) {
                LogApi.d(TAG, "CallApi " + "getKernelAmount" + ": " + "failed to"
                                + " close LineNumberReader.");
            }
        }
        return freq;
    }

    /**
     * Extra key read by initiateAudioCallWithExtParas for the URI format, which is sent to the
     * engine under buffer key 4.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";
}
