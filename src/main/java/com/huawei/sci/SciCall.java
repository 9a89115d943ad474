/*
 * Java front end to a native call library: it has the library names loaded, starts the native
 * side, names the integer codes passed to its methods, and declares the native methods for audio,
 * video, conference, supplementary-service, configuration, recording and QoS work. Nearly all
 * logic runs in native code; the Java side adds only initial(), a few pass-through wrappers and
 * term(). term() hides the local video at once and then releases the call later through a static
 * Handler. That Handler is the only shared state: term() posts a message holding the call id and
 * cookie, and handleMessage unpacks them and calls the private termX.
 */
package com.huawei.sci;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Every member is static and there is no instance state, so the class works as a namespace and is
 * never instantiated for use.
 */
public class SciCall {

    /**
     * The status values skip 3, so compare them by exact value and never treat them as a
     * contiguous range.
     */
    public static final int STATCODE_NORMAL = 0; /*表示正常*/
    public static final int STATCODE_NOT_AVAILABLE = 1; /*表示不可达*/
    public static final int STATCODE_BUSY = 2; /*表示忙*/
    public static final int STATCODE_CAMERA_FAILED = 4; /*表示视频触发本地操作失败*/

    /**
     * These limits are not enforced anywhere in this class; no method here checks a string's
     * length against them.
     */
    public static final int MAX_NAME_LEN = 128; /*最大姓名长度*/
    public static final int MAX_NUM_LEN = 128; /*最大号码长度*/
    public static final int MAX_URI_LEN = 128; /*最大URI长度*/
    public static final int INVALID_ID = 255; /*无效ID*/

    /**
     * Supplementary-service codes come in pairs: the even value activates and the next odd value
     * deactivates, and the number in each marker equals the code divided by two. For example,
     * SCI_CALL_ACTIVE_CLIP is 14 and 14 / 2 = 7, and SCI_CALL_DEACTIVE_CLIP is 15, which also
     * gives 7 under integer division.
     */
    public static final int SCI_CALL_ACTIVE_CW = 0; /*<<0>>呼叫等待*/
    public static final int SCI_CALL_DEACTIVE_CW = 1; /*<<0>>呼叫等待*/
    public static final int SCI_CALL_ACTIVE_CFU = 2; /*<<1>>无条件呼叫转移*/
    public static final int SCI_CALL_DEACTIVE_CFU = 3; /*<<1>>无条件呼叫转移*/
    public static final int SCI_CALL_ACTIVE_CFB = 4; /*<<2>>遇忙呼叫转移*/
    public static final int SCI_CALL_DEACTIVE_CFB = 5; /*<<2>>遇忙呼叫转移*/
    public static final int SCI_CALL_ACTIVE_CFNRY = 6; /*<<3>>未应答转移*/
    public static final int SCI_CALL_DEACTIVE_CFNRY = 7; /*<<3>>未应答转移*/
    public static final int SCI_CALL_ACTIVE_CFNRC = 8; /*<<4>>非激活用户转移*/
    public static final int SCI_CALL_DEACTIVE_CFNRC = 9; /*<<4>>非激活用户转移*/
    /**
     * CFNL and CFNLVM keep the same pairing at 10/11 and 12/13, so they fill marker groups 5 and 6
     * even though they carry no marker.
     */
    public static final int SCI_CALL_ACTIVE_CFNL = 10;
    public static final int SCI_CALL_DEACTIVE_CFNL = 11;
    public static final int SCI_CALL_ACTIVE_CFNLVM = 12;
    public static final int SCI_CALL_DEACTIVE_CFNLVM = 13;
    public static final int SCI_CALL_ACTIVE_CLIP = 14; /*<<7>>主叫号码显示*/
    public static final int SCI_CALL_DEACTIVE_CLIP = 15; /*<<7>>主叫号码显示*/
    public static final int SCI_CALL_ACTIVE_CLIR = 16; /*<<8>>主叫号码隐藏*/
    public static final int SCI_CALL_DEACTIVE_CLIR = 17; /*<<8>>主叫号码隐藏*/
    public static final int SCI_CALL_ACTIVE_CNIR = 18; /*<<9>>呼叫号码显示限定*/
    public static final int SCI_CALL_DEACTIVE_CNIR = 19; /*<<9>>呼叫号码显示限定*/
    public static final int SCI_CALL_ACTIVE_COLP = 20; /*<<10>>连接号码显示*/
    public static final int SCI_CALL_DEACTIVE_COLP = 21; /*<<10>>连接号码显示*/
    public static final int SCI_CALL_ACTIVE_COLR = 22; /*<<11>>连接号码隐藏*/
    public static final int SCI_CALL_DEACTIVE_COLR = 23; /*<<11>>连接号码隐藏*/

