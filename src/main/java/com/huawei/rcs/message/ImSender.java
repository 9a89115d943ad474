/*
 * Turns messaging requests (text, location, composing and read status, group management, file
 * transfer and download) into calls on the native SciIm, SciShare and SciPartp layers. Each native
 * call's result is compared with 0, and a match is reported as success. The first call to
 * getInstance creates the one instance, and its constructor registers the shared callback
 * singletons with the native callback hubs. Listeners given later through setSendFailListener and
 * setTransferListener are stored in static fields and passed on to those callback singletons.
 * Several operations build a native participant list handle, fill it one URI at a time and hand it
 * to the native call.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade over the native messaging API; every public method forwards to one native call,
 * with optional URI clean-up, list building and listener notification around it.
 */
public class ImSender {

    /**
     * Tag shared by the logger and the LogApi calls, so every log line from this class carries the
     * same prefix.
     */
    private static final String logTag = "IM_" + ImSender.class.getSimpleName();

    private static Logger logger = Logger.getLogger(logTag);
    /**
     * Held statically so that createGroup, reCreateGroup and reCreateGroupX can delete a thread
     * whose group creation failed; stays null until setSendFailListener is called, and those
     * methods skip the cleanup while it is null.
     */
    private static MessageStore sendFailListener = null;
    /**
     * Notified by the transfer, download, reject and cancel methods when the native layer returns
     * a session id or confirms an action; null until setTransferListener is called, and every use
     * checks for null first.
     */
    private static FileTransferCallback transferListener = null;
    /**
     * The callback singletons are fetched once when the class loads, so the objects registered
     * with the native hubs are the same ones that later receive listeners.
     */
    private static ImCallbackImpl imCallback = ImCallbackImpl.getInstance();
    private static GroupChatCallback grpChatCallback = GroupChatCallback
            .getInstance();
    private static NoticeCallback noticeCallback = NoticeCallback
            .getInstance();
    private static SciImShareCbImpl shareCallback = SciImShareCbImpl
            .getInstance();
    private static GroupShareCallback grpShareCallback = GroupShareCallback
            .getInstance();
    /**
     * Created lazily by getInstance; never reset, so callback registration happens at most once
     * per class load.
     */
    private static ImSender instance = null;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and register
     * the native callbacks twice.
     */
    public static synchronized ImSender getInstance() {
        if (null == instance) {
            instance = new ImSender();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to build the object, which ties callback registration
     * to the first getInstance call.
     */
    private ImSender() {
        registerCallbacks();
        logger.info("Sci SmsExtTable Processer is loaded.");
    }

    /**
     * Installs the chat, group chat, notice, file share and group share callbacks; native events
     * arriving before this runs would have no handler here.
     */
    private void registerCallbacks() {
        SciImCb.setCallback(imCallback);
        SciImCb.setGrpChatCallback(grpChatCallback);
        SciImCb.setNoticeCallback(noticeCallback);
        SciShareCb.setCallback(shareCallback);
        SciShareCb.setGrpShareCallback(grpShareCallback);
    }

    /**
     * Tells the file transfer methods whether a preview image may be passed to the native layer;
     * when it returns false they pass null in place of the preview.
     */
    protected static boolean isIconSupported() {
        return SciShare.isSupIcon();
    }

    /**
     * Replaces the listener on all three chat-related callbacks at once, so one-to-one, group and
     * notice events all report to the same store; passing null clears it from all three.
     */
    public void setSendFailListener(MessageStore listener) {
        sendFailListener = listener;
        imCallback.setChatListener(sendFailListener);
        grpChatCallback.setListener(sendFailListener);
        noticeCallback.setChatListener(sendFailListener);
    }

    /**
     * Replaces the listener on the chat session callback and on both share callbacks, and keeps it
     * for the local onTransferStarted, onTransferRejected and onTransferCancelled notifications.
     */
    public void setTransferListener(FileTransferCallback listener) {
        transferListener = listener;
        imCallback.setSessionListener(transferListener);
        shareCallback.setListener(transferListener);
        grpShareCallback.setListener(transferListener);
    }

    /**
     * Tries the location path first and only falls back to a plain text send when the text is not
     * a location JSON; sendMode 2 selects the SMS-style native call with segment numbers, any
     * other mode goes to imSendMsgG.
     */
    public boolean sendTextMessage(long msgId, String recipient, String text,
            String strGlobalMsgId, int sendMode, int currentNumber, int totalNumber,
            int refNumber, String convId, String contId, String replyContId, String replyTo,
            int serviceKind) {
        // strip spaces and dashes from the number when the URI needs adjusting
        String number = recipient;
        // Example: with adjustment on, "+1 555-0100" becomes "+15550100"; a null recipient would
        // throw here, and when adjustment is off the number is passed unchanged.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }
        LogApi.d(logTag, "sendTextMessage msgId:" + msgId + ", recipient:"
                + recipient + ", strGlobalMsgId:" + strGlobalMsgId
                + ", sendMode:" + sendMode + ", currentNumber:" + currentNumber
                + ", totalNumber:" + totalNumber + ", refNumber:" + refNumber + "," +
                " conversationId:" + convId + ", contributionId:" + contId + ", " +
                "replyToContributionId:" + replyContId + ", replyTo:" + replyTo +
				", serviceKind:" +serviceKind);
        // The location check receives the unadjusted recipient, while the SMS and normal text
        // sends below use the adjusted number.
        boolean isLocation = sendTextLocationMsg(msgId, recipient, text, 0,
                strGlobalMsgId, false, convId, contId, replyContId, replyTo);
        // A true value here means the text was sent as a location message, so false is returned
        // whatever the location send's own result was.
        if (isLocation) {
            return false;
        } else if (sendMode == 2) {
            return SciIm.imSendMsgSMS(msgId, number, text, strGlobalMsgId,
                    2, refNumber, totalNumber, currentNumber,
                    convId, contId, replyContId, replyTo) == 0;
        } else {
            // sendMode and serviceKind are passed straight through; only this branch forwards
            // serviceKind.
            return SciIm.imSendMsgG(msgId, number, text, strGlobalMsgId,
                    sendMode, convId, contId, replyContId, replyTo, serviceKind) == 0;
        }
    }

    /**
     * Returns true whenever the text parses as a JSON object with a non-empty "longitude" and the
     * location send is attempted, so the return value means "handled as a location", not
     * "delivered"; the native result is only logged.
     */
    public boolean sendTextLocationMsg(long msgId, String recipient,
            String text, long scGroupId, String strGlobalMsgId,
            boolean isGrpChat, String convId, String contId,
            String replyContId, String replyTo) {
        // Null or empty text can never be a location, so the caller goes on with the normal text
        // send.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Plain text such as "hello" makes the JSONObject constructor throw JSONException, and the
        // catch below turns that into false, which routes the caller to the ordinary text send.
        try {
            JSONObject jsonObject = new JSONObject(text);
            // getString throws JSONException when the key is absent, so a JSON object without
            // "longitude" also falls through to the catch and returns false.
            String longitude = jsonObject.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                return false;
            }
            // body and latitude default to the empty string and accuracy to "0" when missing, so
            // only longitude is required.
            String body = jsonObject.optString("body", "");
            String latitude = jsonObject.optString("latitude", "");
            String accuracy = jsonObject.optString("accuracy", "0");
            LogApi.d(logTag, "sendTextLocationMsg msgId:" + msgId
                    + ",longitude:" + longitude + ",latitude:" + latitude
                    + ",accuracy:" + accuracy);
            boolean result;
            // The one-to-one call uses the recipient and the conversation identifiers; the group
            // call uses scGroupId instead and drops convId, contId, replyContId and replyTo.
            if (!isGrpChat) {
                result = SciIm.imSendRcsLoc(msgId, recipient, body,
                        strGlobalMsgId, longitude, latitude, accuracy, convId, contId,
                        replyContId, replyTo) == 0;
            } else {
                result = SciIm.imSendGrpRcsLoc(msgId, scGroupId,
                        strGlobalMsgId, body, longitude, latitude,
                        accuracy) == 0;
            }
            LogApi.d(logTag, "sendTextLocationMsg msgId:" + msgId
                    + ",result:" + result);
            // Reached after either native call regardless of its result, which keeps the callers
            // from also sending the same text as a plain message.
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Sends a read report for a received message; receivedMsgId is only logged and is not passed
     * to the native call.
     */
    public boolean sendDisplayIndicator(long receivedMsgId, String recipient,
            String globalMsgId, String imdnMsgId, String status, String convId, String contId) {
        String number = recipient;
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }
        logDebug("handleSendDisplayIndicator: receivedMsgId = "
                + receivedMsgId + "; recipient = " + recipient
                + "; globalMsgId = " + globalMsgId + " number = " + number + "");
        // The adjusted number, not the raw recipient, is used as the address of the report.
        return SciIm.imReadMsg(number, globalMsgId, imdnMsgId, status, convId, contId) == 0;
    }

    /**
     * Returns the native status code unchanged instead of a boolean, so callers must check for 0
     * themselves.
     */
    public int sendMassTextMessage(long msgId, String grpUri,
            List<String> participantList, String text,
            String strGlobalMsgId, String convId, String contId,
            String replyContId, String replyTo, int serviceKind) {
        // A list created with type 4 is used for mass sends, unlike the untyped lists from
        // lstCreate used for group operations.
        long lstPartp = SciPartp
                .lstCreateWithType(4);
        Iterator<String> iterator = participantList.iterator();
        StringBuffer buff = new StringBuffer();
        while (iterator.hasNext()) {
            String s = iterator.next();
            // The display name argument is always null; only the URI is supplied for each
            // participant.
            SciPartp.lstAddPartp(lstPartp, null, s);
            buff.append(s + ", ");
        }
        // The group URI is appended after all participants, so the list holds
        // participantList.size() plus one entries.
        SciPartp.lstAddPartp(lstPartp, null, grpUri);
        LogApi.d(logTag, "sendMassTextMessage msgId:" + msgId
                + ", recipient:" + buff.toString() + ", strGlobalMsgId:"
                + strGlobalMsgId + ", AS_URI:" + grpUri);
        // The literal 9 is passed as a fixed argument to the native mass send and is not derived
        // from any parameter.
        return SciIm.imSendMassMsg(msgId, grpUri, text,
                strGlobalMsgId, 9, lstPartp, convId, contId, replyContId, replyTo, serviceKind);
    }

    /**
     * Uses the same space and dash stripping as the text send, so the composing notice goes to the
     * same address form.
     */
    public boolean sendComposingStatus(String recipient) {
        String number = recipient;
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }
        logDebug("sendComposingStatus  number = " + number + "");
        return SciIm.imSendCompStatus(number) == 0;
    }

    /**
     * Builds a participant list, asks the native layer to create the group and, on failure,
     * removes the local thread through the send-fail listener; participantList must not be null
     * because it is iterated directly.
     */
    public boolean createGroup(long threadId, String subject,
            String[] participantList) {
        logDebug("handleCreateGroup: threadId = " + threadId + ",subject = "
                + subject + ", participants = "
                + Arrays.toString(participantList));
        // One-element array used as an out parameter for the native group id; it is read nowhere
        // after the call.
        long[] pscGroupId = { 0 };
        long lstPartp = SciPartp.lstCreate();
        for (String partp : participantList) {
            SciPartp.lstAddPartp(lstPartp, null, partp);
        }
        // A null subject is replaced with "" before being passed to the native layer.
        if (null == subject) {
            subject = "";
        }
        // The list handle is created before this call and deleted right after it, whether or not
        // creation succeeded.
        boolean result = (SciIm.imCreateGroup(threadId, subject, lstPartp,
                pscGroupId) == 0);
        SciPartp.lstDelete(lstPartp);
        // Cleanup depends on setSendFailListener having been called; without it a failed creation
        // leaves the thread in place.
        if (!result && null != sendFailListener) {
            sendFailListener.deleteThread(threadId);
        }
        return result;
    }

    /**
     * With no participants (null or empty array) the group is rebuilt through imReCreatePubGroup
     * from its global id; otherwise imCreateGroupX is called with the full participant list and
     * URIs.
     */
    public boolean reCreateGroup(long threadId, String subject,
            String globalGrpId, String selfDispName, String[] participantList,
            String selfURI, String groupURI, long scGroupId) {
        logDebug("handleReCreateGroup: threadId = " + threadId + ",globalGrpId = "
                + globalGrpId + ", participants = "
                + Arrays.toString(participantList));
        long[] pscGroupId = {0};
        long lstPartp = SciPartp.lstCreate();
        // The null and length checks make an absent participant array legal here, unlike in
        // createGroup.
        if (null != participantList && participantList.length > 0) {
            for (String partp : participantList) {
                SciPartp.lstAddPartp(lstPartp, null, partp);
            }
        }
        if (null == subject) {
            subject = "";
        }
        boolean result = false;
        // In this branch the list handle stays empty and is not passed to the native call, but it
        // is still deleted below.
        if (null == participantList || participantList.length == 0) {
            result = SciIm.imReCreatePubGroup(threadId, subject,
                    globalGrpId, selfDispName, pscGroupId) == 0;
        } else {
            result = SciIm.imCreateGroupX(threadId, subject, lstPartp,
                    globalGrpId, selfDispName, selfURI,
                    groupURI, null, pscGroupId) == 0;
        }
        // Only the local parameter copy changes, so the caller never sees the new group id; it is
        // used for the log line that follows.
        scGroupId = result ? pscGroupId[0] : 0L;
        LogApi.d(logTag, "reCreateGroup scGroupId:" + scGroupId);
        SciPartp.lstDelete(lstPartp);
        // Same failure cleanup as in createGroup.
        if (!result && null != sendFailListener) {
            sendFailListener.deleteThread(threadId);
        }
        return result;
    }

    /**
     * threadId is used only for logging; the group is addressed by scGroupId alone.
     */
    public boolean modifySubject(long threadId, long scGroupId, String newSubject) {
        logDebug("modifySubject: threadId = " + threadId + "; scGroupId = "
                + scGroupId + "; new subject = " + newSubject + ";");
        return SciIm.imModifySubject(scGroupId, newSubject) == 0;
    }

    /**
     * Changes this user's display name in the group given by scGroupId; threadId is only logged.
     */
    public boolean modifyMyDispName(long threadId, long scGroupId,
            String newMyDispName) {
        logDebug("modifyMyDispName: threadId = " + threadId + "; scGroupId = "
                + scGroupId + "; newMyDispName = " + newMyDispName);
        return SciIm.imModifyDispName(scGroupId, newMyDispName) == 0;
    }

    /**
     * Like the participant branch of reCreateGroup, but the list is marked so that the invite is
     * not sent with the participant list, and on failure the incoming scGroupId is kept for
     * logging instead of 0.
     */
    public boolean reCreateGroupX(long threadId, String subject,
            String globalGrpId, String selfDispName, String[] participantList,
            String selfURI, String groupURI, long scGroupId) {
        long[] pscGroupId = { 0 };
        long lstPartp = SciPartp.lstCreate();
        logDebug("reCreateGroupX: threadId = " + threadId + ",globalGrpId = "
                + globalGrpId + ", participants = "
                + Arrays.toString(participantList));
        if (null != participantList && participantList.length > 0) {
            for (String partp : participantList) {
                SciPartp.lstAddPartp(lstPartp, null, partp);
            }
        }
        if (null == subject) {
            subject = "";
        }
        logDebug("reCreateGroupX: set invite is not with partpList false");
        // Must be set on the handle before imCreateGroupX reads it, and before lstDelete frees it.
        SciPartp.setWithPartpLst(lstPartp, false);
        // The native call returns 0 on success and then fills pscGroupId[0] with the new group id.
        boolean result =(SciIm.imCreateGroupX(threadId, subject, lstPartp,
                globalGrpId, selfDispName, selfURI, groupURI, null, pscGroupId) == 0);
        SciPartp.lstDelete(lstPartp);
        // Only the local copy changes, so the value is visible in the log line and nowhere else.
        scGroupId = result ? pscGroupId[0] : scGroupId;
        LogApi.d(logTag, "reCreateGroupX scGroupId:" + scGroupId);
        if (!result && null != sendFailListener) {
            sendFailListener.deleteThread(threadId);
        }
        return result;
    }

    /**
     * Leaves or deletes the group locally by its native id; the subject is passed along, and
     * threadId only appears in the log.
     */
    public boolean destroyGroup(long threadId, long scGroupId, String subject) {
        logDebug("handleDestroyGroup: threadId = " + threadId
                + ", scGroupId" + scGroupId + "");
        return SciIm.imDeleteGroup(scGroupId, subject) == 0;
    }

    /**
     * Same call shape as destroyGroup but ends in imDismissGroup, which is addressed by scGroupId.
     */
    public boolean dismissGroup(long threadId, long scGroupId, String subject) {
        logDebug("handleDismissGroup: threadId = " + threadId
                + ", scGroupId" + scGroupId + "");
        return SciIm.imDismissGroup(scGroupId, subject) == 0;
    }

    /**
     * Dismisses a group known by domain and global group id, for callers that have no native
     * scGroupId.
     */
    public boolean dismissGroupByGlobalId(long threadId, String domain,
            String globalGrpId, String subject, String convId) {
        logDebug("handleDismissGroupByGlobalId: threadId = " + threadId
                + ", globalGrpId" + globalGrpId + "");
        return SciIm.imDismissGroupByGlobalId(domain, globalGrpId, subject,
                convId) == 0;
    }

    /**
     * Exits a group addressed by its native id.
     */
    public boolean exitGroup(long threadId, long scGroupId, String subject) {
        logDebug("handleExitGroup: threadId = " + threadId
                + ", scGroupId" + scGroupId + "");
        return SciIm.imExitGroup(scGroupId, subject) == 0;
    }

    /**
     * Exits a group addressed by domain, global id, chat URI and conversation id through
     * imExitGroupX, without a native group id.
     */
    public boolean exitPermanentGroup(long threadId, String domain,
            String globalGrpId, String chatUri, String convId) {
        logDebug("handleExitPremanentGroup: threadId = " + threadId + ", globalGrpId="
                + globalGrpId + ", chatUri=" + chatUri + ", convId" + convId + "");
        return SciIm.imExitGroupX(domain, globalGrpId, chatUri, convId) == 0;
    }

    /**
     * The parameter named subject is logged as strGlobalMsgId and passed as that value to both the
     * location and the text send.
     */
    public boolean sendGroupTextMessage(long lMsgId, long scGroupId, String text,
            String subject, int serviceKind) {
        logDebug("handleSendGroupTextMessage: msgId = " + lMsgId
                + "; scGroupId = " + scGroupId + "; context = "
                + text + "; strGlobalMsgId = " + subject
                + " serviceKind = " + serviceKind);
        // A null text becomes "", which the location check treats as non-location, so the plain
        // group send still runs.
        String context = null != text ? text : "";
        // recipient and the conversation identifiers are null because the group location path uses
        // scGroupId only.
        boolean isLocation = sendTextLocationMsg(lMsgId, null, context, scGroupId,
                subject, true, null, null, null, null);
        if (isLocation) {
            return false;
        }
        // Reached only when the text is not a location JSON.
        return SciIm.imSendGrpMsgG(lMsgId, scGroupId, subject, context, serviceKind) == 0;
    }

    /**
     * Sends group text with an explicit sender URI; unlike sendGroupTextMessage it skips the
     * location check and passes a fixed 1 as the last native argument.
     */
    public boolean sendGroupTextMessageExt(long msgId, long scGroupId,
                                           String sender, String text, String subject) {
        String context = null != text ? text : "";
        logDebug("sendGroupTextMessageExt: msgId = " + msgId
                + "; scGroupId = " + scGroupId + "; scGroupUri = " + sender
                + "; text = " + context
                + "; strGlobalMsgId = " + subject);
        // The result is computed and returned without any listener call or cleanup.
        boolean result = SciIm.imSendGrpMsgExt(msgId, scGroupId, sender,
                subject, context, 1) == 0;
        return result;
    }

    /**
     * invitee must not be null, since its length is logged and it is iterated directly; an empty
     * array still produces a native call with an empty list.
     */
    public boolean addChatGroupMember(long threadId, long scGroupId,
            String[] invitee) {
        logDebug("handleAddChatGroupMember: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; participants.size = "
                + invitee.length + ";");
        // The handle lives only for the duration of the native call and is deleted right after, so
        // the native layer is expected to copy what it needs during the call.
        long lstpartp = SciPartp.lstCreate();
        for (String s : invitee) {
            SciPartp.lstAddPartp(lstpartp, null, s);
        }
        // The result is saved before lstDelete so that the handle is freed on both success and
        // failure.
        boolean result = (SciIm.imAddMemberX(scGroupId, lstpartp) == 0);
        SciPartp.lstDelete(lstpartp);
        return result;
    }

    /**
     * Mirrors addChatGroupMember with imRemoveMemberX; the same non-null requirement on invitee
     * applies.
     */
    public boolean removeChatGroupMember(long threadId, long scGroupId,
            String[] invitee) {
        logDebug("handleRemoveChatGroupMember: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; participants.size = "
                + invitee.length + ";");
        long lstpartp = SciPartp.lstCreate();
        for (String s : invitee) {
            SciPartp.lstAddPartp(lstpartp, null, s);
        }
        // Freed right after, as in addChatGroupMember.
        boolean result = (SciIm.imRemoveMemberX(scGroupId, lstpartp) == 0) ;
        SciPartp.lstDelete(lstpartp);
        return result;
    }

    /**
     * Passes chairman rights to the single member URI in invitee; the log text reuses the
     * remove-member label.
     */
    public boolean transferChairman(long threadId, long scGroupId,
            String invitee) {
        logDebug("handleRemoveChatGroupMember: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; memberNum = " + invitee
                + ";");
        return SciIm.imTransferChairmanRight(scGroupId, invitee) == 0;
    }

    /**
     * Looks up the stored transfer record, builds the send arguments from it and starts a
     * one-to-one file send; a missing record logs an error and returns false without a native
     * call.
     */
    public boolean transferFile(long recordId, String contactPerson,
            String filePath, String previewImage, int mDuration,
            int messageType, int serviceKind, String globalMsgId) {
        // Out parameter filled by the native layer with the transfer id that is passed to
        // onTransferStarted.
        long[] transId = { 0 };
        //get a FileTransferInfo Object from local DB
        FileTransferInfo entry = GroupMessageManager.getInstance()
                .getFileTransferEntryByRecordId(recordId);
        // The adjustment runs before the null check on the record, so a null contactPerson throws
        // even when the record is missing.
        String number = contactPerson;
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = contactPerson.replace(" ", "").replace("-", "");
        }
        boolean result = false;
        // Without a stored record there is no global transfer id or conversation data, so the send
        // is abandoned.
        if (entry == null) {
            logger.error("transferFile get the null entry by recordId["
                    + recordId + "].");
            result = false;
        } else {
            String fileName = filePath;
            String globalTransferId = entry.getGlobalTransferId();
            String pubGrpUri = entry.getGlobalMsgId();
            String contID = entry.getContributionId();
            String pubAsUri = entry.getChatUri();
            String convID = GroupMessageManager.getInstance().getAddressByThreadId(entry.getThreadId());
            logDebug("transferFile: convId = " + convID + " contId = " + contID
                    + " threadId = " + entry.getThreadId());
            // A non-empty stored global message id marks the transfer as a resend of an earlier
            // attempt.
            boolean isResend = !TextUtils.isEmpty(pubGrpUri);
            // The preview is sent only when the native side supports icons and a preview path was
            // given; either condition failing sends null.
            boolean isSupIconByDm = isIconSupported();
            boolean isIconExist = !TextUtils.isEmpty(previewImage);
            logDebug("transferFile: SciShareType:" + messageType
                    + " recordId = " + recordId + "; contact = "
                    + contactPerson + "; file = " + fileName
                    + "; globalTransferId = " + globalTransferId
                    + ", previewFile:" + previewImage + ", duration"
                    + mDuration + ", isIconExist:" + isIconExist
                    + ", isSupIconByDm:" + isSupIconByDm
                    + ", isResend:" + isResend + " ,globalMsgId:" + pubGrpUri
                    + " ,serviceKind:" + serviceKind + ".");
            logDebug("transferFile: 11 convId = " + convID + " contId = "
                    + contID + "");
            // serviceKind 7 is rewritten to 1 before the send; every other value is passed
            // unchanged.
            if (serviceKind == 7) {
                serviceKind = 1;
            }
            // Both branches are the same call apart from the preview argument.
            if (isSupIconByDm && isIconExist) {
                result = SciShare.sendFile(number, recordId, fileName,
                        mDuration, globalTransferId, transId, previewImage,
                        isResend, messageType, convID, contID, pubAsUri, serviceKind, globalMsgId) == 0;
            } else {
                result = SciShare.sendFile(number, recordId, fileName,
                        mDuration, globalTransferId, transId, null, isResend,
						messageType, convID, contID, pubAsUri, serviceKind, globalMsgId) == 0;
            }
            // The listener is told a transfer started whenever a non-zero id came back, even if
            // the return code was not 0.
            if (null != transferListener && 0 != transId[0]) {
                transferListener.onTransferStarted(recordId, transId[0]);
            }
        }
        return result;
    }

