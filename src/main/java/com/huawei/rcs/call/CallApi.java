/*
 * Static entry point for voice, video, video-share and supplementary-service calls, plus the
 * constants that name call events, intent extras and configuration codes. init runs
 * _CallApi.initiateApi and then ConferenceApi.init, and a static flag skips both once they have
 * completed. Call, surface, camera, speaker and session methods mostly log the request with
 * SciLog.logApi and forward it to _CallApi, while video rate, size, frame-rate, voice-guide and
 * raw configuration calls go straight to SciCall, SciCfg or UspCfg. setCustomCfg, getCustomCfg,
 * setConfig and getConfig answer a few keys from flags held in _CallApi or CsCallStateReceiver and
 * pass every other key to the native configuration. The only other shared state is the CallBack
 * registered through setCallBack.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.contact.CsCallStateReceiver;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.List;

/**
 * Provide voice call, video call, call diverting, video sharing, voice guide service for UA.
 */
public class CallApi {
    /**
     * Log tag for the SciLog.logApi, SciLog.e and LogApi.d calls in this class; getCustomCfg and
     * the SRTP branch of setConfig log under "V2OIP" instead.
     */
    private static String TAG = "CallApi";

    /**
     * Becomes true only after both _CallApi.initiateApi and ConferenceApi.init have returned. A
     * second init call is then a no-op, while a run that threw part way leaves the flag false, so
     * a later init repeats both steps.
     */
    private static boolean initialized = false;

    // signal quality
    public static final int QOS_QUALITY_GOOD = 0;
    public static final int QOS_QUALITY_NORMAL = 1;
    public static final int QOS_QUALITY_BAD = 2;
    // audio delay
    public static final String EVENT_AUDIO_DELAY = "com.huawei.rcs.call.AUDIO_DELAY";

    // call invitation
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
    // type change invitation
    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";
    // status changed
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
    // type changed
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";
    // type change rejected
    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
    // type change canceled
    public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.call.TYPE_CHANGE_CANCELED";
    // video share request invitation
    public static final String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";
    // conference entered
    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    // video stream arrived
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    // the first frame of video stream arrived
    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";

    // video net status change
    public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";
    // connection info report
    public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";
    // call qos report
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";
    // miss call
    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";
    // call transfer result
    public static final String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";
    // call hold result
    public static final String EVENT_CALL_HOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT";
    // call unhold result
    public static final String EVENT_CALL_UNHOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT";
    // media error
    public static final String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";

    // call transfer terminated
    public static final String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";

    // camera events
    public static final String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";
    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";
    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";
    public static final String EVENT_CALL_DIAGNOSES_REPORT = "com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT";
    // add an assistant
    public static final String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";
    // remove an assistant
    public static final String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";
    // assistant video start/stop mode
    public static final String EVENT_CALL_ASSIANT_VIDEO_START_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE";
    public static final String EVENT_CALL_ASSIANT_VIDEO_STOP_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE";
    // stop picture display finished
    public static final String EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH =
            "com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH";
    // video resolution change
    public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE =
            "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";
    // video encode resolution change
    public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE =
            "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";
    public static final String EVENT_CALL_DTMF_EVENT_REPORT =
            "com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT";
    // AssistantVideo status change
    public static final String EVENT_CALL_ASSIST_STATUS_CHANGE =
            "com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE";
    // AssistantVideo status error
    public static final String EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE =
            "com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE";

    // extra parameters for calls with ext paras
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";
    /**
     * This class never reads these keys itself; initiateAudioCallWithExtParas and
     * initiateVideoCallWithExtParas hand the whole Intent to _CallApi.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";
    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";
    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";
    public static final String EN_CALL_VIDEO_EXTPARAS_NURSE = "com.huawei.rcs.call.nurse";

    public static final String PARAM_CALL_SESSION = "call_session";
    public static final String PARAM_CALL_PAYLOAD = "payload_type";
    public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";
    public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";
    public static final String PARAM_CALL_INFO_BODY = "call_info_body";
    // miss call parameter
    public static final String PARAM_MISS_CALL_CALLER = "caller";
    public static final String PARAM_MISS_CALL_TIME = "time";
    public static final String PARAM_CALL_DTMF_TYPE = "call_dtmf_event_result";
    // call transfer parameter
    public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";
    public static final String PARAM_SIP_STATUS_CODE = "sip_status_code";
    public static final String PARAM_SIP_REASON_TEXT = "sip_reason_text";
    public static final String PARAM_SIP_CAUSE = "sip_cause";
    public static final String PARAM_AUDIO_DELAY = "audio_delay";

    // signal quality changed
    public static final String PARAM_CALL_QOS = "call_qos";
    // video net status
    public static final String PARAM_CALL_NET_STATUS = "net_status";
    // media type
    public static final String PARAM_MEDIA_TYPE = "media_type";
    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";
    public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";

    // call old status
    public static final String PARAM_OLD_STATUS = "old_status";
    // call new status
    public static final String PARAM_NEW_STATUS = "new_status";
    // call old type
    public static final String PARAM_OLD_TYPE = "old_type";
    // call new type
    public static final String PARAM_NEW_TYPE = "new_type";
    // call operate result
    public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";
    // call video width
    public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";
    // call video height
    public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";
    // call video encode width and height
    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";
    /**
     * Both encode-resolution keys reuse the strings "video_width" and "video_height" of the
     * resolution-change keys, so either pair of constants reads the same extras.
     */
    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

    public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";
    public static final String PARAM_CALL_VIDEO_TYPE = "video_type";
    public static final String PARAM_CALL_ASSIST_STATUS = "assist_status";
    public static final String PARAM_CALL_ERROR_ASSIST_STATUS = "error_assist__status";
    // call diagnoses result
    public static final String PARAM_CALL_DIAGNOSES_RESULT = "call_diagnoses_result";
    // call diagnoses source
    public static final String PARAM_CALL_DIAGNOSES_SRC = "call_diagnoses_src";

    // call operate result
    public static final int CALL_OPERATE_RESULT_NORMAL = 0;
    /**
     * Operation result codes run from 0 to 2 and reuse numbers found in other constant groups, so
     * a value has to be read together with the group it belongs to.
     */
    public static final int CALL_OPERATE_RESULT_NOTAVAILABLE = 1;
    public static final int CALL_OPERATE_RESULT_BUSY = 2;

    public static final int CALL_DIAGNOSES_RESULT_OK = 0;
    public static final int CALL_DIAGNOSES_RESULT_INACTIVE = 1;
    public static final int CALL_DIAGNOSES_RESULT_INTERMITTENCE = 2;
    public static final int CALL_DIAGNOSES_RESULT_LOW_VOLUME = 3;
    public static final int CALL_DIAGNOSES_RESULT_WITH_ECHO = 4;
    public static final int CALL_DIAGNOSES_RESULT_WITH_NOISE = 5;