    public static final long EN_SCI_CALL_SIP_REASON_CODE_OK = 200; /*请求成功-响应码*/

    /**
     * Digits 0 to 9 are coded as the digit itself, and star and pound follow as 10 and 11, giving
     * 12 consecutive values.
     */
    public static final int DTMF_0 = 0;
    public static final int DTMF_1 = 1;
    public static final int DTMF_2 = 2;
    public static final int DTMF_3 = 3;
    public static final int DTMF_4 = 4;
    public static final int DTMF_5 = 5;
    public static final int DTMF_6 = 6;
    public static final int DTMF_7 = 7;
    public static final int DTMF_8 = 8;
    public static final int DTMF_9 = 9;
    public static final int DTMF_STAR = 10;
    public static final int DTMF_POUND = 11;

    /**
     * The call kinds run from 0 to 3, and the SCI_CALL_TYPE_PATTERN values begin at 8, so 4 to 7
     * are not named in this class.
     */
    public static final int TYPE_AUDIO_CALL = 0; /*音频呼叫*/
    public static final int TYPE_VIDEO_CALL = 1; /*视频呼叫*/
    public static final int TYPE_VIDEO_SHARE = 2; /*视频共享*/
    public static final int TYPE_CONF_CALL = 3; /*会议呼叫*/

    public static final int STATUS_IDLE = 0; /*空闲*/
    public static final int STATUS_BOOKED = 1; /*预约*/
    public static final int STATUS_WAITING = 2; /*等待*/
    public static final int STATUS_CALLING = 3; /*呼出*/
    public static final int STATUS_INCOMING = 4; /*来电*/
    public static final int STATUS_ALERTING = 5; /*响铃*/
    public static final int STATUS_ANSWERING = 6; /*应答中*/
    public static final int STATUS_TALKING = 7; /*对话*/
    public static final int STATUS_TERMING = 8; /*释放中*/
    public static final int STATUS_TERMED = 9; /*已释放*/

    /**
     * Each rotation constant equals its angle in degrees, and only the four multiples of 90 are
     * named.
     */
    public static final int VIDEO_CAMERA_ROTATE_0 = 0;
    public static final int VIDEO_CAMERA_ROTATE_90 = 90;
    public static final int VIDEO_CAMERA_ROTATE_180 = 180;
    public static final int VIDEO_CAMERA_ROTATE_270 = 270;

    public static final int VIDEO_DISPLAY_TYPE_BORDER = 0;
    public static final int VIDEO_DISPLAY_TYPE_CLIP = 1;

    /**
     * Configuration keys are named MAJOR or MINOR, matching the major and minor parameters of
     * setCfgValue and getCfgValue. Their numbers are not grouped by kind, so use each key by name
     * and never compute one from another.
     */
    public static final int EN_CTS_CFG_MAJOR_SUPT_AUDIO_CODEC = 11;
    public static final int EN_CTS_CFG_MAJOR_SUPT_VIDEO_CODEC = 13;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_OPUS = 14;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_ILBC = 15;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMU = 16;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMA = 17;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_G729 =  18;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR =   19;
    public static final int EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR_WB = 20;
    public static final int EN_CTS_CFG_MAJOR_AUDIO_CODEC_PRIORITY = 32;
    public static final int EN_CTS_CFG_MAJOR_AUDIO_CODEC_REDTIMES = 46;
    
