package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallAudioQosInfo;
import com.huawei.sci.SciCallVideoQosInfo;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The class represents a singe call session, audio or video
 * {@hide}
 */
public class CallSession implements Serializable {

    private static String logTag = "CallApi";

    /**
     * The value is invalid ID
     */
    public static final int INVALID_ID = 0xFF;

    /**
     * Call status idle without any call session
     */
    public static final int STATUS_IDLE = 0;
    /**
     * A outgoing call in progress
     */
    public static final int STATUS_OUTGOING = 1;
    /**
     * A incoming call in progress
     */
    public static final int STATUS_INCOMING = 2;
    /**
     * A alerting call in progress
     */
    public static final int STATUS_ALERTING = 3;
    /**
     * Call status in call
     */
    public static final int STATUS_CONNECTED = 4;
    /**
     * Call status hold
     */
    public static final int STATUS_HOLD = 5;
    /**
     * Call status held
     */
    public static final int STATUS_HELD = 6;
    /**
     * Call status forwarded
     */
    public static final int STATUS_FORWARDED = 7;

    /**
     * audio call session type
     */
    public static final int TYPE_AUDIO = 0;
    /**
     * It is all video call session type, include video(both direction), video calling, video ringing
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * Indicate there is a active audio call and a incoming audio call at the same time
     */
    public static final int TYPE_AUDIO_INCOMING = 1;
    /**
     * Indicate there is a active audio call and a outgoing audio call at the same time
     */
    public static final int TYPE_AUDIO_OUTGOING = 2;
    /**
     * Indicate there are more than 3 audio call at the same time
     */
    public static final int TYPE_AUDIO_MISSING = 3;
    /**
     * Indicate there is a active video call and a incoming video call at the same time
     */
    public static final int TYPE_VIDEO_INCOMING = 4;
    /**
     * Indicate there is a active video call and a outgoing video call at the same time
     */
    public static final int TYPE_VIDEO_OUTGOING = 5;
    /**
     * Indicate there are more than 3 video call at the same time
     */
    public static final int TYPE_VIDEO_MISSING = 6;
    /**
     * Indicate there is a active video call and a incoming video share call at the same time
     */
    public static final int TYPE_VIDEO_SHARE_INCOMING = 7;
    /**
     * Indicate there is a active video call and a outgoing video share call at the same time
     */
    public static final int TYPE_VIDEO_SHARE_OUTGOING = 8;
    /**
     * Indicate there are more than 3 video share call at the same time
     */
    public static final int TYPE_VIDEO_SHARE_MISSING = 9;
    /**
     * video share call
     */
    public static final int TYPE_VIDEO_SHARE = 2;

    /**
     * it indicate that execute successfully
     */
    public static final int ERRCODE_OK = 0;
    /**
     * it indicate that execute failed
     */
    public static final int ERRCODE_FAILED = 1;
    /**
     * it indicate that call server module is not connected,so call server call interface request back failed.
     */
    public static final int ERRCODE_SERVER_DISCONNECTED = 2;
    /**
     * it indicate that it is not allow to make video call in current situation,execute
     * failed,no video stream and resources share the camera with changing call(AudioCall).
     * no media change modification when there exist CS call.
     */
    public static final int ERRCODE_EXIST_CS_CALL = 3;
    /**
     * it indicate that there is an exception in the usage of camera
     */
    public static final int ERRCODE_CAMERA_FAILED = 4;

    /**
     * sip from uri
     */
    public static final int SIP_CONTENT_TYPE_FROM_URI = 0;
    /**
     * sip p-asserted-identity
     */
    public static final int SIP_CONTENT_TYPE_PAI_URI = 1;
    /**
     * sip conference info
     */
    public static final int SIP_CONTENT_TYPE_CONF_INFO = 2;

    /**
     * type for call supports video assistant
     */
    public static final int INFO_BODY_TYPE_APPLICATION = 5;

    /**
     * type for call supports video assistant
     */
    public static final int INFO_BODY_MINOR_TYPE_XML = 44;

    /**
     * type for audio res
     */
    public static final int CALL_AUDIO_SOURCE_MIC = 0;
    /**
     * type for audio res
     */
    public static final int CALL_AUDIO_SOURCE_HORN = 1;
    /**
     * type for audio res
     */
    public static final int CALL_AUDIO_SOURCE_MIXED = 2;
    /**
     * type for audio res
     */
    public static final int CALL_AUDIO_SOURCE_STEREO = 3;

    /**
     * broadcast window strm label
     */
    public static final int CALL_WINDOW_TYPE_BROADCAST = 0;
    /**
     * participant window strm label
     */
    public static final int CALL_WINDOW_TYPE_ATTENDEE = 1;

    /**
     * call info types for {@link #getCallInfoInt(int)} and {@link #getCallInfoStr(int)}
     */
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_IP = 17;
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_PORT = 18;
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_IP = 19;
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_PORT = 20;