    /**
     * Source codes 0 to 10 carry the INACTIVE prefix and 11 to 14 the INTERMITTENCE prefix;
     * SRC_NONE takes the next free value, 15, so it cannot collide with any of them.
     */
    public static final int CALL_DIAGNOSES_SRC_NONE = 15;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_CAPTURE_NO_RUNNING = 0;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_RENDER_NO_RUNNING = 1;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_NO_PACKET_RX = 2;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MASS_LOSS = 3;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SRTP_UNPACK = 4;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MULTI_STREAM = 5;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PT_NOT_SUPPORT = 6;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_DECODE_EXCEPTION = 7;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PACKET_EXCEPTION = 8;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_JB_DISCARD = 9;
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SIGNAL_MUTE = 10;
    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_LOSS_PACKET = 11;
    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_DISCARD_PACKET = 12;
    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_RENDER_BLOCK = 13;
    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_SIGNAL_INTERMITTENCE = 14;

    // video codec types
    public static final char CALL_VIDEO_TYPE_MAIN = 0;
    /**
     * These are char constants holding code points 0 and 1, not the digits '0' and '1'. They match
     * the char parameter of setVideoMaxRecvBitRate and the other setVideoMax* setters;
     * setAssistantVideoPara instead takes an int and casts it to char.
     */
    public static final char CALL_VIDEO_TYPE_ASSISTANT = 1;

    // video layer
    public static final int VIDEO_LAYER_TOP = 0;
    public static final int VIDEO_LAYER_UP = 1;
    public static final int VIDEO_LAYER_BOTTOM = 2;
    /**
     * setRegion accepts only layers from VIDEO_LAYER_TOP (0) to VIDEO_LAYER_DOWN (3). For example,
     * layer 4 makes it log an error and return 1 without calling _CallApi.
     */
    public static final int VIDEO_LAYER_DOWN = 3;

    // enable/disable automatic rekey setting
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;

    // specify the factory URI
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;

    // set preferred H.264 profile
    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;

    // the user agent
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;

    // video display type
    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;

    // video prefer size, one of the CALL_VIDEO_SIZE_* values
    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;

    // set SRTP function
    // minor type: {
    //        1. CONFIG_MINOR_TYPE_SRTP_AUDIO: audio SRTP. value: true/false
    //        2. CONFIG_MINOR_TYPE_SRTP_VIDEO: video SRTP. value: true/false
    //        3. CONFIG_MINOR_TYPE_SRTP_ALL:   all data SRTP
    //}
    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;
    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;
    /**
     * setConfig matches only the AUDIO and VIDEO minors under CONFIG_MAJOR_TYPE_SRTP. Minor 3 with
     * major 6 logs "minor type is incorrect" and returns the initial result, 1.
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;

    // set H264 config value
    // minor type: {
    //        1. CONFIG_MINOR_TYPE_H264_BIT_RATE: bit rate
    //        2. CONFIG_MINOR_TYPE_H264_RESOLUTION: resolution
    //        3. CONFIG_MINOR_TYPE_H264_FRAME_RATE: frame rate
    //}
    public static final int CONFIG_MAJOR_TYPE_H264 = 8;
    public static final int CONFIG_MINOR_TYPE_H264_BIT_RATE = 99;
    public static final int CONFIG_MINOR_TYPE_H264_RESOLUTION = 98;
    public static final int CONFIG_MINOR_TYPE_H264_FRAME_RATE = 100;

    public static final int CONFIG_MAJOR_TYPE_SEC = 15;

    // set prefix number for SSOP
    public static final int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP = 16;
    // 关于DTMF的配置
    public static final int CONFIG_MAJOR_DTMF_TYPE = 17;

    public static final int CONFIG_MAJOR_REINVITETIME = 18;

    public static final int CONFIG_MAJOR_SIPPAIPREFERRED = 19;

    // set/get the local ring delay time
    public static final int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME = 20;

    // set/get Ice Server address
    public static final int CONFIG_MAJOR_ICE = 21;

    public static final int CONFIG_MAJOR_UTIL = 23;
    public static final int CONFIG_MINOR_UTIL_SUPT_EARLYMEDIA = 106;

    // set supported audio codecs
    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 11;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;
    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;
    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;


    // set supported video codecs
    // minor type: {
    //        1. CONFIG_MINOR_VIDEO_CODEC_H263: H.263 video codec
    //        2. CONFIG_MINOR_VIDEO_CODEC_H264: H.264 video codec
    //}
    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 13;
    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;
    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;

    // The key tone send ack interval value
    public static final int CONFIG_MAJOR_KEY_INTERVAL = 36;

    // video quality setting
    public static final int CONFIG_MAJOR_VIDEO_QUALITY = 34;

    public static final int CONFIG_MINOR_ICE_FOR_CALL = 54;
    public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52;
    public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53;

    public static final int CONFIG_MINOR_ICE_CALL_TYPE = 55;

    public static final int CONFIG_MINOR_TYPE_DEFAULT = 65535;

    // enable assistant video or not
    public static final int CONFIG_MINOR_CALL_ASSIST_VIDEO_ENABLE = 95;
    public static final int CONFIG_MINOR_CONF_ASSIST_VIDEO_ENABLE = 96;
    /**
     * Major and minor codes are separate number spaces. CONFIG_MAJOR_ASSIST_VIDEO is 54 like
     * CONFIG_MINOR_ICE_FOR_CALL, and CONFIG_MAJOR_CALLER_ID_TYPE is 55 like
     * CONFIG_MINOR_ICE_CALL_TYPE, so a code only has meaning in its own argument position of
     * setConfig(iMajor, iMinor, strVal).
     */
    public static final int CONFIG_MAJOR_ASSIST_VIDEO = 54;

    public static final int CONFIG_MINOR_SUPPORT_SEC = 58;
    /**
     * setConfig routes this major to SciCfg.setXAcodecpri with the raw string and ignores the
     * minor type.
     */
    public static final int CONFIG_MAJOR_TYPE_X_ACODECPRI = 107;

    /**
     * Minor codes for SSOP configuration lie in the range 27 to 51. They are a different set from
     * the SSOP_CALL_* constants further down, which start at 0.
     */
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFU = 29;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CW = 27;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 30;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 28;
    public static final int CONFIG_MINOR_SSOP_VOICE_MAIL = 51;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFB = 31;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 32;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 33;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 34;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 35;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 36;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 37;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 38;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIR = 39;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 40;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 41;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 42;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 43;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 44;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 45;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 46;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLP = 47;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 48;
    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLR = 49;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 50;

    // 设置本机标识
    public static final int CONFIG_MAJOR_DEVICE_NAME = 35;

    // 内置铃声
    public static final int CONFIG_MAJOR_PLAY_INCOMING_RING = 45;

    // 是否预览
    public static final int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED = 44;
    // 同时支持的最大路数
    public static final int CONFIG_MAJOR_SUPT_MULTI_CALL = 42;
    // 视频通话支持编码方式（H.264，H.263）优先级配置
    public static final int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY = 43;
    // 语音支持编码方式（AMR-WB，AMR，OPUS，iLBC，PCMU，PCMA，G.729）优先级配置
    public static final int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY = 32;

    public static final int CONFIG_MAJOR_AUDIO_CODEC_REDTIMES = 46;

    // 播放呼叫等待提示音
    public static final int CONFIG_MAJOR_PLAY_TONE = 48;

    // 电话号码类型优先级配置（PAI，默认）
    public static final int CONFIG_MAJOR_CALLER_ID_TYPE = 55;

    public static final int CONFIG_MAJOR_ENABLE_MEDIA_ALIVENESS_CHECK_BY_RTCP = 59;