    /**
     * This value shows why: MAJOR_VIDEO_CODEC_PRIORITY is 43, the two MINOR video codec keys that
     * follow are 24 and 25, and the next MAJOR key is 44.
     */
    public static final int EN_CTS_CFG_MAJOR_VIDEO_CODEC_PRIORITY = 43;
    public static final int EN_CTS_CFG_MINOR_VIDEO_CODEC_H263 = 24;
    public static final int EN_CTS_CFG_MINOR_VIDEO_CODEC_H264 = 25;
    public static final int EN_CTS_CFG_MAJOR_PREVIEW_BEFORE_CONNED = 44;

    /**
     * Keys 0 to 17 describe the meeting itself and keys 50 to 58 describe attendees, leaving 18 to
     * 49 unassigned. The trailing comment on each key gives its value type, either an int or UTF-8
     * text.
     */
    public static final int EN_CALL_MEETING_XEVNT_IE_START_TIME = 0;//int	开始时间
    public static final int EN_CALL_MEETING_XEVNT_IE_TIME_ZONE = 1;//Int	时区
    public static final int EN_CALL_MEETING_XEVNT_IE_TIME_LENGTH = 2;//Int	时长
    public static final int EN_CALL_MEETING_XEVNT_IE_SIZE = 3;// int	最大与会者数量
    public static final int EN_CALL_MEETING_XEVNT_IE_SUBJECT = 4;// UTF8	主题
    public static final int EN_CALL_MEETING_XEVNT_IE_MEDIA_TYPE = 5;// Int	媒体类型
    public static final int EN_CALL_MEETING_XEVNT_IE_LANGUAGE = 6;// Int	语言
    public static final int EN_CALL_MEETING_XEVNT_IE_ENCRYPT_TYPE = 7;// Int//加密类型
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_AUTO_INVITE = 8;// Int	是否自动邀请参会人
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_ALLOW_RECORD = 9;// Int	是否允许录制
    public static final int EN_CALL_MEETING_XEVNT_IE_USER_TYPE = 10;// Int	参会人类型
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_AUTO_PROLONG = 11;// Int	是否自动延长
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_AUTO_RECORD = 12;// Int	是否自动录制
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_WAIT_CHAIRMAN = 13;// Int	是否等待主席到会
    public static final int EN_CALL_MEETING_XEVNT_IE_IS_CYCLE_TYPE = 14;// Int	是否循环类型
    public static final int EN_CALL_MEETING_XEVNT_IE_SCHEDULER_NAME = 15;// UTF8	预定人姓名
    public static final int EN_CALL_MEETING_XEVNT_IE_IMAGE_TYPE = 16;// Int	图像类型
    public static final int EN_CALL_MEETING_XEVNT_IE_SWITCH_MODE = 17;// Int	切换模型
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_NAME = 50;// UTF8	与会者用户信息关键字，与会者姓名
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_NUMBER = 51;// UTF8	与会者用户信息关键字，与会者号码
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_LEFTNUMBER = 52;// UTF8	与会者用户信息关键字，与会者分机号
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_RIGHTNUMBER = 53;// UTF8	与会者用户信息关键字，与会者短号
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_SMSNUMBER = 54;// UTF8	与会者用户信息关键字，与会者sms号码
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_EMAIL = 55;// UTF8	与会者用户信息关键字，与会者邮箱
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_ROLE = 56;// UTF8	与会者用户信息关键字，与会者角色
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_ACCOUNTID = 57;// UTF8	与会者用户信息关键字，与会者ID
    public static final int EN_CALL_MEETING_XEVNT_IE_ATTENDEE_COUNT = 58;//与会者数量
    
    /**
     * This is the only message code handleMessage acts on; any other what value reaches default
     * and is ignored.
     */
    private static final int HANDLER_MSG_DELAY_TERM = 0; /*延迟释放*/