    public static final int TYPE_CALL_INFO_H264_SEND_PAYLOAD = 21;
    public static final int TYPE_CALL_INFO_H264_RECV_PAYLOAD = 22;
    public static final int TYPE_CALL_INFO_H264_CDC_PAYLOAD = 23;
    public static final int TYPE_CALL_INFO_H264_BIT_RATE = 24;
    public static final int TYPE_CALL_INFO_H264_FRAME_RATE = 25;
    public static final int TYPE_CALL_INFO_H264_X_RES = 26;
    public static final int TYPE_CALL_INFO_H264_Y_RES = 27;
    public static final int TYPE_CALL_INFO_H264_CURR_PROFILE = 35;

    public static final String GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";

    public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";

    public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";

    public static final int TYPE_VIDEO_INFO_H264_X_RES = 26;
    public static final int TYPE_VIDEO_INFO_H264_Y_RES = 27;

    public static final int SIP_CONTENT_TYPE_PAI_SIP_URI = 3;
    public static final int SIP_CONTENT_TYPE_P_ASSERTED_SERVICE = 4;
    public static final int SIP_CONTENT_TYPE_AC_GEN_VAL = 5;

    /**
     * call session error code
     */
    private int errCode;
    /**
     * call session feature type {@link #TYPE_AUDIO} , {@link #TYPE_VIDEO}or {@link #TYPE_VIDEO_SHARE}
     */
    private int type;
    /**
     * Detailed session call session feature type support of concurrent video, Audio call
     * {@link #TYPE_AUDIO_INCOMING} or {@link #TYPE_AUDIO_OUTGOING}, support for concurrent video,
     * video call {@link #TYPE_VIDEO_INCOMING} {@link #TYPE_VIDEO_OUTGOING}
     */
    private int detailsType;
    /**
     * call session peer information
     * {@link com.huawei.rcs.common.PeerInfo}
     */
    private PeerInfo peer;
    /**
     * call duration in seconds, the value is valid after call terminal
     */
    private int duration = 0;

    /**
     * call session unique ID
     */
    private long sessionId;
    /**
     * call session status{@link #STATUS_IDLE} , {@link #STATUS_OUTGOING},
     * {@link #STATUS_INCOMING}, {@link #STATUS_ALERTING}, {@link #STATUS_CONNECTED}
     * or {@link #STATUS_HOLD}
     */
    private int status;
    /**
     * call session occur date, Terminal time consuming value of current call is: currentDate-occurDate
     */
    private long occurDate;
    /**
     * call session is local create or not, true indicates not local create, false is local create
     */
    private boolean inComing;
    /**
     * call session cause, when call session modify by sip
     */
    private long sipCause;
    /**
     * call session sip status code, when call session modify by sip
     */
    private long sipStatusCode;
    /**
     * call session cause, when call session terminate by q850
     */
    private long q850Cause;
    /**
     * call session warning text, when call session receive 'warning' header filed in the response
     */
    private String warningText;
    /**
     * call session reason text, when call session receive 'reason' header filed in the response
     */
    private String reasonText;
    /**
     * Call initiative to connect or to natural end results, true for peer terminate,other for local call termination
     */
    private boolean terminatedByPeer = true;
    /**
     * call session the ringtone, original means default tone,others follow the carrier setting
     */
    private int ringType = 0;

    /**
     * call session is support early media or not
     */
    private boolean withEarlyMedia = false;
    /**
     * whether it is conf session
     */
    private boolean conf = false;
    /**
     * whether it is unknow type
     */
    private boolean unknownType = true;
    /**
     * SIP of accounts with call attribute
     */
    private boolean autoAnswer;
    /**
     * SIP for nurse with call attribute
     */
    private boolean nurse;
    /**
     * record history-info
     */
    private List<String> historyInfoNumList;

    /**
     * feature caps uri
     */
    private String featureCapsUri;
    /**
     * referredBy information
     */
    private String referredByUri;
    /**
     * Network diagnosis the result
     */
    private int diagnosesResult = 0;
    /**
     * Network diagnosis network source
     */
    private int diagnosesSrc = 15;

    /**
     * Constructor
     *
     * @param errCode
     * @param type
     * @param detailsType
     * @param peer
     * @param sessionId
     * @param status
     * @param inComing
     * @param conf
     * @param unknownType
     */
    protected CallSession(int errCode, int type, int detailsType, PeerInfo peer, long sessionId, int status, boolean inComing, boolean conf, boolean unknownType) {
        this.errCode = errCode;
        this.type = type;
        this.detailsType = detailsType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;
        // The occurrence time is taken at construction, which is the default base for
        // calcDuration.
        occurDate = System.currentTimeMillis();
        this.inComing = inComing;
        this.conf = conf;
        diagnosesResult = 0;
        // The diagnosis fields are reset to the same defaults as their declarations: result 0 and
        // source 15.
        diagnosesSrc = 15;
        this.unknownType = unknownType;
    }

    /**
     * Compare whether call session is the same,according to the sessinoId
     *
     * @param session call session
     * @return true : the same false: not same
     */
    public boolean equals(CallSession session) {
        // Identity is the session ID alone. This overloads equals rather than overriding
        // equals(Object), so collections and hashCode do not use it.
        if ((null != session) && (sessionId == session.getSessionId()))
            return true;
        return false;
    }