    // 是否支持FORKING功能
    public static final int CONFIG_MAJOR_ENBALE_FORKING = 56;
    // 是否开启CVO
    public static final int CONFIG_MAJOR_ENABLE_CVO = 57;
    public static final int CONFIG_MAJOR_IS_SUPT_PLAY_SOUND_WTHOUT_PEM = 73;
    public static final int CONFIG_MAJOR_PERF_LEVEL = 62;
    public static final int CONFIG_MAJOR_RESOLUTION_ADJUSTED = 61;

    public static final int CONFIG_MAJOR_SET_SUPT_CLIR = 64;

    public static final int CONFIG_MAJOR_SET_SUPT_ASYMMETRY_ENCODE = 65;

    public static final int CONFIG_MAJOR_SET_IS_SUPT_EXT = 67;

    public static final int CONFIG_MAJOR_SET_ANR = 68;
    // AGC status
    public static final int CONFIG_MAJOR_SET_AGC_STATUS = 69;
    public static final int CONFIG_MAJOR_REFRESH_BY_UPDATE = 74;

    /**
     * Boolean switches in setCustomCfg and setConfig compare the value with equals against "yes",
     * so only that exact lower-case string turns a flag on; "YES", "true" or "1" all turn it off.
     * The getters answer with these same two strings.
     */
    public static final String CFG_VALUE_YES = "yes";
    public static final String CFG_VALUE_NO = "no";

    /**
     * The first four names have no branch in setCustomCfg or getCustomCfg, so they reach
     * SciCall.setCustomCfg and SciCall.getCustomCfg unchanged.
     */
    public static final String CFG_486_WARNING_CONTENT = "486Warning";
    public static final String CFG_WARNING_VERSION = "WarningVersion";
    public static final String CFG_486_WARN_CODE = "486WarnCode";
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";
    /**
     * setCustomCfg intercepts these six names and stores them through _CallApi or
     * CsCallStateReceiver. getCustomCfg reads back only the first three, CallLogInsertSysDB,
     * MonitorSysCallStatus and CallSupportRing, and sends the others to SciCall.getCustomCfg.
     */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";
    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";
    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";
    public static final String CFG_CALL_WAKE_LOCK = "CallWakeLock";
    public static final String CFG_CALL_WAKE_WITHOUT_UNLOCK = "call_wake_without_unlock";
    public static final String CFG_USE_SYS_CALLLOG = "UseSysCallLog";

    /**
     * These match what Boolean.parseBoolean does in the SRTP branch of setConfig: "true" in any
     * letter case enables, and any other string, "false" included, disables.
     */
    public static final String CFG_CALL_ENABLE_SRTP = "true";
    public static final String CFG_CALL_DISABLE_SRTP = "false";

    /**
     * String forms of the int values 1 and 0 in CALLER_ID_TYPE_PAI and CALLER_ID_TYPE_DEFAULT.
     * setConfig has no case for CONFIG_MAJOR_CALLER_ID_TYPE, so such a string goes unparsed to
     * SciCall.setCfgValue.
     */
    public static final String CFG_CALLER_ID_TYPE_PAI = "1";
    public static final String CFG_CALLER_ID_TYPE_DEFAULT = "0";

    /**
     * device type
     */
    public static final int PHONE_TYPE_FIXED = 0;
    public static final int PHONE_TYPE_MOBILE = 1;

    // 呼叫业务
    public static final int SSOP_CALL_ACTIVE_CW = 0;
    /**
     * Supplementary-service operation codes skip 10 to 15: the CFNRC pair ends at 9 and the CLIR
     * pair starts at 16.
     */
    public static final int SSOP_CALL_DEACTIVE_CW = 1;
    public static final int SSOP_CALL_ACTIVE_CFU = 2;
    public static final int SSOP_CALL_DEACTIVE_CFU = 3;
    public static final int SSOP_CALL_ACTIVE_CFB = 4;
    public static final int SSOP_CALL_DEACTIVE_CFB = 5;
    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;
    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;
    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;
    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;
    public static final int SSOP_CALL_ACTIVE_CLIR = 16;
    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    // 辅流状态
    public static final int ASSIST_STATUS_RELEASED = 2;
    /**
     * The assist status values repeat: 0 through 3 each name two constants (GRANTED and
     * NETWORK_ERR are both 0, DENIED and SERVER_ERR both 1), so a number alone does not identify
     * one constant.
     */
    public static final int ASSIST_STATUS_GETTOKEN_ERR = 3;
    public static final int ASSIST_STATUS_REVOKED = 3;
    public static final int ASSIST_STATUS_SENDING_ERR = 2;
    public static final int ASSIST_STATUS_DENIED = 1;
    public static final int ASSIST_STATUS_NETWORK_ERR = 0;
    public static final int ASSIST_STATUS_SERVER_ERR = 1;
    public static final int ASSIST_STATUS_GRANTED = 0;

    /**
     * Route codes for switchSpeakerTo; switchSpeaker takes no route and leaves the choice to
     * _CallApi.
     */
    public static final int AUDIO_ROUTE_EARPHONE = 0;
    public static final int AUDIO_ROUTE_HANDFREE = 1;
    public static final int AUDIO_ROUTE_BLUETOOTH = 2;
    public static final int AUDIO_ROUTE_DEFAULT = 3;

    public static final int MEDIA_TYPE_AUDIO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    public static final int MEDIA_TYPE_AUDIO_ERROR_DEFAULT = 0;
    public static final int MEDIA_TYPE_VIDEO_ERROR_DEFAULT = 0;
    public static final int MEDIA_TYPE_VIDEO_ERROR_CAMERA = 1;
    // camera type
    public static final int CAMERA_TYPE_FRONT = 0;
    public static final int CAMERA_TYPE_BACK = 1;

    public static final int CALLER_ID_TYPE_PAI = 1;
    public static final int CALLER_ID_TYPE_DEFAULT = 0;
    /**
     * Values for setVideoLevel, which hands them to SciCall.setVideoConfigSet unchanged. The CIF
     * levels are 4, 7 and 8 and the VGA to 1080P levels fill 50 to 55, so the codes are not
     * contiguous.
     */
    public static final int VIDEO_LEVEL_CIF_LOW = 4;
    public static final int VIDEO_LEVEL_CIF_NOMAL = 7;
    public static final int VIDEO_LEVEL_CIF_HIGH = 8;
    public static final int VIDEO_LEVEL_1080P_HIGH = 55;
    public static final int VIDEO_LEVEL_1080P_NOMAL = 54;
    public static final int VIDEO_LEVEL_720P_HIGH = 53;
    public static final int VIDEO_LEVEL_720P_NOMAL = 52;
    public static final int VIDEO_LEVEL_VGA_HIGH = 51;
    public static final int VIDEO_LEVEL_VGA_NOMAL = 50;

    /**
     * resolution of video
     */
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 29;
    /**
     * assistant video mode
     */
    public static final int CALL_ASSIANT_VIDEO_STOP_MODE = 0;
    public static final int CALL_ASSIANT_VIDEO_START_MODE = 1;
    /**
     * the resolution type of video
     */
    public static final String CALL_RESOLUTION_TYPE_90P = "0";

    public static final String CALL_RESOLUTION_TYPE_180P = "1";