    /**
     * Forwards a prepared payload to sendFileMXExt, with the first argument and five later ones
     * passed as null; no listener is notified.
     */
    public boolean sendFileMx(long dwMsgId, String pPayload,
            String origSeqPayload, String seqContId, String seqConvId) {
        return SciShare.sendFileMXExt(null, pPayload, dwMsgId, seqConvId,
                origSeqPayload, null, null, null, null, null, seqContId) == 0;
    }

    /**
     * messageType is accepted but not passed on; only the transfer id, message id and target path
     * reach the native accept.
     */
    public boolean acceptFileTransfer(long dwMsgId, long transferId,
            String fullFilename, int messageType) {
        logDebug("handleAcceptFileTransfer: transferId = " + transferId
                + "; fullFilename = " + fullFilename + "; msgId = " + dwMsgId
                + ";");
        return SciShare.accept(transferId, dwMsgId, fullFilename) == 0;
    }

    /**
     * Notifies the listener only after a successful native reject and only when dwMsgId is not -1,
     * so -1 works as a "no local message" marker.
     */
    public boolean rejectFileTransfer(long dwMsgId, long transferId, int fileType) {
        logDebug("rejectFileTransfer: transferId = " + transferId
                + "; filetype = " + fileType + ";");
        boolean result = SciShare.reject(transferId) == 0;

        // fileType is only logged; the listener receives the message id and transfer id.
        if (result && null != transferListener && dwMsgId != -1L) {
            transferListener.onTransferRejected(dwMsgId, transferId);
        }
        return result;
    }