    public static final int EN_MTC_CALL_NAT_NULL = 0;//没有配置NAT穿透能力
    public static final int EN_MTC_CALL_NAT_P2P = 1;//支持P2P穿透特性
    public static final int EN_MTC_CALL_NAT_P2N = 2;//支持P2N穿透特性
    public static final int EN_MTC_CALL_NAT_N2N = 3;//支持中转转发服务器特性
    /**
     * The values 1 and 2 sit in separate bits, as the hex values in their comments show.
     */
    public static final int EN_MTC_CALL_EXPARA_BASE1 = 1;	//base1通信基础能力 0x01
    public static final int EN_MTC_CALL_EXPARA_BASE2 = 2;	//base2通信基础能力  0x02

    /**
     * term writes with these keys and handleMessage reads with them, so both must use the same
     * constants. Bundle.getLong returns 0 for a key that is absent.
     */
    private static final String HANDLER_IE_CALLID = "HANDLER_IE_CALLID";
    private static final String HANDLER_IE_COOKIE = "HANDLER_IE_COOKIE";

    /**
     * The integer groups in this class overlap. For example, 8 is SCI_CALL_EXT_PARA_NURSE,
     * SCI_CALL_TYPE_PATTERN1 and SCI_CALL_ACTIVE_CFNRC at once, so passing a constant from the
     * wrong group still compiles and nothing here catches it.
     */
    public static final int SCI_CALL_EXT_PARA_LOCAL_AUDIO_IP = 0;
    public static final int SCI_CALL_EXT_PARA_LOCAL_AUDIO_PORT = 1;
    public static final int SCI_CALL_EXT_PARA_LOCAL_VIDEO_IP = 2;
    public static final int SCI_CALL_EXT_PARA_LOCAL_VIDEO_PORT = 3;
    public static final int SCI_CALL_EXT_PARA_AUDIO_URI_FORMAT = 4;
    public static final int SCI_CALL_EXT_PARA_CALL_TERM_REASON = 5;
    public static final int SCI_CALL_EXT_PARA_CALL_CALL_TYPE = 6;
    public static final int SCI_CALL_EXT_PARA_SRV_TYPE = 7;
    public static final int SCI_CALL_EXT_PARA_NURSE = 8;
    public static final int SCI_CALL_EXT_PARA_CONF_MULTISTRM = 9;

    public static final int SCI_CALL_TYPE_PATTERN1 = 8;
    public static final int SCI_CALL_TYPE_PATTERN2 = 9;
    public static final int SCI_CALL_TYPE_PATTERN3 = 10;
    public static final int SCI_CALL_TYPE_PATTERN4 = 11;
    public static final int SCI_CALL_TYPE_PATTERN5 = 12;
    public static final int SCI_CALL_TYPE_PATTERN6 = 13;

    public static final int SCI_INFO_BODY_TYPE_APP = 5;
    public static final int SCI_INFO_BODY_MINOR_TYPE_XML = 44;

    /**
     * The Handler is built with the no-argument constructor while the class is initialised, so it
     * binds to the Looper of whichever thread first touches SciCall. That thread must have a
     * Looper, or construction throws. Because the Handler is static, one instance carries the
     * delayed release for every call, and each termX runs on that thread.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_DELAY_TERM: {
                    Bundle data = msg.getData();

                    // Both longs are read back exactly as term stored them and passed to termX.
                    // termX's status is discarded because no caller is waiting for it.
                    long dwCallId = data.getLong(HANDLER_IE_CALLID);
                    long dwCookie = data.getLong(HANDLER_IE_COOKIE);

                    SciCall.termX(dwCallId, dwCookie);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Calls SciSys.loadLib for four library names in a fixed order, then runs the native init and
     * returns its status unchanged. Native methods only resolve once their library is loaded, so
     * this call has to come before them. Calling it again repeats the whole sequence, including
     * init.
     */
    public static int initial() {
    	SciSys.loadLib("hw_media");
    	SciSys.loadLib("uspice");
        SciSys.loadLib("call");
        SciSys.loadLib("sci_call");
        return init();
    }

    /**
     * Holds a position and a size as long fields. It is passed to videoMoveLocal and
     * videoMoveRemote and is wrapped by VIDEO_WIN.
     */
    public static class RECT {
        public long dwX;
        public long dwY;
        public long dwWidth;
        public long dwHeight;
    }