    public static final String CALL_RESOLUTION_TYPE_360P = "2";

    public static final String CALL_RESOLUTION_TYPE_720P = "3";

    public static final String CALL_RESOLUTION_TYPE_1080P = "4";

    public static final int LONG_TIME_NORTP = 3;

    /**
     * video codec parameter
     */
    public static final String H264_PROFILE_HIGH = "100";
    /**
     * H.264 profile_idc numbers as strings. setConfig with CONFIG_MAJOR_TYPE_H264_PROFILE runs
     * Integer.parseInt on strVal, so H264_PROFILE_HIGH reaches SciCall.setH264Profile as 100 and
     * H264_PROFILE_BASELINE as 66.
     */
    public static final String H264_PROFILE_BASELINE = "66";
    public static final int CALL_VIDEO_H264_CODEC = 0;
    public static final int CALL_VIDEO_H263_CODEC = 1;

    /**
     * video stream type
     */
    public static final int VIDEO_TYPE_LOCAL = 0;
    /**
     * setRegion and setVisible reject any stream type outside 0 to 2; for instance, type -1 or 3
     * is logged as invalid and returns 1.
     */
    public static final int VIDEO_TYPE_REMOTE = 1;
    public static final int VIDEO_TYPE_ASSIST = 2;

    /**
     * video resolution
     */
    public static final int CALL_VIDEO_SIZE_SQCIF = 0;
    /**
     * Size codes 0 to 29 are the values that CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE expects, passed
     * as decimal strings. setConfig(5, anyMinor, "7") parses to 7 and calls
     * SciCall.setVideoPreferSize with the VGA code.
     */
    public static final int CALL_VIDEO_SIZE_QCIF = 1;
    public static final int CALL_VIDEO_SIZE_QVGA = 2;
    public static final int CALL_VIDEO_SIZE_525_SIF = 3;
    public static final int CALL_VIDEO_SIZE_CIF = 4;
    public static final int CALL_VIDEO_SIZE_525_HHR = 5;
    public static final int CALL_VIDEO_SIZE_625_HHR = 6;
    public static final int CALL_VIDEO_SIZE_VGA = 7;
    public static final int CALL_VIDEO_SIZE_525_4SIF = 8;
    public static final int CALL_VIDEO_SIZE_525_SD = 9;
    public static final int CALL_VIDEO_SIZE_4CIF = 10;
    public static final int CALL_VIDEO_SIZE_625_SD = 11;
    public static final int CALL_VIDEO_SIZE_SVGA = 12;
    public static final int CALL_VIDEO_SIZE_XGA = 13;
    public static final int CALL_VIDEO_SIZE_720P_HD = 14;
    public static final int CALL_VIDEO_SIZE_4VGA = 15;
    public static final int CALL_VIDEO_SIZE_SXGA = 16;
    public static final int CALL_VIDEO_SIZE_525_16SIF = 17;
    public static final int CALL_VIDEO_SIZE_16CIF = 18;
    public static final int CALL_VIDEO_SIZE_4SVGA = 19;
    public static final int CALL_VIDEO_SIZE_1080_HD = 20;
    public static final int CALL_VIDEO_SIZE_2K_1K = 21;
    public static final int CALL_VIDEO_SIZE_2K_1080 = 22;
    public static final int CALL_VIDEO_SIZE_4XGA = 23;
    public static final int CALL_VIDEO_SIZE_16VGA = 24;
    public static final int CALL_VIDEO_SIZE_3616_1536 = 25;
    public static final int CALL_VIDEO_SIZE_3672_1536 = 26;
    public static final int CALL_VIDEO_SIZE_4K_2K = 27;
    public static final int CALL_VIDEO_SIZE_4096_2304 = 28;
    /**
     * CTM has the same value, 29, as CALL_VIDEO_RESOLUTION_SIZE.
     */
    public static final int CALL_VIDEO_SIZE_CTM = 29;

    /**
     * Rates are decimal kilobits expressed in bits per second, not powers of two: 128 * 1000 =
     * 128000 and 1024 * 1000 = 1024000. Each product is computed in int and then widened to long,
     * which is exact because every result stays far below Integer.MAX_VALUE.
     */
    public static final long CALL_VIDEO_BIT_RATE_128K = 128 * 1000;
    public static final long CALL_VIDEO_BIT_RATE_384K = 384 * 1000;
    public static final long CALL_VIDEO_BIT_RATE_512K = 512 * 1000;
    public static final long CALL_VIDEO_BIT_RATE_768K = 768 * 1000;
    public static final long CALL_VIDEO_BIT_RATE_1024K = 1024 * 1000;

    // URI format type
    public static final int URI_FORMAT_SIP = 0x01;
    public static final int URI_FORMAT_TEL = 0x02;
    /**
     * device name for STB
     */
    public static final String DEVICE_NAME_3719C = "STB_3719C";
    public static final String DEVICE_NAME_A40 = "STB_A40";
    public static final String DEVICE_NAME_3798M = "STB_3798M";
    public static final String DEVICE_NAME_OTHER = "STB_OTHER";
    public static final String DEVICE_NAME_3716 = "TvRCS_godbox";

    public static final String DEVICE_NAME_TINYALSA = "STB_ALSA";

    /**
     * Answers by delegating to _CallApi.isAudioRecordSourceLegal without logging; the set of legal
     * sources is decided there.
     */
    public static boolean isAudioRecordSourceLegal(int iSource) {
        return _CallApi.isAudioRecordSourceLegal(iSource);
    }

    /**
     * Hook that the application implements and registers through setCallBack; it receives a
     * referred number as a string and returns a boolean. getCallBack returns the registered
     * instance, or null before any registration.
     */
    public static interface CallBack {
        boolean checkReferredCall(String referredNumber);
    }

    /**
     * call api init
     * 
     * @param context
     */
    public static void init(Context context) {
        // Returns at once after the first completed init, so the Context passed to later calls is
        // ignored.
        if (initialized) {
            return;
        }

        // Runs before ConferenceApi.init; if it throws, the conference layer is not initialised
        // and the flag stays false.
        _CallApi.initiateApi(context);
        
        ConferenceApi.init(context);

        initialized = true;
    }

    /**
     * initiate an audio call
     * 
     * @param number number to be called
     * @return call session object
     */
    public static CallSession initiateAudioCall(String number) {
        // Logs the dialled number through SciLog.logApi before delegating, and returns whatever
        // CallSession _CallApi produces; this method adds no null or format check on number.
        SciLog.logApi(TAG, "initiateAudioCall number: " + number);
        return _CallApi.initiateAudioCall(number);
    }

    /**
     * 号码适配创建语音呼叫及入口
     * @param pstrCalloutCode , 区域号码
     * @param pstrCalloutNum , 号码
     * @param iCalleeIdType , 号码类型
     * @return call session object
     */
    public static CallSession initiateAudioCallForSpecAdjust(String pstrCalloutCode, String pstrCalloutNum, long iCalleeIdType) {
        // Logs all three inputs, then passes area code, number and number type unchanged to
        // _CallApi.initiateAudioCallForSpecAdjust.
        SciLog.logApi(TAG, "initiateAudioCallForSpecAdjust areaCode: " + pstrCalloutCode + " number: " + pstrCalloutNum + " numType: " + iCalleeIdType);
        return _CallApi.initiateAudioCallForSpecAdjust(pstrCalloutCode, pstrCalloutNum, iCalleeIdType);
        
    }

