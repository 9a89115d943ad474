/*
 * Receives group-chat events through the SciImCb.GrpChatCallback interface and forwards them to
 * one MessageStore listener held by a process-wide singleton. Handlers log their arguments and
 * return 1 without acting while setListener has not supplied a non-null store; otherwise they make
 * their listener call and return 0. Incoming text, whether raw bytes from sciImCbRecvGrpMsg or
 * location content built by sciImCbRecvGrpRcsLoc, funnels into processGroupMessage, which drops
 * messages whose global id already resolves to a thread or whose content is empty. The update,
 * participant-add-ok and participant-remove-ok handlers free their participant list with
 * SciPartp.lstDelete after the listener call.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;

/**
 * The call back of group message controller
 */

public final class GroupChatCallback implements SciImCb.GrpChatCallback {

    /**
     * Created lazily by getInstance; the synchronized accessor keeps concurrent first calls from
     * building two instances.
     */
    private static GroupChatCallback instance = null;

    /**
     * Stays null until setListener is called; each handler checks it first and returns 1 while it
     * is missing.
     */
    private MessageStore listener;

    private Logger logger = Logger.getLogger(getClass().getName());

    private GroupChatCallback() {
    }

    /**
     * Package-private, so only classes in this package can reach the shared callback.
     */
    static synchronized GroupChatCallback getInstance() {
        if (instance == null) {
            instance = new GroupChatCallback();
        }
        return instance;
    }

    /**
     * Replaces the store used by every handler; passing null puts the handlers back into the
     * return-1 state.
     */
    public void setListener(MessageStore listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when no listener is set, otherwise whatever the listener returns for this global
     * message id; processGroupMessage reads any value other than -1 as the message already being
     * stored.
     */
    private long getMsgId(String pcGlobalMsgId) {
        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return -1;
        }
        return listener.getThreadIdByGroupId(pcGlobalMsgId);
    }