    /**
     * stRect is null until the caller assigns a RECT, because Java leaves object fields null by
     * default.
     */
    public static class VIDEO_WIN {
        public RECT stRect;
    }

    /**
     * This is private, so it can only be reached through initial(), which requests the libraries
     * first.
     */
    private static native int init();

    public native static void destroy();

    /**
     * Only the Handler calls this method, so every release made through term runs asynchronously
     * on the Handler's thread.
     */
    private native static int termX(long dwCallId, long dwCookie);

    /** 先隐藏本地视频，再通过消息异步释放呼叫 */
    public static int term(long dwCallId, long dwCookie) {
        // The local picture is hidden synchronously, before the message is queued, so the preview
        // disappears even though the call is released later. The result of this call is ignored.
        SciCall.videoShowLocal(dwCallId, false);
        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_DELAY_TERM;

        // The id and cookie travel in a Bundle rather than in arg1 and arg2, because those fields
        // are ints and would truncate a long.
        Bundle data = new Bundle();
        data.putLong(HANDLER_IE_CALLID, dwCallId);
        data.putLong(HANDLER_IE_COOKIE, dwCookie);
        msg.setData(data);

        // If term is called on the Handler's own thread, termX runs only after the current message
        // has finished. The 0 returned means only that the release was queued; termX's outcome is
        // never passed back.
        mHandler.sendMessage(msg);
        return 0;
    }

    public native static String callAdjustNum(String szNumber, String szFormat, long type);

    public native static long getCallId(long dwIndex);
    public native static boolean isCaller(long dwCallId);
    public native static int getCallType(long dwCallId);
    public native static int getCallStatus(long dwCallId);

    public native static String getPeerNum(long dwCallId);
    public native static String getPeerDispName(long dwCallId);
    public native static String getPeerUri(long dwCallId);
    public native static String getPeerProductName(long dwCallId);
    public native static String getPeerProductVer(long dwCallId);
    public native static String getPeerProductComment(long dwCallId);
    public native static String getPeerConfInfo(long dwCallId);
    public native static String getSipPeerFromUri(long dwCallId);
    public native static String getSipPeerAsstUri(long dwCallId);
    public native static String getSipPeerACGenVal(long dwCallId);
    public native static String getSipPeerAssertServiceId(long dwCallId);
    public native static String getSipPeerAsstSipUri(long dwCallId);

    public native static long getCallCount();
    public native static long getInCallCount();
    public native static long getBgCallCount();
    public native static boolean existCSCall();
    public native static boolean existEstablishingCall();

    /**
     * Both the native method and its wrapper are public, so callers can reach the native method
     * directly. The wrapper adds no logic.
     */
    public native static int notifyCSOutgoingX(String pcPeerNum);
    public static int notifyCSOutgoing(String pcPeerNum) {
        return SciCall.notifyCSOutgoingX(pcPeerNum);
    }
    
    /**
     * Here the native method is private, so notifyCSIncoming is the only way in.
     */
    private native static int notifyCSIncomingX(String pcPeerNum);
    public static int notifyCSIncoming(String pcPeerNum) {
        return SciCall.notifyCSIncomingX(pcPeerNum);
    }

    public native static int notifyCSOffHook();
    /**
     * As with the outgoing case, both the native method and the wrapper are public, and the
     * wrapper only forwards the call.
     */
    public native static int notifyCSIdleX();
    public static int notifyCSIdle() {
        return SciCall.notifyCSIdleX();
    }
    /**
     * The cookie is a long chosen by the caller. term passes the cookie it was given straight on
     * to termX.
     */
    public native static int setCookie(long dwCallId, long dwCookie);
    public native static int openFlashLight(long dwCookie, boolean bIsTurnOn);

    public native static String getHiInfoNumber(int type, int index);
    public native static int getHiInfoCount(int type);

    public native static String getCustomCfg(String key);
    public native static int setCustomCfg(String key, String cfgInfo);
    public native static int setCallFactUri(String uriInfo);

    public native static int getLocalRingDelayTime();
    public native static int setCallVolume(long volume);
    public native static long getCallVolume();

    public native static int setCfgValue(int major, int minor, String value);
    public native static String getCfgValue(int major, int minor);