    /**
     * initiate an audio call
     * 
     * @param number number to be called,the extParas is string key.
     * @return call session object
     */
    public static CallSession initiateAudioCallWithExtParas(String number, Intent extParas) {
        // Only the number is logged; the Intent carrying the EN_CALL_* extras is passed whole to
        // _CallApi.
        SciLog.logApi(TAG, "initiateAudioCallWithExtParas number: " + number);
        return _CallApi.initiateAudioCallWithExtParas(number, extParas);
    }

    /**
     * initiate an video call
     * 
     * @param number number to be called
     * @return call session object
     */
    public static CallSession initiateVideoCall(String number) {
        SciLog.logApi(TAG, "initiateVideoCall number: " + number);
        // Delegates to _CallApi.initiateVideoCallX, unlike most entry points here, which call a
        // method of their own name.
        return _CallApi.initiateVideoCallX(number);
    }

    /**
     * 号码适配创建视频呼叫及入口
     * @param pstrCalloutCode , 区域号码
     * @param pstrCalloutNum , 号码
     * @param iCalleeIdType , 号码类型
     * @return call session object
     */
    public static CallSession initiateVideoCallForSpecAdjust(String pstrCalloutCode, String pstrCalloutNum, long iCalleeIdType) {
        // Mirrors initiateAudioCallForSpecAdjust, forwarding the same three arguments to the video
        // variant.
        SciLog.logApi(TAG, "initiateVideoCallForSpecAdjust areaCode: " + pstrCalloutCode + " number: " + pstrCalloutNum + " numType: " + iCalleeIdType);
        return _CallApi.initiateVideoCallForSpecAdjust(pstrCalloutCode, pstrCalloutNum, iCalleeIdType);
    }
    /**
     * initiate an video call
     * 
     * @param number number to be called,the extParas is string key.
     * @return call session object
     */
    public static CallSession initiateVideoCallWithExtParas(String number, Intent extParas) {
        SciLog.logApi(TAG, "initiateVideoCallWithExtParas number: " + number);
        return _CallApi.initiateVideoCallWithExtParas(number, extParas);
    }

    /**
     * Initiate one call for one SSOP (Supplimentary service of one party)
     * 
     * @param ssopType:one SSOP
     * @param forwardNumber : the number to forward to
     * @return call session object
     */
    public static CallSession initiateSsopCall(int ssopType, String forwardNumber) {
        SciLog.logApi(TAG, "initiateSsopCall ssopType: " + ssopType
            + " forwardNumber" + forwardNumber);
        // Logs both arguments and passes them unchanged to _CallApi.initiateSsopCall.
        return _CallApi.initiateSsopCall(ssopType, forwardNumber);
    }

    /**
     * initiate video sharing request
     * 
     * @param number number to be called
     * @return call session object
     */
    public static CallSession initiateVideoShare(String number) {
        SciLog.logApi(TAG, "initiateVideoShare number: " + number);
        return _CallApi.initiateVideoShare(number);
    }

    /**
     * initiate video share request
     * 
     * @param number number to be called
     * @return call session object
     */
    public static CallSession initiateVideoShareReq(String number) {
        // initiateVideoShare and initiateVideoShareReq both take only a number but reach different
        // _CallApi methods of the same names.
        SciLog.logApi(TAG, "initiateVideoShareReq number: " + number);
        return _CallApi.initiateVideoShareReq(number);
    }

    /**
     * create local preview video view
     * 
     * @param context activity object
     * @return surfaceview object, which is used to render local preview frames
     */
    public static SurfaceView createLocalVideoView(Context context) {
        SciLog.logApi(TAG, "createLocalVideoView");
        // The returned SurfaceView is the object to hand back to deleteLocalVideoView when the
        // preview is no longer needed.
        return _CallApi.createLocalVideoView(context);
    }