    @Override
    public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcUri,
            String pcChatUri, String pcContId, byte[] pcDatas, String pcUserAgent, int iServiceKind) {
        // new String(byte[]) decodes with the platform default charset, whereas
        // sciImCbRecvGrpRcsLoc decodes its bytes explicitly as UTF-8.
        return processGroupMessage(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcUri, pcChatUri, pcContId,
                new String(pcDatas), pcUserAgent, iServiceKind);
    }

    /**
     * Shared by sciImCbRecvGrpMsg and sciImCbRecvGrpRcsLoc; it returns 1 only when the listener is
     * missing and 0 whether the message is stored or dropped.
     */
    public int processGroupMessage(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcUri,
            String pcChatUri, String pcContId, String pcDatas, String pcUserAgent, int iServiceKind) {
        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId + ",pcGlobalMsgId = " + pcGlobalMsgId
                + ",pcMsgDateTime = " + pcMsgDateTime + ",iServiceKind = " + iServiceKind);


        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }

        // -1 is the not-found marker, so a null or empty global id skips the lookup and the
        // message is treated as new.
        long msgId = -1;
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            msgId = getMsgId(pcGlobalMsgId);
        }

        logger.debug("sciImCbRecvGrpMsg content = " + pcDatas + " msgId = " + msgId);
        // Example: if the global id resolves to thread 12, msgId is 12 and only the exists log is
        // written; empty content also lands here with the same log, so nothing is inserted in
        // either case.
        if (msgId != -1 || TextUtils.isEmpty(pcDatas)) {
            logger.debug("sciImCbRecvGrpMsg msg is exist pcGlobalMsgId = " + pcGlobalMsgId);
        } else {
            // Content starting with this maps URL prefix skips the HTML filter and is stored
            // through insertChatMessage using pcUri, without user agent or service kind.
            if (pcDatas.startsWith("http://maps.google.com")) {
                listener.insertChatMessage(dwGroupId, pcUri, pcContId, pcDatas, pcGlobalMsgId, pcMsgDateTime);
            } else {
                String contentStr = pcDatas;
                // When the HTML filter flag is on, markup is converted to text by
                // ChatManager.htmlToText before storing; otherwise the content is stored as
                // received.
                if (Messaging.getInstance().getIsSuptHtmlFilter()) {
                    contentStr = ChatManager.htmlToText(pcDatas);
                }
                // The extension flag only chooses whether pcChatUri or pcUri is stored as the
                // address; every other argument is the same in both calls.
                if(Messaging.getInstance().getIsSuptPrvImExt()) {
                    listener.insertChatMessageWithType(dwGroupId, pcChatUri, pcContId, contentStr,
                            pcGlobalMsgId, pcMsgDateTime, pcUserAgent, iServiceKind);
                } else {
                    listener.insertChatMessageWithType(dwGroupId, pcUri, pcContId, contentStr,
                            pcGlobalMsgId, pcMsgDateTime, pcUserAgent, iServiceKind);
                }
            }
        }
        return 0;
    }
    @Override
    public int sciImCbGroupCreated(long dwGroupId, long dwSessId, String pcGlobalGrpId, String pcChatUri,
            String pcConvId, String pcContId, String pcReplyToContId) {
        logger.debug("sciImCbGroupCreated dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcChatUri = " + pcChatUri + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // All creation fields, including the session id and both contribution ids, are passed
        // through unchanged.
        listener.insertChatGroup(dwGroupId, dwSessId, pcGlobalGrpId, pcChatUri, pcConvId, pcContId, pcReplyToContId);

        return 0;
    }

    @Override
    public int sciImCbGroupInvited(long dwGroupId, String pcUri, String pcGlobalGrpId, String pcChatUri,
            String pcConvId, String pcContId, String pcReplyToContId) {

        logger.debug("sciImCbGroupInvited dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcChatUri = " + pcChatUri + " pcConvId = " + pcConvId + " pcContId = " + pcContId
                + " pcReplyToContId = " + pcReplyToContId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The invitation is stored through insertChatMessageFull with the inviter's uri and the
        // group identifiers.
        listener.insertChatMessageFull(dwGroupId, pcUri, pcGlobalGrpId, pcChatUri, pcConvId, pcContId, pcReplyToContId);
        return 0;
    }

    @Override
    public int sciImCbGroupUpdate(long dwGroupId, long dwSessId, long dwPartpLstId, int iGpMode) {
        logger.debug("sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId + "　grpConfState= " + iGpMode);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The listener has to read the participant list during this call, because the list id is
        // freed right after it returns.
        listener.updateMessageState(dwGroupId, dwSessId, dwPartpLstId, iGpMode);
        SciPartp.lstDelete(dwPartpLstId);

        return 0;
    }

    @Override
    public int sciImCbGroupSubjectChange(long dwGroupId, String pcSubject) {

        logger.debug("sci_ImCbGroupSubjectChange dwGroupId = " + dwGroupId + "　pcSubject= " + pcSubject);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The new subject is forwarded through updateMessageStatus keyed only by the local group
        // id.
        listener.updateMessageStatus(dwGroupId, pcSubject);

        return 0;
    }

    @Override
    public int sciImCbGroupSubjectModifyStat(long dwGroupId, boolean bIsOk) {

        logger.debug("sciImCbGroupSubjectModifyStat dwGroupId = " + dwGroupId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The boolean outcome of the subject change is forwarded as given.
        listener.setReadFlag(dwGroupId, bIsOk);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpAddOk(long dwGroupId, long dwSessId, long dwPartpLstId) {

        logger.debug("sciImCbGroupPartpAddOk dwGroupId = " + dwGroupId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // As with the group update, the list is deleted after the call, so the listener must not
        // keep the id.
        listener.insertPendingMessage(dwGroupId, dwSessId, dwPartpLstId);
        SciPartp.lstDelete(dwPartpLstId);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpAddFailed(long dwGroupId, long dwSessId, long dwStatCode, String pcReasonPhrase) {
        logger.debug("sciImCbGroupPartpAddFailed dwGroupId = " + dwGroupId + "　dwStatCode= " + dwStatCode);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // Only the status code and reason phrase are forwarded; no participant list is received,
        // so there is nothing to free.
        listener.insertLocationMessage(dwGroupId, dwSessId, pcReasonPhrase, dwStatCode);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpRemoveOk(long dwGroupId, long dwSessId, long dwPartpLstId) {

        logger.debug("imCbGroupPartpRemoveOk dwGroupId = " + dwGroupId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The list id is freed immediately after removal is recorded.
        listener.deleteMessage(dwGroupId, dwSessId, dwPartpLstId);
        SciPartp.lstDelete(dwPartpLstId);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpRemoveFailed(long dwGroupId, long dwSessId, long dwStatCode, String pcReasonPhrase) {

        logger.debug("sciImCbGroupPartpRemoveFailed dwGroupId = " + dwGroupId + "　dwStatCode= " + dwStatCode);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // Same shape as the add-failed handler: status code and reason go to the listener and
        // nothing is freed.
        listener.updateMessageDate(dwGroupId, dwSessId, pcReasonPhrase, dwStatCode);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpEnter(long dwGroupId, long dwSessId, String pcUri, String pcDispName, String pcConvId) {

        logger.debug("sciImCbGroupPartpEnter dwGroupId = " + dwGroupId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The display name is received but not forwarded; only uri and conversation id reach the
        // listener.
        listener.insertTextMessage(dwGroupId, dwSessId, pcUri, pcConvId);

        return 0;
    }

    @Override
    public int sciImCbGroupPartpLeave(long dwGroupId, long dwSessId, String pcUri, String pcDispName, String pcConvId) {

        logger.debug("sciImCbGroupPartpLeave dwGroupId = " + dwGroupId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // As on enter, pcDispName is logged nowhere and not forwarded.
        listener.updateMessageBody(dwGroupId, dwSessId, pcUri, pcConvId);

        return 0;
    }

    @Override
    public int sciImCbGroupDeleted(long dwGroupId, long dwSessId, long dwStatusCode, long partpLst_, String pcGlobalGrpId, String pcDispName) {

        logger.debug("sciImCbGroupDeleted, dwGroupId = " + dwGroupId + "dwStatusCode =" + dwStatusCode);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // partpLst_ is passed to the listener but, unlike the update and participant handlers, not
        // freed here.
        listener.insertFileMessage(dwGroupId, dwSessId, dwStatusCode, partpLst_, pcGlobalGrpId, pcDispName);

        return 0;
    }

    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long dwSessId, String pcGlobalGrpId) {

        logger.debug("sciImCbGroupCanceled, dwGroupId = " + dwGroupId + ",pcGlobalGrpId= " + pcGlobalGrpId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // Only the local and global group ids are forwarded for a canceled group.
        listener.updateSubject(dwGroupId, pcGlobalGrpId);

        return 0;
    }

    @Override
    public int sciImCbGroupSendMsgOk(long dwMsgId) {

        logger.debug("sciImCbGroupSendMsgOk dwMsgId = " + dwMsgId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // Success and failure of a sent group message are both keyed solely by the message id.
        listener.markThreadRead(dwMsgId);

        return 0;
    }

    @Override
    public int sciImCbGroupSendMsgFailed(long dwMsgId) {

        logger.debug("sciImCbGroupSendMsgFailed dwMsgId = " + dwMsgId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        listener.markMessageFailed(dwMsgId);

        return 0;
    }

    @Override
    public int sciImCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId, String pcGlobalMsgId,
            String pcSysMsgXml) {

        logger.debug("sciImCbGroupSendFtHttpMsg dwUserMsgId = " + dwUserMsgId + ", pcGlobalGrpId = " + pcGlobalGrpId + ", pcGlobalMsgId = " +pcGlobalMsgId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The system message XML is forwarded without being parsed here.
        listener.insertSystemMessage(dwUserMsgId, pcGlobalGrpId, pcGlobalMsgId, pcSysMsgXml);

        return 0;
    }

    @Override
    public int sciImCbGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject,
            String pcUri, String pcConvId, String pcChatUri) {

        logger.debug("sciImCbGroupInvite dwSessId = " + dwSessId + ",dwPartpLstId=" + dwPartpLstId + ",pcGlobalGrpId = " + pcGlobalGrpId + " pcSubject =" + pcSubject + " pcUri = " + pcUri + "convId = " + pcConvId + " chatUri : " + pcChatUri);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }

        // The participant list id is forwarded but not freed in this handler.
        listener.updateMessageFull(dwSessId, dwPartpLstId, pcGlobalGrpId, pcSubject, pcUri, pcConvId, pcChatUri);

        return 0;
    }

    @Override
    public int sciImCbRecvGrpRcsLoc(String pcGlobalMsgId,
            String pcMsgDateTime,
            long dwGroupId,
            String pcUri,
            String pcChatUri,
            String pcContId,
            byte[] lpData,
            String pcUserAgent,
            String cpim,
            String cpims
    ) {
        String pcMsg = "";
        try {
            // Decoding runs before the listener check, so a decoding exception returns 1 even when
            // a listener is set.
            pcMsg = new String(lpData, "utf-8");
        } catch (Exception e) {
            LogApi.e("IM_SciImGroupCbImpl", "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return 1;
        }
        // The location text is built from the decoded message together with the user agent and the
        // two CPIM values.
        String locationContent = Conversation.getTextLocationJson(pcMsg, pcUserAgent,cpim,cpims);

        LogApi.d("IM_SciImGroupCbImpl", "sciImCbRecvGrpRcsLoc");
        // A null result becomes an empty string, which processGroupMessage treats as nothing to
        // store; either path passes a null user agent and service kind 0, so pcUserAgent is used
        // only for building the location text.
        if (locationContent == null) {
            locationContent = "";
            return processGroupMessage(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcUri, pcChatUri, pcContId, locationContent, null, 0);
        }
        return processGroupMessage(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcUri, pcChatUri, pcContId, locationContent, null, 0);
    }

    @Override
    public int sciImCbGroupNotFound(long dwSessId, long dwPartpLstId, String pcUri, String pcChatUri) {

        logger.debug("imCbGroupNotFound, dwGroupId = " + dwSessId);

        if (listener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The session id, logged here as a group id, and the list id are forwarded without freeing
        // the list.
        listener.notifyGroupNotFound(dwSessId, dwPartpLstId, pcUri, pcChatUri);

        return 0;
    }

}