    /**
     * Unlike rejectFileTransfer there is no -1 check; the listener is told of any successful
     * cancel.
     */
    public boolean cancelFileTransfer2(long dwMsgId, long transferId) {
        logDebug("cancelFileTransfer() transferId = " + transferId + ";msgId:"
                + dwMsgId);
        // The native cancel needs only the transfer id; dwMsgId is used for the log and the
        // listener.
        boolean result = SciShare.cancel(transferId) == 0;
        if (result && null != transferListener) {
            transferListener.onTransferCancelled(dwMsgId, transferId);
        }
        return result;
    }


    /**
     * The four sendFileMsgMode methods differ only in the fixed mode value 0 to 3 passed to
     * imSendFileMsgExt, and all return the raw native code.
     */
    public int sendFileMsgMode0(String pPayload, String strTransactionId,
            long dwMessageId, String strPrimaryId, String strSubcat,
            String strMimeType, long dwSessId) {
        return SciIm.imSendFileMsgExt(pPayload, strTransactionId, dwMessageId,
            strPrimaryId, strSubcat,
            strMimeType, 0, dwSessId);
    }

    /**
     * Same as sendFileMsgMode0 with mode 1.
     */
    public int sendFileMsgMode1(String pPayload, String strTransactionId,
            long dwMessageId, String strPrimaryId, String strSubcat,
            String strMimeType, long dwSessId) {
        return SciIm.imSendFileMsgExt(pPayload, strTransactionId, dwMessageId,
            strPrimaryId, strSubcat,
            strMimeType, 1, dwSessId);
    }