    /**
     * delete local preview video view
     * 
     * @param view surface view
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        SciLog.logApi(TAG, "deleteLocalVideoView");
        _CallApi.deleteLocalVideoView(view);
    }

    /**
     * create local preview video view
     * 
     * @param surface application specified surface
     */
    public static int createLocalVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "createLocalVideoSurface");
        // Surface variant of the local view: it returns _CallApi's int status instead of a view,
        // and deleteLocalVideoSurface takes the same Surface back.
        return _CallApi.createLocalVideoSurface(surface);
    }

    /**
     * delete local preview video view
     * 
     * @param surface application specified surface
     */
    public static void deleteLocalVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "deleteLocalVideoSurface");
        _CallApi.deleteLocalVideoSurface(surface);
    }

    /**
     * create local preview video view
     * 
     * @param surface application specified surface
     */
    public static int createLocalPreviewSurface(Surface surface) {
        SciLog.logApi(TAG, "createLocalPreviewSurface");
        // Creates a preview on a caller-provided Surface; its matching delete,
        // deleteLocalPreviewSurface, takes no argument.
        return _CallApi.createLocalPreviewSurface(surface);
    }

    public static SurfaceView createLocalPreview(Context context) {
        // Unlike the other create methods here, this one skips SciLog.logApi; it builds the
        // preview SurfaceView from the Context through _CallApi.
        return _CallApi.createLocalPreview(context);
    }

    /**
     * delete local preview video view
     */
    public static void deleteLocalPreviewSurface() {
        SciLog.logApi(TAG, "deleteLocalPreviewSurface");
        _CallApi.deleteLocalPreviewSurface();
    }

    /**
     * create local video play view
     * 
     * @param context activity object
     * @return surfaceview object, which is used to render local frames
     */
    public static SurfaceView createLocalVideoRender(Context context) {
        SciLog.logApi(TAG, "createLocalVideoRender");
        // Uses _CallApi.createLocalVideoRender, a different call from createLocalVideoView;
        // release the returned view with deleteLocalVideoRender.
        return _CallApi.createLocalVideoRender(context);
    }

    /**
     * delete local video play view
     * 
     * @param view surface view
     */
    public static void deleteLocalVideoRender(SurfaceView view) {
        SciLog.logApi(TAG, "deleteLocalVideoRender");
        _CallApi.deleteLocalVideoRender(view);
    }

    /**
     * create video view
     * 
     * @param context activity object
     * @return surfaceview object, which is used to render remote video frames
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        SciLog.logApi(TAG, "createRemoteVideoView");
        return _CallApi.createRemoteVideoView(context);
    }

    /**
     * delete video view
     * 
     * @param view surface view
     */
    public static void deleteRemoteVideoView(SurfaceView view) {
        SciLog.logApi(TAG, "deleteRemoteVideoView");
        _CallApi.deleteRemoteVideoView(view);
    }

    /**
     * create remote video view
     * 
     * @param surface application specified surface
     */
    public static int createRemoteVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "createRemoteVideoSurface");
        // Returns _CallApi's int result rather than a view; the application keeps the Surface and
        // passes the same object to deleteRemoteVideoSurface.
        return _CallApi.createRemoteVideoSurface(surface);
    }

    /**
     * delete remote video view
     * 
     * @param surface application specified surface
     */
    public static void deleteRemoteVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "deleteRemoteVideoSurface");
        _CallApi.deleteRemoteVideoSurface(surface);
    }

    /**
     * switch the camera
     */
    public static void switchCamera() {
        SciLog.logApi(TAG, "switchCamera");
        // Toggles without naming a target, whereas switchCameraTo passes an explicit camera value;
        // both log before delegating.
        _CallApi.switchCamera();
    }

    /**
     * switch to given camera
     */
    public static void switchCameraTo(int camera) {
        SciLog.logApi(TAG, "switchCameraTo camera: " + camera);
        _CallApi.switchCameraTo(camera);
    }

    /**
     * get the current camera
     */
    public static int getCamera() {
        // Camera queries do not log, unlike the camera switch and rotate setters.
        return _CallApi.getCamera();
    }

    /**
     * get the number of cameras
     * 
     * @return the number of cameras
     */
    public static int getCameraCount() {
        return _CallApi.getCameraCount();
    }

    /**
     * get current camera rotate
     * 
     * @return current camera rotate.
     */
    public static int getCameraRotate() {
        return _CallApi.getCameraRotate();
    }

    /**
     * get camera rotate
     * 
     * @param iCameraId :camera id
     * @return camera rotate
     */
    public static int getCameraRotateByCameraId(int iCameraId) {
        // Forwards to _CallApi.getCameraRotateById, a differently named method, with the id
        // unchanged.
        return _CallApi.getCameraRotateById(iCameraId);
    }

    /**
     * set the camera preview angle
     * 
     * @param iRotate : preview angle
     */
    public static int setCameraRotate(int iRotate) {
        SciLog.logApi(TAG, "setCameraRotate iRotate:" + iRotate);
        // Logs the angle and returns _CallApi's status; getCameraRotate reads the current angle
        // back.
        return _CallApi.setCameraRotate(iRotate);
    }

    /**
     * 设置屏幕的方向（横屏或者竖屏）
     * 
     * @param orientation 屏幕方向
     */
    public static void setScreenOrientation(int orientation) {
        SciLog.logApi(TAG, "setScreenOrientation: " + orientation);
        // The orientation value is logged and forwarded without any range check.
        _CallApi.setScreenOrientation(orientation);
    }

    /**
     * get the current foreground call session
     * 
     * @return the current foreground call session
     */
    public static CallSession getForegroudCallSession() {
        // The public name getForegroudCallSession maps to _CallApi.getFgCallSession.
        return _CallApi.getFgCallSession();
    }

    /**
     * get call session list
     * 
     * @return the call session list
     */
    public static List<CallSession> getCallSessionList() {
        return _CallApi.getCallSessionList();
    }

    /**
     * get call session by id
     * 
     * @return the call session which has the given id
     */
    public static CallSession getCallSessionById(long id) {
        // The id is looked up by _CallApi; this method adds no check of its own.
        return _CallApi.getCallSessionById(id);
    }

    /**
     * 设置最大接收端速率
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxRecvBitRate(char c, long lValue) {
        // The video limit setters take a stream selector char plus a long value, but the matching
        // getters take no selector, so a get call cannot name the main or assistant stream.
        return SciCall.setVideoMaxRecvBitRate(c, lValue);
    }

    /**
     * 设置最大发送端速率
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxSendBitRate(char c, long lValue) {
        return SciCall.setVideoMaxSendBitRate(c, lValue);
    }

    /**
     * 获取最大接收端码率
     */
    public static int getVideoMaxRecvBitRate() {
        return SciCall.getVideoMaxRecvBitRate();
    }

    public static int setVoiceDelay(int iDelay) {
        SciLog.logApi(TAG, "setVoiceDelay:" + iDelay);
        // Logs the requested delay and returns SciCall's status; getVoiceDelay reads the value
        // back from SciCall.
        return SciCall.setVoiceDelay(iDelay);
    }

    public static int getVoiceDelay() {
        return SciCall.getVoiceDelay();
    }

    /**
     * 获取最大发送端码率
     */
    public static int getVideoMaxSendBitRate() {
        return SciCall.getVideoMaxSendBitRate();
    }

    /**
     * 设置最大接收端尺寸
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxRecvSize(char c, long lValue) {
        // Size limits, like bit-rate and frame-rate limits, travel as long values straight to
        // SciCall and return its int status, with no logging on these paths.
        return SciCall.setVideoMaxRecvSize(c, lValue);
    }

    /**
     * 设置最大发送端尺寸
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxSendSize(char c, long lValue) {
        return SciCall.setVideoMaxSendSize(c, lValue);
    }

    /**
     * 获取最大接收端尺寸
     */
    public static int getVideoMaxRecvSize() {
        return SciCall.getVideoMaxRecvSize();
    }

    /**
     * 获取最大发送端尺寸
     */
    public static int getVideoMaxSendSize() {
        return SciCall.getVideoMaxSendSize();
    }

    /**
     * 设置最大接收端帧率
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxRecvFrameRate(char c, long lValue) {
        return SciCall.setVideoMaxRecvFrameRate(c, lValue);
    }

    /**
     * 设置最大发送端帧率
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setVideoMaxSendFrameRate(char c, long lValue) {
        return SciCall.setVideoMaxSendFrameRate(c, lValue);
    }

    /**
     * 获取最大接收端帧率
     */
    public static int getVideoMaxRecvFrameRate() {
        return SciCall.getVideoMaxRecvFrameRate();
    }

    /**
     * 获取最大发送端帧率
     */
    public static int getVideoMaxSendFrameRate() {
        return SciCall.getVideoMaxSendFrameRate();
    }

    /**
     * 定制设置库配置项
     * 
     * @param strName 配置项名称
     * @param strValue 配置项的值
     * @return 0 success, 1 if name or value is empty
     */
    public static int setCustomCfg(String strName, String strValue) {
        // Starts at 0, so every locally handled name reports success; only the final SciCall
        // branch can change it.
        int iRet = 0;
        // Rejects a null or empty name or value with 1 before logging, so nothing reaches _CallApi
        // or SciCall.
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue)) {
            SciLog.logApi(TAG, "setCustomCfg strName or strValue is empty");
            return 1;
        }
        SciLog.logApi(TAG, "setCustomCfg strName:" + strName + " strValue:"
            + strValue);
        // Each local branch turns the value into a boolean by exact comparison with "yes". For
        // example, setCustomCfg("CallWakeLock", "no") calls _CallApi.setSupWakeLock(false) and
        // returns 0.
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            _CallApi.setCallLogInsertSysDb(CFG_VALUE_YES.equals(strValue));
        } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
            // The monitoring flag for system call state is held in CsCallStateReceiver, not
            // _CallApi.
            CsCallStateReceiver.setMonitorSysCallStatus(CFG_VALUE_YES.equals(strValue));
        } else if (CFG_CALL_SUPPORT_RING.equals(strName)) {
            _CallApi.setIsPlayTone(CFG_VALUE_YES.equals(strValue));
        } else if (CFG_CALL_WAKE_LOCK.equals(strName)) {
            _CallApi.setSupWakeLock(CFG_VALUE_YES.equals(strValue));
        } else if (CFG_CALL_WAKE_WITHOUT_UNLOCK.equals(strName)) {
            _CallApi.setWakeWithoutUnLock(CFG_VALUE_YES.equals(strValue));
        } else if (CFG_USE_SYS_CALLLOG.equals(strName)) {
            _CallApi.setIsUseSysCallLog(CFG_VALUE_YES.equals(strValue));
            // updateCallLogUri runs only after the flag is stored, so anything it reads from
            // _CallApi already sees the new value.
            CallLogManager.updateCallLogUri();
        } else {
            // Every other name, including the 486 warning settings, goes to SciCall.setCustomCfg,
            // and its return code becomes the result.
            iRet = SciCall.setCustomCfg(strName, strValue);

        }
        return iRet;
    }

    /**
     * 定制读取库配置项
     * 
     * @param strName 配置项名称
     * @return 配置项的值, null if name is empty
     */
    public static String getCustomCfg(String strName) {
        // Starts as null, which is also what a null or empty name returns.
        String strValue = null;
        if (TextUtils.isEmpty(strName)) {
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
            return strValue;
        }

        // Only three names are answered from local flags, always as "yes" or "no". Any other name,
        // including CallWakeLock and UseSysCallLog, is looked up with SciCall.getCustomCfg.
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            strValue = _CallApi.isCallLogInsertSysDb() ? CFG_VALUE_YES
                : CFG_VALUE_NO;
        } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
            strValue = CsCallStateReceiver.isMonitorSysCallStatus() ? CFG_VALUE_YES
                : CFG_VALUE_NO;
        } else if (CFG_CALL_SUPPORT_RING.equals(strName)) {
            strValue = _CallApi.isPlayTone() ? CFG_VALUE_YES : CFG_VALUE_NO;
        } else {
            strValue = SciCall.getCustomCfg(strName);
        }

        return strValue;
    }

    /**
     * 设置视频级别
     * 
     * @param iVideoLevel : one of VIDEO_LEVEL_*
     */
    public static void setVideoLevel(int iVideoLevel) {
        SciLog.logApi(TAG, "setVideoLevel iVideoLevel:" + iVideoLevel);
        // The level is passed unchanged; nothing here restricts it to the VIDEO_LEVEL_* codes.
        SciCall.setVideoConfigSet(iVideoLevel);
    }

    /**
     * 获取视频级别
     * 
     * @return iVideoLevel.
     */
    public static int getVideoLevel() {
        return SciCall.getVideoConfigSet();
    }

    /**
     * start voice guide
     * 
     * @param content voice guide content
     */
    public static int startVoiceGuide(String content) {
        SciLog.logApi(TAG, "startVoiceGuide");
        // Only the fact of starting is logged, not the content; the int result comes from
        // SciCall.startVoiceGuide.
        return SciCall.startVoiceGuide(content);
    }

    /**
     * stop voice guide
     */
    public static void stopVoiceGuide() {
        SciLog.logApi(TAG, "stopVoiceGuide");
        SciCall.stopVoiceGuide();
    }

    /**
     * 使用此功能，来进行定制化库的功能
     * 
     * @param iMajor : MAJOR 类型
     * @param iMinor : MINOR
     * @param strVal : 配置的值
     * @return 1 if strVal is null
     */
    public static int setConfig(int iMajor, int iMinor, String strVal) {
        // Defaults to 1, the value returned for a null strVal and for an SRTP minor type other
        // than audio or video.
        int iRet = 1;
        // A null value returns before logging or touching any backend; an empty string passes this
        // check.
        if (null == strVal) {
            return iRet;
        }

        SciLog.logApi(TAG, "setConfig majorType:" + iMajor
            + " minorType:" + iMinor + " value:" + strVal);

        // Numeric majors are parsed with Integer.parseInt, so a non-numeric strVal such as "on"
        // throws NumberFormatException out of this method. String majors (factory URI, user agent,
        // X_ACODECPRI and the default branch) pass strVal as is.
        switch (iMajor) {
            // For the majors handled by name here, iMinor is ignored; only the SRTP case and the
            // default branch use it.
            case CONFIG_MAJOR_TYPE_ARS_ENABLE:
                iRet = SciCall.setArsEnable(Integer.parseInt(strVal));
                break;
            case CONFIG_MAJOR_TYPE_FACT_URI:
                iRet = SciCall.setCallFactUri(strVal);
                break;
            case CONFIG_MAJOR_TYPE_H264_PROFILE:
                iRet = SciCall.setH264Profile(Integer.parseInt(strVal));
                break;
            case CONFIG_MAJOR_TYPE_USER_AGENT:
                iRet = SciCfg.setUserAgent(strVal);
                break;
            // The play-tone and incoming-ring flags live in _CallApi and always report 0, because
            // their setters return nothing; strVal is compared to "yes" exactly.
            case CONFIG_MAJOR_PLAY_TONE:
                // 设置是否播放呼叫等待音
                _CallApi.setIsPlayTone(strVal.equals(CFG_VALUE_YES) ? true : false);
                iRet = 0;
                break;
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                // 设置是否播放来电铃声
                _CallApi.setIsPlayIncomingRing(strVal.equals(CFG_VALUE_YES) ? true : false);
                iRet = 0;
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
                iRet = SciCall.setVideoDisplayType(Integer.parseInt(strVal));
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
                iRet = SciCall.setVideoPreferSize(Integer.parseInt(strVal));
                break;
            // Example: setConfig(6, 2, "TRUE") gets true from Boolean.parseBoolean and calls
            // SciCall.setSrtpVideo(true).
            case CONFIG_MAJOR_TYPE_SRTP:
                if (iMinor == CONFIG_MINOR_TYPE_SRTP_AUDIO) {
                    iRet = SciCall.setSrtpAudio(Boolean.parseBoolean(strVal));
                } else if (iMinor == CONFIG_MINOR_TYPE_SRTP_VIDEO) {
                    iRet = SciCall.setSrtpVideo(Boolean.parseBoolean(strVal));
                } else {
                    LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                }
                break;
            case CONFIG_MAJOR_TYPE_X_ACODECPRI:
                iRet = SciCfg.setXAcodecpri(strVal);
                break;
            // All remaining majors, such as SEC, DTMF, ICE and the codec lists, go to
            // SciCall.setCfgValue with both codes and the raw string.
            default:
                iRet = SciCall.setCfgValue(iMajor, iMinor, strVal);
                break;
        }
        return iRet;
    }

    /**
     * switch audio output device between ear piece and speaker
     */
    public static void switchSpeaker() {
        SciLog.logApi(TAG, "switchSpeaker");
        _CallApi.switchSpeaker();
    }

    /**
     * switch audio output device to assigned device
     * 
     * @param device the device used in media playing, one of AUDIO_ROUTE_*
     */

    public static void switchSpeakerTo(int device) {
        // The route is logged and forwarded without a range check against the AUDIO_ROUTE_*
        // values.
        SciLog.logApi(TAG, "switchSpeakerTo speaker:" + device);
        _CallApi.switchSpeakerTo(device);
    }

    public static String getConfig(int iMajor, int iMinor) {
        // Only CONFIG_MAJOR_PLAY_TONE and CONFIG_MAJOR_PLAY_INCOMING_RING are answered, each as
        // "yes" or "no". Every other major leads to null and iMinor is never used, so values
        // written through setConfig's other branches cannot be read back here.
        String strVal = null;
        switch (iMajor) {
            case CONFIG_MAJOR_PLAY_TONE:
                // 是否播放呼叫等待音
                strVal = _CallApi.isPlayTone() ? CFG_VALUE_YES : CFG_VALUE_NO;
                break;
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                // 是否播放来电铃声
                strVal = _CallApi.isPlayIncomingRing() ? CFG_VALUE_YES : CFG_VALUE_NO;
            default:
                break;
        }
        return strVal;
    }

    /**
     * 设置辅流开,关功能
     * 
     * @param isEnable true 开启,false 关闭
     */
    public static int setAssistVideoEnable(boolean isEnable) {
        SciLog.logApi(TAG, "setAssistVideoEnable isEnable:" + isEnable);
        // Passes the flag straight to SciCall.setAssistantVideoEnable, a separate call from the
        // CONFIG_MINOR_*_ASSIST_VIDEO_ENABLE codes that setConfig would send under major 54.
        return SciCall.setAssistantVideoEnable(isEnable);
    }

    /**
     * 创建辅流渲染控件
     * 
     * @param context
     * @return surfaceview object
     */
    public static SurfaceView createAssistantVideoView(Context context) {
        SciLog.logApi(TAG, "createAssistantVideoView");
        return _CallApi.createAssistantVideoView(context);
    }

    /**
     * 设置辅流参数
     * 
     * @param c CALL_VIDEO_TYPE_MAIN 对应主视频; CALL_VIDEO_TYPE_ASSISTANT 对应辅视频
     */
    public static int setAssistantVideoPara(int c, long port, long ip) {
        // The int selector is narrowed with a char cast, which keeps only its low 16 bits: 1
        // becomes CALL_VIDEO_TYPE_ASSISTANT, and 65536 becomes 0, the main-stream code.
        return SciCall.setAssistantVideoPara((char) c, port, ip);
    }

    public static String getSSOpNumberByType(int iSSopType) {
        // Looks up the SSOP number through SciCall without logging; the type is not checked here.
        return SciCall.getSSOpNumber(iSSopType);
    }

    /**
     * 设置视频渲染角度
     * 
     * @param iRotate : 视频渲染角度
     */
    public static int setVideoRenderRotate(int iRotate) {
        SciLog.logApi(TAG, "setVideoRenderRotate iRotate:" + iRotate);
        return SciCall.setVideoRenderRotate(iRotate);
    }

    public static int setPauseMode(int iOnOff) {
        int iRet;
        SciLog.logApi(TAG, "setPauseMode " + iOnOff);
        // Builds a UspCfg bound to the initial USP instance with the fixed second argument 40,
        // writes iOnOff into entry 0, and returns the status from setUint.
        UspCfg ua = new UspCfg(UspSys.getInitialInstanceId(), 40);
        iRet = ua.setUint(0, iOnOff);
        return iRet;
    }

    public static int openLocalView() {
        SciLog.logApi(TAG, "openLocalView.");
        // openLocalView and closeLocalView only log and return _CallApi's status.
        return _CallApi.openLocalView();
    }

    public static void setCSCallHoldVoip(boolean isHold) {
        LogApi.d(TAG, "setCSCallHoldVoip set isCSCallHoldVoipFlag = " + isHold);
        // Stores the hold flag in CsCallStateReceiver through setCsCallHoldVoip, logging with
        // LogApi.d rather than SciLog.
        CsCallStateReceiver.setCsCallHoldVoip(isHold);
    }

    public static int closeLocalView() {
        SciLog.logApi(TAG, "closeLocalView.");
        return _CallApi.closeLocalView();
    }

    public static void setDtmfMode(boolean withTone) {
        SciLog.logApi(TAG, "setDtmfMode withTone:" + withTone);
        _CallApi.setDtmfMode(withTone);
    }

    public static int setConfigInt(int key, int value) {
        SciLog.logApi(TAG, "setConfigInt type:" + key + " value:" + value);
        // Same pattern as setPauseMode, but with 4 as the second UspCfg argument and the caller's
        // key as the entry index; a new UspCfg is built on each call.
        UspCfg ua = new UspCfg(UspSys.getInitialInstanceId(), 4);
        return ua.setUint(key, value);
    }

    /**
     * 设置扬声器音量
     */
    public static int setSpkVolScale(int i) {
        // The volume scale is forwarded to _CallApi.setSpkVol unchanged and without logging;
        // getSpkVolScale reads it back through _CallApi.getSpkVol.
        return _CallApi.setSpkVol(i);
    }

    public static int getSpkVolScale() {
        return _CallApi.getSpkVol();
    }

    /**
     * 调节视频位置
     * 
     * @param type 流类型
     * @param left 屏幕左边缘的距离
     * @param top 屏幕上边缘的距离
     * @param width 目标宽度
     * @param height 目标高度
     * @param layer 层级, one of VIDEO_LAYER_*
     */
    public static int setRegion(int type, int left, int top, int width, int height, int layer) {
        // Starts at 1, so both validation failures return it; only a call that passes both range
        // checks returns the status from _CallApi.setRegion.
        int iRet = 1;
        SciLog.logApi(TAG, "setRegion type: " + type + ", left: " + left + ", top: " + top + ", width: " + width + ", height: " + height + ", layer: " + layer);
        // Example: type 1 (remote) with layer 2 passes both checks. left, top, width and height
        // are never checked, so negative or zero sizes reach _CallApi.
        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST) {
            SciLog.e(TAG, "setRegion type is invalid");
            return iRet;
        }

        if (layer < VIDEO_LAYER_TOP || layer > VIDEO_LAYER_DOWN) {
            SciLog.e(TAG, "setRegion layer is invalid");
            return iRet;
        }

        iRet = _CallApi.setRegion(type, left, top, width, height, layer);
        return iRet;
    }

    /**
     * 设置流或者控件显示或隐藏
     * 
     * @param type 流类型 0 local 1 remote 2 assist
     * @param visible true 为可视，false为不可视
     */
    public static int setVisible(int type, boolean visible) {
        SciLog.logApi(TAG, "setVisible type: " + type + ", visible: " + visible);
        int iRet = 1;
        // Uses the same stream-type bounds as setRegion; the visible flag needs no check.
        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST) {
            SciLog.e(TAG, "setVisible type is invalid");
            return iRet;
        }

        iRet = _CallApi.setVisible(type, visible);
        return iRet;
    }

    /**
     * A single static slot shared by the whole process; it is null until setCallBack runs, and
     * setCallBack(null) clears it again.
     */
    private static CallBack callBack = null;

    public static void setCallBack(CallBack callBack) {
        SciLog.logApi(TAG, "setCallBack callBack: " + callBack);
        // Replaces any earlier callback; the class name qualifies the field because the parameter
        // hides it.
        CallApi.callBack = callBack;

    }

    public static CallBack getCallBack() {
        // Callers must handle null, which is returned before any registration.
        return callBack;
    }

    /**
     * 设置保活时间
     * 
     * @param time 保活时间
     */
    public static int setKeepAlive(long time) {
        SciLog.logApi(TAG, "setKeepAlive time: " + time);
        // The keep-alive time is logged and forwarded as a long with no range check.
        return _CallApi.setKeepAlive(time);
    }

}