    /**
     * Java arrays passed to a native method are shared references. Anything the native side writes
     * into pOutValue, or into the long[] and String[] parameters below, is visible to the caller
     * after return. The caller supplies each array.
     */
    public native static int getExtPara(long dwCallId, int eParaType, int[] pOutValue);
    public native static String getSSOpNumber(int opCode);
    public native static int getAlertInfoType(int eType);

    public native static boolean canHold(long dwCallId);
    public native static boolean isHeld(long dwCallId);

    public native static boolean canConf();
    public native static long getFgConf();
    public native static boolean existServerConf();
    public native static boolean existLocalConf();
    public native static long getFgCall();
    public native static boolean isHold(long dwCallId);
    public native static boolean canUnHold(long dwCallId);
    /** 会议类 */
    public native static int confInvite(long dwConfId, long[] pdwCallIds,  String[] pNumbers);
    public native static int confKickUser(long dwConfId, String[] pNumbers);
    public native static int confPtptLstDelete(long dwConfId);
    public native static long getConfPtptCount(long dwConfId);
    public native static long getConfPtptConnedCount(long dwConfId);
    public native static long getConfLeftCount(long dwConfId);
    public native static String getConfPtptNum(long dwConfId, String pnumber);
    public native static String getConfPtptUri(long dwConfId, long index);
    public native static int getConfPtptStatus(long dwConfId, String number);

    public native static int confPtptLstGetSize(long confid);
    public native static int confPtptLstGetPtpt(long ConfID, int dwIndex, String[] uri,
            String[] Name, long[] leftNumber, String[] rightNumber, long[] status);
    public native static int getMaxIncomingNum();
    public native static int getMaxBgCallNum();
    public native static int getMaxConfPtptNum();

    public native static int getMaxFgCallNum();

    public native static long getFgAudioCall();

    public native static long getFgAudioCallCount();

    public native static long getFgVideoShare();

    public native static boolean canVideoShare();
    public native static boolean existFgAudioCall();

    public native static boolean existFgVideoCall();
    public native static boolean existFgVideoShare();

    /** 语音呼叫类 */
    public native static int audio(String number, long dwCookie, long[] pdwCallIds);
    public native static int audioWithExtParas(String pcNumber, long dwCookie, long[] pdwCallIds, long dwExPara);
    public native static int audioAnswer(long dwCallId, long dwCookie);

    public native static int audioStart(long dwCallId);

    public native static int audioStop(long dwCallId);

    public native static int audioHold(long dwCallId);

    public native static int audioUnHold(long dwCallId);

    public native static int optAudioRes(long dwCallId, int opType);

    public native static boolean isStopAudio(long dwCallId);

    public native static boolean canAudio();
    /** 视频呼叫类 */
    public native static int video(String number,
            long dwCookie,
            VIDEO_WIN stRemoteWin,
            VIDEO_WIN stLocalWin,
            long[] pdwCallIds);
    /**
     * Unlike video, this variant takes no VIDEO_WIN arguments; it takes a single long extra
     * parameter instead.
     */
    public native static int videoWithExtParas(String pcNumber, long dwCookie, long[] pdwCallIds, long dwExPara);
    public native static int videoAnswer(long dwCallId,
            long dwCookie,
            VIDEO_WIN stRemoteWin,
            VIDEO_WIN stLocalWin);
    /**
     * Like videoWithExtParas, this drops the window arguments of videoAnswer in favour of one
     * long.
     */
    public native static int videoAnswerWithExtParas(long dwCallId, long dwCookie, long dwExParas);
    public native static int getVideoQoS(long dwCallId, SciCallVideoQosInfo[] pstQosInfs);
    public native static int getAssistVideoQoS(long dwCallId, SciCallVideoQosInfo[] pstQosInfs);
    public native static int getVideoSnapshot(int callType, int resolution, String path);
    public native static int videoStart(long dwCallId);

    public native static int videoStop(long dwCallId);

    public native static int videoOpenLocal(long dwCallId);

    public native static int videoCloseLocal(long dwCallId);