    /**
     * Same as sendFileMsgMode0 with mode 2.
     */
    public int sendFileMsgMode2(String pPayload, String strTransactionId,
            long dwMessageId, String strPrimaryId, String strSubcat,
            String strMimeType, long dwSessId) {
        return SciIm.imSendFileMsgExt(pPayload, strTransactionId, dwMessageId,
            strPrimaryId, strSubcat,
            strMimeType, 2, dwSessId);
    }

    /**
     * Same as sendFileMsgMode0 with mode 3.
     */
    public int sendFileMsgMode3(String pPayload, String strTransactionId,
            long dwMessageId, String strPrimaryId, String strSubcat,
            String strMimeType, long dwSessId) {
        return SciIm.imSendFileMsgExt(pPayload, strTransactionId, dwMessageId,
            strPrimaryId, strSubcat,
            strMimeType, 3, dwSessId);
    }

    /**
     * Prefixes debug lines with " -- " so they stand apart from the LogApi lines written under the
     * same tag.
     */
    private void logDebug(String event) {
        logger.debug(" -- " + event);
    }

    /**
     * Sends a location string as is, with no JSON parsing, unlike the location detection in the
     * text send methods.
     */
    public boolean sendLocation(long messageId, String recipient,
            String location, String globalMsgId, int serviceKind) {
        String number = recipient;
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }
        logDebug("handle sendLocation: msgId = " + messageId
                + "; recipient = " + recipient + "; strGlobalMsgId="
                + globalMsgId + "; location = " + location + " number = "
                + number + " serviceKind = " + serviceKind);
        return SciIm.imSendLocPosG(messageId, number, location,
                globalMsgId, serviceKind) == 0;
    }

    /**
     * Sends a file to a group: null text arguments become "", participants go into a native list,
     * the resend flag comes from the stored global message id, and the listener gets the session
     * id when one is returned.
     */
    public boolean transferGroupFile(long fileRecordId, String grobalGrpID,
            String chatUri, String subject, String[] partpUriList,
            String fileName, int timeLen, String globalTransId,
            String previewImage, int messageType, String convId, String contId,
            String replyTo) {
        // Filled by the native group send with the session id used for onTransferStarted.
        long[] sessId = { 0 };

        // Turning nulls into "" means the later preview test sees an empty string rather than
        // null; grobalGrpID, convId, contId and replyTo are not replaced.
        chatUri = (null != chatUri) ? chatUri : "";
        subject = (null != subject) ? subject : "";
        fileName = (null != fileName) ? fileName : "";
        globalTransId = (null != globalTransId) ? globalTransId : "";
        previewImage = (null != previewImage) ? previewImage : "";
        logDebug("NodeSciAdapter.transferGroupFile: fileRecordId = " + fileRecordId
                + " grobalGrpID = " + grobalGrpID + " chatUri = "
                + chatUri + " subject = " + subject + " fileName = "
                + fileName + " globalTransId = " + globalTransId
                + " timeLen = " + timeLen + " globalTransId:"
                + globalTransId + " previewImage:" + previewImage
                + ", isResend:false, shareType:" + messageType + " conversationId:"
                + convId + " contributionId:" + contId);
        long lstpartp = SciPartp.lstCreate();
        if (null != partpUriList && partpUriList.length > 0) {
            for (String s : partpUriList) {
                SciPartp.lstAddPartp(lstpartp, null, s);
            }
        }
        // Read through a static lookup keyed by the record id; a non-empty result marks the send
        // as a resend.
        String pubGrpUri = GroupMessageManager.queryFileGlobalMsgId(fileRecordId);
        // Same icon rule as transferFile: a preview goes out only when supported and non-empty.
        boolean isResend = !TextUtils.isEmpty(pubGrpUri);
        boolean isSupIconByDm = isIconSupported();
        boolean isIconExist = !TextUtils.isEmpty(previewImage);
        logDebug("NodeSciAdapter.transferGroupFile: isIconExist:" + isIconExist
                + ", isSupIconByDm:" + isSupIconByDm + ", globalMsgId:"
                + pubGrpUri + ", isResend:" + isResend + ".");
        boolean result = false;
        if (isSupIconByDm && isIconExist) {
            result = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri,
                    subject, lstpartp, fileName, timeLen, globalTransId,
                    sessId, previewImage, isResend, messageType, convId,
                    contId, replyTo) == 0;
        } else {
            result = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri,
                    subject, lstpartp, fileName, timeLen, globalTransId,
                    sessId, null, isResend, messageType, convId, contId, replyTo) == 0;
        }
        // Freed right after the send and before the listener call, which only needs the session
        // id.
        SciPartp.lstDelete(lstpartp);
        // Notified whenever a non-zero session id came back, independent of the return code.
        if (null != transferListener && 0 != sessId[0]) {
            transferListener.onTransferStarted(fileRecordId, sessId[0]);
        }
        return result;
    }

    /**
     * Mass version of the group file send: recipients go into a type 4 list followed by the group
     * id, matching the layout used by sendMassTextMessage.
     */
    public boolean transferMassFile(long fileRecordId, String grobalGrpID,
            List<String> as_uri, String fileName, int timeLen,
            String globalTransId, String previewImage,
            int messageType, String convId, String contId, String replyTo) {
        long[] sessId = { 0 };
        fileName = (null != fileName) ? fileName : "";
        globalTransId = (null != globalTransId) ? globalTransId : "";
        previewImage = (null != previewImage) ? previewImage : "";
        // Must be type 4 like the list in sendMassTextMessage; as_uri must not be null because it
        // is iterated directly.
        long lstpartp = SciPartp
                .lstCreateWithType(4);
        Iterator<String> iterator = as_uri.iterator();
        StringBuffer buff = new StringBuffer();
        while (iterator.hasNext()) {
            String s = iterator.next();
            SciPartp.lstAddPartp(lstpartp, null, s);
            buff.append(s + ", ");
        }
        logDebug("NodeSciAdapter.transferMassFile: fileRecordId = " + fileRecordId
                + " recipient:" + buff.toString()
                + " fileName = " + fileName + " globalTransId = "
                + globalTransId + " timeLen = " + timeLen
                + " globalTransId" + globalTransId + " previewImage:"
                + previewImage + ", isResendfalse, shareType" + messageType);
        // Added after the recipients and after the log line, so the logged recipient text does not
        // include it.
        SciPartp.lstAddPartp(lstpartp, null, grobalGrpID);
        // Same resend rule as the other file sends, keyed by fileRecordId.
        String pubGrpUri = GroupMessageManager.queryFileGlobalMsgId(fileRecordId);
        boolean isResend = !TextUtils.isEmpty(pubGrpUri);
        boolean isSupIconByDm = isIconSupported();
        boolean isIconExist = !TextUtils.isEmpty(previewImage);
        logDebug("NodeSciAdapter.transferMassFile: isIconExist:" + isIconExist
                + ", isSupIconByDm:" + isSupIconByDm + ", globalMsgId:"
                + pubGrpUri + ", isResend:" + isResend + ".");
        boolean result = false;
        if (isSupIconByDm && isIconExist) {
            result = SciShare.sendFileForMass(grobalGrpID, fileRecordId,
                    lstpartp, fileName, timeLen, globalTransId, sessId,
                    previewImage, isResend, messageType, convId, contId, replyTo) == 0;
        } else {
            result = SciShare.sendFileForMass(grobalGrpID, fileRecordId,
                    lstpartp, fileName, timeLen, globalTransId, sessId,
                    null, isResend, messageType, convId, contId, replyTo) == 0;
        }
        // Reports the started session as the other file sends do; the list handle is not freed
        // here.
        if (null != transferListener && 0 != sessId[0]) {
            transferListener.onTransferStarted(fileRecordId, sessId[0]);
        }
        return result;
    }

    /**
     * Starts a download through the native layer and reports the transfer id it returns;
     * mShareType is passed on as the transfer type next to the numeric sciShareType.
     */
    public boolean downloadFile(String pPayload, long dwMsgId,
            String strGlobalMsgId, String strFilename, String strFileUrl,
            long sciFileSize, long sciDuration, long sciShareType,
            int mShareType, String strConvId, String strContId, String strAsUri) {
        // Out parameter for the download's transfer id.
        long[] result1 = { 0 };
        logDebug("downloadFile recordId:" + dwMsgId + ", contact:"
                + pPayload + ", file:" + strFilename + ", fileSize:"
                + sciFileSize + ", timeLen:" + sciDuration
                + ", globalTransferId:" + strFileUrl + ", sciShareType:"
                + sciShareType + ", transferType:" + mShareType + ", convId:"
                + strConvId + ", contId:" + strContId);
        boolean result = SciShare.downloadFile(pPayload, dwMsgId,
                strGlobalMsgId, strFilename, sciFileSize,
                sciDuration, strFileUrl, sciShareType,
                mShareType, result1, strConvId, strContId, strAsUri) == 0;
        // A non-zero id triggers onTransferStarted even when the return code is not 0.
        if (null != transferListener && 0 != result1[0]) {
            transferListener.onTransferStarted(dwMsgId, result1[0]);
        }
        return result;
    }

    /**
     * The composing flag is always true; nothing here sends a composing-off notice.
     */
    public boolean sendGroupComposingStatus(String chatId) {
        logDebug("Sci sendGroupComposingStatus: groupId = " + chatId);
        return SciIm.imSendGroupCompStatus(chatId, true) == 0;
    }

    /**
     * Returns nothing, so a native failure to accept the invite is not reported to the caller.
     */
    public void inviteAccept(long dwChatSessId, String inviter, String chatUri) {
        SciIm.imInviteAccept(dwChatSessId, inviter, chatUri);
    }

    /**
     * Despite the log text, dwMsgId is passed as the native session argument and convId as the
     * third argument.
     */
    public void inviteDecline(long dwMsgId, String pcUri, String convId) {
        LogApi.d(logTag, "singleInviteDecline() pcUri:" + pcUri + ", dwSessId:"
                + dwMsgId + " pcName = " + convId);
        SciIm.imInviteDecline(dwMsgId, pcUri, convId);
    }

    /**
     * Accepts a group invite; the native result is ignored, as with inviteAccept.
     */
    public void groupInviteAccept(long dwMsgId, long dwChatSessId,
            String strInviterUri, String strGrpUri) {
        SciIm.groupInviteAccept(dwMsgId, dwChatSessId, strInviterUri, strGrpUri);
    }

    /**
     * Rejects a group invite with a numeric reason and extra content passed straight through, and
     * ignores the native result.
     */
    public void groupInviteReject(long dwMsgId, long dwChatSessId,
            String strInviterUri, long dwRejectReason,
            String strExtraContent) {
        SciIm.groupInviteReject(dwMsgId, dwChatSessId, strInviterUri,
                dwRejectReason, strExtraContent);
    }
}
