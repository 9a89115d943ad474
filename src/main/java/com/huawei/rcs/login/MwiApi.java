/*
 * Read-only access to voice mail waiting (MWI) state from SciLogin: a waiting flag, the mailbox
 * account and message counts. getMwiMessageCount fetches the voice, video and fax counts afresh on
 * every call, each into a four-element array. It then uses the message type to pick one element;
 * the EVENT_SYS_MWI_RECV_MSG name marks the notification for new MWI data.
 */
package com.huawei.rcs.login;

import com.huawei.sci.SciLogin;

public class MwiApi {

    /** Mwi消息通知 */
    public static final String EVENT_SYS_MWI_RECV_MSG = "event_sys_mwi_recv_msg";

    /** 获取Voice新消息 */
    public static final int TYPE_GET_VOICE_NEW_MESSAGE_COUNT = 0;
    /** 获取Voice旧消息 */
    public static final int TYPE_GET_VOICE_OLD_MESSAGE_COUNT = 1;
    /** 获取Voice新紧急消息 */
    public static final int TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT = 2;
    /** 获取Voice旧紧急消息 */
    public static final int TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT = 3;
    /** 获取Video新消息 */
    public static final int TYPE_GET_VIDEO_NEW_MESSAGE_COUNT = 4;
    /** 获取Video旧消息 */
    public static final int TYPE_GET_VIDEO_OLD_MESSAGE_COUNT = 5;
    /** 获取Video新紧急消息 */
    public static final int TYPE_GET_VIDEO_NEW_EMERGENT_MESSAGE_COUNT = 6;
    /** 获取Video旧紧急消息 */
    public static final int TYPE_GET_VIDEO_OLD_EMERGENT_MESSAGE_COUNT = 7;
    /** 获取Fax新消息 */
    public static final int TYPE_GET_FAX_NEW_MESSAGE_COUNT = 8;
    /** 获取Fax旧消息 */
    public static final int TYPE_GET_FAX_OLD_MESSAGE_COUNT = 9;
    /** 获取Fax新紧急消息 */
    public static final int TYPE_GET_FAX_NEW_EMERGENT_MESSAGE_COUNT = 10;
    /** 获取Fax旧紧急消息 */
    public static final int TYPE_GET_FAX_OLD_EMERGENT_MESSAGE_COUNT = 11;

    /**
     * 获取Mwi消息是否等待
     *
     * @return 获取Mwi消息是否等待.
     */
    public static boolean getMwiMessageWait() {
        return SciLogin.getMwiMessageWait();
    }

    /**
     * 获取Mwi消息帐号
     *
     * @return 获取Mwi消息帐号.
     */
    public static String getMwiMessageAccount() {
        return SciLogin.getMwiMessageAccount();
    }

    /**
     * 获取Mwi消息数量
     *
     * @param messageType Mwi消息类型.
     * @return 获取Mwi消息数量.
     */
    public static int getMwiMessageCount(int messageType) {

        // Stays 0 for any type outside 0 to 11, so an unknown type cannot be told apart from an
        // empty mailbox.
        int count = 0;
        // Each array has four slots matching the new, old, new-urgent and old-urgent order of the
        // type codes.
        int iVoiceCount[] = new int[4];
        int iVideoCount[] = new int[4];
        int iFaxCount[] = new int[4];

        // All three arrays are filled on every call, even though only one element is returned.
        SciLogin.getMwiVoiceMessageCount(iVoiceCount);
        SciLogin.getMwiVideoMessageCount(iVideoCount);
        SciLogin.getMwiFaxMessageCount(iFaxCount);

        // The block gives the array and the position gives the slot: for example type 6 is the
        // third video code, so it returns iVideoCount[2].
        switch (messageType) {
            case TYPE_GET_VOICE_NEW_MESSAGE_COUNT:
                count = iVoiceCount[0];
                break;
            case TYPE_GET_VOICE_OLD_MESSAGE_COUNT:
                count = iVoiceCount[1];
                break;
            case TYPE_GET_VOICE_NEW_EMERGENT_MESSAGE_COUNT:
                count = iVoiceCount[2];
                break;
            case TYPE_GET_VOICE_OLD_EMERGENT_MESSAGE_COUNT:
                count = iVoiceCount[3];
                break;
            case TYPE_GET_VIDEO_NEW_MESSAGE_COUNT:
                count = iVideoCount[0];
                break;
            case TYPE_GET_VIDEO_OLD_MESSAGE_COUNT:
                count = iVideoCount[1];
                break;
            case TYPE_GET_VIDEO_NEW_EMERGENT_MESSAGE_COUNT:
                count = iVideoCount[2];
                break;
            case TYPE_GET_VIDEO_OLD_EMERGENT_MESSAGE_COUNT:
                count = iVideoCount[3];
                break;
            case TYPE_GET_FAX_NEW_MESSAGE_COUNT:
                count = iFaxCount[0];
                break;
            case TYPE_GET_FAX_OLD_MESSAGE_COUNT:
                count = iFaxCount[1];
                break;
            case TYPE_GET_FAX_NEW_EMERGENT_MESSAGE_COUNT:
                count = iFaxCount[2];
                break;
            case TYPE_GET_FAX_OLD_EMERGENT_MESSAGE_COUNT:
                count = iFaxCount[3];
                break;
            default:
        }

        return count;
    }
}