    public native static int videoIncreaseSpeed(long dwCallId);

    public native static int videoWinShow(long dwCallId);

    public native static int videoWinHide(long dwCallId);

    public native static int videoMoveLocal(long dwCallId, RECT stRect);

    public native static int videoMoveRemote(long dwCallId, RECT stRect);

    /**
     * term calls this with false before it queues the release.
     */
    public native static int videoShowLocal(long dwCallId, boolean bIsShow);

    public native static int videoShowRemote(long dwCallId, boolean bIsShow);

    public native static int videoShare(String number, long dwCookie, VIDEO_WIN stLocalWin, long[] pdwCallIds);
    public native static int videoShareReq(String number, long dwCookie, VIDEO_WIN stLocalWin, long[] pdwCallIds);
    public native static int videoShareAnswerReq(long dwCallId, long dwCookie, VIDEO_WIN stLocalWin);
    public native static int videoShareAnswer(long dwCallId, long dwCookie, VIDEO_WIN stLocalWin);
    public native static boolean isStopVideo(long dwCallId);
    public native static boolean canVideo();
    public native static VIDEO_WIN getLocalWin(long dwCallId);
    public native static VIDEO_WIN getRemoteWin(long dwCallId);

    /** 会议呼叫类*/
    public native static int quickAudioConf(String pcSiteId, String pcConfId, String confPwd, long dwCookie, long[] pdwCallIds);
    /**
     * Unlike video, this takes its window as a long handle rather than as VIDEO_WIN structs.
     */
    public native static int quickVideoConf(String pcSiteId, String pcConfId, String confPwd, long dwCookie, long[] pdwCallIds, long vidoWinHandle);
    public native static int conf(long dwCallId, long[] pdwCallIds, long[] pdwExPara, String[] pNumbers);
    /**
     * cType is a Java char, a 16-bit unsigned value. The same holds for the char parameters of
     * dtmf, callSupportAssistant, setAssistantVideoPara and the video rate and size setters.
     */
    public native static int callAddStrmLabel(long dwCallId, char cType, long[] pdwLabels);
    public native static int callRmvStrmLabel(long dwCallId, char cType, long dwLabel);

    public native static int prepareVideo(int type, int value);
	
    /** 补充类 */
    public native static int SSOp(int eOpCode, String pcNumber, long dwCookie, long[] pdwCallIds);
    /**
     * The DTMF_ constants are ints, so they need a cast to pass here. The cast keeps the number:
     * (char) DTMF_STAR is code 10, whereas the character '*' is code 42.
     */
    public native static int dtmf(long dwCallId, char dwChar);
    public native static int callUTrsf(long dwCallId, String szNumber, long dwCookie);
    public native static int callATrsf(long dwCallId, long SecdId, long dwCookie);

    public native static int setAudioCallDftSpkPos(int dftSpkPos);
    public native static int getAudioCallDftSpkPos();

    public native static int setVideoCallDftSpkPos(int dftSpkPos);
    public native static int getVideoCallDftSpkPos();

    public native static int setVoiceDelay(int delayTime);
    public native static int getVoiceDelay();

    public native static int setVideoCameraRotate(int rotate);

    public native static int setVideoDisplayType(int type);
    public native static int setSrtpAudio(boolean bEbl);
    public native static boolean getSrtpAudio();

    public native static int setSrtpVideo(boolean bEbl);
    public native static boolean getSrtpVideo();
    public native static boolean getNurse(int eCallType);
    public native static boolean getAnswerMode(int eCallType);
    public native static int callUpdateDirect(long dwCallId, int direct);
    public native static int callSetVideoQuality(int quality);
    public native static int callGetVideoQuality();
    public native static int setScreenOrientation(int ort);
    public native static int setArsEnable(int en);
    public native static boolean isLocalShow(long dwCallId);
    public native static boolean isRemoteShow(long dwCallId);

    public native static int getVideoConfigSet();
    public native static int setVideoConfigSet(int value);

    /**
     * Each getter here returns an int, while its setter takes a long. A value set above the int
     * range therefore cannot come back unchanged through the getter.
     */
    public native static int getVideoMaxSendFrameRate();
    public native static int setVideoMaxSendFrameRate(char dwType,long value);