    protected int calcDuration() {
        // Elapsed whole seconds since occurDate, truncated. For example, 61,900 ms elapsed gives
        // 61. The result is also stored, so getDuration returns 0 until this method runs.
        duration = (int) ((System.currentTimeMillis() - occurDate) / 1000);
        return duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * accept call with the given call type. This interface is asynchronized, the
     * {@link IphoneUiManager#onCallStateChangedNotify(CallSession)} will get the result.
     * <p>
     * callType can only be {@link #TYPE_AUDIO} and {@link #TYPE_VIDEO}. other type will invalid.
     * If the call is video and local media stream is already create before the accept, just call Video-producer accepted
     * If the call is audio, this method is old POTS behaviour
     * if the call is video but local media stream is no create before the call, this method is the same as {@link #acceptWithExtParas(int, Intent)}.
     * if accept failed , the {@link CallInterfaceCallBack} will callback called.
     *
     * @param callType the call type for accepting of current call
     */
    public void accept(int callType) {
        // Only TYPE_AUDIO and TYPE_VIDEO act. TYPE_VIDEO_SHARE and any other value are only
        // logged, and nothing is accepted.
        switch (callType) {
            case TYPE_AUDIO:
                SciLog.logApi(logTag, "accept audio ID:" + sessionId);
                _CallApi.acceptAudioCall(sessionId);

                break;
            case TYPE_VIDEO:
                SciLog.logApi(logTag, "accept video ID:" + sessionId);
                _CallApi.acceptVideoCallX(sessionId);
                break;
            default:
                SciLog.logApi(logTag, "accept invalid ID:" + sessionId);
                break;
        }
    }

    /**
     * accept the call with the given extended parameters, This interface is asynchronized, the
     * {@link IphoneUiManager#onCallStateChangedNotify(CallSession)} will get the result.
     * callType can only be {@link #TYPE_AUDIO} and {@link #TYPE_VIDEO}. other type will invalid.
     * If the call is video and local media stream is already create before the accept, just call Video-producer accepted
     * If the call is audio, this method is old POTS behaviour
     * if the call is video but local media stream is no create before the call, then do blew step:
     * <P>
     * 1. Local media runtime environment prepared, start local media
     * 2. When local media prepared, callback onMediaPrepared will called
     * 3. After call onMediaPrepare, the extended parameters watermark, shareVideoPath, shareVideoUri and video param will work
     * 4. call video->prepareVideo()
     * 5. if there is video, callback onMediaStarted will called when prepare video finished
     * if accept error, callback onCallErrorNotify will called
     *
     * @param callType
     * @param intent
     * @see IphoneUiManager#onMediaPrepared(CallSession)
     */
    public void acceptWithExtParas(int callType, Intent intent) {
        // Only the video branch uses the intent. Audio accept ignores it, and other types are only
        // logged.
        switch (callType) {
            case TYPE_AUDIO:
                SciLog.logApi(logTag, "accept audio ID:" + sessionId);
                _CallApi.acceptAudioCall(sessionId);

                break;
            case TYPE_VIDEO:
                SciLog.logApi(logTag, "accept acceptWithExtParas ID:" + sessionId);
                _CallApi.acceptVideoCallWithExtParas(sessionId, intent);
                break;
            default:
                SciLog.logApi(logTag, "accept invalid ID:" + sessionId);
                break;
        }
    }

    /**
     * Issued after the call {@link #acceptWithExtParas(int, Intent)}, local media runtime environment prepared
     * see also:<p>
     * {@link #acceptWithExtParas(int, Intent)}<p>
     * {@link IphoneUiManager#onMediaPrepared(CallSession)}
     */
    public void prepareVideo() {
        SciLog.logApi(logTag, "prepareVideo ID:" + sessionId);
        _CallApi.prepareVideo(sessionId);
    }

    /**
     * terminate the current call
     * It is necessary to come from a call or call out, otherwise there is no usage of the interface call
     */
    public void terminate() {
        SciLog.logApi(logTag, "terminate ID:" + sessionId);
        // This is cleared before the native terminate call, so any callback raised during
        // termination already sees a locally ended call. It is never set back to true.
        terminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }

    /**
     * accept the video share request
     *
     * @return {@link #ERRCODE_OK} binding and receive success <br>
     * {@link #ERRCODE_FAILED} binding failed and receive failed
     */
    public int acceptVideoShare() {
        SciLog.logApi(logTag, "acceptVideoShare ID:" + sessionId);
        return _CallApi.acceptVideoShare(sessionId);
    }

    /**
     * terminate the video share
     * It is necessarily to have video share call in progress, otherwise there is no usage of the interface call
     *
     * @return {@link #ERRCODE_OK} video share terminate success <br>
     * {@link #ERRCODE_FAILED} video share terminate failed
     */
    public int termVideoShare() {
        SciLog.logApi(logTag, "termVideoShare ID:" + sessionId);
        // Video share is ended through the generic call terminate, with the same session ID and a
        // zero second argument. termVideoShareReq does the same.
        return SciCall.term(sessionId, 0L);
    }

    /**
     * accept the video share request
     *
     * @return {@link #ERRCODE_OK} binding and receive success <br>
     * {@link #ERRCODE_FAILED} binding failed and receive failed
     */
    public int acceptVideoShareReq() {
        SciLog.logApi(logTag, "acceptVideoShareReq ID:" + sessionId);
        return _CallApi.acceptVideoShareReq(sessionId);
    }

    /**
     * terminate the video share
     * It is necessarily to have video share call in progress, otherwise there is no usage of the interface call
     *
     * @return {@link #ERRCODE_OK} video share terminate success <br>
     * {@link #ERRCODE_FAILED} video share terminate failed
     */
    public int termVideoShareReq() {
        SciLog.logApi(logTag, "termVideoShareReq ID:" + sessionId);
        return SciCall.term(sessionId, 0L);
    }

    /**
     * send the video assistant request
     *
     * @return {@link #ERRCODE_OK} video assistant send success <br>
     * {@link #ERRCODE_FAILED} video analysis send failed
     */
    public int assistantVideoRequest() {
        SciLog.logApi(logTag, "assistantVideoRequest ID:" + sessionId);
        return SciCall.assistantVideoRequest(sessionId);
    }

    /**
     * send the video assistant release request
     * It is necessarily to have video share call in progress, otherwise there is no usage of the interface call
     *
     * @return {@link #ERRCODE_OK} video assistant release success <br>
     * {@link #ERRCODE_FAILED} video assistant release failed
     */
    public int assistantVideoRelease() {
        SciLog.logApi(logTag, "assistantVideoRelease ID:" + sessionId);
        return SciCall.assistantVideoRelease(sessionId);
    }

    /**
     * agree to add video share request
     *
     * @return {@link #ERRCODE_OK} video share aggree video success <br>
     * {@link #ERRCODE_FAILED} video share aggree video failed <br>
     */
    public int agreeAddAssistantVideo() {
        SciLog.logApi(logTag, "agreeAddAssistantVideo ID:" + sessionId);
        return SciCall.agreeAddAssistantVideo(sessionId);
    }

    /**
     * reject to add video share request
     *
     * @return {@link #ERRCODE_OK} video assistant rejection video success <br>
     * {@link #ERRCODE_FAILED} video assistant rejection video failed <br>
     */
    public int disagreeAddAssistantVideo() {
        SciLog.logApi(logTag, "disagreeAddAssistantVideo ID:" + sessionId);
        return SciCall.disagreeAddAssistantVideo(sessionId);
    }

    /**
     * Whether the call support of video assistant
     *
     * @param type assistant type
     * @return the support value reported by the call
     */
    public int callSupportAssistant(char type) {
        return SciCall.callSupportAssistant(sessionId, type);
    }

    public int getCallvideoInfo(int cmd) {
        return SciCall.callVideoGetInfo(sessionId, cmd);
    }

    public int getCallInfoInt(int cmd) {
        return SciCall.callGetInfoInt(sessionId, cmd);
    }

    public String getCallInfoStr(int cmd) {
        return SciCall.callGetInfoStr(sessionId, cmd);
    }

    /**
     * Open or close the flashlight
     *
     * @param bOn open or close
     * @return {@link #ERRCODE_OK} open flach succeed <br>
     * {@link #ERRCODE_FAILED} open flach failed
     */
    public int openFlashLight(boolean bOn) {
        SciLog.logApi(logTag, "openFlashLight ID:" + sessionId);
        return SciCall.openFlashLight(sessionId, bOn);
    }

    /**
     * Hold the current call
     */
    public void hold() {
        SciLog.logApi(logTag, "hold ID:" + sessionId);
        SciCall.audioHold(sessionId);
    }

    /**
     * Take current call from hold status to active
     */
    public void unHold() {
        SciLog.logApi(logTag, "unHold ID:" + sessionId);
        SciCall.audioUnHold(sessionId);
    }

    /**
     * Mute current call,
     */
    public void mute() {
        SciLog.logApi(logTag, "mute ID:" + sessionId);
        SciCall.audioStop(sessionId);
    }

    /**
     * Take current call from mute status to active
     */
    public void unMute() {
        SciLog.logApi(logTag, "unMute ID:" + sessionId);
        SciCall.audioStart(sessionId);
    }

    /**
     * access audio stream
     *
     * @return {@link #ERRCODE_OK} access audio stream success  <br>
     * {@link #ERRCODE_FAILED} access audio stream failed
     */
    public int resumeAudio() {
        SciLog.logApi(logTag, "resumeAudio ID:" + sessionId);
        return SciCall.startAudioSend(sessionId);
    }

    /**
     * pause audio stream
     *
     * @return {@link #ERRCODE_OK} access audio stream success  <br>
     * {@link #ERRCODE_FAILED} access audio stream failed
     */
    public int pauseAudio() {
        SciLog.logApi(logTag, "pauseAudio ID:" + sessionId);
        return SciCall.stopAudioSend(sessionId);
    }

    /**
     * restart audio stream
     *
     * @return {@link #ERRCODE_OK} access audio stream success  <br>
     * {@link #ERRCODE_FAILED} access audio stream failed
     */
    public int restartAudioPlay() {
        SciLog.logApi(logTag, "restartAudioPlay ID:" + sessionId);
        return SciCall.RestartPlayAudioSend(sessionId);
    }

    /**
     * stop alerting for this incoming call, not include video alerting...
     */
    public void stopAlerting() {
        SciLog.logApi(logTag, "stopAlerting ID:" + sessionId);
        // Despite the method name, this only delegates to the volume-change handler for this call.
        _CallApi.handleVolumeChanged();
    }

    /**
     * Send dtmf in call
     *
     * @param dtmf
     */
    public void sendDtmf(String dtmf) {
        SciLog.logApi(logTag, "sendDtmf ID:" + sessionId + " dtmf:" + dtmf);
        _CallApi.sendDtmf(sessionId, dtmf);
    }

    /**
     * After the call is established, you can send a request to the other party to add video
     * It is necessary to come from a call or call out, otherwise there is no usage of the interface call
     */
    public void addVideo() {
        SciLog.logApi(logTag, "addVideo ID:" + sessionId);
        _CallApi.addVideoX(sessionId);
    }

    /**
     * When a call is established, receives to challenge to add a video, you can agree to add
     * It is necessary in the call, otherwise there is no usage of the interface call
     */
    public void acceptAddVideo() {
        SciLog.logApi(logTag, "acceptAddVideo ID:" + sessionId);
        _CallApi.acceptAddingVideoX(sessionId);
    }

    /**
     * When a call is established, accepting to receive a request to add a video, you can reject
     * It is necessary to receive a request to add a video, otherwise there is no usage of the interface call
     */
    public void rejectAddVideo() {
        SciLog.logApi(logTag, "rejectAddVideo ID:" + sessionId);
        _CallApi.rejectAddingVideo(sessionId);
    }

    /**
     * When a call is established, the video stream exists, can remove video stream
     * It is necessary to have video streams in call, otherwise there is no usage of the interface call
     */
    public void removeVideo() {
        SciLog.logApi(logTag, "removeVideo ID:" + sessionId);
        _CallApi.removeVideo(sessionId);
    }

    /**
     * show local and remote video window in the screen of the corresponding view
     */
    public void showVideoWindow() {
        SciLog.logApi(logTag, "showVideoWindow ID:" + sessionId);
        _CallApi.showVideoWindow(sessionId);

    }

    /**
     * hide local and remote video window in the screen of the corresponding view
     */
    public void hideVideoWindow() {
        SciLog.logApi(logTag, "hideVideoWindow ID:" + sessionId);
        _CallApi.hideVideoWindow(sessionId);
    }

    /**
     * During the call, you can start send the picture when remote and return to the static picture.
     *
     * @param picturePath The location of picture
     * @param displayMode Display mode
     * @param scaleMode   Scale mode
     */
    public void startDisplayStaticPicture(String picturePath, int displayMode, int scaleMode) {
        SciLog.logApi(logTag, "startDisplayStaticPicture ID:" + sessionId);
        _CallApi.startDisplayStaticPicture(sessionId, picturePath, displayMode, scaleMode);
    }

    /**
     * During the call, if you have started to send the picture to the end and send a stop picture
     */
    public void stopDisplayStaticPicture() {
        SciLog.logApi(logTag, "stopDisplayStaticPicture ID:" + sessionId);
        _CallApi.stopDisplayStaticPicture(sessionId);
    }

    /**
     * 同时关闭本地和远端的视频，此接口要求Native收发视频状态必须一致（视频同时在收发）
     *
     * @return 0：closeVideo正确执行; -1：closeVideo错误执行
     */
    public int closeLocalVideo() {
        SciLog.logApi(logTag, "closeLocalVideo ID:" + sessionId);
        return _CallApi.closeLocalVideo(sessionId);
    }

    /**
     * is opening the local video, note that this method cannot directly determine the current call is video call
     *
     * @return 0：openVideo correct the implementation; 1：openVideo wrong implementation
     */
    public int openLocalVideo() {
        SciLog.logApi(logTag, "openLocalVideo ID:" + sessionId);
        return _CallApi.openLocalVideo(sessionId);
    }

    /**
     * for server cloud to increase bit rate . Private method
     *
     * @return 0：successful  1：fail
     */
    public int increaseSpeedVideo() {
        SciLog.logApi(logTag, "increaseSpeedVideo ID:" + sessionId);
        return _CallApi.increaseSpeedVideo(sessionId);
    }

    /**
     * if this session can be held
     *
     * @return true: this session can be held
     * false: this session can not be held
     */
    public boolean isAbleToHold() {
        return SciCall.canHold(sessionId);
    }

    /**
     * if this session can be unheld
     *
     * @return true: this session can be unheld
     * false: this session can not be unheld
     */
    public boolean isAbleToUnhold() {
        return SciCall.canUnHold(sessionId);
    }

    /**
     * if can send request to add video.
     *
     * @return true : add video is valid
     * false : add video is invalid
     */
    public boolean isAbleToAddVideo() {
        return SciCall.canAddVideo(sessionId);
    }

    /**
     * operate the audio resource of the call
     */
    public int optAudioRes(int operation) {
        SciLog.logApi(logTag, "optAudioRes ID:" + sessionId + " , operation:" + operation);
        return SciCall.optAudioRes(sessionId, operation);
    }

    /**
     * get the UserAgent of the peer user
     * value of parameter: productName, productVersion, productComment
     */
    public String getPeerUserAgentInfoByParameter(String parameter) {
        String result = null;

        // Null or empty input returns null without touching the native layer. An unknown key also
        // returns null, after logging.
        if (TextUtils.isEmpty(parameter)) {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
            return result;
        }

        if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(parameter)) {
            result = SciCall.getPeerProductName(sessionId);
        } else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(parameter)) {
            result = SciCall.getPeerProductVer(sessionId);
        } else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(parameter)) {
            result = SciCall.getPeerProductComment(sessionId);
        } else {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
        }

        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public int getDetailsType() {
        return detailsType;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setOriginType(int detailsType) {
        this.detailsType = detailsType;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    /**
     * The ring type stays at its previous value, initially 0, when the alert info type is outside
     * 8 to 13. The mapping is linear: alert type 8 gives ring type 1, and alert type 13 gives ring
     * type 6.
     */
    protected void setIsConf(boolean conf) {
        this.conf = conf;
    }

    protected void setIsUnknowType(boolean type) {
        unknownType = type;
    }

    protected void setRingtype(long ringid) {
        // The long ring ID is cast to int before lookup, so values beyond the int range wrap.
        int type = SciCall.getAlertInfoType((int) ringid);
        if (8 == type) {
            ringType = 1;
        } else if (9 == type) {
            ringType = 2;
        } else if (10 == type) {
            ringType = 3;
        } else if (11 == type) {
            ringType = 4;
        } else if (12 == type) {
            ringType = 5;
        } else if (13 == type) {
            ringType = 6;
        }
    }

    protected void setDiagnosesResult(int dignoseResult) {
        diagnosesResult = dignoseResult;
    }

    protected void setDiagnosesSrc(int dignoseSrc) {
        diagnosesSrc = dignoseSrc;
    }

    public int getDiagnosesResult() {
        return diagnosesResult;
    }

    public int getDiagnosesSrc() {
        return diagnosesSrc;
    }

    protected void setHistoryInfoNumList(List<String> numlist) {
        historyInfoNumList = numlist;
    }

    /**
     * @return the historyInfoNumList
     */
    public List<String> getHistoryInfoNumList() {
        return historyInfoNumList;
    }

    protected void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    /**
     * @return the autoAnswer
     */
    public boolean isAutoAnswer() {
        return autoAnswer;
    }

    protected void setNurse(boolean support) {
        nurse = support;
    }

    /**
     * @return true:support false:not support
     */
    public boolean isNurse() {
        return nurse;
    }

    public long getSessionId() {
        return sessionId;
    }

    protected void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public long getSipCause() {
        return sipCause;
    }

    protected void setSipCause(long sipCause) {
        this.sipCause = sipCause;
    }

    public long getSipStatusCode() {
        return sipStatusCode;
    }

    protected void setSipStatusCode(long sipStatusCode) {
        this.sipStatusCode = sipStatusCode;
    }

    public long getQ850Cause() {
        return q850Cause;
    }

    protected void setQ850Cause(long q850Cause) {
        this.q850Cause = q850Cause;
    }

    public String getWarningText() {
        return warningText;
    }

    protected void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public String getReasonText() {
        return reasonText;
    }

    protected void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public long getOccurDate() {
        return occurDate;
    }

    protected void setOccurDate(long date) {
        // Moving occurDate also shifts the value that a later calcDuration call will compute.
        this.occurDate = date;
    }

    protected boolean isInComing() {
        return inComing;
    }

    protected void setInComing(boolean inComing) {
        this.inComing = inComing;
    }

    protected boolean isTerminatedByPeer() {
        return terminatedByPeer;
    }

    public boolean isWithEarlyMedia() {
        return withEarlyMedia;
    }

    protected void setWithEarlyMedia(boolean withEarlyMedia) {
        this.withEarlyMedia = withEarlyMedia;
    }

    public boolean isConf() {
        return conf;
    }

    public boolean isUnknowType() {
        return unknownType;
    }

    public int ringType() {
        return ringType;
    }

    public AudioQosInfo getAudioQos() {
        AudioQosInfo info = new AudioQosInfo();
        SciCallAudioQosInfo[] scCallAudioQos = new SciCallAudioQosInfo[1];
        scCallAudioQos[0] = new SciCallAudioQosInfo();
        // The native call fills slot 0 of a one-element array, which acts as an out-parameter. The
        // slot is seeded with an empty object first, so the null branch below is reached only if
        // the native side clears the slot. The session ID is narrowed to int here, so IDs above
        // Integer.MAX_VALUE wrap before they reach the native layer.
        SciCall.getAudioQoS((int) sessionId, scCallAudioQos);

        // A null slot makes this method return null rather than an empty AudioQosInfo, so callers
        // must null-check the result.
        if (scCallAudioQos[0] == null) {
            info = null;
            LogApi.e("V2OIP", "CallSession getAudioQos scCallAudioQos is empty");
        } else {
            info.setDelay(scCallAudioQos[0].delay);
            info.setJitter(scCallAudioQos[0].jitter);
            info.setLostRatio(scCallAudioQos[0].lostRatio);
            info.setSendLostRatio(scCallAudioQos[0].sendLostRatio);
            info.setRecvBitRate(scCallAudioQos[0].recvBitRate);
            info.setSendBitRate(scCallAudioQos[0].sendBitRate);
            info.setCodec(scCallAudioQos[0].codec);
        }

        return info;
    }

    public VideoQosInfo getVideoQos() {
        VideoQosInfo info = new VideoQosInfo();
        SciCallVideoQosInfo[] scCallVideoQos = new SciCallVideoQosInfo[1];
        scCallVideoQos[0] = new SciCallVideoQosInfo();
        // This uses the same one-element out-parameter pattern and the same int narrowing of the
        // session ID as getAudioQos. The result is null only if the native layer clears slot 0.
        SciCall.getVideoQoS((int) sessionId, scCallVideoQos);

        if (scCallVideoQos[0] == null) {
            info = null;
            LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
        } else {
            info.setDelay(scCallVideoQos[0].delay);
            info.setJitter(scCallVideoQos[0].jitter);
            info.setLostRatio(scCallVideoQos[0].lostRatio);
            info.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
            info.setRecvBitRate(scCallVideoQos[0].recvBitRate);
            info.setSendBitRate(scCallVideoQos[0].sendBitRate);
            info.setRecvFramRate(scCallVideoQos[0].recvFramRate);
            info.setSendFramRate(scCallVideoQos[0].sendFramRate);
            info.setSendResWidth(scCallVideoQos[0].sendResWidth);
            info.setSendResHeight(scCallVideoQos[0].sendResHeight);
            info.setRecvResWidth(scCallVideoQos[0].recvResWidth);
            info.setRecvResHeight(scCallVideoQos[0].recvResHeight);
            info.setCodec(scCallVideoQos[0].codec);
        }

        return info;
    }

    public VideoQosInfo getAssistVideoQos() {
        VideoQosInfo info = new VideoQosInfo();
        SciCallVideoQosInfo[] scCallVideoQos = new SciCallVideoQosInfo[1];
        scCallVideoQos[0] = new SciCallVideoQosInfo();
        // This fills the array the same way as getVideoQos but reads the assistant video stream. A
        // null slot gives a null result here too.
        SciCall.getAssistVideoQoS((int) sessionId, scCallVideoQos);

        if (scCallVideoQos[0] == null) {
            info = null;
            // The log text names getVideoQos even though this method is getAssistVideoQos, so
            // searching the logs by this message matches both methods.
            LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
        } else {
            info.setDelay(scCallVideoQos[0].delay);
            info.setJitter(scCallVideoQos[0].jitter);
            info.setLostRatio(scCallVideoQos[0].lostRatio);
            info.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
            info.setRecvBitRate(scCallVideoQos[0].recvBitRate);
            info.setSendBitRate(scCallVideoQos[0].sendBitRate);
            info.setRecvFramRate(scCallVideoQos[0].recvFramRate);
            info.setSendFramRate(scCallVideoQos[0].sendFramRate);
            info.setSendResWidth(scCallVideoQos[0].sendResWidth);
            info.setSendResHeight(scCallVideoQos[0].sendResHeight);
            info.setRecvResWidth(scCallVideoQos[0].recvResWidth);
            info.setRecvResHeight(scCallVideoQos[0].recvResHeight);
            info.setCodec(scCallVideoQos[0].codec);
        }

        return info;
    }


    /**
     * view the current H264 profile
     *
     * @return
     */
    public String getCurrH264Profile() {
        // The profile is read as a number and returned in string form, so it is never null.
        return String.valueOf(SciCall.getCurrH264Profile((int) sessionId));
    }

    /**
     * for get specific content in biz info
     *
     * @return
     */
    public String getSipContent(int type) {
        String res = null;
        // Types outside FROM_URI through AC_GEN_VAL fall through with no default branch and return
        // null.
        switch (type) {
            case SIP_CONTENT_TYPE_FROM_URI:
                res = SciCall.getSipPeerFromUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_URI:
                res = SciCall.getSipPeerAsstUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_CONF_INFO:
                res = SciCall.getPeerConfInfo(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_SIP_URI:
                res = SciCall.getSipPeerAsstSipUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_P_ASSERTED_SERVICE:
                res = SciCall.getSipPeerAssertServiceId(sessionId);
                break;
            case SIP_CONTENT_TYPE_AC_GEN_VAL:
                res = SciCall.getSipPeerACGenVal(sessionId);
                break;
        }
        return res;
    }

    /**
     * Unattended transfer of the call to another number
     *
     * @param number unattended transfer the call to another number
     * @return {@link #ERRCODE_OK} unattended transfer call to another number success <br>
     * {@link #ERRCODE_FAILED} unattended transfer call to another number failed <br>
     */
    public int callUnattendedTransfer(String number) {
        SciLog.logApi(logTag, "callUnattendedTransfer ID:" + sessionId + " number:" + number);
        return _CallApi.callUnattendedTransfer(sessionId, number);
    }

    /**
     * Switch the current call and another call
     *
     * @param dwTrsfCallId Switch the current call and another call
     * @return {@link #ERRCODE_OK} switch the current call and another call success <br>
     * {@link #ERRCODE_FAILED} switch the current call and another call failed
     */
    public int callAttendedTransfer(long dwTrsfCallId) {
        SciLog.logApi(logTag, "callAttendedTransfer ID:" + sessionId + " dwTrsfCallId:" + dwTrsfCallId);
        return _CallApi.callAttendedTransfer(sessionId, dwTrsfCallId);
    }

    /**
     * Send info to setting the video parameters upgrade
     *
     * @return -1 failed
     */
    public int callSendInfo(int bodyType, int minorType, String body) {
        SciLog.logApi(logTag, "callSendInfo ID:" + sessionId + " bodyType:" + bodyType);
        return SciCall.callSendInfo(sessionId, bodyType, minorType, body);
    }

    // ///////////////////////Call conference proceedings///////////////////////
    public int inviteParticipant(List<CallSession> calls, List<String> numbers, Intent intent) {
        // The intent parameter is not read here.
        SciLog.logApi(logTag, "inviteParticipant enter");

        /// calculate the peer number of in call, calculate the peer number
        // invited by number
        List<String> peerNum = new ArrayList<String>();

        List<CallSession> callSessionList = new ArrayList<CallSession>();
        if (null != calls && calls.size() > 0) {
            for (int i = 0; i < calls.size(); i++) {
                // Null entries are skipped, and so is this session itself, so the conference is
                // never asked to merge its own host call. Duplicate sessions in the list are kept
                // and sent twice.
                if (null != calls.get(i) && calls.get(i).getSessionId() != this.getSessionId()) {
                    callSessionList.add(calls.get(i));
                }
            }
        }
        long[] callId = null;
        String[] callNum = null;
        if (callSessionList.size() > 0) {
            callId = new long[callSessionList.size()];
            for (int i = 0; i < callId.length; i++) {
                // A session with a null peer still occupies its slot in callId but leaves that
                // slot at 0 and adds no peer number. For example, with three sessions where the
                // second has no peer, the result is callId = {id1, 0, id3}.
                if (null != callSessionList.get(i) && null != callSessionList.get(i).getPeer()) {
                    callId[i] = callSessionList.get(i).getSessionId();
                    String peerId = callSessionList.get(i).getPeer().getNumber();
                    SciLog.logApi(logTag, "inviteParticipant peerNum in call: " + peerId);
                    peerNum.add(peerId);
                }
            }
        }
        // Numbers are copied as given, with no null or duplicate filtering. Each one is both
        // invited and later marked as inviting.
        if (null != numbers && numbers.size() > 0) {
            callNum = new String[numbers.size()];
            for (int i = 0; i < callNum.length; i++) {
                callNum[i] = numbers.get(i);
                peerNum.add(numbers.get(i));
            }
        }
        // A null callId or callNum array is passed when there are no other sessions or no numbers.
        // Participants are marked as inviting only after confInvite returns 0, so a failed invite
        // leaves every participant status untouched.
        if (0 != SciCall.confInvite(sessionId, callId, callNum)) {
            SciLog.logApi(logTag, "inviteParticipant confInvite failed");
            return ERRCODE_FAILED;
        } else {
            for (int i = 0; i < peerNum.size(); i++) {
                // Status is keyed by peer number, not by session, so two calls to the same number
                // share one participant entry.
                ConferenceApi.setPartpStatusInviting(peerNum.get(i));
            }
        }

        return ERRCODE_OK;
    }


    /**
     * The intent parameter is not read here.
     */
    public int kickParticipant(List<String> number, Intent intent) {
        SciLog.logApi(logTag, "kickParticipant entered");
        List<String> peerNum = new ArrayList<String>();

        String[] callNum = null;
        if (null != number && number.size() > 0) {
            callNum = new String[number.size()];
            for (int i = 0; i < callNum.length; i++) {
                callNum[i] = number.get(i);
                peerNum.add(number.get(i));
            }
        }
        // Participants are marked as kicking only when confKickUser returns 0. An empty or null
        // list passes a null array to the native call.
        if (0 != SciCall.confKickUser(sessionId, callNum)) {
            SciLog.logApi(logTag, "kickParticipant confKickUser failed");
            return ERRCODE_FAILED;
        } else {
            for (int i = 0; i < peerNum.size(); i++) {
                ConferenceApi.setPartpStatusKicking(peerNum.get(i));
            }
        }
        return ERRCODE_OK;
    }

    public ConfParticipant getParticipant(String number) {
        return ConferenceApi.getConfParticipant(number);
    }

    public List<ConfParticipant> getParticipantList() {
        return ConferenceApi.getConfParticipantList();
    }

    /**
     * update video direct
     *
     * @param direction the camera status to update to
     * @return the result of the update
     */
    public int updateDirect(int direction) {
        SciLog.logApi(logTag, "updateDirect ID:" + sessionId + " cameraStatus:" + direction);
        return _CallApi.callUpdateDirect(sessionId, direction);
    }

    public ConfWindowParams addStrmLabel(Context context, char type) {
        return _CallApi.addStrmLabel(sessionId, context, type);
    }

    public void removeStrmLabel(ConfWindowParams windowParams, char type) {
        _CallApi.rmvStrmLabel(sessionId, windowParams, type);
    }

    public String getFeatureCapsUri() {
        return featureCapsUri;
    }

    protected void setFeatureCapsUri(String featureCapsUri) {
        this.featureCapsUri = featureCapsUri;
    }

    public String getRefferredByUri() {
        return referredByUri;
    }

    protected void setReferredByUri(String referredByUri) {
        this.referredByUri = referredByUri;
    }
}
