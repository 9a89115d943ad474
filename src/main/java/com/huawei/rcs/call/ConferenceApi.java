/*
 * Bridges a native conference-call engine to Android apps. The engine's conference callbacks,
 * registered by init or initiateApi, become local broadcasts and optional listener calls, and most
 * public methods pass straight through to the engine. createConf starts a conference through
 * initiateConference, which takes screen, keyguard and Wi-Fi locks. The termination callback
 * releases those locks and may play a short failure or busy tone. All state is static and shared:
 * the last signalled session id, an established flag that blocks a second createConf, and a
 * participants list of numbers being invited, connected or kicked, which decides whether each
 * engine participant update is broadcast and with which error code.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceApi {

    public static final int CALL_CONF_ERROR_CODE_OK = 0;

    /**
     * Sent under PARAM_CONF_ERROR_CODE; sendConferenceTerminatedBroadcast sends this value, 1,
     * when the session was still outgoing at termination, and sends 0 otherwise.
     */
    public static final int CALL_CONF_ERROR_CODE_CREATE_FAILED = 1;

    /**
     * Values carried under PARAM_CONF_STATUS on EVENT_CALL_CONF_STATUS_CHANGED, one per broadcast
     * helper: entered, connected, terminated and outgoing.
     */
    public static final int CALL_CONF_STATUS_ENTERED = 0;

    public static final int CALL_CONF_STATUS_CONNECTED = 1;

    public static final int CALL_CONF_STATUS_TERMED = 2;

    public static final int CALL_CONF_STATUS_OUTGOING = 3;

    /**
     * Termination reasons handed to the listener; engine reasons 0 to 2 map one to one, and any
     * other reason becomes SESSION_TERMINATED_NOT_AVAILABLE.
     */
    public final static int SESSION_TERMINATED_NORMAL = 0;

    public final static int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    public final static int SESSION_TERMINATED_BUSY = 2;

    /**
     * Every event here is sent through LocalBroadcastManager, so only receivers registered in the
     * same process get it.
     */
    public static final String EVENT_CONFERENCE_CALL_INCOMING = "com.huawei.rcs.call.CONF_INCOMING";

    public static final String EVENT_CALL_CONF_STATUS_CHANGED = "com.huawei.rcs.call.CONF_STATUS_CHANGED";

    public static final String EVENT_CALL_CONF_PTPT_LIST_CHANGED = "com.huawei.rcs.call.CONF_PTPT_LIST_CHANGED";

    public static final String EVENT_CALL_CONF_PTPT_OPERATE_RESULT = "com.huawei.rcs.call.CONF_PTPT_OPERATTE_RESULLT";

    public static final String PARAM_CONFERENCE_SESSION_ID = "conference_session_id";

    public static final String PARAM_CONF_STATUS = "conference_status";

    public static final String PARAM_CONF_PARTICIPANT = "conference_participant";

    public static final String PARAM_CONF_PARTICIPANT_LIST = "conference_participant_list";

    public static final String PARAM_CONF_ERROR_CODE = "conference_error_code";

    public static final String PARAM_PARTICIPANT_ERR_CODE = "conference_participant_error_code";

    /**
     * Sent under PARAM_PARTICIPANT_ERR_CODE: INVITE_FAILED when a number still being invited
     * reports idle or disconnected, KICK_FAILED when a number being kicked reports connected.
     */
    public static final int CALL_CONF_PTPT_ERROR_CODE_OK = 0;

    public static final int CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED = 1;

    public static final int CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED = 2;

    /**
     * These match engine participant codes 0 to 5 one for one, as mapScParticipantStateCodeToSa
     * shows; the participants list also stores 6 for a kick in progress.
     */
    public static final int PARTICIPANT_STATE_IDLE = 0;

    public static final int PARTICIPANT_STATE_BOOKED = 1;

    public static final int PARTICIPANT_STATE_CALLING = 2;

    public static final int PARTICIPANT_STATE_ALERTING = 3;

    public static final int PARTICIPANT_STATE_CONNECTED = 4;

    public static final int PARTICIPANT_STATE_DISCONNECTED = 5;

    /**
     * Set by the outgoing, incoming and talking callbacks and never reset, so it keeps the last
     * signalled id after termination; 0 until the first such callback.
     */
    private static long currentSessionId;

    /**
     * Must be set by init or initiateApi before any callback or initiateConference runs, since
     * both read it without a null check.
     */
    private static Context appContext;

    private static ConferenceSessionListener sessionListener;

    private static PowerManager.WakeLock wakeLock;

    /**
     * Non-null keyguardLock is the marker initiateConference uses to decide that locks are already
     * held and must not be taken again.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;

    private static WifiManager.WifiLock wifiLock;

    /**
     * Set only by initiateApi, yet read without a check in sciConfCbTalking, so that callback
     * needs initiateApi to have run.
     */
    private static AudioManager audioManager;

    /**
     * Local record of invite and kick intent, one entry per number through updatePartpStatus;
     * cleared by createConf and by the terminated broadcast.
     */
    private static List<ConfParticipant> participants = new ArrayList<ConfParticipant>();

    /**
     * True from the talking callback until the terminated callback; while true, createConf refuses
     * to start another conference.
     */
    private static boolean conferenceEstablished = false;

    /**
     * Holds the termination tone; guarded by the class lock in stopMediaPlayer so the delayed stop
     * and other stops release it once.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * The callbacks ignore the int each method returns; a null listener is simply skipped.
     */
    public interface ConferenceSessionListener{
        public abstract int onConferenceEstablished(long sessionId);

        public abstract int onConferenceTerminated(long sessionId, long reason);

        public abstract int onParticipantUpdate(long sessionId, String number, long state);
    }

    /**
     * Each callback returns 0 whatever happens, including for unknown session ids, which are only
     * logged.
     */
    private static SciConfCb.Callback sciCallback = new SciConfCb.Callback() {

        @Override
        public int sciConfCbTermed(long sessionId, long reasonId, long reason) {

            long terminatedReason;

            // Engine reason codes 0, 1 and 2 map to the matching constants; for example reason 7
            // is logged and treated as not available, which then plays the failure tone.
            switch ((int) reason) {
                case 0:
                    terminatedReason = SESSION_TERMINATED_NORMAL;
                    break;
                case 1:
                    terminatedReason = SESSION_TERMINATED_NOT_AVAILABLE;
                    break;
                case 2:
                    terminatedReason = SESSION_TERMINATED_BUSY;
                    break;
                default:
                    LogApi.e("ConferenceApi", "mapScTerminatedCodeToSa, Unknown code from SC");
                    terminatedReason = SESSION_TERMINATED_NOT_AVAILABLE;
                    break;
            }

            SciLog.logNty("ConferenceApi", "receiveConferenceTerminated, sessionId: "
                    + sessionId + "reason: " + terminatedReason);

            // Stops any tone still playing before a new one starts, so at most one MediaPlayer is
            // held at a time.
            stopMediaPlayer();

            int mediaPlayId = 0;
            String appId = appContext.getPackageName();
            switch ((int) terminatedReason) {
                case SESSION_TERMINATED_NOT_AVAILABLE:
                    // getIdentifier returns 0 when the app has no raw resource of that name, which
                    // skips the tone below.
                    mediaPlayId = appContext.getResources().getIdentifier("call_failed",
                            "raw", appId);
                    break;

                case SESSION_TERMINATED_BUSY:
                    mediaPlayId = appContext.getResources().getIdentifier("busy",
                            "raw", appId);
                    break;

                case SESSION_TERMINATED_NORMAL:
                default:
                    break;
            }

            if (mediaPlayId != 0) {
                mediaPlayer = MediaPlayer.create(appContext, mediaPlayId);
                if (null != mediaPlayer) {

                    // Looping makes a short clip repeat; the delayed runnable then stops it 2500
                    // ms later, unless terminateSession or another termination stops it first.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();

                    // new Handler() binds to the calling thread's Looper, so this callback has to
                    // arrive on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public void run () {
                            stopMediaPlayer();
                        }
                    }, 2500);
                }
            }

            // Locks are released and the flag cleared before notifying anyone, so a listener may
            // call createConf again from onConferenceTerminated.
            releaseConferenceLocks();

            conferenceEstablished = false;

            if (null != sessionListener) {
                sessionListener.onConferenceTerminated(sessionId, terminatedReason);
            }

            // Runs after the listener because it removes the session from _CallApi and clears the
            // participants list.
            sendConferenceTerminatedBroadcast(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbConfUpdt(long sessionId, long reasonId, long partpListId) {

            // Updates for a session _CallApi does not know are dropped before the engine list is
            // read.
            if (null == _CallApi.getCallSessionById(sessionId)) {
                LogApi.e("ConferenceApi", "sendConferenceUpdateBroadcast sessionId: "
                        + sessionId + " is unexpected");
                return 0;
            }

            long i = 0, partpCount = 0;

            // An empty or failed list size ends the callback without any broadcast.
            partpCount = SciCall.confPtptLstGetSize(partpListId);
            if (partpCount <= 0) {
                LogApi.e("ConferenceApi", "sendConferenceUpdateBroadcast No partp for conferece "
                        + "sessionId: " + sessionId);
                return 0;
            }

            List<ConfParticipant> partps = new ArrayList<ConfParticipant>();

            // One-element arrays act as out parameters for the engine call; the nulls skip fields
            // this code does not read.
            String peerUri[] = new String[1];
            long state[] = new long[1];
            String peerNum, originNum;
            ConfParticipant tmpParticipant;

            for (i = 0; i < partpCount; i++) {
                SciCall.confPtptLstGetPtpt(partpListId, (int) i, null, peerUri, state, null, null);
                peerNum = peerUri[0];
                // Only numbers already in the participants list survive, and the stored form of
                // the number is used instead of the engine's URI.
                originNum = getPartpOriginalUri(peerNum);
                if (null != originNum) {
                    tmpParticipant = new ConfParticipant(originNum, (int) state[0]);

                    // A disconnected report is forwarded only when the number is not still being
                    // invited, so an invite in progress is not failed by a full-list refresh;
                    // every other state is forwarded, and sendParticipantOperateResultBroadcast
                    // may update or remove the entry.
                    if ((PARTICIPANT_STATE_DISCONNECTED != tmpParticipant.getStatus())
                            || !isPartpOnInviting(originNum)) {
                        sendParticipantOperateResultBroadcast(sessionId, tmpParticipant
                                .getPeerInfo().getNumber(), tmpParticipant.getStatus());
                    }

                    partps.add(tmpParticipant);
                }
            }

            // The engine list is freed once every entry has been copied out.
            SciCall.confPtptLstDelete(partpListId);

            // Nothing is broadcast when none of the engine's participants are tracked locally.
            if (0 == partps.size()) {
                LogApi.e("ConferenceApi",
                        "sendConferenceUpdateBroadcast No partp in existed participant list");
                return 0;
            }

            Intent intent = new Intent(EVENT_CALL_CONF_PTPT_LIST_CHANGED);
            // The list is an ArrayList, which is Serializable, so it can travel as a single extra.
            intent.putExtra(PARAM_CONF_PARTICIPANT_LIST, (Serializable) partps);
            boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty("ConferenceApi",
                    "ConferenceApi sendConferenceUpdateBroadcast partpListId: " + partpListId
                            + ", result: " + result);
            return 0;
        }

        @Override
        public int sciConfCbOutgoing(long sessionId, long num) {

            SciLog.logNty("ConferenceApi", "receiveConferenceOutgoing, sessionId: " + sessionId);

            // Records the id before broadcasting so getConferenceId and mute reflect the new
            // conference.
            currentSessionId = sessionId;

            sendConferenceOutgoingBroadcast(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbIncoming(long sessionId, long num) {

            SciLog.logNty("ConferenceApi", "receiveConferenceIncoming, sessionId: " + sessionId);

            // Only broadcasts the incoming event; no listener call and no session status change
            // happen here.
            currentSessionId = sessionId;

            Intent incomingNetworkBroadcastEvent
                    = new Intent(EVENT_CONFERENCE_CALL_INCOMING);

            incomingNetworkBroadcastEvent.putExtra(PARAM_CONFERENCE_SESSION_ID, sessionId);

            boolean result = LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(incomingNetworkBroadcastEvent);

            SciLog.logNty("ConferenceApi", "ConferenceApi sent receiveConferenceIncoming session "
                    + "id: " + sessionId + " sendBroadcast:" + result);

            return 0;
        }

        @Override
        public int sciConfCbTalking(long sessionId, long num) {

            SciLog.logNty("ConferenceApi", "receiveConferenceEstablished, sessionId: "
                    + sessionId);

            currentSessionId = sessionId;

            // Set before the listener runs so isConferenceEstablished already returns true inside
            // onConferenceEstablished.
            conferenceEstablished = true;

            if (null != sessionListener) {
                sessionListener.onConferenceEstablished(sessionId);
            }

            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                LogApi.i("ConferenceApi",
                        "receiveConferenceEstablished, audioManager.setSpeakerphoneOn(true)");
            }

            sendConferenceConnectedBroadcast(sessionId);

            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long sessionId, long reasonId, String partp, long state) {

            // The engine reports a participant URI; it is turned into a number before logging and
            // matching.
            String peerNum = SciCall.getConfPtptNum(sessionId, partp);

            SciLog.logNty("ConferenceApi", "receiveParticipantUpdate, sessionId: " + sessionId
                    + " participant:" + peerNum + " state: " + state);

            if (null != sessionListener) {
                sessionListener.onParticipantUpdate(sessionId, peerNum, state);
            }

            // The raw engine state is passed on; codes 0 to 5 equal the local participant
            // constants.
            sendParticipantOperateResultBroadcast(sessionId, peerNum, state);

            return 0;
        }
    };

    /**
     * Returns the number as stored in the participants list for the first entry SciCfg.compareUri
     * equates with peerUri, so later lookups and broadcasts use one form; null when peerUri is
     * null or untracked.
     */
    protected static String getPartpOriginalUri(String peerUri) {

        if (null == peerUri) {
            return null;
        }

        String num;
        for (int i = 0; i < participants.size(); i++) {
            num = participants.get(i).getPeerInfo().getNumber();
            if (SciCfg.compareUri(peerUri, num)) {
                return num;
            }
        }

        return null;
    }

    /**
     * Replaces the first matching entry with a fresh one at the end of the list; for example, if
     * createConf passes "123" twice, the second call removes the first entry, leaving one.
     */
    private static void updatePartpStatus(String participant, int state) {

        if (null == participant) {
            return;
        }

        removePartpInList(participant);
        ConfParticipant newParticipant = new ConfParticipant(participant, state);
        participants.add(newParticipant);
    }

    protected static void setPartpStatusInviting(String participant) {

        updatePartpStatus(participant, PARTICIPANT_STATE_CALLING);
    }

    protected static void setPartpStatusInvited(String participant) {

        updatePartpStatus(participant, PARTICIPANT_STATE_CONNECTED);
    }

    protected static void setPartpStatusKicking(String participant) {

        // kicking is tracked with its own internal status value
        updatePartpStatus(participant, 6);
    }

    /**
     * Matching uses SciCfg.compareUri, not String.equals, like every lookup on the participants
     * list.
     */
    protected static boolean inPartpsList(String participant) {

        if (null == participant) {
            return false;
        }

        for (int i = 0; i < participants.size(); i++) {
            if (SciCfg.compareUri(participant, participants.get(i).getPeerInfo().getNumber())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes only the first match; absent or null numbers leave the list unchanged.
     */
    protected static void removePartpInList(String participant) {

        if (null == participant) {
            return;
        }

        int index = -1;

        for (int i = 0; i < participants.size(); i++) {
            if (SciCfg.compareUri(participant, participants.get(i).getPeerInfo().getNumber())) {
                index = i;
                break;
            }
        }

        if (0 <= index) {
            participants.remove(index);
        }
    }

    protected static void clearPartpsList() {

        participants.clear();
    }

    /**
     * Looks at the first matching entry only and returns false when the number is null or
     * untracked.
     */
    private static boolean hasPartpWithStatus(String partpInNumber, int status) {

        if (null == partpInNumber) {
            return false;
        }

        int index = -1, i;

        for (i = 0; i < participants.size(); i++) {
            if (SciCfg.compareUri(partpInNumber, participants.get(i).getPeerInfo().getNumber())) {
                index = i;
                break;
            }
        }

        if (0 <= index) {
            if (participants.get(index).getStatus() == status) {
                return true;
            }
            return false;
        }

        return false;
    }

    protected static boolean isPartpOnInviting(String partpInNumber) {

        return hasPartpWithStatus(partpInNumber, PARTICIPANT_STATE_CALLING);
    }

    protected static boolean isPartpOnInvited(String partpInNumber) {

        return hasPartpWithStatus(partpInNumber, PARTICIPANT_STATE_CONNECTED);
    }

    protected static boolean isPartpOnKicking(String partpInNumber) {

        return hasPartpWithStatus(partpInNumber, 6);
    }

    /**
     * Every conference session built here has an empty-number peer and the same fixed second
     * argument and last two flags; callers pick status, origin, id and the secure flag.
     */
    private static CallSession newConfSession(int status, int origin, long sessionId, int id,
                                              boolean secure) {

        return new CallSession(status, 0, origin, new PeerInfo(""), sessionId, id, secure,
                true, false);
    }

    /**
     * Returns null if a conference is already established or the engine start fails; on success
     * the new session is recorded in _CallApi and every number is marked as being invited.
     */
    public static CallSession createConf(List<CallSession> sessions,
            List<String> numbers, Intent intent) {

        // check already in conference, just do nothing
        if (conferenceEstablished) {
            return null;
        }

        // Clears the previous conference's participants first, even if the start later fails.
        clearPartpsList();

        CallSession callSession = null; // return value
        long i;
        // Collects peer numbers of the merged calls first, then the extra numbers, all to be
        // tracked as invitees.
        List<String> fullnums = new ArrayList<String>();

        long sessionIds[] = null;
        // A null or empty list leaves its array null, and the engine call receives null for it.
        if (null != sessions && 0 < sessions.size()) {
            sessionIds = new long[sessions.size()];
            for (i = 0; i < sessionIds.length; i++) {
                sessionIds[(int) i] = sessions.get((int) i).getSessionId();
                String peerNum = sessions.get((int) i).getPeer().getNumber();
                SciLog.logApi("ConferenceApi", "createConf peerNum in call : " + peerNum);
                fullnums.add(peerNum);
            }
        }

        String[] contacts = null;
        if (null != numbers && 0 < numbers.size()) {
            contacts = new String[numbers.size()];
            for (i = 0; i < contacts.length; i++) {
                contacts[(int) i] = numbers.get((int) i);
                fullnums.add(contacts[(int) i]);
            }
        }

        long sessionId = ConferenceApi.initiateConference(sessionIds, contacts);

        SciLog.logApi("ConferenceApi", "createConf sessionId: " + sessionId);

        // initiateConference reports failure as 0xff (engine error) or -1 (not logged in). On
        // these paths it has already released the screen, keyguard and Wi-Fi locks it took.
        if (0xff == sessionId || -1 == sessionId) {
            return null;
        }

        // Participants are marked only after a real session id is known, so a failed start leaves
        // the list empty.
        for (i = 0; i < fullnums.size(); i++) {
            setPartpStatusInviting(fullnums.get((int) i));
        }

        // The session starts with status 0 and is moved to outgoing or connected later by the
        // broadcast helpers when the engine reports progress.
        callSession = newConfSession(0, 2, sessionId, 1, false);

        // add current session into list
        _CallApi.recordCallSession(callSession);

        return callSession;
    }

    /**
     * Unlike initiateApi, this does not set audioManager.
     */
    protected static void init(Context initContext) {

        appContext = initContext;

        SciConfCb.setCallback(sciCallback);

        SciLog.logApi("ConferenceApi", "Conference API is init");
    }

    /**
     * Sets context, callback and audioManager; calling it again replaces all three.
     */
    public static void initiateApi(Context initContext) {

        appContext = initContext;

        SciConfCb.setCallback(sciCallback);

        audioManager = (AudioManager) initContext.getSystemService(Context.AUDIO_SERVICE);

        SciLog.logApi("ConferenceApi", "Conference API is loaded");
    }

    public static long getConferenceId() {

        return currentSessionId;
    }

    /**
     * The mute and unmute calls use the stop and start engine calls as shown, on the last
     * signalled conference id.
     */
    public static void muteConference() {

        SciCall.audioStop(currentSessionId);
    }

    public static void unMuteConference() {

        SciCall.audioStart(currentSessionId);
    }

    /**
     * Wakes the screen, disables the keyguard and holds Wi-Fi before checking login, reusing locks
     * still held from an earlier call. Locks taken here are released again when -1 or 0xff is
     * returned; otherwise they are freed in sciConfCbTermed.
     */
    public static long initiateConference(long sessionIds[], String number[]) {

        SciLog.logApi("ConferenceApi", "Initiate an conference");

        LogApi.d("ConferenceApi", "makeSureScreenIsOn is called");

        // Locks are taken only when none are held; if they are held from an earlier call, a
        // failure below leaves them held.
        boolean locksTaken = null == keyguardLock;
        if (locksTaken) {
            keyguardLock = ((KeyguardManager) appContext
                    .getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("ConferenceApi");
            keyguardLock.disableKeyguard();

            wakeLock = ((PowerManager) appContext.getSystemService(Context.POWER_SERVICE)).
                    newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
                           PowerManager.ACQUIRE_CAUSES_WAKEUP, "ConferenceApi");
            wakeLock.acquire();

            wifiLock = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).
                    createWifiLock(WifiManager.WIFI_MODE_FULL, "ConferenceApi");
            wifiLock.acquire();
        }

        long session_id;
        // Any login status other than 1 is treated as not connected, and no engine call is made.
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.e("ConferenceApi", "Service is not connected to IMS");
            session_id = -1;
        } else {
            // ids is an out parameter that the engine fills with the new session id; any non-zero
            // result replaces it with 0xff.
            long ids[] = { 0 };
            int res = SciCall.conf(0, ids, sessionIds, number);
            if (0 != res) {
                ids[0] = 0xff;
            }

            session_id = ids[0];
        }

        // Only locks taken by this call are released, and only on the two failure values.
        if (locksTaken && (-1 == session_id || 0xff == session_id)) {
            releaseConferenceLocks();
        }

        return session_id;
    }

    /**
     * Each reference is cleared once its lock is released; keyguardLock returning to null is what
     * lets the next initiateConference take fresh locks.
     */
    private static void releaseConferenceLocks() {

        if (null != keyguardLock) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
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

    public static boolean isConferenceEstablished() {

        if (conferenceEstablished) {
            return true;
        } else {
            return false;
        }
    }

    public static void switchSpeaker() {

        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int speakerType) {

        SciMedia.switchSpkTo(speakerType);
    }

    public static int getSpeaker() {

        return SciMedia.getSpkPos();
    }

    public static boolean isAbleToInitConference() {

        return SciCall.canConf();
    }

    public static long getForegroundConference() {

        return SciCall.getFgConf();
    }

    /**
     * Walks every engine call by index and counts those whose type marks a conference.
     */
    public static long getConferenceAmount() {

        long amount = 0;
        long callAmount = SciCall.getCallCount(), i;
        long callId;
        for (i = 0; i < callAmount; i++) {
            callId = SciCall.getCallId(i);
            // call type 3 is a conference call
            if (3 == SciCall.getCallType(callId)) {
                amount++;
            }
        }

        return amount;
    }

    /**
     * Stops any termination tone first; the engine's termination then arrives through
     * sciConfCbTermed, which releases locks and broadcasts.
     */
    public static void terminateSession(long sessionId) {

        stopMediaPlayer();

        SciCall.term(sessionId, 0);
    }

    /**
     * Does not touch the participants list; result broadcasts are sent only for numbers already
     * tracked, so an untracked invitee needs setPartpStatusInviting as well.
     */
    public static void conferenceInvite(long sessionId, long[] sessionIds, String[] numbers) {

        SciCall.confInvite(sessionId, sessionIds, numbers);
    }

    public static long getParticipantAmount(long sessionId) {

        return SciCall.getConfPtptCount(sessionId);
    }

    public static long getParticipantLeftAmount(long sessionId) {

        return SciCall.getConfLeftCount(sessionId);
    }

    /**
     * Looks up the participant URI at the index, then asks the engine for its number.
     */
    public static String getParticipantByIndex(long sessionId, long index) {

        String peerUri = SciCall.getConfPtptUri(sessionId, index);
        return SciCall.getConfPtptNum(sessionId, peerUri);
    }

    /**
     * Raw engine states are mapped through mapScParticipantStateCodeToSa, so unknown codes come
     * back as idle.
     */
    public static long getParticipantState(long sessionId, String number) {

        long state = SciCall.getConfPtptStatus(sessionId, number);
        return mapScParticipantStateCodeToSa(state);
    }

    public static void stopAudio(long sessionId) {

        SciCall.audioStop(sessionId);
    }

    public static void startAudio(long sessionId) {

        SciCall.audioStart(sessionId);
    }

    /**
     * dtmf must not be null, since equals is called on it. "0" to "9" map to 0 to 9, "*" to 10 and
     * "#" to 11; anything else, such as "A" or "12", is logged and nothing is sent.
     */
    public static void sendDtmf(long sessionId, String dtmf) {

        int value = 0;
        if (dtmf.equals("0")) {
            value = 0;
        } else if (dtmf.equals("1")) {
            value = 1;
        } else if (dtmf.equals("2")) {
            value = 2;
        } else if (dtmf.equals("3")) {
            value = 3;
        } else if (dtmf.equals("4")) {
            value = 4;
        } else if (dtmf.equals("5")) {
            value = 5;
        } else if (dtmf.equals("6")) {
            value = 6;
        } else if (dtmf.equals("7")) {
            value = 7;
        } else if (dtmf.equals("8")) {
            value = 8;
        } else if (dtmf.equals("9")) {
            value = 9;
        } else if (dtmf.equals("*")) {
            value = 10;
        } else if (dtmf.equals("#")) {
            value = 11;
        } else {
            LogApi.e("ConferenceApi", "Unknown dtmf");
            return;
        }

        // The numeric code is cast to char, so "*" is sent as the char with value 10, not the '*'
        // character.
        SciCall.dtmf(sessionId, (char) value);
    }

    public static void holdAudio(long sessionId) {

        SciCall.audioHold(sessionId);
    }

    public static void unholdAudio(long sessionId) {

        SciCall.audioUnHold(sessionId);
    }

    /**
     * Invites are allowed only while the engine reports at least one free place.
     */
    public static boolean isAbleToConferenceInvite(long sessionId) {

        return 0 < SciCall.getConfLeftCount(sessionId);
    }

    public static boolean isAbleToHold(long sessionId) {

        return SciCall.canHold(sessionId);
    }

    public static boolean isAbleToUnhold(long sessionId) {

        return SciCall.canUnHold(sessionId);
    }

    public static boolean isAudioStop(long sessionId) {

        return SciCall.isStopAudio(sessionId);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null turns listener calls off.
     */
    public static void setConferenceSessionListener(ConferenceSessionListener listener) {

        sessionListener = listener;
    }

    /**
     * Synchronized because the delayed stop, the termination callback and terminateSession can all
     * reach it; after the first call the player is null and later calls do nothing.
     */
    static synchronized void stopMediaPlayer() {

        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Codes 0 to 5 come back unchanged; any other code, for example 9, is logged and returned as
     * PARTICIPANT_STATE_IDLE (0).
     */
    public static long mapScParticipantStateCodeToSa(long code) {

        int ret = 0;

        switch ((int) code) {
            case 0:
                ret = PARTICIPANT_STATE_IDLE;
                break;
            case 1:
                ret = PARTICIPANT_STATE_BOOKED;
                break;
            case 2:
                ret = PARTICIPANT_STATE_CALLING;
                break;
            case 3:
                ret = PARTICIPANT_STATE_ALERTING;
                break;
            case 4:
                ret = PARTICIPANT_STATE_CONNECTED;
                break;
            case 5:
                ret = PARTICIPANT_STATE_DISCONNECTED;
                break;
            default:
                LogApi.e("ConferenceApi", "mapScParticipantStateCodeToSa, Unknown code from SC");
                break;
        }

        return ret;
    }

    /**
     * Marks the recorded session outgoing before broadcasting, which later tells
     * sendConferenceTerminatedBroadcast that the conference never connected.
     */
    private static synchronized void sendConferenceOutgoingBroadcast(long sessionId) {

        CallSession session = _CallApi.getCallSessionById(sessionId);

        if (null == session) {
            LogApi.e("ConferenceApi", "sendConferenceOutgoingBroadcast sessionId: "
                    + sessionId + " is unexpected");
            return;
        }

        session.setStatus(CallSession.STATUS_OUTGOING);

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_OUTGOING);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, session);
        boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        SciLog.logNty("ConferenceApi",
                "ConferenceApi sent conferenceOutgoing session id: " + sessionId
                        + " sendBroadcast:" + result);
    }

    /**
     * Marks the session connected so a later termination is reported with error code 0.
     */
    private static synchronized void sendConferenceConnectedBroadcast(long sessionId) {

        CallSession session = _CallApi.getCallSessionById(sessionId);

        if (null == session) {
            LogApi.e("ConferenceApi", "sendConferenceConnectedBroadcast sessionId: "
                    + sessionId + " is unexpected");
            return;
        }

        session.setStatus(CallSession.STATUS_CONNECTED);

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_CONNECTED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, session);
        boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        SciLog.logNty("ConferenceApi", "ConferenceApi sent conferenceConnected session id: "
                + sessionId + " sendBroadcast:" + result);
    }

    /**
     * If _CallApi has no session for this id, one is built as secure and recorded; otherwise the
     * existing session is switched to connected and flagged as a conference.
     */
    protected static synchronized void sendConferenceEnteredBroadcast(long sessionId) {

        CallSession callSession = _CallApi.getCallSessionById(sessionId);

        if (null == callSession) {
            callSession = newConfSession(0, 1, sessionId, 4, true);
            // add current session into list
            _CallApi.recordCallSession(callSession);
        } else {
            callSession.setStatus(CallSession.STATUS_CONNECTED);
            callSession.setIsConf(true);
        }

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_ENTERED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, callSession);
        boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        SciLog.logNty("ConferenceApi", "ConferenceApi sent conferenceEntered session id: "
                + sessionId + " sendBroadcast:" + result);
    }

    /**
     * Order matters: the error code depends on the status before it is reset to idle, the
     * broadcast carries the idle session, and only then is it removed from _CallApi.
     */
    private static synchronized void sendConferenceTerminatedBroadcast(long sessionId) {

        CallSession session = _CallApi.getCallSessionById(sessionId);
        if (null == session) {
            LogApi.e("ConferenceApi", "sendConferenceTerminatedBroadcast sessionId: "
                    + sessionId + " is unexpected");
            return;
        }

        // For example, a conference that terminates while still outgoing gets error code 1, the
        // create-failed value; one that reached connected gets 0.
        int errorCode = (CallSession.STATUS_OUTGOING == session.getStatus())
                ? 1
                : 0;

        session.setStatus(CallSession.STATUS_IDLE);

        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_TERMED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, errorCode);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, session);
        boolean result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

        SciLog.logNty("ConferenceApi",
                "ConferenceApi sent conferenceTerminated session id: " + sessionId
                        + " errorCode: "
                        + errorCode + " sendBroadcast:" + result);

        // remove current session from list
        _CallApi.removeCallSession(sessionId);

        // Clearing here keeps stale invitees from matching updates of the next conference.
        clearPartpsList();
    }

    /**
     * Turns an engine participant state into an invite or kick result, or into a silent list
     * update. Only idle, disconnected and connected can produce a broadcast, and only for tracked
     * numbers.
     */
    private static void sendParticipantOperateResultBroadcast(long sessionId, String peerUri,
                                                              long state) {

        int errorCode = CALL_CONF_PTPT_ERROR_CODE_OK;
        boolean result;

        if (null == _CallApi.getCallSessionById(sessionId)) {
            LogApi.e("ConferenceApi", "sendParticipantOperateResultBroadcast sessionId: "
                    + sessionId + " is unexpected");
            return;
        }

        // Untracked numbers are ignored, which also drops reports for people added outside
        // createConf or setPartpStatusInviting.
        if (!inPartpsList(peerUri)) {
            LogApi.e("ConferenceApi", "ConferenceApi sent participantOperateResult unknown"
                    + " participant: " + peerUri);
            return;
        }

        // Uses the stored form of the number for the list updates and the broadcast below.
        String content = getPartpOriginalUri(peerUri);
        if (null == content) {
            LogApi.e("ConferenceApi",
                    "ConferenceApi sent receiveParticipantUpdate get uri failed");
            return;
        }

        switch ((int) state) {
            case PARTICIPANT_STATE_IDLE:
            case PARTICIPANT_STATE_DISCONNECTED:
                // If still being invited, the invite failed. If being kicked, the kick succeeded
                // with code OK. Otherwise the person simply left, is removed, and nothing is
                // broadcast.
                if (isPartpOnInviting(content)) {
                    errorCode = CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED;
                } else if (!isPartpOnKicking(content)) {
                    LogApi.d("ConferenceApi",
                            "ConferenceApi sent receiveParticipantUpdate already out conf ");
                    removePartpInList(content);
                    return;
                }
                removePartpInList(content);
                break;

            case PARTICIPANT_STATE_CONNECTED:
                // If being kicked, the kick failed. If being invited, the invite succeeded with
                // code OK. Otherwise the number was already in; it is marked connected silently
                // either way.
                if (isPartpOnKicking(content)) {
                    errorCode = CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED;
                } else if (!isPartpOnInviting(content)) {
                    LogApi.d("ConferenceApi",
                            "ConferenceApi sent receiveParticipantUpdate already in conf ");
                    setPartpStatusInvited(content);
                    return;
                }
                setPartpStatusInvited(content);
                break;

            // Intermediate states never change the list or produce a broadcast.
            case PARTICIPANT_STATE_BOOKED:
            case PARTICIPANT_STATE_CALLING:
            case PARTICIPANT_STATE_ALERTING:
            default:
                LogApi.d("ConferenceApi",
                        "ConferenceApi receive unsupported ParticipantUpdate state: " + state);
                return;
        }

        // For example, "123" marked inviting by createConf reports state 4: it is not being kicked
        // but is being invited, so it becomes connected and a result with state 4 and error code 0
        // is sent.
        ConfParticipant confParticipant = new ConfParticipant(content, (int) state);

        Intent intent = new Intent(EVENT_CALL_CONF_PTPT_OPERATE_RESULT);
        intent.putExtra(PARAM_CONF_PARTICIPANT, confParticipant);
        intent.putExtra(PARAM_PARTICIPANT_ERR_CODE, errorCode);
        result = LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        SciLog.logNty("ConferenceApi",
                "ConferenceApi sent receiveParticipantUpdate participant: " + content
                        + ", state: " + state + ", errorCode: " + errorCode + ", result: "
                        + result);
    }

    /**
     * Returns the tracked entry itself, not a copy, for the first number SciCfg.compareUri
     * matches; null for a null or untracked number.
     */
    protected static ConfParticipant getConfParticipant(String partpInNumber) {

        if (null != partpInNumber) {
            for (int i = 0; i < participants.size(); i++) {
                ConfParticipant found = participants.get(i);
                if (SciCfg.compareUri(partpInNumber, found.getPeerInfo().getNumber())) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Returns a new list, so callers can change it without affecting tracking, though the
     * ConfParticipant objects in it are shared.
     */
    protected static List<ConfParticipant> getConfParticipantList() {

        List<ConfParticipant> confParticipants = new ArrayList<ConfParticipant>();

        confParticipants.addAll(participants);

        return confParticipants;
    }
}