    public native static int getVideoMaxRecvFrameRate();
    public native static int setVideoMaxRecvFrameRate(char dwType,long value);

    public native static int getVideoMaxRecvBitRate();
    public native static int setVideoMaxRecvBitRate(char dwType,long value);

    public native static int getVideoMaxSendBitRate();
    public native static int setVideoMaxSendBitRate(char dwType,long value);

    public native static int getVideoMaxRecvSize();
    public native static int setVideoMaxRecvSize(char dwType,long value);

    public native static int getVideoMaxSendSize();
    public native static int setVideoMaxSendSize(char dwType,long value);

    public native static int setVideoHardwareAcc(int value);
    public native static int setVideoPreferSize(int value);
    public native static int setVideoRenderRotate(int angle);

    public native static int setSystemInfo(int enType,int enVal,int devId,int dwIndex);
    public native static int startDisplayStaticPicture(long dwCallId, String pPath, int dwParamFlag, int localRenderRotate);
    public native static int stopDisplayStaticPicture(long dwCallId);
    public native static int startVoiceGuide(String pathInfo);
    public native static int stopVoiceGuide();    

    public native static int setKeepAlive(long dwCallId);
    
    public native static int startAudioSend(long dwCallId);
    public native static int stopAudioSend(long dwCallId);
    public native static int RestartPlayAudioSend(long dwCallId);

    public native static int startRecording(int type, String fileNameprefix, int isAddTimeStamp, int channel);
    public native static int stopRecording(int type);
    public native static int pauseRecording(int type, int pause);
    public native static int startVideoRecording(int type, String fileNameprefix);
    public native static int stopVideoRecording(int type);

    /**PS话单*/
    public native static int callGetInfoInt(long dwCallId, int eInfoType);
    public native static String callGetInfoStr(long dwCallId, int eInfoType);
    public native static int callVideoGetInfo(long dwCallId, int eInfoType);

    public native static int callAudioInstantConf(String pcNumber, long dwCookie, long dwExPara, long[] pdwCallIds);
    public native static int callAudioConf(String pcConfId, String pcConfPwd, long dwCookie, long[] pdwCallIds, String pSubject);
    public native static int callVideoInstantConf(String pcNumber, long dwCookie, long dwExPara, long[] pdwCallIds);
    public native static int callVideoConf(String pcConfId, String pcConfPwd, long dwCookie, long[] pdwCallIds, String pSubject);

    public native static boolean canAddVideo(long dwCallId);
    public native static int rmvVideo(long dwCallId);
    public native static int callSupportAssistant(long dwCallId, char cNumber);
    public native static int setAssistantVideoEnable(boolean bActive);
    public native static int setAssistantVideoPara(char cAction, long dwCallId, long dwCookie);
    public native static int assistantVideoRequest(long dwCallId);
    public native static int assistantVideoRelease(long dwCallId);
    public native static int agreeAddAssistantVideo(long dwCallId);
    public native static int disagreeAddAssistantVideo(long dwCallId);
    public native static boolean isWaitAddVideoRsp(long dwCallId);

    /**
     * Both methods take the remote window first and the local window second, the same order as
     * video and videoAnswer. Both arguments are VIDEO_WIN, so swapping them still compiles.
     */
    public native static int addVideo(long dwCallId, VIDEO_WIN stRemoteWin, VIDEO_WIN stLocalWin);
    public native static int disagreeAddVideo(long dwCallId);
    public native static int agreeAddVideo(long dwCallId, VIDEO_WIN stRemoteWin, VIDEO_WIN stLocalWin);
    
    /** 获取H264编码等级 */
    public native static int getCurrH264Profile(int type);

    public native static int setH264Profile(int type);

    /**
     * Results are reported through an array of SciCallAudioQosInfo supplied by the caller.
     */
    public native static int getAudioQoS(long dwCallId, SciCallAudioQosInfo[] pstQosInfs);

    public native static int callSendInfo(long dwCallId, int eMediaType, int eCntType, String pcContent);
}
