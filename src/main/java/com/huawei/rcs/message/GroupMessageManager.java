package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores and updates RCS messages in the SMS and SMS extension tables.
 */
public class GroupMessageManager
{
    /**
     * Log tag shared by the LogApi and SciLog calls and by the Logger below; it is "IM_" followed
     * by the simple class name, so "IM_GroupMessageManager".
     */
    private static final String TAG = "IM_" + GroupMessageManager.class.getSimpleName();

    // placeholder bodies for [File], [Image], [Voice message], [vCard] and [Video] messages
    private static String sfileBody = null;
    /**
     * Each placeholder stays null until its setter runs, and while it is null getPlaceholderBody
     * returns null for that marker, so saveMessage and updateSmsBody store the original body
     * unchanged for that media kind.
     */
    private static String simageBody = null;
    private static String sVoiceBody = null;
    private static String svcardBody = null;
    private static String sVideoBody = null;

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Assigned by the private constructor and static, so the static helpers such as
     * getConversationIdByMessageId, gatherUnreadFromSmsExt and deleteMessage2 can reach it too; it
     * is null until init has created the instance.
     */
    static Context context;
    /**
     * Taken from context in the constructor and used by almost every query and update in this
     * class, so calls made before init reach a null resolver; hasAnyGroupMessage is the one method
     * that checks it for null first.
     */
    static ContentResolver resolver;

    /** singleton */
    private static GroupMessageManager instance = null;
    static boolean isInited = false;

    /**
     * Creates the singleton instance if it does not exist yet.
     * @param mContext
     */
    synchronized public static void init(Context mContext)
    {
        // Only the first call creates the instance; a later call with a different Context is
        // ignored and the first context and resolver stay in place. The method is synchronized so
        // two threads cannot both construct it.
        if (instance == null)
        {
            instance = new GroupMessageManager(mContext);
        }
    }

    public static GroupMessageManager getInstance()
    {
        // Returns null until init has run; saveMessage, addIncomingTextGroupMessage,
        // fillMessageList2 and others call this without a null check, so they need init to have
        // happened first.
        return instance;
    }

    /**
     * constructor
     * @param mContext
     */
    private GroupMessageManager(Context mContext)
    {
        // context and resolver are static fields, so creating the one instance also makes them
        // available to every static method in the class.
        context = mContext;
        resolver = context.getContentResolver();

        // Runs the file-transfer status update once at start-up; it reads the static resolver, so
        // it has to stay after the assignment above.
        markFileReadyStatusAsFailed();
    }

    /**
     * These setters replace the static placeholder texts used by getPlaceholderBody; the values
     * are shared by every caller and take effect for the next save or body update.
     */
    protected static void setFileBody(String sFile)
    {
        sfileBody = sFile;
    }

    protected static void setImageBody(String sImage)
    {
        simageBody = sImage;
    }

    protected static void setVoiceBody(String sVoice)
    {
        sVoiceBody = sVoice;
    }

    protected static void setVcardBody(String sVcard)
    {
        svcardBody = sVcard;
    }

    protected static void setVideoBody(String sVideo)
    {
        sVideoBody = sVideo;
    }

    /**
     * Returns the local user's address: the user part of the first associated URI,
     * or the login user name.
     */
    public String getMyAddress()
    {
        // Starts as null, so when SciCfg has no current user the method returns null and callers
        // such as addOutgoingGroupEntry and getChatGroupEntryGlobalGroupId pass that null on as
        // the owner.
        String s = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (null == scUserInfo)
        {
            return s;
        }

        // Only the first associated URI is used. When SciCfg extracts no user part from it, the
        // whole URI is returned instead, so the result is never empty while an associated URI
        // exists.
        if (!LoginApi.getAssoUri().isEmpty())
        {
            String uri = LoginApi.getAssoUri().get(0);
            s = SciCfg.getUriUserPart(uri);

            if (TextUtils.isEmpty(s))
            {
                s = uri;
            }

            logger.debug("getMyAddress assouri = " + uri + "uri = " + s);
        }
        else
        {
            // for AutoCreateAccount
            if (SysApi.isAutoCreateAccount())
            {
                // For auto-created accounts the user name field of the SciLoginUserInfo object is
                // overwritten with the MSISDN from LoginApi before it is read and returned.
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }

            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);

            s = scUserInfo.userName;
        }

        return s;
    }

    /**
     * Normalizes the recipient and returns its thread id, creating the thread if needed.
     * @param Recipient
     * @return thread id
     */
    public long getThreadId(String Recipient)
    {
        // The recipient is normalized before both the lookup and the creation, so they use the
        // same form; with address adjustment on, "12 34-56" becomes "123456".
        Recipient = normalizeAddress(Recipient);
        // getConversationIdByAddress gives -1 when no SMS row has this address and 0 for a null or
        // empty address; both values are not positive, so both fall through to
        // SmsTable.Threads.getOrCreateThreadId.
        long threadid = getConversationIdByAddress(Recipient);

        if (threadid > 0)
        {
            logger.debug("getOrCreateThreadId recipient = " + Recipient
                + " threadid = " + threadid);
        }
        else
        {
            threadid = SmsTable.Threads.getOrCreateThreadId(context,
                Recipient);
        }

        return threadid;
    }

    protected long addOutgoingMessage(long threadInternalId,
        String strNormalizeRcp, String body, String cmd,
        String serviceType, String contId, String replyToContId,
        String replyTo, long msgId, int serviceKind)
    {
        // Outgoing wrapper over saveMessage: the row goes to the outbox with read 1 and no
        // placeholder body. msgId is passed through, so -1 inserts a new row and any other value
        // updates that existing SMS row.
        boolean isSend = true;
        return saveMessage(threadInternalId, strNormalizeRcp, body,
            serviceType, cmd, null, isSend, false, null, contId,
            replyToContId, replyTo, false, msgId, serviceKind, null, 0);
    }

    /**
     * Adds a message to the sms db with the current time as send time.
     */
    protected long addMessageAtCurrentTime(long threadId, String recipient,
        String serviceType, String subject, boolean isSend, boolean isflag,
        String body, long msgId, String fileId)
    {
        // The send time is the current epoch milliseconds turned into a decimal string, which
        // insertMessageToUri stores in the extension record; service kind is 0 and a new row is
        // always inserted.
        return insertMessageToUri(threadId, recipient, serviceType, subject,
            System.currentTimeMillis() + "", isSend, isflag, body, msgId,
            fileId, 0);
    }

    public long addLocationMessage(long threadId, String recipient,
        String body, String cmd, String contId,
        String replyToContId, String replyTo, int serviceKind)
    {
        // Outgoing location message with service type rcs.location; msgId -1 makes saveMessage
        // insert a new outbox row, with no thumbnail, no placeholder, no global id and status 0.
        return saveMessage(threadId, recipient, body, "rcs.location",
            cmd, null, true, false, null, contId, replyToContId, replyTo,
            false, -1, serviceKind, null, 0);
    }

    public long addLocationMessageFlagged(long threadId, String recipient,
        String body, String cmd, String thumbnailPath, boolean needDisp)
    {
        // Incoming location variant: isSend false puts the row in the inbox with read 0; it keeps
        // the thumbnail path and needDisp, while the contribution ids are null and the service
        // kind is 0.
        return saveMessage(threadId, recipient, body, "rcs.location", cmd,
            thumbnailPath, false, false, null, null, null, null, needDisp,
            -1, 0, null, 0);
    }

    protected long addMessageWithDefaultBody(long threadId, String recipient,
        String body, String cmd, String thumbnailPath, String serviceType,
        String contId, String replyToContId, String replyTo, boolean needDisp,
        int serviceKind, String globalId)
    {
        // Inserts an incoming row (isSend false, msgId -1) and keeps the given body because no
        // placeholder is passed; it is the only wrapper in this group that forwards a globalId to
        // the extension record.
        return saveMessage(threadId, recipient, body, serviceType, cmd,
            thumbnailPath, false, false, null, contId, replyToContId, replyTo,
            needDisp, -1, serviceKind, globalId, 0);
    }

    protected long insertMessage(long threadInternalId,
        String strNormalizeRcp, String subject, String sendTime,
        String serviceType, boolean isflag, String body, long msgId,
        String fileId, int serviceKind)
    {
        // Always inserts, because insertMessageToUri has no update path; msgId here is not a row
        // to update but a value forwarded into the extension record, and isSend is false, so the
        // row lands in the inbox.
        return insertMessageToUri(threadInternalId, strNormalizeRcp,
            serviceType, subject, sendTime, false, isflag, body, msgId,
            fileId, serviceKind);
    }

    protected long addSimpleMessage(long threadId, String recipient,
        String body, String serviceType, String contId, String replyToContId,
        String replyTo, int serviceKind)
    {
        // Outgoing insert with no command, thumbnail or placeholder; the extension record gets the
        // contribution ids and service kind.
        return saveMessage(threadId, recipient, body, serviceType, null,
            null, true, false, null, contId, replyToContId, replyTo, false,
            -1, serviceKind, null, 0);
    }

    /**
     * Adds a message whose sms body is replaced by the placeholder matching its type.
     */
    protected long addMessageWithPlaceholder(long threadId,
        String recipient, String body, String serviceType, String cmd,
        String thumbnailPath, String contId, String replyToContId,
        String replyTo, boolean needDisp, int serviceKind)
    {
        // A body containing a media marker such as "[Image]" gets the configured placeholder;
        // buildSmsValues then stores that placeholder as the SMS body and moves the original text
        // to the subject column. Bodies without a marker get null and are stored unchanged.
        String placeholderBody = getPlaceholderBody(body);

        return saveMessage(threadId, recipient, body, serviceType, cmd,
            thumbnailPath, false, false, placeholderBody, contId,
            replyToContId, replyTo, needDisp, -1, serviceKind, null, 0);
    }

    /**
     * Returns the placeholder body for a media message, or null.
     * @param msgBody
     * @return
     */
    private String getPlaceholderBody(String msgBody)
    {
        String body = null;
        // A null body has no marker to search, so it returns null and no substitution takes place.
        if (msgBody == null)
        {
            return body;
        }
        // The markers are tested in this order and the first hit wins, so a body containing both
        // "[File]" and "[Image]" gets the file placeholder; the match is case-sensitive and may
        // sit anywhere in the text.
        if (msgBody.contains("[File]"))
        {
            body = sfileBody;
        }
        else if (msgBody.contains("[Image]"))
        {
            body = simageBody;
        }
        else if (msgBody.contains("[Voice message]"))
        {
            body = sVoiceBody;
        }
        else if (msgBody.contains("[vCard]"))
        {
            body = svcardBody;
        }
        else if (msgBody.contains("[Video]"))
        {
            body = sVideoBody;
        }
        return body;
    }

    /**
     * Saves a message to the sms table and the extension table.
     * A msgId of -1 inserts a new row; otherwise the existing row is updated.
     * @return the sms row id, or -1 on failure
     */
    protected long saveMessage(long threadId, String recipient,
        String body, String serviceType, String cmd, String thumbnailPath,
        boolean isSend, boolean isflag, String placeholderBody,
        String contId, String replyToContId, String replyTo,
        boolean needDisp, long msgId, int serviceKind, String globalId,
        int status)
    {
        // Only -1 takes the insert branch; any other value, including 0, is treated as an existing
        // SMS row id and takes the update branch.
        long smsId = msgId;

        if (-1 == smsId)
        {
            // Outgoing rows go to the outbox URI and incoming rows to the inbox URI. The subject
            // is an empty string, which buildSmsValues replaces with the body whenever a
            // placeholder body is given.
            Uri uri = insertSmsRow(resolver, isSend ? SmsTable.Sms.Outbox.uri
                : SmsTable.Sms.Inbox.uri, recipient, body, "", serviceType,
                System.currentTimeMillis(), isSend, threadId, placeholderBody);

            // A failed insert returns -1 before any extension row or backup copy is written.
            if (uri == null)
            {
                return -1;
            }

            // The new SMS row id is the last path segment of the returned URI, so a URI ending in
            // /42 gives 42; a non-numeric segment makes Long.parseLong throw out of this method.
            smsId = Long.parseLong(uri.getLastPathSegment());

            logger.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + serviceType
                + ",isSend:" + isSend + ", msgId:" + smsId + ", contId:" + contId
                + ",replyToContId:" + replyToContId + ", replyTo:" + replyTo + ",bNeedDisp = "
                + needDisp + ",serviceKind = " + serviceKind);
        }
        else
        {
            // For an update the thread id is read back from the extension table by message id
            // instead of using the threadId argument, and the update always targets the outbox URI
            // with an _id filter. A missing extension row gives -1, so buildSmsValues leaves
            // thread_id out.
            long tId = getInstance().getThreadId(smsId);
            int count = updateCloudSmsRow(resolver, SmsTable.Sms.Outbox.uri, recipient, body, "",
                serviceType, System.currentTimeMillis(), isSend, smsId, tId, placeholderBody);

            logger.debug("updateCloudTextMessageEntryToUri " + SmsTable.Sms.Outbox.uri + ", threadId:" + tId
                + ",smsType:" + serviceType + ",isSend:" + isSend + ", msgId:" + smsId + ", count:" + count);

            // When no row matched the id, the method ends with -1 and neither the extension record
            // nor the backup copy is written.
            if (count == 0)
            {
                return -1;
            }
        }

        // Rows flagged with isflag count as outgoing even when isSend is false; isOutMsg selects
        // the outgoing flag of the extension record and the 0 or 1 value passed after it.
        boolean isOutMsg = isSend || isflag ? true : false;

        // extension record
        SmsExtTable.insertRecord(resolver, smsId, threadId, isOutMsg,
            isOutMsg ? 0 : 1, cmd, thumbnailPath, serviceType, recipient, contId,
            replyToContId, replyTo, needDisp, serviceKind, globalId, status);

        // The backup copy is made only while SciIm's backup flag is on, for incoming messages
        // without a placeholder body; outgoing rows and media rows with a placeholder are not
        // copied.
        if (true == SciIm.getIMBackUpFlag()
            && TextUtils.isEmpty(placeholderBody)
            && !isSend)
        {
            long timeStamp = System.currentTimeMillis();

            // The backup thread is resolved again from the recipient through getThreadId(String),
            // which may create a thread, rather than reusing the threadId argument.
            long threadid = getInstance().getThreadId(recipient);

            // This block only runs when isSend is false, so nMsgType is 1 here.
            int nMsgType = isSend ? 2 : 1;

            // The arguments land in createSingleSmsEntry by position: 0 as its thread id, the
            // looked-up thread as its messageId (stored through setDate), the timestamp as
            // dateTime, 0 as type, nMsgType as status, cmd as the file path and contId as the
            // readload value. Because placeholderBody is empty in this branch, the entry keeps the
            // plain body and is tagged rcs.im.
            FileTransferInfo info = createSingleSmsEntry(0L, threadid, recipient,
                timeStamp, 0, nMsgType, body, cmd, contId, false,
                placeholderBody, replyToContId, replyTo, needDisp, serviceKind);

            info.setThumbnailPath(thumbnailPath);

            // addTempSingleMessage returns -1 when the import-table insert fails; the id is still
            // stored on info and the extension copy below is still attempted.
            long recordId = addTempSingleMessage(info);
            SciLog.d(TAG, "insert backup db:" + recordId + " threadId:" + threadid);
            info.setRecordId(recordId);

            addExtSingleMessage(info);

            // The backup single-chat row is created only when SingleChatTable maps the thread to a
            // non-empty value; that value is looked up a second time for the entry itself.
            if (!TextUtils.isEmpty(getAddressByThreadId(threadid)))
            {
                // createSingleChatEntry stores the thread id, the SingleChatTable value as
                // conversation id, the recipient as chat URI and the timestamp as date; the
                // getIdFromUri(ChatGroupInfo) overload inserts it without the existing-chat check
                // that addTempSingleChat makes.
                long mStoreId = getIdFromUri(createSingleChatEntry(threadid,
                    getAddressByThreadId(threadid), recipient, timeStamp, null,
                    0));

                SciLog.d(TAG, "insert backup chat:" + mStoreId);
            }
        }

        // The SMS row id is returned whatever the outcome of the backup steps above.
        return smsId;
    }

    /**
     * Adds a single sms entry to the sms table and the extension table.
     * @return the sms row id, or -1 on failure
     */
    protected long insertMessageToUri(long threadInternalId,
        String strNormalizeRcp, String serviceType, String subject,
        String sendTime, boolean isSend, boolean isflag,
        String body, long msgId, String fileId, int serviceKind)
    {
        // Always inserts: the service type is written to service_center, read is 1 for sent and 0
        // for received rows, and the row has no subject and no placeholder swap.
        Uri uri = insertSmsRowWithServiceCenter(resolver, isSend ? SmsTable.Sms.Outbox.uri
            : SmsTable.Sms.Inbox.uri, strNormalizeRcp, serviceType,
            System.currentTimeMillis(), isSend, threadInternalId, body, msgId);

        if (uri == null)
        {
            return -1;
        }

        // MsgId is the new SMS row and keys the extension record, while the caller's msgId
        // argument is stored inside that record as a separate value.
        long MsgId = Long.parseLong(uri.getLastPathSegment());

        SmsExtTable.insertRecordSimple(resolver, MsgId, threadInternalId, isSend,
            isSend ? 0 : 1, subject, sendTime, serviceType, strNormalizeRcp, isflag,
            body, msgId, serviceKind, fileId);

        return MsgId;
    }

    /**
     * Adds a file transfer entry.
     * @return the entry id, or -1 on failure
     */
    public long addFileTransfer(long threadId, long msgId, String body, String serviceType,
        int isSend, String fileTransId, String sessionId, String globalId,
        long timeStamp, String destIdentifier, int nMsgType, long info,
        String fullFilePath, String thumbnailPath, String mimeType,
        int uploadRsp, String status, long ecmType,
        int duration, String progressStatus, String Request,
        String ackTaskId, String mTaskId, boolean mGroupID, int isSnF)
    {
        // The 0 after info and the trailing null and isSnF fill the remaining slots of
        // addFileTransferEntry; addFileTransferWithSpec differs only by passing scUniqueID there
        // and 0 as the last value.
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, msgId, threadId,
            isSend, fileTransId, sessionId, globalId, timeStamp,
            destIdentifier, nMsgType, info, 0,
            serviceType, body, fullFilePath, thumbnailPath, mimeType,
            uploadRsp, status, ecmType, duration, progressStatus,
            Request, ackTaskId, mTaskId, mGroupID, null, isSnF);

        // Returns the new transfer record id from the URI's last segment, or -1 when the provider
        // returns null.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Adds a file transfer entry with a unique id.
     * @return the entry id, or -1 on failure
     */
    public long addFileTransferWithSpec(long threadId, long msgId, String body, String serviceType,
        int isSend, String fileTransId, String sessionId, String globalId,
        long timeStamp, String destIdentifier, int nMsgType, long info,
        String fullFilePath, String thumbnailPath, String mimeType,
        int uploadRsp, String status, long ecmType,
        int duration, String progressStatus, String Request,
        String ackTaskId, String mTaskId, boolean mGroupID, String scUniqueID)
    {
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, msgId, threadId,
            isSend, fileTransId, sessionId, globalId, timeStamp,
            destIdentifier, nMsgType, info, 0, serviceType, body, fullFilePath,
            thumbnailPath, mimeType, uploadRsp, status, ecmType,
            duration, progressStatus, Request, ackTaskId, mTaskId, mGroupID,
            scUniqueID, 0);

        // Same return rule as addFileTransfer.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public static boolean markOutgoingMessageAsSent(long msgId)
    {
        // Writes type 2 and status 16 to the SMS row with this id. The where clause leaves a row
        // whose status is already 0 untouched, and in that case the count is 0 and the method
        // returns false.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 16);

        int count = resolver.update(uri, values,
            "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingMessageAsDelivered(long msgId)
    {
        // Writes type 2 and status 8, but only on a row whose current status is neither 64 nor 0;
        // such a row is left as it is and the method returns false.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 8);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingMessageAsUndelivered(long msgId)
    {
        // Same 64/0 guard as the delivered update, with status 9.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("status", 9);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    /**
     * markOutgoingTextMessageStatusAsSending
     * @param msgId
     * @return
     */
    public static boolean markOutgoingMessageAsSending(long msgId)
    {
        // No where clause: type 4 and status 32 replace whatever the row holds.
        // markAllSendingMessageAsFailed later picks up every row that is still at type 4.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", 4);
        values.put("status", 32);

        int count = resolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return count > 0;
    }

    /**
     * markIncomingTextMessageStatusAsRecving
     * @param msgId
     * @return
     */
    public static boolean markIncomingMessageAsReceiving(long msgId)
    {
        // Unguarded write of type 1 and status 32 to the row with this id.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("status", 32);

        int count = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageStatusAsRecving count = " + count);
        return count > 0;
    }

    public static boolean markAllSendingMessageAsFailed()
    {
        // Bulk update over the whole SMS URI: every row with type 4 becomes type 5 with status 64,
        // and the method returns true when at least one row changed.
        ContentValues values = new ContentValues(2);
        values.put("type", 5);
        values.put("status", 64);

        int count = resolver.update(SmsTable.Sms.uri, values,
            "type=4", null);

        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }

    /**
     * Marks every media message except location messages as an IM message.
     * @return
     */
    public static boolean markAllMediaMessageAsIm()
    {
        // Rewrites service_center to rcs.im on every row whose value starts with "rcs." except
        // rcs.location; rows already at rcs.im also match and are written with the same value, so
        // they are counted too.
        ContentValues values = new ContentValues(1);
        values.put("service_center", "rcs.im");

        int count = 0;
        try
        {
            count = resolver.update(SmsTable.Sms.uri, values,
                "service_center LIKE 'rcs.%' AND service_center!='rcs.location'", null);
        }
        catch (Exception e)
        {
            // A provider exception is logged and reported as false, the same result as no matching
            // rows.
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            return false;
        }

        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        return count > 0;
    }

    public boolean markOutgoingMessageAsDisplayed(long msgId)
    {
        // Sets status 0, read 1 and type 2 under the 64/0 guard; afterwards the row's status is 0,
        // so the guarded sent, delivered, undelivered and failed updates no longer change it.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));

        ContentValues values = new ContentValues(2);
        values.put("status", 0);
        values.put("read", 1);
        values.put("type", 2);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);
        return count > 0;
    }

    public boolean markIncomingMessageAsRead(long msgId)
    {
        // Unguarded: sets read 1 and status 0 on the row whatever its current type or status.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        values.put("status", 0);

        int count = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return count > 0;
    }

    public static boolean setMessageStatus(long messageId, int status)
    {
        // Writes any status value with no guard; the result tells whether an SMS row with that id
        // was updated.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(messageId));
        ContentValues values = new ContentValues(1);
        values.put("status", status);

        int count = resolver.update(uri, values, null, null);

        logger.debug("markTextMessageStatus msgId = " + messageId + " status = " + status
            + " count = " + count);

        return count > 0;
    }

    /**
     * markSmsExtMessageAsRead
     * @param msgId
     * @return
     */
    public boolean markSmsExtMessageAsRead(long msgId)
    {
        // Extension rows are matched on msg_id, the SMS row id, not on their own _id; the read
        // value is stored as the string "1".
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put("read", String.valueOf(1));

        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        logger.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * markSmsExtStatusAsSuccess
     * @param msgId
     * @return
     */
    public boolean markSmsExtStatusAsSuccess(long msgId)
    {
        // Sets status "0" on every extension row carrying this msg_id.
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(0));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return count > 0;
    }

    /**
     * markSmsExtImdnStatusAsRefused
     * @param msgId
     * @return
     */
    public static boolean markSmsExtImdnStatusAsRefused(long msgId)
    {
        // Sets status "2" on every extension row with this msg_id; this one is static, unlike the
        // two extension updates above it.
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(2));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return count > 0;
    }

    public boolean markOutgoingMessageAsFailed(long msgId)
    {
        // Per-row form of markAllSendingMessageAsFailed, writing type 5 and status 64 with the
        // same 64/0 guard as the other outgoing updates.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 5);
        values.put("status", 64);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);
        return count > 0;
    }

    /**
     * Inserts an sms row.
     */
    private static Uri insertSmsRow(ContentResolver resolver,
        Uri uri, String normalizeRcp, String strBody,
        String subject, String serviceType, Long date, boolean isSend,
        long threadId, String replaceBody)
    {

        // The values come from buildSmsValues, so this insert and updateCloudSmsRow write the same
        // columns; the resolver parameter shadows the static field.
        ContentValues values = buildSmsValues(normalizeRcp, strBody, subject, serviceType, date, isSend,
            threadId, replaceBody);

        logger.debug("addMessageEntryToUri threadId = " + threadId + ", serviceType = " + serviceType);

        // Returns null when the provider rejects the insert; saveMessage turns that into -1.
        return resolver.insert(uri, values);
    }

    /**
     * Builds the ContentValues for an sms row. When replaceBody is set, it becomes the
     * body and strBody becomes the subject.
     */
    private static ContentValues buildSmsValues(String normalizeRcp, String strBody,
        String subject, String serviceType, Long date, boolean isSend, long threadId,
        String replaceBody)
    {
        // normalizeAddress only removes spaces and dashes, so an already normalized address comes
        // out unchanged.
        String normalize = normalizeAddress(normalizeRcp);

        ContentValues values = new ContentValues(1);
        values.put("address", normalize);
        // A null date is left out of the values, so an update through updateCloudSmsRow keeps the
        // stored date.
        if (date != null)
        {
            values.put("date", date);
        }
        // Outgoing rows are stored as read (1) and incoming rows as unread (0).
        values.put("read", isSend ? 1 : 0);

        // Example: body "look [Image]" with placeholder P stores subject "look [Image]" and body
        // P; without a placeholder the given subject and body are stored as passed.
        if (replaceBody == null)
        {
            values.put("subject", subject);
            values.put("body", strBody);
        }
        else
        {
            values.put("subject", strBody);
            values.put("body", replaceBody);
        }

        values.put("service_center", serviceType);

        // thread_id is only written for positive ids, so the -1 that saveMessage's update path
        // gets for a message without an extension row keeps the stored thread.
        if (threadId > 0)
        {
            values.put("thread_id", threadId);
        }
        return values;
    }

    /**
     * Updates an existing sms row for cloud backup.
     */
    private static int updateCloudSmsRow(ContentResolver resolver,
        Uri uri, String normalizeRcp, String strBody,
        String subject, String serviceType, Long date, boolean isSend,
        long msgId, long threadId, String replaceBody)
    {
        // The row is matched by _id with the id quoted into the clause; saveMessage passes the
        // outbox URI for every direction.
        String where = "_id='" + msgId + "'";

        ContentValues values = buildSmsValues(normalizeRcp, strBody, subject, serviceType, date, isSend,
            threadId, replaceBody);

        logger.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);

        // Returns the number of updated rows; 0 makes saveMessage return -1.
        return resolver.update(uri, values, where, null);
    }

    /**
     * Inserts an sms row with the given service center.
     */
    private static Uri insertSmsRowWithServiceCenter(ContentResolver resolver,
        Uri uri, String normalizeRcp, String serviceType, Long date,
        boolean isSend, long threadId, String strBody, long msgId)
    {
        // The values are built here instead of through buildSmsValues, so there is no subject
        // column and no placeholder swap; the address is normalized and thread_id is only set for
        // positive ids as before.
        ContentValues values = new ContentValues(7);

        String normalize = normalizeAddress(normalizeRcp);
        values.put("address", normalize);
        if (date != null)
        {
            values.put("date", date);
        }
        values.put("read", isSend ? 1 : 0);
        values.put("body", strBody);
        values.put("service_center", serviceType);

        if (threadId > 0)
        {
            values.put("thread_id", threadId);
        }

        logger.debug("addMessageEntryToUri threadId = " + threadId + ", address = " + normalize
            + ", serviceType = " + serviceType);

        return resolver.insert(uri, values);
    }


    /**
     * Query Message ID
     * @param globalId
     * @return
     */
    public static long queryMsgId(String globalId)
    {
        // -1 stands for "not found" and also for a failed query; when several extension rows share
        // the global id, only the first one returned is used.
        long lMsgId = -1;

        Cursor c = null;
        try
        {
            c = SmsExtTable.queryByGlobalMsgId(resolver, globalId);
            if (c != null && c.moveToFirst())
            {
                lMsgId = c.getLong(c.getColumnIndex("msg_id"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryMsgId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        logger.debug("queryMsgId result = " + lMsgId);
        return lMsgId;
    }

    /**
     * Query Message id by file_id
     * @param fileId
     * @return
     */
    public static long queryMsgIdByFileId(String fileId)
    {
        long lMsgId = -1;

        Cursor c = null;
        try
        {
            c = SmsExtTable.queryByFileId(resolver, fileId);
            if (c != null && c.moveToFirst())
            {
                // Checks that msg_id is in the cursor before reading it, so the result stays -1
                // when the column is absent.
                if (c.getColumnIndex("msg_id") >= 0)
                {
                    lMsgId = c.getLong(c.getColumnIndex("msg_id"));
                }
            }
        }
        catch (Exception ex)
        {
            logger.error("queryMsgIdByFileId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        logger.debug("queryMsgIdByFielId result = " + lMsgId);
        return lMsgId;
    }

    public String queryFileId(long lMsgId)
    {
        // Empty string when no extension row exists or the query fails.
        String strFileId = "";
        Cursor c = null;
        try
        {
            c = SmsExtTable.queryByMsgId(resolver, lMsgId);
            if (c != null && c.moveToFirst())
            {
                strFileId = c.getString(c.getColumnIndex("file_id"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryFileId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return strFileId;
    }

    public int queryFileStatus(long lMsgId)
    {
        // -1 when there is no extension row for the id or the query fails; otherwise the stored
        // file_status.
        int lStatus = -1;
        Cursor c = null;
        try
        {
            c = SmsExtTable.queryByMsgId(resolver, lMsgId);
            if (c != null && c.moveToFirst())
            {
                lStatus = c.getInt(c.getColumnIndex("file_status"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryFileStatus", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return lStatus;
    }

    /**
     * queryFileStatusByFileId
     * @param strFileId
     * @return
     */
    public int queryFileStatusByFileId(String strFileId)
    {
        // Same lookup as queryFileStatus, keyed on file id instead of message id; the first
        // matching row wins.
        int lStatus = -1;
        Cursor c = null;
        try
        {
            c = SmsExtTable.queryByFileId(resolver, strFileId);
            if (c != null && c.moveToFirst())
            {
                lStatus = c.getInt(c.getColumnIndex("file_status"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryFileStatusByFileId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return lStatus;
    }

    /**
     * Small holder used by two lookups: getExtInfo puts the extension row's address in value and
     * is_hidden greater than 0 in enabled, while getGroupExtInfo fills only enabled.
     */
    public static class Draft
    {
        public String value;
        public boolean enabled;
    }


    private static String cachedSubject = null;

    /**
     * In-progress flag for copySmsToRcs: set before the copy starts and cleared in its finally
     * block, so a call made while a copy runs returns -2.
     */
    static boolean initialized = false;

    /**
     * Returns the _id of the first group message with this global id, or -1 when none matches or
     * the query fails.
     */
    public static long getGroupMsgId(String globalMsgId) {
        Cursor cursor = null;
        long messageId = -1;
        try {
            cursor = GroupMessageDao.queryByGlobalId(resolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst()) {
                messageId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryGroupMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryGroupMsgId result = " + messageId);
        return messageId;
    }

    /**
     * Reads global_id from the extension row of an SMS message, or an empty string when there is
     * none; addMessageFromCursor calls this once for each SMS row it converts.
     */
    public String getGlobalMsgId2(long messageId) {
        Cursor cursor = null;
        String globalId = "";
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                globalId = cursor.getString(cursor.getColumnIndex("global_id"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return globalId;
    }

    /**
     * Returns null when the message has no extension row; fillMessageList2 then keeps the SMS
     * address as the peer and leaves the message visible.
     */
    public Draft getExtInfo(long messageId) {
        Cursor cursor = null;
        Draft result = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                result = new Draft();
                result.value = cursor.getString(cursor.getColumnIndex("address"));
                result.enabled = cursor.getInt(cursor.getColumnIndex("is_hidden")) > 0;
            }
        } catch (Exception e) {
            logger.error("queryExtInfo", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Only the hidden flag is read from the group message row; value stays null.
     */
    public Draft getGroupExtInfo(long messageId) {
        Cursor cursor = null;
        Draft result = null;
        try {
            cursor = GroupMessageDao.queryById(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                result = new Draft();
                result.enabled = cursor.getInt(cursor.getColumnIndex("is_hidden")) > 0;
            }
        } catch (Exception e) {
            logger.error("queryGroupExtInfo", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the extension row's global_date text, or an empty string when no row matches.
     */
    public static String getGlobalDateTime(long messageId) {
        Cursor cursor = null;
        String dateTime = "";
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                dateTime = cursor.getString(cursor.getColumnIndex("global_date"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dateTime;
    }

    /**
     * Overload of getThreadId(String) keyed by SMS row id: it reads thread_id from the extension
     * row, never creates a thread, and returns -1 when no row exists. saveMessage's update path
     * relies on it.
     */
    public long getThreadId(long messageId) {
        Cursor cursor = null;
        long threadId = -1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }

    public boolean isSingleChatNeedDisplay(long messageId) {
        Cursor cursor = null;
        // Defaults to true, so a message without an extension row counts as displayable; once a
        // row exists, only a stored need_display of exactly 1 keeps the result true.
        boolean result = true;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                int isNeed = cursor.getInt(cursor.getColumnIndex("need_display"));
                result = 1 == isNeed;
                logger.info("querySingleChatNeedDispay isNeed = " + isNeed);
            }
        } catch (Exception e) {
            logger.error("querySingleChatNeedDispay", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("querySingleChatNeedDispay result = " + result);
        return result;
    }

    /**
     * Always returns a Message object; when no extension row matches, its fields keep whatever the
     * default constructor set.
     */
    public static Message getContributionInfo(long messageId) {
        Cursor cursor = null;
        Message info = new Message();
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                info.setContributionId(cursor.getString(cursor
                        .getColumnIndex("contribution_id")));
                info.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                info.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                info.setServiceKind(cursor.getInt(cursor
                        .getColumnIndex("service_kind")));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * query info from group chat table.
     */
    public static Message getGroupContributionInfo(long messageId) {
        // Reads the same four fields as getContributionInfo, but from the group message row with
        // this id.
        Cursor cursor = null;
        Message info = new Message();
        try {
            cursor = GroupMessageDao.queryById(resolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                info.setContributionId(cursor.getString(cursor
                        .getColumnIndex("contribution_id")));
                info.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                info.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                info.setServiceKind(cursor.getInt(cursor
                        .getColumnIndex("service_kind")));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Gets the message content.
     * 
     * @param msgId
     *            The msgId.
     * @return The text message content.
     */
    public static String getBody(long msgId) {
        // Reads the body column of the extension row, not of the SMS row; empty string when no row
        // matches.
        Cursor cursor = null;
        String body = "";
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return body;
    }

    /**
     * Returns the body column of the first extension row with this file id, or an empty string.
     */
    public static String getInstanceIdByFileId(String fileId) {
        Cursor cursor = null;
        String instanceId = "";
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                instanceId = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("queryInstaneIdByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return instanceId;
    }

    public static String getPeerNameByUri(String uri) {
        Cursor cursor = null;
        String peerName = "";
        try {
            // A null or empty uri skips the query and returns an empty string.
            if (!TextUtils.isEmpty(uri)) {
                cursor = SmsExtTable.queryByPeerUri(resolver, uri);
                if (cursor != null && cursor.moveToFirst()) {
                    peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
                }
            }
        } catch (Exception e) {
            logger.error("queryPeerNameByUri", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return peerName;
    }

    /**
     * Gets the read status of a message.
     * 
     * @param msgId
     * @return the read status, 1 if it could not be read.
     */
    public static int getReadStatus(long msgId) {
        Cursor cursor = null;
        int isRead = 1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("read"));
            }
        } catch (Exception e) {
            logger.error("getReadStatusByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getReadStatusByMsgId isRead = " + isRead);
        return isRead;
    }

    /**
     * saveInstanceId and saveInstanceIdByMsgId call two different SmsExtTable updates with the
     * same kind of arguments; each returns true when at least one row changed.
     */
    public boolean saveInstanceId(long messageId, String instanceId) {
        int rows = SmsExtTable.updateInstanceId(resolver, messageId, instanceId);
        return rows > 0;
    }

    public boolean saveInstanceIdByMsgId(long msgId, String instanceId) {
        int rows = SmsExtTable.updateInstanceIdByMsgId(resolver, msgId, instanceId);
        logger.debug("saveInstanceIdByMsgId count = " + rows + " msgId = " + msgId
                + " instanceId = " + instanceId);
        return rows > 0;
    }

    public boolean saveFileStatusByMsgId(long msgId, int status) {
        int rows = SmsExtTable.updateFileStatusByMsgId(resolver, msgId, status);
        logger.debug("saveFileStatusByMsgId count = " + rows + " msgId = " + msgId + " fileStatus = "
                + status);
        return rows > 0;
    }

    public boolean saveFileStatusByFileId(String fileId, int status) {
        int rows = SmsExtTable.updateFileStatusByFileId(resolver, fileId, status);
        logger.debug("saveFileStatusByFileId count = " + rows + " fileId = " + fileId
                + " fileStatus = " + status);
        return rows > 0;
    }

    /**
     * Updates the flag in the single chat table (type 1) or the group table (type 2).
     */
    public boolean updateFlagByMsgId(long msgIdOrThreadId, boolean flag, int type) {
        int res = 0;
        // Type 1 updates the extension flag and type 2 the group hidden flag; any other type
        // updates nothing and returns false.
        if (1 == type) {
            res = SmsExtTable.updateFlag(resolver, msgIdOrThreadId, flag);
        } else if (2 == type) {
            res = GroupMessageDao.updateHiddenFlag(resolver, msgIdOrThreadId, flag);
        }
        return res > 0;
    }
    
    public boolean saveInstanceIdByGlobalMsgId(String globalMessageId, String instanceId) {
        int id = SmsExtTable.updateInstanceIdByGlobalMsgId(resolver, globalMessageId, instanceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + id + " msgId = "
                        + globalMessageId + " instanceId = " + instanceId);
        return id > 0;
    }

    /**
     * Updates the compressed file name of a file transfer record.
     *
     * @param recordId
     * @param fileName
     * @return the number of updated rows.
     */
    public int updateCompressedFilename(long recordId, String fileName) {
        // Unlike most updaters here, this returns the raw row count rather than a boolean.
        int count = FileTransferTable.updateTransferCompressedFilename(resolver, recordId,
                fileName);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId
                + ",fileName:" + fileName + " count = " + count);
        return count;
    }

    /**
     * Returns null when there is no record with this id, or when populateFileTransferEntry throws
     * because a column is missing, since that exception is caught here.
     */
    public FileTransferInfo getFileTransferEntryByRecordId(long recordId) {
        FileTransferInfo entry = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferInfo();
                populateFileTransferEntry(cursor, entry);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * get image entry list by conversation.
     *
     * @param threadId
     * @return the image messages, or null if there are none.
     */
    public List<ImageMessage> getImageMessages(long threadId,int chatType) {
        Cursor cursor = null;
        List<ImageMessage> messages = new ArrayList<ImageMessage>();
        try {
            // Selects image transfers of one thread and chat type that are attached to a message
            // (msg_id above 0) and have a non-empty compressed path; threadId and chatType are
            // concatenated into the SQL.
            cursor = resolver.query(FileTransferTable.CONTENT_URI, null,
                    "file_type = 'rcs.image' AND thread_id = " + threadId
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + chatType
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Message msg = buildMessageFromCursor(cursor);
                    // buildMessageFromCursor maps file_type rcs.image to type 5 and builds an
                    // ImageMessage for it, which matches the file_type filter above, so the cast
                    // holds.
                    messages.add((ImageMessage)msg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged at debug level and the rows gathered before the error are kept.
            logger.debug("Exception e" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages.isEmpty() ? null : messages;
    }

    protected FileMessage getFileMessageByRecordId(long recordId) {
        FileMessage message = null;
        List<Message> messages = new ArrayList<Message>(2);
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messages.add(buildMessageFromCursor(cursor));
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!messages.isEmpty()) {
            // The local time is read from the message table chosen by chat type: the SMS date for
            // 1, the group date for 2, and 0 for any other type.
            long localDateTime = getDateTimeByMessageId(context, messages.get(0).getMsgId(), messages.get(0).getChatType());
            messages.get(0).setLocalDateTime(localDateTime);
            // buildMessageFromCursor returns a FileMessage or one of its subclasses, so this cast
            // holds.
            message = (FileMessage) messages.get(0);
        }
        return message;
    }

    /**
     * Reads a file transfer record and returns it as a text message.
     */
    protected Message getFileMessageAsTextMessage(long recordId) {
        Cursor cursor = null;
        List<Message> messages = new ArrayList<Message>();
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messages.add(buildMessageFromCursor(cursor));
            }
        } catch (Exception e) {
            logger.error("getFileMessageToTextMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Message message = null;
        if (!messages.isEmpty()) {
            logger.debug("getFileMessageToTextMessageByRecordId file message is not empty");
            long messageId = messages.get(0).getMsgId();
            boolean direction = messages.get(0).isSender();
            PeerInfo peer = messages.get(0).getPeer();
            String globalMessageId = messages.get(0).getGlobalMsgId();
            String globalTime = messages.get(0).getGlobalMsgTime();
            int serviceKind = messages.get(0).getServiceKind();
            int chatType = messages.get(0).getChatType();
            // A new TextMessage is built from the transfer's id, direction, peer, global id,
            // global time and chat type, with message type 1.
            message = new TextMessage(messageId, direction, peer, globalMessageId,
                    globalTime, 1, chatType);
            // Chat types 2 and 3 take body and date from the group message row, type 1 from the
            // SMS outbox or inbox chosen by direction; other chat types get no body.
            if (chatType == 3 || chatType == 2) {
                    loadMassLocationBody(message, messageId, direction);
            } else if (chatType == 1) {
                    loadSingleLocationBody(message, messageId, direction);
            }
            // This replaces the local time set by the loaders above; getDateTimeByMessageId gives
            // 0 for chat types other than 1 or 2.
            message.setLocalDateTime(getDateTimeByMessageId(context, messages.get(0).getMsgId(),
                    messages.get(0).getChatType()));
            // Service kind 7 is kept; every other value becomes 6.
            if (serviceKind == 7) {
                message.setServiceKind(7);
            } else {
                message.setServiceKind(6);
            }
        }
        return message;
    }

    private static String cachedName = null;
    private static String cachedAddress = null;

    public Message queryMessageByMessageId(long messageId, int chatType) {
        Cursor cursor = null;
        logger.debug("getMessageByMessageId() msgId = " + messageId + ",chatType:" + chatType);
        List<Message> messageList = new ArrayList<>(2);
        try {
            Uri uri;
            // Chat type 1 reads the SMS provider and any other type the group message table; both
            // match the single row with this _id.
            if (1 == chatType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageDao.groupMessageUri;
            }
            cursor = resolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (1 == chatType) {
                // fillMessageList2 with false walks from the last row; with at most one matching
                // row the direction makes no difference.
                fillMessageList2(messageList, cursor, false);
            } else {
                fillGroupMessageList(messageList, cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (!messageList.isEmpty()) {
            return messageList.get(0);
        }
        return null;
    }

    protected FileMessage queryFileMessageByTransferId(long transferId) {
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>(2);
        try {
            cursor = FileTransferTable.queryByTransferId(resolver, transferId);
            if (cursor != null && cursor.moveToFirst()) {
                messageList.add(buildMessageFromCursor(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (messageList.isEmpty()) {
            return null;
        }
        // The local time is filled in from the message table before the result is returned.
        long localTime = getDateTimeByMessageId(context, messageList.get(0).getMsgId(), messageList.get(0).getChatType());
        messageList.get(0).setLocalDateTime(localTime);
        return (FileMessage) messageList.get(0);
    }

    public FileMessage queryFileMessageByMessageId(long messageId, int chatType) {
        logger.debug("getFileMessageByMessageId() msgId = " + messageId + ",chatType:" + chatType);
        List<Message> messageList = new ArrayList<>(2);
        Cursor cursor = null;
        try {
            // Unlike the two lookups above, this one returns the message without filling in the
            // local time.
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                messageList.add(buildMessageFromCursor(cursor));
            } else {
                logger.debug("queryByMessageId is not exist");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (messageList.isEmpty()) {
            return null;
        }
        return (FileMessage) messageList.get(0);
    }

    /**
     * There is no try block here, so exceptions from the query or from populateFileTransferEntry
     * reach the caller.
     */
    public FileTransferInfo queryFileTransferEntryByTransferId(long transferId) {
        FileTransferInfo entry = null;
        Cursor cursor = FileTransferTable.queryByTransferId(resolver, transferId);
        if (cursor != null && cursor.moveToFirst()) {
            entry = new FileTransferInfo();
            populateFileTransferEntry(cursor, entry);
        }
        if (cursor != null) {
            cursor.close();
        }
        return entry;
    }

    public FileTransferInfo queryFileTransferEntryByAttachedMessageId(long messageId, int chatType) {
        Cursor cursor = null;
        FileTransferInfo entry = null;
        try {
            // Looks up the transfer attached to this message id and chat type; null when none
            // exists or the read fails.
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferInfo();
                populateFileTransferEntry(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * Copies each transfer column by its exact name; getColumnIndexOrThrow makes a missing column
     * throw IllegalArgumentException, which most callers catch and report as a failed lookup.
     */
    private void populateFileTransferEntry(Cursor cursor, FileTransferInfo entry) {
        boolean needDisplay = true;
        entry.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        entry.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
        entry.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        entry.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        entry.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
        entry.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
        entry.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
        entry.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
        entry.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow("compress_path")));
        entry.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
        entry.setTransferId(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_id")));
        entry.setGlobalMsgId(cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id")));
        entry.setGlobalDate(cursor.getString(cursor.getColumnIndexOrThrow("global_date")));
        entry.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id")));
        entry.setTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
        entry.setTransferProgress(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_progress")));
        entry.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow("peer_name")));
        entry.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow("peer_uri")));
        entry.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
        entry.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_download_url")));
        entry.setFileValidity(cursor.getLong(cursor.getColumnIndexOrThrow("file_validity")));
        entry.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type")));
        entry.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
        entry.setReplyToContributionId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
        entry.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow("reply_to")));
        entry.setFileHash(cursor.getString(cursor.getColumnIndexOrThrow("file_hash")));
        // need_display counts as true only when stored as exactly 1; 0, 2 or any other value
        // clears it.
        if (1 != cursor.getInt(cursor.getColumnIndexOrThrow("need_display"))) {
            needDisplay = false;
        }
        entry.setNeedDisplay(needDisplay);
        entry.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Passes 0 for both the progress and the file size to updateTransferStatusAndProgress.
     */
    public boolean updateTransferStatus(long recordId, int transferStatus) {
        return FileTransferTable.updateTransferStatusAndProgress(resolver, recordId, transferStatus, 0L, 0L) > 0;
    }

    /**
     * Static so the constructor can run it at start-up; it reports whether any record changed.
     */
    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(resolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }

    public boolean updateTransferStatusByGlobalMsgId(String strGlobalMsgId, int transferStatus) {
        // Only chat type 1 records are searched; when none matches, the id is -1 and the update is
        // still issued with that id.
        long id = queryFileRecordIdByGlobalMsgId(strGlobalMsgId, 1);
        return FileTransferTable.updateTransferStatusAndProgress(resolver, id, transferStatus, 0L, 0L) > 0;
    }

    public boolean updateTransferStatusAndProgress(long recordId, int transferStatus, long transferProgress, long fileSize) {
        // Only status 2 is written; any other status returns false without touching the database.
        if (transferStatus != 2) {
            return false;
        }
        return FileTransferTable.updateTransferStatusAndProgress(resolver, recordId, transferStatus, transferProgress, fileSize) > 0;
    }

    public boolean updateTransferFullFilename(long recordId, String fullFilename) {
        return FileTransferTable.updateTransferFullFilename(resolver, recordId, fullFilename) > 0;
    }

    /**
     * Returns true when the transfer record's message id, global id and content were updated.
     */
    public boolean updateFileMsgIdAndContent(long recordId, long msgId, String globalMsgId, int chatType) {
        return FileTransferTable.updateFileMsgIdAndFileContent(resolver, recordId, msgId, globalMsgId, chatType) > 0;
    }

    /**
     * Stores the transfer id on the record and reports whether a row changed.
     */
    public boolean saveFileTransferId(long recordId, long transferId) {
        int count = FileTransferTable.updateTransferId(resolver, recordId, transferId);
        logger.debug("saveFileTransferId count = " + count);
        return count > 0;
    }

    /**
     * Returns the _id of the first record with this global transfer id, or -1.
     */
    public long queryFileRecordIdByGlobalTransId(String globalTransId) {
        Cursor cursor = null;
        long recordId = -1;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, globalTransId);
            if (cursor != null && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return recordId;
    }

    /**
     * The message id is passed as a string together with the chat type; -1 when no record matches.
     */
    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        Cursor cursor = null;
        long recordId = -1;
        try {
            cursor = FileTransferTable.queryByMsgId(resolver, msgId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.debug("queryFileRecordIdByMsgId msgId = " + msgId + " recordId = " + recordId + " chatType = " + chatType);
        return recordId;
    }

    /**
     * Same as queryFileRecordIdByMsgId, keyed on the global message id.
     */
    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        Cursor cursor = null;
        long recordId = -1;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return recordId;
    }

    /**
     * -1 when the record does not exist or the read fails.
     */
    public long queryFileTransferId(long recordId) {
        Cursor cursor = null;
        long transferId = -1;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                transferId = cursor.getLong(cursor.getColumnIndex("transfer_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileTransferId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return transferId;
    }

    /**
     * Empty string when no record exists; a record whose column is empty gives whatever the cursor
     * returns for it.
     */
    public static String queryFileGlobalMsgId(long recordId) {
        Cursor cursor = null;
        String globalMsgId = "";
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                globalMsgId = cursor.getString(cursor.getColumnIndex("global_msg_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileGlobalMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return globalMsgId;
    }

    /**
     * Starts as null rather than an empty string, so a missing record returns null.
     */
    public static String queryFileTransIdByGlobalMsgId(String globalMsgId, int chatType) {
        Cursor cursor = null;
        String globalTranId = null;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                globalTranId = cursor.getString(cursor.getColumnIndex("global_trans_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileTransIdByGlobalMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return globalTranId;
    }

    /**
     * Two updates run in order: first the transfer record, then the message row, in the extension
     * table for chat type 1 and the group table otherwise. The first count is only logged; the
     * second is returned.
     */
    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(resolver, recordId, globalMsgId, chatType);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId + " chatType = " + chatType);
        if (1 == chatType) {
            count = SmsExtTable.updateGlobalMsgId(resolver, msgId, globalMsgId);
        } else {
            count = GroupMessageDao.updateGlobalMsgId(resolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    /**
     * Inserts through insertExtChatGroup with the local address as owner and the same fixed values
     * 2, 0, 0, 1 that addOutgoingGroupEntry passes; -1 when the insert returns null.
     */
    public long insertFileMessage(long threadId, long fileRecordId, String text, String tranId, String date, String subType) {
        Uri uri = ChatGroupDao.insertExtChatGroup(resolver, getMyAddress(), threadId, 0, null, null, fileRecordId, subType, "", 2, 0, 0, 1, text, tranId, date, 0);
        if (uri == null) {
            return -1;
        }
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Local chat group row for a file record, with 0 and 1 in the trailing fixed slots; -1 when
     * the insert returns null.
     */
    public long insertFileRecord(long threadId, String name, String address, long fileRecordId) {
        Uri uri = ChatGroupDao.insertLocalChatGroup(resolver, name, threadId, fileRecordId, address, 0, 1);
        if (uri == null) {
            return -1;
        }
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * The string is matched as an owner in queryLocalChatGroupsByOwner; the thread id of the first
     * match is returned, or -1.
     */
    public long queryCustomThreadId(String groupId) {
        Cursor cur = null;
        long threadId = -1;
        try {
            cur = ChatGroupDao.queryLocalChatGroupsByOwner(resolver, groupId);
            if (cur != null && cur.moveToFirst()) {
                threadId = cur.getLong(cur.getColumnIndexOrThrow("thread_id"));
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            logger.error("queryCustomEntry", e);
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return threadId;
    }

    /**
     * Reports whether ChatGroupDao.updateChatGroupInfo changed a row for this group id.
     */
    boolean updateCustomEntry(long groupId, String myAddress, String myName, long fileRecordId) {
        return ChatGroupDao.updateChatGroupInfo(resolver, myAddress, groupId, fileRecordId, myName, 0, 1) > 0;
    }

    /**
     * Deletes the ChatGroupDao rows of this thread and reports whether any were removed.
     */
    public boolean deleteCustomEntry(long threadId) {
        return ChatGroupDao.deleteByThreadId(resolver, threadId) > 0;
    }

    /**
     * Moves the entry stored under threadId to newThreadId.
     */
    boolean updateCustomEntryThreadId(long threadId, long newThreadId) {
        // Moves the entry from threadId to newThreadId and reports whether a row changed.
        return ChatGroupDao.updateThreadId(resolver, threadId, newThreadId) > 0;
    }

    public long insertMassMessageRecord(long threadId, String from, int status) {
        // In insertMember's order, as used by insertGroupChatMember, this passes null as the
        // remote URI, from as the nickname, 1 as the state and status as the flags.
        Uri uri = ChatMemberTable.insertMember(resolver, threadId, 0, null, from, 1, status);
        if (uri == null) {
            return -1;
        }
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Writes the global id through GroupMessageDao.updateGlobalMsgId on the row with this record
     * id.
     */
    public boolean updateMassMessageGlobalMsgId(long recordId, String strGlobalMsgId) {
        int count = GroupMessageDao.updateGlobalMsgId(resolver, recordId, strGlobalMsgId);
        return count > 0;
    }

    /**
     * Delegates to updateMassMessageRecord, which passes the text to
     * GroupMessageDao.updateMassGlobalMsgId.
     */
    public boolean updateMassMessageText(long msgId, String text) {
        return updateMassMessageRecord(msgId, text);
    }

    /**
     * True when updateMassGlobalMsgId changed at least one row.
     */
    public boolean updateMassMessageRecord(long id, String strGlobalMsgId) {
        return GroupMessageDao.updateMassGlobalMsgId(resolver, id, strGlobalMsgId) > 0;
    }

    public long addOrUpdateTextMassMessage(long threadId, String text, String strGlobalMsgId, int serviceKind, String contributionId, String replyToContributionId, String replyTo, long msgId, int needDisplay) {
        long newMsgId = msgId;
        int result;
        // -1 inserts a new mass message with type 4, the current time and 1 in the direction slot;
        // any other id updates that row and returns the same id, or -1 when nothing matched.
        if (-1 == msgId) {
            Uri uri = GroupMessageDao.insertMassMessage(resolver, threadId, 4, "", System.currentTimeMillis(), 1, serviceKind, text, strGlobalMsgId, 0, "", "", 0, contributionId, replyToContributionId, replyTo, needDisplay);
            if (uri == null) {
                newMsgId = -1;
            } else {
                newMsgId = Long.parseLong(uri.getLastPathSegment());
                logger.debug("addTextMassMessage text = " + text + " msgId = " + newMsgId + " strGlobalMsgId=" + strGlobalMsgId + " serviceKind = " + needDisplay);
            }
        } else {
            // For an update the row's own thread id is read back and used; the threadId argument
            // only appears in the log.
            long recordThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
            logger.debug("updateCloudTextMassMessage threadId = " + threadId + " msgId = " + msgId);
            result = GroupMessageDao.updateMassMessage(resolver, recordThreadId, 4, "", System.currentTimeMillis(), 1, serviceKind, text, strGlobalMsgId, 0, "", "", 0, contributionId, replyToContributionId, replyTo, msgId, needDisplay);
            if (result == 0) {
                newMsgId = -1;
            } else {
                logger.debug("updateCloudTextMassMessage text = " + text + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId);
            }
        }
        return newMsgId;
    }

  /**
   * Prefixes for generated names; generateGroupName and generateMassName append a random number
   * from 0 to 999999, for example "Group_48213".
   */
  private static final String GROUP_NAME_PREFIX = "Group_";
  private static final String MASS_GROUP_NAME_PREFIX = "Mass_";

  private static String mAliasName = null;

  private static String mAccountAddressCache = null;
  private static String mAccountReferredByCache = null;

  /**
   * Add a mass message to data base.
   * 
   * @param groupId The group id.
   * @param type The message type.
   * @param body The message body.
   * @param globalMessageId The global message id.
   * @param filePath The attach file path.
   * @param contributionId The contribution id.
   * @return The mass message id.
   */
  public long addMassMessage(long groupId, int type, String body,
                             String globalMessageId, String filePath, String contributionId) {
    // Compared with the text insert in addOrUpdateTextMassMessage, the global-id slot gets an
    // empty string, the slot after the two empty strings gets 1, and globalMessageId, filePath and
    // contributionId fill the three slots where that method passes contributionId,
    // replyToContributionId and replyTo.
    Uri uri = GroupMessageDao.insertMassMessage(resolver, groupId, type, "", System
        .currentTimeMillis(), 1, 0, body, "", 0, "", "", 1, globalMessageId,
        filePath, contributionId, 0);
    long id = -1;
    if (null == uri) {
      id = -1;
    } else {
      id = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addAttachMassMessage type = " + type + " msgId = " + id + ",text:" + body);
    }
    return id;
  }

  /**
   * Gerenate group name.
   * 
   * @return The group name.
   */
  public String generateGroupName() {
    String groupName = null;
    SecureRandom rand = new SecureRandom();
    // Draws until isGroupNameExist reports the name as free; because isGroupNameExist returns
    // false on a query error, an error also ends the loop with the last drawn name.
    while (true) {
      groupName = GROUP_NAME_PREFIX + rand.nextInt(1000000); 
      boolean isGroupNameExist = isGroupNameExist(groupName);
      if (!isGroupNameExist) {
        break;
      }
    }

    return groupName;
  }
	
  /**
   * Gerenate mass group name.
   * 
   * @return The mass group name.
   */
  public String generateMassName() {
    String groupName = null;
    SecureRandom rand = new SecureRandom();
    // Mass names go through the same ChatGroupDao name lookup as group names, so a name is checked
    // against every stored group entry.
    while (true) {
      groupName = MASS_GROUP_NAME_PREFIX + rand.nextInt(1000000);
      boolean isGroupNameExist = isGroupNameExist(groupName);
      if (!isGroupNameExist) {
        break;
      }
    }

    return groupName;
  }

  /**
   * Judge if the group name exist or not.
   * 
   * @param groupName The group name.
   * @return True if the group name exist.
   */
  public boolean isGroupNameExist(String groupName) {
    boolean bFound = false;
    Cursor c = null;
    try {
      // Any returned row counts as a match; exceptions are logged and reported as "not found".
      c = ChatGroupDao.queryByName(resolver, groupName);

      if (null != c && c.moveToFirst()) {
        bFound = true;
      } else {
        bFound = false;
      }
    } catch (Exception e) {
      logger.error("isGroupNameExist", e);
      bFound = false;
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return bFound;
  }

  /**
   * Add group entry the this message is outgoing.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @param date The group create date.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referreid uri.
   * @param chatUri The chat uri.
   * @param capabilities The capabilities.
   * @return The inserted entry id.
   */
  public long addOutgoingGroupEntry(long groupId, String conversationId,
      String subject, long date, String contributionId,
      String refferedbyUri, String chatUri, int capabilities) {
    long lRet = -1L;
    // The owner is getMyAddress(), which may be null when no user is logged in. The date sits
    // before conversationId, and the fixed values 2, 0, 0, 1 mark this entry's flags.
    Uri uri = ChatGroupDao
        .insertExtChatGroup(resolver, getMyAddress(), groupId, 0L, null, null, date,
            conversationId, subject, 2, 0, 0, 1, contributionId, refferedbyUri, chatUri, capabilities);
    if (null == uri) {
      lRet = -1L;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
    }
    return lRet;
  }

  /**
   * Add group entry.
   * 
   * @param groupId The group id.
   * @param masterGroupId The master to client conversation id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referred uri.
   * @param date The group create date.
   * @param chatUri The chat uri.
   * @param admin The group administrator.
   * @param myDisplayName My display name in the group.
   * @param capabilities The capabilities.
   * @return The inserted entry id.
   */
  public long addIncomingChatGroupEntry(long groupId,
                                        long masterGroupId,
                                        String conversationId,
                                        String subject,
                                        String contributionId,
                                        String refferedbyUri,
                                        long date, String chatUri,
                                        String admin,
                                        String myDisplayName,
                                        int capabilities) {
    long lRet = -1;
    // Differs from addOutgoingGroupEntry by passing masterGroupId where that method passes 0 and
    // the fixed values 1, 1, 0, 1 instead of 2, 0, 0, 1; subject and contributionId take the two
    // slots that are null there.
    Uri uri = ChatGroupDao.insertExtChatGroup(resolver, getMyAddress(), groupId, masterGroupId, subject,
        contributionId, date,conversationId, refferedbyUri, 1, 1, 0, 1, chatUri, admin, myDisplayName, capabilities);
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      LogApi.i(TAG, "addIncomingChatGroupEntry entryId =" + lRet);
    }

    return lRet;
  }

  /**
   * Add a single chat conversation.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param account The user account.
   * @param displayName The user display name.
   * @param date The chat create date.
   * @param type The chat type.
   * @param capabilities The capabilities.
   * @param refferedbyUri The referred uri.
   * @return The inserted entry id.
   */
  public long addSingleChatConversation(long groupId, String conversationId, String account,
                            String displayName, long date,
                            int type, String capabilities, String refferedbyUri) {
    long lRet = -1;
    // Inserts the single chat row and logs the new entry id; -1 when the insert returns null.
    Uri uri = SingleChatTable.insertExtSingleChat(resolver,
      groupId, conversationId, account, date, displayName, type, capabilities, refferedbyUri);
    if (null == uri) {
      logger.error("addSingleChatConversation failed");
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addSingleChatConversation threadId =" + groupId + " conversationId = "
          + conversationId + " entryId = " + lRet);
    }
    return lRet;
  }

  /**
   * Add a outgoing text message.
   * 
   * @param groupId The group id.
   * @param body The message body.
   * @param globalMessageId The global message id.
   * @param flags The message flags.
   * @param refferedbyUri The referred uri.
   * @param iServiceKind The service kind.
   * @return The message id.
   */
  public long addOutgoingTextGroupMessage(long groupId, String body, String globalMessageId,
                                          int flags, String refferedbyUri,
                                          int iServiceKind) {
    // Type 4 with an empty address, the current time and 1 in the direction slot; refferedbyUri
    // goes in the slot where addOutgoingAttachGroupMessage passes filePath, and the last 0 is the
    // delivery pending action.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
       4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0,
        "", "", 0, null, null, null, refferedbyUri, iServiceKind, 0);
    
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingTextGroupMessage text = "
          + body + " msgId = " + lRet
          + " strGlobalMsgId=" + globalMessageId+"refferedbyUri=" + refferedbyUri);
    }
    
    return lRet;
  }

	// Inserts a new outgoing text message when lMsgId is -1, otherwise updates the existing one.
	public long addOrUpdateOutgoingTextGroupMessage(long groupId, String body, String globalMessageId, int flags, long lMsgId, int iServiceKind, int deliveryPendingAction) {
	
		Uri uri;
		int count = 0;
		long lRet = -1;
		// -1 inserts a new outgoing text message; any other value updates that row and returns the
		// same id when a row changed.
		if (lMsgId == -1) {
		
			uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
				4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0,
				 "", "", 0, null, null, null, null, iServiceKind, deliveryPendingAction);
			 if (null == uri) {
			 	 lRet = -1;
			 	 return lRet;
			 } else {
			 	 lRet = Long.parseLong(uri.getLastPathSegment());
			 }
		} else {
			// The update reads the row's own thread id and calls updateCloudGroupMessage, which
			// takes no delivery pending action, so that argument only applies to inserts.
			long threadId = GroupMessageDao.getGroupThreadIdByMsgId(context, lMsgId);
			logger.debug("updateOutgoingTextGroupMessage threadId = " + groupId + " msgId = " + lMsgId);						
			count = GroupMessageDao.updateCloudGroupMessage(resolver, threadId,
				4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0, 
				"", "", 0, null, null, null, null, lMsgId, iServiceKind);
			if (count == 0) {
				lRet = -1;
				return lRet;
			} else {
				lRet = lMsgId;
        logger.debug("updateOutgoingTextGroupMessage msgId = " + lMsgId
            + " strGlobalMsgId=" + globalMessageId+" count = " + count + " serviceKind="+iServiceKind);
			}
		}			
		logger.debug("addOutgoingTextGroupMessage msgId = " + lRet
				+ " strGlobalMsgId=" + globalMessageId + " serviceKind="+iServiceKind
				+ " date = " + System.currentTimeMillis());
		return lRet;
	}


  /**
   * Add incoming text message in group chat.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param body The message content.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referred uri.
   * @param iServiceKind The service kind.
   * @param deliveryPendingAction The delivery pending action.
   * @return The message id.
   */
  public long addIncomingTextGroupMessage(long groupId, String account, String body,
                                          String globalMessageId, long date,
                                          boolean bIsTactool, String contributionId,
                                          String refferedbyUri, int iServiceKind, int deliveryPendingAction) {
	// Ordinary incoming text is stored with type 1; service kind 27 stores type 65, which
	// getTypeFlags maps to message type 27, the type that fillGroupMessageList leaves out of its
	// list.
	int subIsTactool = 1;
    long lRet = -1;
    if(27 == iServiceKind) {
      subIsTactool = 65;
    }
    // bIsTactool becomes 1 or 0 in the read slot and 2 is the fixed flags value for incoming text;
    // the delivery pending action is passed last.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
    	subIsTactool, account, date, bIsTactool ? 1 : 0, 2 , body, globalMessageId, 0,
        "", contributionId, 0, null, null, null, refferedbyUri, iServiceKind, deliveryPendingAction);
    if (null == uri) {
      lRet = -1;
    } else {
    	
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addIncomingTextGroupMessage text = "
          + body + ", threadId = " + groupId + ", msgId = " + lRet + ", address = " + account
          + ", globalMsgId = " + globalMessageId + ", iServiceKind = " + iServiceKind);

	  // When the backup flag is set, the received text is also copied into a separate backup group
	  // thread; the method returns the original message id, also when the backup copy stops
	  // early because it cannot be completed.
	  if (true == SciIm.getIMBackUpFlag()) {
        // The stored group entry for this thread supplies the fields of the backup group.
        ChatGroupInfo2 chatGroupInfo2 = getInstance().getGroupChatInfo(groupId);
        // Without stored group info there is nothing to build the backup group from, so the method
        // stops here and returns the new message id.
        if (chatGroupInfo2 == null) {
          return lRet;
        }       
        // The new entry copies the stored group's type, status, flags, message count, name,
        // subject, avatar path and avatar URL, with thread 0, sc group id 0, the message date as
        // last-message time and the local address as creator; the avatar URL also fills the
        // last-message field and the icon fills both thumbnail and icon.
        ChatGroupInfo2 GroupUri = createGroupChatEntry(getMyAddress(), 0L, 0L, chatGroupInfo2.getAvatarUrl(),
        						   chatGroupInfo2.getAvatarPath(), date, chatGroupInfo2.getName(), chatGroupInfo2.getIcon(),
						    	   chatGroupInfo2.getType(), chatGroupInfo2.getStatus(), chatGroupInfo2.getFlags(),
								   chatGroupInfo2.getMessageCount(), chatGroupInfo2.getSubject(), 
								   chatGroupInfo2.getAvatarUrl(), null);

		// getIdFromUri(ChatGroupInfo2) calls addTempGroupChat, which returns the thread id of an
		// import-table group found by the entry's global group id, or the id of a newly added row,
		// or -1.
		long groupThreadId = getIdFromUri(GroupUri);
        
        SciLog.d(TAG,"Receive backup message report group threadId:" + groupThreadId);
        // A zero or negative id means the backup group row was not created, so the method stops
        // with the message id and skips the message and member copies.
        if (groupThreadId <= 0) {
          return lRet;
        }

		// Sets the import-table group's thread id to its own record id, so the backup message and
		// members below can be keyed by groupThreadId.
		resetGroupThreadId(groupThreadId, groupThreadId);
			
		// By position this stores message type 2, thread groupThreadId, subIsTactool as status, 4
		// as error code, the plain body because operate code is 0, globalMessageId as MIME type,
		// contributionId as description, the avatar URL as nickname and the service kind as
		// version.
		GroupMessage groupMsgUri = createGroupMessageEntry(2, groupThreadId, subIsTactool, account, date, false, 4, body, globalMessageId, 
	                                         0, null, contributionId, 0, chatGroupInfo2.getAvatarUrl(), null,
	 	                                     null, null, iServiceKind); 
	
		// addTmpGroupMessage gives -1 when its insert fails; the member copy below runs either
		// way.
		long backupMsgId = getIdFromUri(groupMsgUri);
		
		SciLog.d(TAG,"backup message msgId:" + backupMsgId);
		// Members are read from the live member table for the original groupId with every status
		// (-1); null means that query threw.
		List<ChatMemberInfo> members = getInstance().getGroupMembers(groupId, -1);
		if (members == null) {
			SciLog.d(TAG,"addIncomingTextGroupMessage to get members");
			return lRet;
		}              
		Iterator<ChatMemberInfo> iterator = members.iterator();
		if (iterator == null) {
			return lRet;
		}

		// Members are copied only when the import table has no member rows for this backup thread
		// yet, so a second backup message to the same group adds none.
		if(true != chatMemberExistsInTmp(groupThreadId) ) {
			while (iterator.hasNext()) {		    
				ChatMemberInfo chatMember = iterator.next();
				// A null member ends the copy at once with the message id, so members after it in
				// the list are not copied.
				if (chatMember == null) {
					return lRet;
				}                  
			// createChatMemberEntry yields thread groupThreadId, the member's RCS URI, role 0,
			// status 0 and no nickname; this overload inserts it without the duplicate check that
			// addTmpChatMember makes.
			getIdFromUri(createChatMemberEntry(groupThreadId, 0L, null, chatMember.getRcsUri(), 0, 0));
			}
		}
      }
    }
    
    // Once the insert has succeeded, every path returns the group message id; the backup outcome
    // does not change it.
    return lRet;
  }

  /**
   * Add outgoing attach message.
   * 
   * @param groupId The group id.
   * @param type The message type.
   * @param body The message content.
   * @param filePath The attach file path.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addOutgoingAttachGroupMessage(long groupId, int type, String body,
      String filePath, int deliveryState) {
    int iServiceKindNew = 0;
    // Type 4 gets service kind 6 and every other type 0; the delivery state is passed last.
    if (4 == type) {
    	iServiceKindNew = 6;
    } else {
    	iServiceKindNew = 0;
    }
    
    // Compared with outgoing text, the global id is empty, the slot after the two empty strings is
    // 1, and filePath fills the slot before the service kind.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
        type, "", System.currentTimeMillis(), 1, 0, body, "", 0,
        "", "", 1, null, null, null, filePath, iServiceKindNew, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + lRet);
    }
    
    return lRet;
  }

  /**
   * Add incoming attach group message.
   * 
   * @param groupInfo The group info.
   * @param type The message type.
   * @param account The message sender.
   * @param body The message content.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param bIsThumbnailUri is thumbnail or fileuri.
   * @param contributionId The contribution id.
   * @param fileUri The attach file's uri.
   * @param thumbnailUri The thumbnail's uri.
   * @param geolocUri The geoloc uri.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addIncomingAttachGroupMessage2(ChatGroupInfo2 groupInfo, int type,
                                             String account, String body,
                                             String globalMessageId, long date,
                                             boolean bIsTactool, boolean bIsThumbnailUri,
                                             String contributionId, String fileUri,
                                             String thumbnailUri,String geolocUri, int deliveryState) {
    long lRet = -1;
    int flags = 2;
    int iServiceKind = 0;
    int subIsThumbNailUri = 2;
    // A null groupInfo is only logged; nothing is inserted and -1 is returned.
    if (null == groupInfo) {
    	 LogApi.e(TAG, "addIncomingAttachGroupMessage globalEntry is empty");
    }
    else {
    	 long groupId = groupInfo.getThreadId();
      // A thumbnail URI selects flags 6 with sub value 3, a file URI flags 2 with sub value 2.
      if (bIsThumbnailUri) {
        flags = 6;
        subIsThumbNailUri = 3;
      } else {
        flags = 2;
        subIsThumbNailUri = 2;
      }
      // The group's avatar path fills the slot before the service kind, where the outgoing
      // attachment insert puts filePath.
      String avatarPath = groupInfo.getAvatarPath();

      // Only type 1 gets service kind 6; every other type keeps 0.
      if (1 == type) {
      	iServiceKind = 6;
      }

      Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
          type, account, date, 0, flags, body,
          globalMessageId, 0, "", contributionId, subIsThumbNailUri, fileUri,
          thumbnailUri, geolocUri, avatarPath, iServiceKind, deliveryState);

      if (null == uri) {
        lRet = -1;
      } else {
        lRet = Long.parseLong(uri.getLastPathSegment());
        LogApi.d(TAG, "addIncomingAttachGroupMessage() type = "
        						+ type
        						+ " threadId = "
        						+ groupId
        						+ " msgId = "
        						+ lRet);
      }
    }
    
    return lRet;
  }

  /**
   * Add outgoing location message.
   * 
   * @param groupId The group id.
   * @param text The message body.
   * @param flags The message flags.
   * @param globalMessageId The global message id.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addOutgoingLocationGroupMessage(long groupId, String text, int flags, String globalMessageId, int deliveryState) {
    // Stored type 108, which getTypeFlags maps to message type 3 with subtype 1; the delivery
    // state is passed last.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId, 108,
        "", System.currentTimeMillis(), 1, flags, text, globalMessageId, 0,
        "", "", 0, null, null, null, null, 0, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingLocationGroupMessage text = " + text + " msgId = " + lRet);
    }
    

    return lRet;
  }

  /**
   * Add incoming location message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param text The message body.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param pcMsgDateTime The message date.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addIncomingLocationGroupMessage(long groupId, String account, String text,
                                              String globalMessageId, long date,
                                              boolean bIsTactool, String pcMsgDateTime, int deliveryState) {
    // Stored type 109, which getTypeFlags maps to message type 3 with subtype 0; pcMsgDateTime
    // fills the slot where the incoming text insert passes contributionId.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId,
        109, account, date, bIsTactool ? 1 : 0, 2, text, globalMessageId, 0, "",
         pcMsgDateTime, 0, null, null, null, null, 0, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addIncomingLocationGroupMessage text = "
          + text + " threadId = " + groupId + " msgId = "
          + lRet + "pcMsgDateTime = " + pcMsgDateTime);
    }
    
    return lRet;
  }

  /**
   * Insert group message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param bIsTactool is advertisement.
   * @param type The message type.
   * @param text The message body.
   * @param date The receive date.
   * @return The message id.
   */
  long insertGroupMessageAt(long groupId, String account, boolean bIsTactool,
                                   int type, String text, long date) {
    long msgId = -1;

    // Common insert for notice rows: flags -1, empty global id, no file values, service kind 0 and
    // delivery 0; the result stays -1 when the insert returns null.
    Uri uri = GroupMessageDao.insertGroupMessage(resolver, groupId, type, account, date,
        bIsTactool ? 1 : 0, -1, text, "", 0, "", "", 0, null, null, null, null, 0, 0);

    if (uri != null) {
      msgId = Long.parseLong(uri.getLastPathSegment());
    }

    return msgId;
  }

  /**
   * Insert group message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param bIsTactool is advertisement.
   * @param type The message type.
   * @param text The message body.
   * @return The message id.
   */
  long insertGroupMessageNow(long groupId, String account, boolean bIsTactool,
                                    int type, String text) {
    // Same as insertGroupMessageAt with the current time as date.
    return insertGroupMessageAt(groupId, account, bIsTactool, type,
        text, System.currentTimeMillis());
  }

  /**
   * Add group subject change group message.
   * 
   * @param groupId The group id.
   * @param changer The account who change the subject.
   * @param newSubject The group new subject.
   * @return The message id.
   */
  long addSubjectChangeTextGroupMessage(long groupId, String changer,
      String newSubject) {
    // Notice type 64, mapped to message type 24 by getTypeFlags; the returned value is the local
    // row id.
    long globalMsgId = insertGroupMessageNow(groupId, changer, true, 64,
        newSubject);
    LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = "
        + newSubject + " who change the subject = " + changer + " threadId = "
        + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member enter group texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who enter the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  public long addMemberEnterTextGroupMessage(long groupId, String account,
                                             boolean bIsTactool) {
    // Notice type 50, mapped to message type 11; for account "sip:x" the text is "sip:x join this
    // group chat".
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 50, account
        + " join this group chat");
    LogApi.d(TAG, "addMemberEnterTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member leave group texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who leave the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addMemberLeaveTextGroupMessage(long groupId, String account,
                                             boolean bIsTactool) {
    // Notice type 51, mapped to message type 12, with the account followed by the leave text.
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 51, account
        + " left this group chat");
    LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member reject texte group message.
   * 
   * @param groupId The group id.
   * @param account The account who reject the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addMemberRejectTextGroupMessage(long groupId, String account,
                                              boolean bIsTactool) {
    // Notice type 53, mapped to message type 21.
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 53, account
        + " reject to join this group chat");
    LogApi.d(TAG, "addMemberRejectTextGroupMessage address = "
        + account + " threadId = "
        + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member invite texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who invite the group chat.
   * @return The message id.
   */
  long addMemberInviteTextGroupMessage(long groupId, String account) {
    // Notice type 52, mapped to message type 13, always stored with the advertisement flag set.
    long globalMsgId = insertGroupMessageNow(groupId, account, true, 52, account
        + " is invited to this group chat");
    LogApi.d(TAG, "addMemberInviteTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group inited texe group message.
   * 
   * @param groupId The group id.
   * @param from The inviter.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupInviteTextGroupMessage(long groupId, String from,boolean bIsTactool) {
    // Notice type 60, mapped to message type 14, with a fixed invitation text.
    long globalMsgId = insertGroupMessageNow(groupId, from, bIsTactool, 60,
        "You are invited to this group chat");
    LogApi.d(TAG, "addGroupInviteTextGroupMessage address = "
        + from + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group end texe group message.
   * 
   * @param groupId The group id.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupEndTextGroupMessage(long groupId, boolean bIsTactool) {
    // Notice type 61, mapped to message type 15, with an empty sender;
    // addGroupRemovedTextGroupMessage uses the same type and differs only in its text.
    long globalMsgId = insertGroupMessageNow(groupId, "", bIsTactool, 61, "This group is end");
    LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group removed texe group message.
   * 
   * @param groupId The group id.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupRemovedTextGroupMessage(long groupId, boolean bIsTactool) {
    // Same type 61 as the group-end notice, so the two can only be told apart by their body text.
    long globalMsgId = insertGroupMessageNow(groupId, "", bIsTactool, 61,
        "You are kicked in the group chat");
    LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group clear mask texe group message.
   * 
   * @param groupId The group id.
   * @param date The receive date.
   * @return The message id.
   */
  long addClearMarkTextGroupMessage(long groupId, long date) {
    // Type 30 with an empty body at the caller's date; queryThreadMessagesCursor excludes type 30,
    // so these rows do not show in paged group lists.
    long globalMsgId = insertGroupMessageAt(groupId, "", true, 30, "", date);
    LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add transfer right group message.
   * 
   * @param groupId The group id.
   * @param newAdmin The new group admin.
   * @return The message id.
   */
  long addGroupTransferRightGroupMessage(long groupId, String newAdmin) {
    // Notice type 63, mapped to message type 23, with the new admin as sender.
    long globalMsgId = insertGroupMessageNow(groupId, newAdmin, true, 63,
        "The chairman of this group is changed");
    LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  public boolean updateSingleChatConversationId(long threadID, String conversationId) {
    // Reports whether the single chat row of this thread got the new conversation id.
    int iRet = SingleChatTable.updateConversationId(resolver, threadID, conversationId);
    LogApi.d(TAG, "updateSingleChatConversationId threadId = " + threadID+ " conversationId = " + conversationId);
    return iRet > 0 ? true : false;
  }

  /**
   * Update the thread id of group entries.
   * 
   * @param threadId The group thread id.
   * @param dbId The database id.
   * @return True if update success.
   */
  public boolean deleteGroupEntries(long threadId, long dbId) {
    // Calls ChatGroupDao.updateThreadId with dbId in both the old and the new id position.
    int iRet = ChatGroupDao.updateThreadId(resolver, dbId, dbId);
    return iRet > 0 ? true : false;
  }

  /**
   * Update the sc group id of a group entry.
   * 
   * @param groupId The group id.
   * @param scGroupId The sc group id.
   * @return True if update success.
   */
  public boolean deleteGroupEntry(long groupId, long scGroupId) {
    // Reports whether ChatGroupDao.updateScGroupId changed a row.
    int iRet = ChatGroupDao.updateScGroupId(resolver, groupId, scGroupId);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group entry data by group id.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @return True if update success.
   */
  public boolean updateGroupEntry(long groupId, String conversationId, String subject) {
    // Writes conversation id and subject in one update and reports whether a row changed.
    int iRet = ChatGroupDao.updateGlobalGroupId(resolver, groupId, conversationId, subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group contribution id by group thread id.
   * 
   * @param groupId The group id.
   * @param contributionId The contribution id.
   * @return True if save successfully.
   */
  public boolean saveGroupContributionId(long groupId, String contributionId) {
    // Each of these ChatGroupDao setters reports true when at least one row changed; the count is
    // also logged.
    int iRet = ChatGroupDao.updateContributionId(resolver, groupId, contributionId);
    LogApi.d(TAG, "saveGroupContributionId threadId = " + groupId+ " contributionId = " + contributionId + "count =" + iRet);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group conversation id by group thread id.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @return True if save successfully.
   */
  public boolean saveGroupConversationId(long groupId, String conversationId) {
    // Stores the conversation id on the group row of this thread.
    int iRet = ChatGroupDao.updateConversationId(resolver, groupId, conversationId);
    LogApi.d(TAG, "saveGroupConversationId threadId = " + groupId+ " conversationId = " + conversationId + " count =" + iRet);
    return iRet > 0 ? true : false;
  }

  public boolean saveGroupReplyToContributionId(long groupId, String replyToId) {
    // Stores the reply-to contribution id on the group row of this thread.
    int iRet = ChatGroupDao.updateReplyToContributionId(resolver, groupId, replyToId);
    LogApi.d(TAG, "saveGroupReplyToContributionId threadId = " + groupId+ " replyToContributionId = " + replyToId + "count =" + iRet);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group chat uri by group id.
   * 
   * @param groupId The group id.
   * @param chatUri The group chat uri.
   * @return True if save successfully.
   */
  public boolean saveGroupChatUri(long groupId, String chatUri) {
    // Stores the chat URI and logs the count at error level.
    int iRet = ChatGroupDao.updateChatUri(resolver, groupId, chatUri);
    logger.error("saveGroupChatUri count = " + iRet + " chatUri = " + chatUri);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group subject by group id.
   * 
   * @param groupId The group id.
   * @param subject The group subject.
   * @return True if save successfully.
   */
  public boolean updateGroupSubject(long groupId, String subject) {
    // Stores the local subject; updateServerGroupSubject writes the separate server subject.
    int iRet = ChatGroupDao.updateSubject(resolver, groupId, subject);
    logger.error("updateGroupSubject threadId = " + groupId+ " subject = " + subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group mydisplayname by group id.
   * @param groupId The group id.
   * @param myDispName The my display name in the group.
   * @return True if save successfully.
   */
  public boolean updateChatGroupMyDispName(long groupId, String myDispName) {
    // Stores the local user's display name for this group.
    int iRet = ChatGroupDao.updateMyDisplayName(resolver, groupId, myDispName);
    logger.debug("udpateChatGroupMyDispName threadId = " + groupId + " MyDispName = "
        + myDispName);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group server subject by group id.
   * @param groupId The group id.
   * @param subject The group subject.
   * @return True if save successfully.
   */
  public boolean updateServerGroupSubject(long groupId, String subject) {
    // Writes the server_subject column that getServerSubjectByThreadId reads back.
    int iRet = ChatGroupDao.updateServerSubject(resolver, groupId, subject);
    logger.error("updateServerGroupSubject threadId = " + groupId+ " subject = " + subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Get the group server subject by group id.
   * 
   * @param groupId The group id.
   * @return The group subject.
   */
  public String getServerSubjectByThreadId(long groupId) {
    Cursor c = null;
    String serverSubject = null;

    LogApi.d(TAG, "getServerSubjectByThreadId entry");
    try {
      c = ChatGroupDao.queryByThreadId(resolver, groupId);

      // Null when no group row exists for the thread or the query fails.
      if (null != c && c.moveToFirst()) {
        LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
        int scGroupIdColumn = c.getColumnIndexOrThrow("server_subject");
        serverSubject = c.getString(scGroupIdColumn);
        LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
      } else {
        serverSubject = null;
      }
    } catch (Exception e) {
      logger.error("getServerSubjectByThreadId", e);
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return serverSubject;
  }

  /**
   * Get the group entry data information by the group name.
   * 
   * @param name The group name.
   * @return The group entry data.
   */
  public ChatGroupInfo2 getChatGroupEntryByGroupName(String name) {

    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      // The first group with this exact name is returned, or null.
      cursor = ChatGroupDao.queryByName(resolver, name);
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryByGroupName", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  /**
   * Get the group entry information by thread id.
   * 
   * @param groupId The group id.
   * @return The group entry information.
   */
  public ChatGroupInfo2 getChatGroupEntryByThreadId(long groupId) {
    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      // Null when no group row exists for the thread; fields are filled by
      // readChatGroupFromCursor.
      cursor = ChatGroupDao.queryByThreadId(resolver, groupId);
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryByThreadId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  /**
   * Get the group entry information by group id.
   * 
   * @param groupId The group id.
   * @return The group entry information.
   */
  public ChatGroupInfo2 getChatGroupEntryGlobalGroupId(String groupId) {
    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      // Only groups owned by the local address from getMyAddress() are matched.
      cursor = ChatGroupDao.queryByGlobalGroupIdAndOwner(resolver, groupId, getMyAddress());
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();

        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    logger.info("getChatGroupEntryGlobalGroupId info = " + info);

    return info;
  }


  public ChatGroupInfo2 getChatGroupEntryByConversationId(String conversationId) {
    ChatGroupInfo2 info = null;

    Cursor cursor = null;
    try {
      // Also restricted to groups owned by the local address.
      cursor = ChatGroupDao.queryByConversationId(resolver, conversationId, getMyAddress());
      if (cursor != null && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    logger.info("getChatGroupEntryConversationId info = " + info);

    return info;
  }
  
  public ChatGroupInfo2 getChatGroupEntryByGlobalGroupId(String globalGroupId) {
    ChatGroupInfo2 info = null;

    Cursor cursor = null;
    try {
      // The value is matched against the chat URI column through queryByChatUri, with no owner
      // filter.
      cursor = ChatGroupDao.queryByChatUri(resolver, globalGroupId);
      if (cursor != null && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  public List<ChatMemberInfo> getGroupMessages(long conversationId, int maxsize) {
    // Returns GroupMessageDao.getGroupMemberList for this thread, passing maxsize through.
    return GroupMessageDao.getGroupMemberList(context, conversationId, maxsize);
  }

  private void readChatGroupFromCursor(Cursor cursor, ChatGroupInfo2 info) {
    // The mapping does not follow the names: global_group_id fills lastMessage, chat_uri
    // avatarPath, subject thumbnail, server_subject icon, conversation_id subject, contribution_id
    // avatarUrl, reply_to_contribution_id lastSender and chair_man description, so code reading
    // these entries must use those getters.
    info.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    info.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
    info.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
    info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    info.setCreator(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
    info.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("my_display_name")));
    info.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("chair_man")));
    info.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
    info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
    info.setLastMessage(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
    info.setAvatarPath(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
    info.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
    info.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("server_subject")));
    info.setFlags(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
    info.setMessageCount(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
    info.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("conversation_id")));
    info.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
    info.setLastSender(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
  }

  public boolean hasChatGroupStatusOne(long conversationId) {
    // Writes status 1 to the group row rather than reading it; true when a row changed. The next
    // method does the same with status 3.
    return ChatGroupDao.updateStatus(resolver, conversationId, 1) > 0;
  }

  public boolean hasChatGroupStatusThree(long conversationId) {
    return ChatGroupDao.updateStatus(resolver, conversationId, 3) > 0;
  }

  public boolean updateChatGroupStatus(long conversationId, int status) {
    // Writes any status and reports whether a row changed.
    int count = ChatGroupDao.updateStatus(resolver, conversationId, status);
    logger.debug("updateChatGroupStatus status = " + status + " threadId = " + conversationId
        + " count = " + count);

    return count > 0;
  }

  public boolean updateChatGroupChairMan(long conversationId, String chairMan) {
    int count = ChatGroupDao.updateChairMan(resolver, conversationId, chairMan);
    logger.debug("updateChatGroupChairMan chairMan = " + chairMan + " threadId = "
        + conversationId + " count = " + count);

    return count > 0;
  }

  public boolean updateChatGroupIsSavedToContact(long conversationId, int isSavedToContact) {
    int count = ChatGroupDao.updateSavedToContact(resolver, conversationId, isSavedToContact);
    logger.debug("updateChatGroupIsSavedToContact threadId = " + conversationId
        + " isSavedToContact = " + isSavedToContact);

    // The contact-changed event is broadcast only when a row actually changed.
    if(count > 0) {
      Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent(); 
    }
    
    return count > 0;
  }

  public boolean updateChatGroupIsDispInChatList(long conversationId, int isDispInChatList) {
    int count = ChatGroupDao.updateDispInChatList(resolver, conversationId, isDispInChatList);
    logger.debug("updateChatGroupIsDispInChatList threadId = " + conversationId
        + " isDispInChatList = " + isDispInChatList);
    return count > 0;
  }

  public int updateChatGroupOwnerByChatUri(String ownerAddress, String chatUri) {
    // Returns the raw count of group rows whose owner was updated for this chat URI.
    int count = ChatGroupDao.updateOwnerAddrByChatUri(resolver, ownerAddress, chatUri);
    logger.debug("updateChatGroupOwnerByChatUri chatUri = " + ownerAddress + " Owner = "
        + chatUri);
    return count;
  }

  public List<PeerInfo> updateSingleGroupMemberNickName(long threadId, String remoteUri,
      String dispName) {
    // Members are keyed by bare URI, so the remote URI is reduced with
    // SysApi.PhoneUtils.getOnlyUri before the lookup.
    HashMap<String, ChatMemberInfo> memberHash = getInstance().getGroupMembersByThreadId(threadId);

    List<PeerInfo> changedContacts = new ArrayList<PeerInfo>();
    String onlyUri = SysApi.PhoneUtils.getOnlyUri(remoteUri);
    if (memberHash.containsKey(onlyUri)) {
      // remove returns the mapped value, which may be null even though the key exists.
      ChatMemberInfo member = memberHash.remove(onlyUri);
      if (member == null) {
        logger.debug("updateSingleGroupMemberNickName member is null with key = " + onlyUri
            + ".");
        return null;
      } else {
        // null is returned for every case without a change: missing member, empty name, or a name
        // equal to the stored nickname. A list with one PeerInfo means the nickname was updated.
        if (TextUtils.isEmpty(dispName)) {
          return null;
        } else if (TextUtils.equals(dispName, member.getNickname())) {
          return null;
        } else {
          logger.debug("updateSingleGroupMemberNickName nickName = " + dispName + " oldDispName = "
            + member.getNickname()+ " address = " + remoteUri);
          changedContacts.add(new PeerInfo(dispName, remoteUri));
          getInstance().updateChatMemberDisplayName(member.getRecordId(), dispName);
        }
      }
    } else {
      logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + onlyUri
          + ".");
      return null;
    }

    return changedContacts;
  }

  public boolean markGroupMessageStatus(long msgId, int status) {
    // Writes the status to the group message row and logs the count.
    int count = GroupMessageDao.updateGroupMessageStatus(resolver, msgId, status);
    logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = "
        + count);

    return count > 0;
  }
  
  public int getGroupServiceKindByMsgId(long msgId) {
    // Returns GroupMessageDao.getGroupServiceKind for this message.
    int serviceKind = GroupMessageDao.getGroupServiceKind(resolver, msgId);
    logger.debug("getGroupServiceKindByMsgId msgId = " + msgId + " serviceKind = "
        + serviceKind);

    return serviceKind;
  }

  public boolean markGroupMessageDataTime(long msgId, long time) {
    // Writes the date of the group message row and reports whether a row changed.
    int count = GroupMessageDao.updateGroupMessageDateTime(resolver, msgId, time);
    logger.debug("markGroupMessageDataTime datetime = " + time + " msgId = " + msgId + " count = "
        + count);

    return count > 0;
  }

  public boolean isGroupMessageRead(long msgId) {
    // These three delegate to GroupMessageDao's markSendingMessageFailed, markThreadSendingFailed
    // and markOutboxSendingFailed with the message id and return their results unchanged.
    return GroupMessageDao.markSendingMessageFailed(resolver, msgId);
  }

  public boolean isGroupMessageSent(long msgId) {
    return GroupMessageDao.markThreadSendingFailed(resolver, msgId);
  }

  public boolean isGroupMessageSeen(long msgId) {
    return GroupMessageDao.markOutboxSendingFailed(resolver, msgId);
  }

  public static boolean hasAnyGroupMessage() {
    // The only method here that checks resolver for null, so before init it returns false;
    // otherwise it returns GroupMessageDao.markAllSendingFailed.
    return resolver == null ? false :
      GroupMessageDao.markAllSendingFailed(resolver);
  }

  public boolean updateGroupMessageFlag(long msgId, int msgStatus) {
    // Returns GroupMessageDao.markOperateAsRead for this message and status.
    return GroupMessageDao.markOperateAsRead(resolver, msgId, msgStatus);
  }

  public boolean deleteGroupConversationByThreadId(long threadId) {
    // Deletes members, the group row, the group file transfers (chat type 2) and the group
    // messages of the thread, in that order.
    ChatMemberTable.deleteByThreadId(resolver, threadId);
    ChatGroupDao.deleteByThreadId(resolver, threadId);
    
    FileTransferTable.deleteByThreadId(resolver, threadId, 2);
    // Only the message delete count decides the result, so a thread with no messages reports false
    // even when members or the group row were deleted.
    long count = GroupMessageDao.deleteByThreadId(resolver, threadId);

    return count > 0;
  }

  public boolean deleteSingleChatConversationByThreadId(long threadId) {
    // Deletes the single chat row of the thread and logs the count.
    int count = SingleChatTable.deleteByThreadId(resolver, threadId);
    logger.debug("deleteSingleChatConversationByThreadId threadId = " + threadId + " count = "
        + count);
    return count > 0;
  }

  public boolean deleteGroupMessagesByThreadId(long threadId) {
    // Removes the group transfers and messages but keeps the group row and its members.
    FileTransferTable.deleteByThreadId(resolver, threadId, 2);
    long count = GroupMessageDao.deleteByThreadId(resolver, threadId);
    return count > 0;
  }

  public long insertGroupChatMember(long groupId, String remoteUri, String nick, int flags, int state) {
    // insertMember takes the state before the flags; -1 when the insert returns null.
    Uri newMemberUri = ChatMemberTable.insertMember(resolver, groupId, 0L, remoteUri, nick, state, flags);
    return newMemberUri == null ? -1 : Long.parseLong(newMemberUri.getLastPathSegment());
  }

  public boolean updateGroupChatMemberStatus(long recordId, int status) {
    // Updates the member row's status and reports whether it changed.
    int count = ChatMemberTable.updateMemberStatus(resolver, recordId, status);
    logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
    return count > 0;
  }

  public boolean updateChatMemberDisplayName(long recordId, String disName) {
    int count = ChatMemberTable.updateMemberNickname(resolver, recordId, disName);
    logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + disName);
    return count > 0;
  }

  public boolean updateGroupChatMemberFlag(long recordId, int flag) {
    int count = ChatMemberTable.updateMemberRole(resolver, recordId, flag);

    return count > 0;
  }

  public boolean removeGroupChatMember(long threadId, long recordId) {
    int count = ChatMemberTable.deleteByThreadAndId(resolver, threadId, recordId);
    logger.debug("removeGroupChatMember count = " + count + " recordId = " + recordId);
    return count > 0;
  }

  public HashMap<String, ChatMemberInfo> getGroupMembersByThreadId(long threadId) {
    // Map from member URI to member info, as keyed by GroupMessageDao.getGroupMemberMap.
    return GroupMessageDao.getGroupMemberMap(resolver, threadId);
  }

  private static Cursor querySmsByKeyword(Context context, String keyword) {
    // A null keyword returns a null cursor without querying.
    Cursor cursor = null;
    if (keyword != null) {
      StringBuilder selection = new StringBuilder();
      // The keyword is built into the SQL, so [, %, _ and ^ are prefixed with "/", which is
      // declared as the ESCAPE character, and single quotes are doubled. Example: "50%_off"
      // becomes LIKE '%50/%/_off%'. Media service centers are excluded, while rows with a null
      // service_center stay.
      selection.append("body").append(" LIKE ").append("'%").append(
          keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''")).append("%'").append(" ESCAPE ").append("'/' AND ((")
          .append("service_center != 'rcs.image'")
          .append(" and ").append("service_center != 'rcs.ptt'")
          .append(" and ").append("service_center != 'rcs.file'")
          .append(" and ").append("service_center != 'rcs.location'")
          .append(" and ").append("service_center != 'rcs.vcard'")
          .append(") or ").append("service_center").append(" is null)");
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          null, selection.toString(), null, "date DESC");
    }
    return cursor;
  }

  private static Cursor queryMessageByKeyword(Context context, String keyword) {
    Cursor cursor = null;
    if (keyword != null) {
      StringBuilder selection = new StringBuilder();
      // Same escaping as the SMS search; only group rows of type 1, 3 or 4 match, newest first.
      selection.append("body").append(" LIKE ").append("'%").append(
          keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''")).append("%'").append(" ESCAPE ").append("'/' AND (")
          .append("type").append("= '").append("1").append("' or ")
          .append("type").append("= '").append("3").append("'")
          .append(" or ")
          .append("type").append("= '").append("4").append("')");
      cursor = resolver.query(GroupMessageDao.groupMessageUri,
          null, selection.toString(), null, "date DESC");
    }
    return cursor;
  }

  public static List<Conversation> searchConversations(List<Conversation> conversations,
      HashMap<String, String> localContactsMap, String queryString) {
    // The result list collects matches in the order found and is sorted by time at the end.
    List<Conversation> result = new ArrayList<Conversation>();
    // An empty query or no conversations gives an empty list, not null.
    if (TextUtils.isEmpty(queryString) || (conversations == null || conversations.isEmpty())) {
      return result;
    }

    HashMap<Long, Conversation> chatMap = new HashMap<Long, Conversation>();
    HashMap<Long, Conversation> groupMap = new HashMap<Long, Conversation>();
    // Topic and contact-name matching ignore case under the default locale; the number match below
    // uses the raw query and is case-sensitive.
    String queryStringLower = queryString.toLowerCase(Locale.getDefault());
    // thread ids already in the result, each followed by "|"
    StringBuffer tmp = new StringBuffer();
    // Contact map keys are reduced to bare URIs so they can be compared with a conversation number
    // reduced the same way.
    Set<Map.Entry<String, String>> localMaps = localContactsMap.entrySet();
    HashMap<String, String> normalizedMap = new HashMap<String, String>(localMaps.size() + 1);
    for (Map.Entry<String, String> map : localMaps) {
      normalizedMap.put(SysApi.PhoneUtils.getOnlyUri(map.getKey()), map.getValue());
    }

    for (Conversation c : conversations) {
      if (c.isGroup()) {
        GroupConversation gc = (GroupConversation) c;
        // Every group conversation goes into chatMap, matched or not, for the group message body
        // pass; topic matches also go into groupMap so that pass skips them.
        chatMap.put(c.getThreadId(), c);
        if (!TextUtils.isEmpty(gc.getTopic())) {
          String nameLower = gc.getTopic().toLowerCase(Locale.getDefault());
          if (nameLower.contains(queryStringLower)) {
            groupMap.put(c.getThreadId(), c);
            result.add(c);
          }
        }
      } else {
        // A blank number skips only the number and name checks; the SMS body pass below loops over
        // all conversations and can still add such a conversation.
        String address = c.getNumber();
        if (address == null || "".equals(address.trim())) {
          continue;
        }

        // The raw number is tested against the query as typed; failing that, spaces and dashes are
        // removed and the contact name stored for that number is tested.
        if (address.contains(queryString)) {
          result.add(c);
          tmp.append(c.getThreadId()).append("|");
        } else {
          address = address.replaceAll(" ", "").replaceAll("-", "");
          String name = normalizedMap.get(SysApi.PhoneUtils.getOnlyUri(address));
          if (!TextUtils.isEmpty(name)) {
            String nameLower = name.toLowerCase(Locale.getDefault());
            if (nameLower.contains(queryStringLower)) {
              result.add(c);
              tmp.append(c.getThreadId()).append("|");
            }
          }
        }
      }
    }

    // The SMS body search only runs while some conversations are still unmatched.
    if (conversations.size() > result.size()) {
      Cursor cursor = null;
      try {
        cursor = querySmsByKeyword(null, queryString);
        if (cursor != null && cursor.moveToFirst()) {
          int threadColumn = cursor.getColumnIndex("thread_id");
          int idColumn = cursor.getColumnIndex("_id");
          int bodyColumn = cursor.getColumnIndex("body");
          do {
            long threadId = cursor.getLong(threadColumn);
            // tmp holds ids as "id|" entries; prefixing "|" makes indexOf match whole ids only.
            // Example: tmp "12|5|" becomes "|12|5|", which contains "|5|" but not "|2|".
            if (("|" + tmp).indexOf("|" + threadId + "|") >= 0) {
              continue;
            }

            // Each SMS row adds at most one single chat; the rows come newest first and the id is
            // then recorded in tmp, so the newest hit per thread is the one kept.
            for (Conversation c : conversations) {
              if (!c.isGroup() && (c.getThreadId() == threadId)) {
                // this is chat
                long id = cursor.getLong(idColumn);
                // This changes the last message of the Conversation objects passed in, so the
                // caller's list shows the matching row's id and body afterwards.
                c.lastMsg.setKeyId(id);
                c.lastMsg.setBody(cursor.getString(bodyColumn));

                result.add(c);
                tmp.append(c.getThreadId()).append("|");
                break;
              }
            }
          } while (cursor.moveToNext());
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // The group message body search runs only while conversations remain unmatched after the SMS
    // pass.
    if (conversations.size() > result.size()) {
      Cursor cursor = null;
      try {
        cursor = queryMessageByKeyword(null, queryString);
        if (cursor != null && cursor.moveToFirst()) {
          int threadColumn = cursor.getColumnIndex("thread_id");
          int idColumn = cursor.getColumnIndex("_id");
          int bodyColumn = cursor.getColumnIndex("body");
          do {
            long threadId = cursor.getLong(threadColumn);
            long id = cursor.getLong(idColumn);
            Conversation c;
            // Groups already matched by topic, or added by an earlier row, are skipped through
            // groupMap, so the first (newest) matching row per group wins.
            if (!groupMap.containsKey(threadId)) {
              // chatMap holds only group conversations, so a row whose thread is not one of the
              // passed groups is ignored.
              c = chatMap.get(threadId);
              if (c != null) {
                c.getLastMsg().setKeyId(id);
                c.getLastMsg().setBody(cursor.getString(bodyColumn));
                groupMap.put(threadId, c);
                result.add(c);
              }
            }
          } while (cursor.moveToNext());
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    chatMap.clear();
    groupMap.clear();
    if (result.size() > 0) {
      // Sorts newest first: compareByTime compares rhs's time with lhs's, so times 100 and 200 put
      // the 200 conversation first.
      Collections.sort(result, new Comparator<Object>() {
        @Override
        public int compare(Object first, Object second) {
          Conversation lhs = (Conversation) first;
          Conversation rhs = (Conversation) second;
          return compareByTime(lhs, rhs);
        }

        public int compareByTime(Conversation lhs, Conversation rhs) {
          Long lhsValue = Long.valueOf(rhs.getTime());
          Long rhsValue = Long.valueOf(lhs.getTime());
          return lhsValue.compareTo(rhsValue);
        }
      });
    }
    return result;
  }

  /**
   * Marks the unread inbox messages of the thread that belongs to the given address as read
   * and seen.
   * 
   * @param context
   * @param serviceCenterAddress
   * @return True if at least 1 message is marked as read
   * 
   */
  protected static boolean markAllSysMessageStatusAsRead(Context context,
      String serviceCenterAddress) {
    ContentValues values = null;
    Uri dstUri = SmsTable.Sms.Inbox.CONTENT_URI;
    // The thread id is looked up by address and quoted into the clause; only unread inbox rows of
    // that thread are matched.
    String selection = "thread_id='" +
        getConversationIdByAddress(serviceCenterAddress) + "' AND read='0'";
    int count = 0;

    // Try "seen" column
    try {
      // The first attempt also sets seen; if the provider throws, the retry sets read alone, and
      // an exception from the retry is not caught and reaches the caller.
      values = new ContentValues(1);
      values.put("read", 1);
      values.put("seen", 1);
      count = resolver.update(dstUri, values, selection, null);
      logger.debug("markAllSysMessageStatusAsRead count = " + count);
    } catch (Exception ex) {
      // The update didn't work, remove "seen" column
      values = new ContentValues(1);
      values.put("read", 1);
      count = resolver.update(dstUri, values, selection, null);
      logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
    }

    return (count > 0);
  }

  protected static int getCustomMessagesUnreadCount(long conversationId,
      String serviceCenter) {
    Cursor cursor = null;
    int count = 0;
    // Counts unread rows of one thread and service center with COUNT(1) and bound arguments; 0 on
    // any error.
    String selection = "read = ? AND thread_id = ? AND service_center = ?";
    String[] selectionArgs = new String[] { String.valueOf(0),
        String.valueOf(conversationId), serviceCenter };

    try {
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          new String[] { "COUNT(1)" }, selection, selectionArgs,
          null);
      if ((cursor != null) && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      logger.error("getCustomMessagesUnreadCount exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

  protected static int getUnreadMessagesCount(long conversationId) {
    Cursor cursor = null;
    int count = 0;
    try {
      // Counts every unread SMS row of the thread regardless of service center; the id is
      // concatenated into the clause.
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          new String[] { "COUNT(1)" }, "read=0 and thread_id ="
              + conversationId,
          null, null);
      if ((cursor != null) && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      logger.error("getUnreadMessagesCount exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }


    /**
     * Conversation record. The record contains the corresponding conversation in the SMS_EXT unread information
     * 
     * @param aThreadId The conversation number
     * @return The corresponding conversation in the SMS_EXT record list unread
     */
    public static List<FileTransferInfo> gatherUnreadFromSmsExt(long aThreadId) {
        // Unread means read=0 in the extension table; rows come oldest first by date.
        List<FileTransferInfo> unReadMessage = new ArrayList<FileTransferInfo>();

        // Filter condition
        String whereClause = "read=0 and thread_id=" + aThreadId;
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = cr.query(SmsExtTable.CONTENT_URI, SmsExtTable.PROJECTION, whereClause, null,
                    "date ASC");

            logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + aThreadId);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    FileTransferInfo record = new FileTransferInfo(context);
                    // The record id is the extension row's msg_id (the SMS row id), and the type
                    // column is stored as the record's service center.
                    long id = cursor.getLong(cursor.getColumnIndex("msg_id")); // Get ID
                    long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String globalId = cursor.getString(cursor.getColumnIndex("global_id"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String conversr =cursor.getString(cursor.getColumnIndex("type"));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // need_display is read with getColumnIndexOrThrow, so a missing column throws;
                    // the catch then returns the records gathered before it.
                    int iNeedDis = cursor.getInt(cursor.getColumnIndexOrThrow("need_display"));
                    logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadId
                            + " address = " + address + " read = " + read + " status = " + status + " iNeedDis = "
                            + iNeedDis);
                    record.setRead(read == 1);
                    record.setStatus(status);
                    record.setThreadId(threadId);
                    record.setAddress(address);
                    record.setId(id); // Set ID
                    record.setGlobalId(globalId);
                    record.setDateString(date);
                    record.setServiceCenter(conversr);
                    
                    record.setNeedDisplay(1 == iNeedDis);
                    
                    unReadMessage.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.error("gatherUnreadFromSmsExtByThreadId", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return unReadMessage;
    }
    
    /**
     * Collects the SMS_EXT records of a conversation whose sending failed
     * @param aThreadId The conversation number
     * @return The failed records of the conversation
     */
    public static List<FileTransferInfo> gatherSendNoticeFailedFromSmsExt(long aThreadId) {
        // Collects extension rows with status 1 for the thread, oldest first, with body and
        // contribution id filled in.
        List<FileTransferInfo> unReadMessage = new ArrayList<FileTransferInfo>();

        // Send a message notification failed
        // Filter condition
        String whereClause = "status=1 and thread_id=" + aThreadId;

        Cursor cursor = null;
        try {
            cursor = resolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.PROJECTION, whereClause, null,
                    "date ASC");

            logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = " + aThreadId);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    FileTransferInfo record = new FileTransferInfo(context);
                    long id = cursor.getLong(cursor.getColumnIndex("msg_id")); // Get ID
                    long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String globalId = cursor.getString(cursor.getColumnIndex("global_id"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));

                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    // Unlike gatherUnreadFromSmsExt, this copies the body and contribution id but
                    // not the type.
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String contId = cursor.getString(cursor.getColumnIndex("contribution_id"));
                    int iNeedDis = cursor.getInt(cursor.getColumnIndexOrThrow("need_display"));
                    logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadId
                            + " address = " + address + " read = " + read + " status = " + status + " contId = "
                            + contId + " iNeedDis = " + iNeedDis);
                    record.setRead(read == 1);
                    record.setStatus(status);
                    record.setThreadId(threadId);
                    record.setAddress(address);
                    record.setId(id); // Set ID
                    record.setGlobalId(globalId);
                    record.setDateString(date);
                    record.setContent(body);

                    record.setContributionId(contId);

                    record.setNeedDisplay(1 == iNeedDis);
                    
                    unReadMessage.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.error("getSendNoticeFailedFromSmsExtByThreadId", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return unReadMessage;
    }

    /**
     * Filling SMS record from cursor
     * 
     * @param context Application context
     * @param record SMS Message Record
     * @param cursor Database query results cursor returned
     */
    protected static void fillSmsRecordFromCursor(Context context, FileTransferInfo record,
            Cursor cursor) {
        // A null record or cursor returns without changes; otherwise the cursor's current row is
        // copied.
        if (null == record || null == cursor) {
            return;
        }
        record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        record.setThreadId(cursor.getLong(cursor.getColumnIndex("thread_id")));
        record.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int smsStatus = cursor.getInt(cursor.getColumnIndex("status"));
        // The SMS type picks the box and a default status: 1 inbox, 2 box 2 with its status set
        // below, 3 box 3, 4 box 2 with status 0, 5 box 2 with status 4, 6 box 2 with status -1,
        // anything else box 0.
        switch (type) {
            case 1:
                record.setBoxType(1);
                record.setStatus(-1);
                break;

            case 2:
                record.setBoxType(2);
                break;

            case 3:
                record.setBoxType(3);
                record.setStatus(-1);
                break;

            case 4:
                record.setBoxType(2);
                record.setStatus(0);
                break;

            case 5:
                record.setBoxType(2);
                record.setStatus(4);
                break;

            case 6:
                record.setBoxType(2);
                record.setStatus(-1);
                break;

            default:
                record.setBoxType(0);
                record.setStatus(-1);
                break;
        }

        // For type 2 the SMS status is translated: 0 becomes 3, 8 becomes 2, 16 becomes 1, 64
        // becomes 4 and anything else -1; 0, 8, 16 and 64 are the values the mark methods above
        // write.
        if (type == 2) {
            switch (smsStatus) {
                case 0:
                    record.setStatus(3);
                    break;

                case 8:
                    record.setStatus(2);
                    break;

                case 16:
                    record.setStatus(1);
                    break;

                case 64:
                    record.setStatus(4);
                    break;

                default:
                    record.setStatus(-1);
                    break;
            }
        }
        record.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        record.setBody(cursor.getString(cursor.getColumnIndex("body")));
        record.setServiceCenter(cursor.getString(cursor.getColumnIndex("service_center")));
        record.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
        record.setLocked(cursor.getInt(cursor.getColumnIndex("locked")) == 1);
    }

    /**
     * From the SMS table to obtain the message session ID
     * @param id Short message ID
     * @return ID session, 0 means not found
     */
    public static long getConversationIdByMessageId(long id) {

        // Loading from the key value for the return value default value 0 is not found in the key value
        long thread_id = 0;
        // Queries the SMS row URI with the id appended; 0 is returned when it has no row or the
        // query fails.
        ContentResolver cr = context.getContentResolver();
        // Set the inquiry conditions
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, id + "");

        Cursor cur = null;
        try {
            cur = cr.query(uri, null, null, null, null);

            if (null != cur && cur.moveToFirst()) {
                thread_id = cur.getLong(cur.getColumnIndex("thread_id"));
            }
        } catch (Exception e) {
            logger.error("getConversationIdByMessageId", e);
        } finally {
            if (null != cur) {
                cur.close();
                cur = null;
            }
        }
        return thread_id;
    }

    /**
     * Delete a specific message
     * 
     * @param msgId The message ID
     * @param chatType Chat type
     * @return Number of deleted
     */
    public static int deleteMessage2(final long msgId, final int chatType) {
        // Ids of 0 or below delete nothing, cancel nothing and return 0.
        if (msgId <= 0) {
            return 0;
        }

        // Cancel the file transfer session attached to the message
        FileTransferInfo record =
                FileTransferTable.getFileTransferInfoByAttachedMessageId(
                		GroupMessageManager.context, msgId, chatType);
        // A transfer attached to this message with status 2 is cancelled through Messaging before
        // the message is removed.
        if (null != record && 2 == record.getStatus()) {
        	Messaging.getInstance(GroupMessageManager.context).cancelFileTransferSession(msgId, chatType);
        }

        ContentResolver cr = resolver;
        // rows stays -1 for chat types other than 1, 2 or 3, and also when the SMS delete throws.
        int rows = -1;

        // Single chat
        if (1 == chatType) {
            // Delete message from the system
            Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, msgId + "");
            try {
                rows = cr.delete(uri, null, null);
            } catch (Exception e) {
            	LogApi.e(TAG, "deleteMessage error" +  e.getMessage());
            }
            // The extension row is removed even when the SMS delete failed.
            deleteMessageExtension(msgId);
        } else if (2 == chatType || 3 == chatType) {
            // Group (2) and mass (3) messages are deleted from the group message table by id.
            rows = GroupMessageDao.deleteById(cr, msgId);
        }

        // Make Debug Log
        logger.debug("deleteMessage() msgId:" + msgId + ",chatType:" + chatType + ",kkkk_rows:" + rows);

        // Delete the file transfer information of the message in the background
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                deleteFileTransfer(msgId, chatType);
            }
        };
        // The transfer rows are deleted on a new single-thread executor, so they may still exist
        // when this method returns its count.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);

        return rows;
    }
    
    public static int deleteMessagesByThreadId(long threadId) {
        ContentResolver cr = resolver;
        // Non-positive thread ids return 0; otherwise FavoriteMessageTable.deleteByThreadId
        // decides the count.
        if (threadId <= 0) {
            return 0;
        }
        return FavoriteMessageTable.deleteByThreadId(cr, threadId);
    }
  
  public static long saveMessageRecord(long messageId, int attachmentType,long id) {
	  ContentResolver cr = resolver;
      long rowId = 0;
      // A non-positive message id returns 0 without an insert; otherwise the FavoriteMessageTable
      // row id is returned.
      if (messageId <= 0) {
          return 0;
      }
      rowId = FavoriteMessageTable.insertMessage(cr, context, messageId, attachmentType, id);
      return rowId;
  }
  
  public static List<ChatMessage> getFileTransfersByChatType(int chatType){
	  // Returns FavoriteMessageTable.getByChatType for the static context.
	  return FavoriteMessageTable.getByChatType(context, chatType);
  }

    /**
     * Remove the message for resume to resend
     * 
     * @param recordId The file tranfer information record id
     * @param msgId The message ID
     * @param chatType Chat type
     * @return The delete number
     */
    protected static int deleteMessageForResume2(long recordId, long msgId,
            int chatType) {
    	ContentResolver cr = resolver;
        int rows = 0;
        if (msgId > 0) {
            // Chat type 1 deletes the SMS row and its extension row; chat type 2 deletes the group
            // row; type 3 is not handled in this method.
            if (1 == chatType) {
                // SMS
                try {
                    rows = cr.delete(Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, msgId
                            + ""), null, null);
                } catch (Exception e) {
                	LogApi.d(TAG, "deleteMessageForResume delete sms exception messageId = " + msgId);
                }
    			deleteMessageExtension(msgId);
            } else if (2 == chatType) {
                // Group chat
                rows = GroupMessageDao.deleteById(cr, msgId);
            }
            LogApi.d(TAG, "deleteMessageForResume() delete message, msgId:" + msgId
                    + ", chatType:" + chatType + ", count:" + rows);
        }

        // When both ids are positive, the returned count is the transfer delete's, replacing the
        // message delete count.
        if (recordId > 0) {
            // Delete file transfer information,
        	rows = FileTransferTable.deleteFileByRecordId(resolver, recordId);
            LogApi.d(TAG, "deleteMessageForResume() delete file info, recordId:"
                    + recordId + ", chatType:" + chatType + ", count:" + rows);
        }
        return rows;
    }

    /**
     * To query and session of all information related.
     * 
     * @param context Application context.
     * @param contactId Contact ID
     * @param whereClause Where Clause
     * @param orderby by descending order or ascending
     * @return Cursor Cursor matches the query result
     */
    private static Cursor queryConversationMessages(Context context, long contactId,
            String whereClause, String orderby) {

        // Set the query results cursor to return the column set
        String[] projection = new String[] {
            "*"
        };

        // Set Search URL
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String
                .valueOf(contactId));

        ContentResolver cr = resolver;

        // Queries every column of one conversation's rows under the Conversations URI with the
        // given clause and order.
        return cr.query(uri, projection, whereClause, null, orderby);
    }

    /**
     * Copies the old SMS to the RC extension table.
     * 
     * @return The number of copies of SMS, the return value as follows
     *         <p>
     *         -1 Not copied
     *         <p>
     *         -2 Is being copied
     *         <p>
     *         -3 Copy failed
     * @internal
     */
    static int copySmsToRcs() {
        int smsCount = -1;
        Cursor cursor = null;
        // A second call while a copy runs returns -2 at once.
        if (initialized) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            smsCount = -2;
        } else if (SmsTable.needRcsIm()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
        } else {
            long useTime = System.currentTimeMillis();
            initialized = true;
            // WHERE clause
            String where = null;
            // COPY_SMS_ID holds the last copied platform _id; rows are read by descending _id, so
            // a stored 120 resumes with the clause "_id < 120".
            int highestSmsId = PrefsHelper.getInt("COPY_SMS_ID", -1);
            LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + highestSmsId);
            HashMap<Long, Long> conversationMap = new HashMap<Long, Long>();
            // A resumed run reports the count saved by the first run, not the rows left; only a
            // first run remaps the thread ids of existing extension and single-chat transfer rows.
            if (highestSmsId >= 0) {
                where = "_id < " + highestSmsId;
                smsCount = PrefsHelper.getInt("COPY_SMS_COUNT", 0);
            } else {
                // Update the conversation ID of the old SMS.
                updateOldThreadId(conversationMap, SmsExtTable.CONTENT_URI, null);
                updateOldThreadId(conversationMap, FileTransferTable.CONTENT_URI, "chat_type=1");
                smsCount = 0;
            }
            Uri smsUri = Uri.parse("content://sms");
            try {
                cursor = resolver.query(smsUri, null, where, null, "_id desc");

                // A null cursor throws here, and the catch ends the copy with -3.
                if (cursor.moveToFirst()) {
                    if (highestSmsId < 0) {
                        smsCount = cursor.getCount();
                        PrefsHelper.putInt("COPY_SMS_COUNT", smsCount);
                    }
                    // The total stays at the first run's count even if some rows fail to insert.
                    copySmsItems(cursor, conversationMap);
                }
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsToRcs error :" +e.getMessage());
                smsCount = -3;
                return smsCount;
            } finally {
                // The in-progress flag is cleared on every exit, including the -3 return.
                initialized = false;
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            LogApi.d(TAG, "copySmsToRcs end ,sms count:" + smsCount + ",use time:"
                    + (System.currentTimeMillis() - useTime));
        }
        return smsCount;
    }

    /**
     * Copies the old SMS to the RC extension table.
     * 
     * @param cursor Query the SMS cursor results.
     * @param conversationMap To update the session ID cache key value
     * @internal
     */
    private static void copySmsItems(Cursor cursor, HashMap<Long, Long> conversationMap) {
        Uri saveSmsUri = SmsTable.Sms.CONTENT_URI;
        int iAddressNum = cursor.getColumnIndex("address");
        int iDataNum = cursor.getColumnIndex("date");
        int iServiceCenterNum = cursor.getColumnIndex("service_center");
        int iReadNum = cursor.getColumnIndex("read");
        int iSubjectNum = cursor.getColumnIndex("subject");
        int iBodyNum = cursor.getColumnIndex("body");
        int iIdNum = cursor.getColumnIndex("_id");
        int iTypeNum = cursor.getColumnIndex("type");
        int iStatusNum = cursor.getColumnIndex("status");
        int iThreadIdNum = cursor.getColumnIndex("thread_id");
        int count = cursor.getCount();
        int i = 0;
        Long thread_id;
        Long mTempId;
        do {
            // The address is normalized before both the thread lookup and the insert.
            String mAddress = normalizeAddress(cursor.getString(iAddressNum));
            thread_id = cursor.getLong(iThreadIdNum);
            mTempId = thread_id;
            // conversationMap caches platform thread id to new thread id; a miss resolves the
            // address through getThreadId, which may create a thread, and caches it.
            thread_id = conversationMap.get(thread_id);
            if (thread_id == null) {
                thread_id = getInstance().getThreadId(mAddress);
                conversationMap.put(mTempId, thread_id);
            }
            // Set the SMS value needs to be inserted
            ContentValues values = new ContentValues(10);
            // Set the address and the old conversation ID to get the new conversation ID to insert
            values.put("address", mAddress);
            // The copy keeps date, service center, read, subject, body, type and status as they
            // were.
            values.put("date", cursor.getLong(iDataNum));
            values.put("service_center", cursor.getString(iServiceCenterNum));
            values.put("read", cursor.getInt(iReadNum));
            values.put("subject", cursor.getString(iSubjectNum));
            values.put("body", cursor.getString(iBodyNum));
            values.put("thread_id", thread_id.longValue());
            values.put("type", cursor.getInt(iTypeNum));
            values.put("status", cursor.getInt(iStatusNum));

            int id = cursor.getInt(iIdNum);
            // The platform _id is kept as the new row's _id.
            values.put("_id", cursor.getInt(iIdNum));
            try {
                resolver.insert(saveSmsUri, values); // Insert SMS data backup
                // COPY_SMS_ID moves only after a successful insert; if row 100 fails after 101
                // succeeded, 101 stays stored and the next run's "_id < 101" picks up 100 again.
                PrefsHelper.putInt("COPY_SMS_ID", id);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }
            // Logs progress every 40 rows.
            if (i % 40 == 0) {
                LogApi.d(TAG, "copySmsItems " + i + "/" + count);
            }
            i++;
        } while (cursor.moveToNext());
    }

    /**
     * Update the session ID of the old SMS.
     * 
     * @param conversationMap To update the session ID cache key value
     * @param uri Query URI
     * @param whereClause query the where clause
     * @internal
     */
    static void updateOldThreadId(HashMap<Long, Long> conversationMap,
            Uri uri, String whereClause) {
        // Only _id and thread_id are read, and each row is then updated separately by its _id.
        Cursor cursor = resolver.query(uri,
                new String[] {
                        "_id", "thread_id"
                }, whereClause, null, null);

        int updateThreadCount = 0;
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                Long oldThreadId = cursor.getLong(1);
                Long newThreadId = getOrCreateConversationId(conversationMap, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:" + newThreadId + ", old:"
                        + oldThreadId + ",id:" + id);
                // A null new id, meaning the old thread had no usable address, leaves that row's
                // thread_id as it was.
                if (newThreadId != null) {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", newThreadId);
                    updateThreadCount += resolver.update(uri,
                            values, "_id=" + id, null); // Update the session ID
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        LogApi.d(TAG, "updateOldThreadId uri:" + uri + ",updateThreadCount:"
                + updateThreadCount);
    }

    /**
     * Get or create a conversation ID
     * 
     * @param conversationMap To update the session ID cache key value
     * @param oldThreadId The old session ID
     * @return The new conversation ID
     * @internal
     */
    private static Long getOrCreateConversationId(HashMap<Long, Long> conversationMap,
            Long oldThreadId) {
        // Load the old ID and create for the new ID from cache cache to
        // conversationMap if the new ID does not exist.
        Long newThreadId = conversationMap.get(oldThreadId);
        if (newThreadId == null) {
            // If the cache does not exist then go to the SMS to obtain the
            // information and create a new ID.
            Cursor threadCursor = resolver.query(Uri.parse("content://sms"),
                    new String[] {
                        "DISTINCT address"
                    }, "thread_id="
                            + oldThreadId, null, null);
            // Only the first distinct address is used; a thread with no or empty address returns
            // null and is not cached, so later rows of that thread query again.
            if (threadCursor.moveToFirst()) {
                String address = threadCursor.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    newThreadId = getInstance().getThreadId(address);
                    conversationMap.put(oldThreadId, newThreadId);
                }
            }
            threadCursor.close();
        }
        return newThreadId;
    }

    /**
     * Delete message extension information.
     * 
     * @param messageId the message id
     */
    private static void deleteMessageExtension(long messageId) {
    	// Removes the extension rows of this message and logs how many were deleted.
    	int value = SmsExtTable.deleteByMessageId(resolver, messageId);

        logger.debug("Delete message extension information: message Id = " + messageId
                + ", number of rows = " + value);
    }

    /**
     * from the Address to query thread id
     * 
     * @param address Address library key
     * @return If found then return the corresponding address threadId
     */
    protected static long getConversationIdByAddress(String address) {
        // Loading from the key value for the return value default value 0 is not found in the key value
        long theadId = -1;
        ContentResolver cr = resolver;
        // Null or empty input returns 0; no matching row or a failed query leaves -1.
        if (address != null && !TextUtils.isEmpty(address)) {
            String normalizedAddress = normalizeAddress(address);
            String whereClause = null;
            String[] selectionArgs;

            // Set checksum match type
            boolean isFuzzyMatcher = false;
            // Addresses at least SysApi.PhoneUtils.getMaxUriLenForCmp() long are matched by
            // substring of their bare URI, shorter ones by equality; both forms leave out rows in
            // threads of type 1.
            if (normalizedAddress.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
                // Set a vague inquiry conditions, where statement matches the
                // circumstances as follows: address like '%876543210%'
                whereClause = "address LIKE ? and thread_id not in (select _id from threads where type = 1)";
                selectionArgs = new String[] {
                    "%" + SysApi.PhoneUtils.getOnlyUri(normalizedAddress) + "%"
                };
                isFuzzyMatcher = true;
            } else {
                // Set an exact inquiry, where statement matches the
                // circumstances as follows: address = '12345'
                whereClause = "address = ? and thread_id not in (select _id from threads where type = 1)";
                selectionArgs = new String[] {
                    normalizedAddress
                };
            }

            Uri uri = SmsTable.Sms.CONTENT_URI;
            Cursor cur = null;
            try {
                // Only the first returned row is checked; if it is rejected below, the other rows
                // are not tried.
                cur = cr.query(uri, null, whereClause, selectionArgs, null);
                String storedAddress = null;
                if (cur != null && cur.moveToFirst()) {
                    theadId = cur.getLong(cur.getColumnIndex("thread_id"));
                    storedAddress = cur.getString(cur.getColumnIndex("address"));
                    logger.debug("MessageTable getConversationIdByAddress address =" + storedAddress + " theadId = "
                            + theadId);
                    // A substring hit is kept only when the stored address is null, contains "@",
                    // or ends with the address as passed in; otherwise -1. Example: stored
                    // "0012345678901" ends with "12345678901" and is kept, stored "12345678901-2"
                    // is rejected.
                    if (isFuzzyMatcher && !(storedAddress == null || storedAddress.contains("@") || storedAddress.endsWith(address))) {
                        logger.debug("MessageTable getConversationIdByAddress fuzzy matching error");
                        theadId = -1; // Return invalid values
                    }
                } else {
                    theadId = -1;
                }
            } catch (Exception e) {
                logger.error("getConversationIdByAddress exception.");
            }
            if (null != cur) {
                cur.close();
                cur = null;
            }
            cr = null;
            uri = null;
        } else {
            theadId = 0;
        }
        return theadId;
    }

    /**
     * According to message time attainment
     * 
     * @param context Application context
     * @param msgId The message ID
     * @param chatType Chat type
     * @return times
     */
    public static Long getDateTimeByMessageId(Context context, long msgId, int chatType) {
        Cursor cursor = null;
        Long date = 0L;
        ContentResolver cr = context.getContentResolver();
        try {
            // Chat type 1 reads the SMS row's date and 2 asks GroupMessageDao; any other type
            // returns 0. The passed context's resolver is used, not the static one.
            if (1 == chatType) {
                Uri uri = null;
                uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, msgId
                        + "");
                cursor = cr.query(uri, null, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    date = cursor.getLong(cursor.getColumnIndex("date"));
                }
            } else if (2 == chatType) {
                date = GroupMessageDao.getGroupDateTimeByMsgId(context, msgId);
            }
        } catch (Exception e) {
            logger.error("getDateTimeByMessageId", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        logger.debug("getDateTimeByMessageId dateTime = " + date + " chatType = " + chatType);
        return date;
    }

    private static String storedText = null;

    public static FileTransferInfo getMessageEntry(Context context, long _message_id) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Always returns a record; it stays unfilled when no SMS row has this id.
        FileTransferInfo record  = new FileTransferInfo(context);
        logger.debug("getMessageEntryByMessageId " +
                "message ID: " + _message_id);
        // The id is quoted into the clause and the single matching row is copied through
        // fillSmsRecordFromCursor.
        String whereClause = "_id='" + _message_id + "'";
        String queryColumn[] = { "*" };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, queryColumn, whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()){
                  fillSmsRecordFromCursor(context, record, cursor);
               }
            } catch (Exception ex) {
                logger.error("getMessageEntryByMessageId", ex);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        return record;
    }

    private static void deleteFileTransfer(long _message_id, int _service_type) {
        // The second argument is passed as the chat type of the transfer rows to delete.
        int num = FileTransferTable.deleteFileByMsgId(resolver, _message_id, _service_type);
        logger.debug("Delete file transfer entry: message Id = " + _message_id + ", number of rows = " + num);
    }
       
    /* Draft related */

    public static boolean addDraft(Context context, String _body, String _thread_id, long _conversation_id) {
        // Adds a draft for the address in _thread_id with the current time; true when the insert
        // returned a URI.
        Uri uri = SmsTable.Sms.Draft.addMessage(resolver, _thread_id, _body, null, System.currentTimeMillis(), _conversation_id);
        return uri != null;
    }
    
    protected static boolean saveDraft(Context context, String _body, String _thread_id) {
        // saveDraft first resolves, or creates, the thread for the address.
        long _conversation_id = getInstance().getThreadId(_thread_id);
        return addDraft(context, _body, _thread_id, _conversation_id);    
    }
    
    protected static TextMessage getDraftByConversationId(long _conversation_id) {
        TextMessage draft = null;
        
        final ContentResolver contentResolver = resolver;
        String[] projection = new String[] { "*" };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(_conversation_id));
        Cursor cursor = null;
        try {
            // Drafts are the type '3' rows of the conversation; only the first is returned, marked
            // with status 2, or null when there is none.
            cursor = contentResolver.query(uri, projection, "type='3'", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));                
                PeerInfo peerInfo = new PeerInfo(address);
                draft = new TextMessage(id, true, peerInfo, "", "", body, 1);
                draft.setStatus(2);
                draft.setConversationId(_conversation_id);
                logger.debug(" getDraftByConversationId body = " + body);    
            }
        } catch (Exception ex) {
            logger.error("getDraftByConversationId", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return draft;
    }
    
    protected static TextMessage getDraftByThreadId(String _thread_id) {
        // Uses the lookup-only getConversationIdByAddress, so no thread is created; an unknown
        // address gives -1.
        long _conversation_id = getConversationIdByAddress(_thread_id);
        return getDraftByConversationId(_conversation_id);
    }
    
    public static boolean deleteDraft(long _conversation_id) {
        // True when at least one draft row was deleted.
        int num = SmsTable.Sms.Draft.deleteMessageById(resolver, _conversation_id);
        return num > 0;        
    }
    
    protected static int getTypeFromService(String service) {
        // Null and unknown strings give 0, the same as the empty string. getServiceByType reverses
        // this mapping except for 25: "rcs.file_ext" gives 25, while getServiceByType(25) gives
        // "".
        int type = 0;
        if (service != null) {
            if (service.equals("rcs.im")) {
                type = 1;
            } else if (service.equals("rcs.im.force_sms")) {
                type = 20; 
            } else if (service.equals("rcs.im.offline_sms")) {
                type = 19;
            } else if (service.equals("rcs.im.offline_store")) {
                type = 18;
            } else if (service.equals("")) {
                type = 0;
            } else if (service.equals("rcs.file")) {
                type = 4;
            } else if (service.equals("rcs.image")) {
                type = 5;
            } else if (service.equals("rcs.ipsms")) {
                type = 17;
            } else if (service.equals("rcs.sysim")) {
                type = 2;
            } else if (service.equals("rcs.location")) {
                type = 3;
            } else if (service.equals("rcs.ptt")) {
                type = 6;
            } else if (service.equals("rcs.video")) {
                type = 7;
            } else if (service.equals("rcs.vcard")) {
                type = 8;
            } else if (service.equals("rcs.file_ext")) {
                type = 25;
            } else if (service.equals("rcs.enterprise_bulletin")) {
                type = 26;
            }
        }
        return type;    
    }

    protected static String getServiceByType(int type){
        // Unknown types give an empty string, which addMessageFromCursor treats as the plain SMS
        // filter.
        String service="";
        switch (type) {
                case 1:
                    service= "rcs.im";
                    break;
                case 20: 
                    service= "rcs.im.force_sms";
                    break;
                case 19:
                    service= "rcs.im.offline_sms";
                    break;
                case 18:
                    service= "rcs.im.offline_store";
                    break;
                case 0:
                    service= "";
                    break;
                case 4:
                    service= "rcs.file";
                    break;
                case 5:
                    service= "rcs.image";
                    break;
                case 17:
                    service= "rcs.ipsms";
                    break;
                case 2:
                    service= "rcs.sysim";
                    break;
                case 3:
                    service= "rcs.location";
                    break;
                case 6:
                    service= "rcs.ptt";
                    break;
                case 7:
                    service= "rcs.video";
                    break;
                case 8:
                    service= "rcs.vcard";
                    break;
                case 26:
                    service= "rcs.enterprise_bulletin";
                    break;
                default:
                    break;
                }
        return service;
    }

    // Returns { message type, direction flag (1 = outgoing) } for the given stored type.
    protected static int[] getTypeFlags(int type) {
        // Types 102 and 103 keep this starting value 5, type 3 gives message type -1, and anything
        // not listed gives 10 with subtype 0. Example: 108, written by
        // addOutgoingLocationGroupMessage, gives {3, 1}.
        int messageType = 5;
        int subType;
        switch (type) {
            case 1:
                subType = 0;
                messageType = 1;
                break;
            case 3:
                subType = 1;
                messageType = -1;
                break;
            case 4:
                subType = 1;
                messageType = 1;
                break;
            case 30:
                messageType = 16;
                subType = 0;
                break;
            case 50:
                messageType = 11;
                subType = 0;
                break;
            case 51:
                messageType = 12;
                subType = 0;
                break;
            case 52:
                messageType = 13;
                subType = 0;
                break;
            case 53:
                messageType = 21;
                subType = 0;
                break;
            case 60:
                messageType = 14;
                subType = 0;
                break;
            case 61:
                messageType = 15;
                subType = 0;
                break;
            case 63:
                messageType = 23;
                subType = 0;
                break;
            case 64:
                messageType = 24;
                subType = 0;
                break;
            case 65:
                messageType = 27;
                subType = 0;
                break;
            case 100:
                messageType = 4;
                subType = 1;
                break;
            case 101:
                messageType = 4;
                subType = 0;
                break;
            case 102:
                subType = 1;
                break;
            case 103:
                subType = 0;
                break;
            case 104:
                messageType = 6;
                subType = 1;
                break;
            case 105:
                messageType = 6;
                subType = 0;
                break;
            case 106:
                messageType = 8;
                subType = 1;
                break;
            case 107:
                messageType = 8;
                subType = 0;
                break;
            case 108:
                subType = 1;
                messageType = 3;
                break;
            case 109:
                subType = 0;
                messageType = 3;
                break;
            case 110:
                messageType = 7;
                subType = 1;
                break;
            case 111:
                messageType = 7;
                subType = 0;
                break;
            default:
                messageType = 10;
                subType = 0;
                break;

        }
        return new int[] { messageType, subType };    
    }
    
    private static int getStatusFlags(int status, boolean isSend) {
        // Transfer status to message status: 32 is kept for 1, 2 and 10 and for 0 when sending; 0
        // when receiving gives 2, 3 gives 16 sending or 4 receiving, 4 to 7 give 64, 8 gives 8, 9
        // gives 0, and anything else 2.
        int result = 32;
        switch(status) {
            case 0:
                if (!isSend) {
                    result = 2;                    
                }
                break;
            case 1:
            case 2:
            case 10:
                break;
            case 3:
                result = isSend?16:4;
                break;
            case 4:
            case 5:
            case 6:
            case 7:    
                result = 64;
                break;
            case 8:
                result = 8;
                break;
            case 9:
                result = 0;
                break;
            default:
                 result = 2;   
                 break;                           
        }     
        return result;
    }
    
    protected static int getFlagsForType(int type, boolean isSend, int subType) {
        // fillGroupMessageList passes the row's status as type and the stored row type as subType.
        // Example: status 4 gives 64; an unlisted status with subType 3 gives 2, otherwise 16 when
        // isSend is true and 4 when it is false.
        int result = 16;
        switch (type) {
            case 0:
            case 5:
                result = 32;
                break;
            case 1:
                break;
            case 2:
                result = 8;
                break;
            case 3:
                result = 0;
                break;
            case 4:
                result = 64;
                break;
            case 6:
                result = 4;
                break;
            default:
                if (subType == 3) {
                    result = 2;
                    break;
                }
                if (!isSend) {
                    result = 4;
                }
                break;                    
        }     
        return result; 
    }
    
    protected static int getAdjustedFlags(int mimeType, int flags) {
        // fillMessageList2 passes the SMS type here: type 3 rows report 2, type 4 rows report 32,
        // and every other row keeps its stored status.
        int msgFlags;
        switch (mimeType) {
            case 3:
                msgFlags = 2;
                break;
            case 4:
                msgFlags = 32;
                break;
            default:
                msgFlags = flags;
                break;
        }
        return msgFlags;
    }
    
    private static boolean addMessageFromCursor(List<Message> msgList, Cursor cursor, String mimeType){
        Message message = null;
        // Returns true only when a message was added, which getAllMessages counts toward its
        // limit.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        final String service_center = cursor.getString(cursor.getColumnIndex("service_center"));
        boolean ret =false;
        boolean bIsSmsService = false;
        // Any service_center without the "rcs." prefix counts as plain SMS, and so does a null
        // service_center.
        if (service_center == null || !service_center.startsWith("rcs.")) {
            bIsSmsService = true;
        }
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService +" msgService = " + service_center);
        // An empty mimeType takes only SMS-service rows; "rcs.im" and "rcs.location" take rows
        // whose service_center equals them exactly; any other mimeType adds nothing and returns
        // false.
        if ("".equals(mimeType)) {
            if (bIsSmsService) {
                boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
                // Direction is outgoing for every type except 1, and getGlobalMsgId2 runs one
                // extension query per converted row.
                message = new TextMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
                   getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            ((TextMessage)message).setContent(cursor.getString(cursor.getColumnIndex("body")));
            ((TextMessage)message).setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            LogApi.i("RCS", " SMS BODY = " + cursor.getString(cursor.getColumnIndex("body")));
        }
            
        }else if("rcs.im".equals(mimeType)){
            // Same construction as the SMS branch, limited to rows whose service center is exactly
            // rcs.im.
            if (mimeType.equals(service_center)) {
            boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
            message = new TextMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
               getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            ((TextMessage)message).setContent(cursor.getString(cursor.getColumnIndex("body")));
            ((TextMessage)message).setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            LogApi.i("RCS", " IM BODY = " + cursor.getString(cursor.getColumnIndex("body")));
            }
        }else if (mimeType.equals("rcs.location")){
            // Builds a LocationMessage and sets its body before the status.
            if (mimeType.equals(service_center)) {
                boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
                message = new LocationMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
                   getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            }
        }
        return ret;
   }
   
   
   private static List<Message> getFileMessages(Context context, String address, int mimeType, int loadType) {
       List<Message> temp = new ArrayList<Message>();;
       // mimeType is a type number turned into a file_type string by getServiceByType, so 5
       // selects "rcs.image" and 4 "rcs.file".
       String whereClause = "thread_id='" + getConversationIdByAddress(address) + "'" + " and " + "file_type='" + getServiceByType(mimeType) + "'";
       // A positive loadType sorts newest first and then walks from the last row, so both orders
       // yield the oldest row first; loadType is not applied as a row limit here.
       String orderClause = (loadType < 1)? "global_date" + " ASC" : "global_date" + " DESC";
       logger.debug("getFileMessage orderby = " + orderClause);
       Cursor cursor = null;
       try {
           ContentResolver contentResolver = context.getContentResolver();
           String[] queryColumn = { "*" };
           cursor = contentResolver.query(FileTransferTable.CONTENT_URI, queryColumn, whereClause, null, orderClause);
           // A null cursor returns null, while an exception returns the rows collected so far.
           if (cursor == null) {
               return null;
           }
           int rows_count = cursor.getCount();
           logger.debug("getFileMessage rows_count = " + rows_count +" limited = " + loadType);
           if (rows_count > 0) {
               if (loadType > 0) {
                   boolean re = cursor.moveToLast();
                   for (int i = 0; re && i < rows_count; i++) {
                       Message message = buildMessageFromCursor(cursor);
                       temp.add(message);
                       re = cursor.moveToPrevious();
                   }   
               }else { 
                 if (cursor.moveToFirst()) {
                    for (int i = 0; i < rows_count; i++) {
                        Message tmp = buildMessageFromCursor(cursor); 
                        temp.add(tmp);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
               }
           }
       } catch (Exception ex) {
           logger.error("getAllMessage", ex);
       } finally {
           if (null != cursor) {
               cursor.close();
           }
       }
      
       return temp;
   }
   
   private static List<Message> getSmsMessages(Context context, String address, int mimeType, int loadType) {
       ArrayList<Message> temp = new ArrayList<Message>();;
       // Matches the thread found by address and the service center for this type, so type 3
       // selects "rcs.location" rows.
       String whereClause = "thread_id='" + getConversationIdByAddress(address) + "'" + " and " + "service_center='" + getServiceByType(mimeType) + "'";
       // A positive loadType adds "DESC LIMIT n" so only the n newest rows come back; walking from
       // the last row then adds them oldest first. Example: loadType 20 on 50 rows gives rows 31
       // to 50 in date order.
       String orderClause = (loadType < 1)? "date" + " ASC" : "date" + " DESC LIMIT "+loadType;
       Cursor cursor = null;
       try {
           ContentResolver contentResolver = context.getContentResolver();
           String[] queryColumn = { "*" };
           cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, queryColumn, whereClause, null, orderClause);
           if (cursor == null) {
               return null;
           }
           int rows_count = cursor.getCount();
           if (rows_count > 0) {
               if (loadType > 0) {
                     cursor.moveToLast();
                   for (int i = 0; i < rows_count; i++) {
                       addMessageFromCursor(temp, cursor, getServiceByType(mimeType));
                       cursor.moveToPrevious();
                   }   
               }else { 
                 cursor.moveToFirst();
                    for (int i = 0; i < rows_count; i++) {
                        addMessageFromCursor(temp, cursor, getServiceByType(mimeType));
                        cursor.moveToNext();
                          
                }
               }
           }
       } catch (Exception ex) {
           logger.error("getAllMessage", ex);
       } finally {
           if (null != cursor) {
               cursor.close();
           }
       }
      
       return temp;
   } 

    private static void loadMassLocationBody(Message _message, long _global_id, boolean is_send) {
        String queryColumns[] = { "*" };
        // _global_id is used here as the group message _id; body and date are copied, and the date
        // fills both the message time and the local time.
        String condition = "_id" + "=" + _global_id;
        Cursor cursor = null;
        try {
            cursor = resolver.query(GroupMessageDao.groupMessageUri, queryColumns, condition,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int bodyIndex = cursor.getColumnIndex("body");
                final int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long time = cursor.getLong(dateIndex);
                if (null != _message) {
                    _message.setBody(body);
                    _message.setDateTime(time);
                    _message.setLocalDateTime(time);
                }
            }
        } catch (Exception ex) {
            logger.error("loadMassLocationTextMessage", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private static void loadSingleLocationBody(Message _message, long _global_id, boolean is_send) {
        String queryColumn[] = { "*" };

        String whereClause = "_id" + "=" + _global_id;
        Cursor cursor = null;
        try {
            // Direction picks the outbox or the inbox URI, so the row is found only in the box
            // that matches is_send.
            cursor = resolver.query(is_send ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI, queryColumn,
                    whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int bodyIndex = cursor.getColumnIndex("body");
                final int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long time = cursor.getLong(dateIndex);
                if (null != _message) {
                    _message.setBody(body);
                    logger.debug(" loadSingleLocationTextMessage message body:" + body);
                    _message.setDateTime(time);
                    _message.setLocalDateTime(time);
                }                
            }
        } catch (Exception ex) {
            logger.error("loadSingleLocationTextMessage", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }


	private static Message buildMessageFromCursor(Cursor c) {
		// file_type is turned into a type: 5 builds an image, 6 a voice, 7 a video, 8 a vCard
		// message, and anything else a generic FileMessage with type 4.
		int fileType = getTypeFromService(c.getString(c.getColumnIndexOrThrow("file_type")));
		long msgId = c.getLong(c.getColumnIndexOrThrow("msg_id"));
		long type = c.getLong(c.getColumnIndexOrThrow("type"));
		int transferStatus = c.getInt(c.getColumnIndexOrThrow("transfer_status"));
		int filesize = c.getInt(c.getColumnIndexOrThrow("file_size"));

		int fileCurSize = c.getInt(c.getColumnIndexOrThrow("transfer_progress"));
		long fileValidity = c.getLong(c.getColumnIndexOrThrow("file_validity"));
		String date = c.getString(c.getColumnIndexOrThrow("global_date"));
		String globalMsgId = c.getString(c.getColumnIndexOrThrow("global_msg_id"));
		int chatType = c.getInt(c.getColumnIndexOrThrow("chat_type"));

		String transferName = c.getString(c.getColumnIndexOrThrow("file_name"));
		String compressPath = c.getString(c.getColumnIndexOrThrow("compress_path"));
		int duration = c.getInt(c.getColumnIndexOrThrow("file_duration"));
		// type为1表示接收的消息
		boolean sent = true;
		if (type == 1L) {
			sent = false;
		}
		long threadId = c.getLong(c.getColumnIndexOrThrow("thread_id"));
		// Transfer status and direction become the message status through getStatusFlags; the same
		// value is also stored as the file status.
		int status = getStatusFlags(transferStatus, sent);

		String peerName = c.getString(c.getColumnIndexOrThrow("peer_name"));
		String peerUri = c.getString(c.getColumnIndexOrThrow("peer_uri"));
		PeerInfo peerInfo = new PeerInfo(peerUri);
		peerInfo.setName(peerName);
		String tid = c.getString(c.getColumnIndexOrThrow("file_id"));
		int serviceKind = c.getInt(c.getColumnIndexOrThrow("service_kind"));

		// The peer URI is replaced by the contact URI from ChatManager when one exists.
		String contactUri = ChatManager.getContactUri(peerUri);
		if (contactUri == null) {
			peerInfo.setUri(peerUri);
		} else {
			peerInfo.setUri(contactUri);
		}
		FileMessage msg = null;
		String contributionId = c.getString(c.getColumnIndexOrThrow("contribution_id"));
		String replyToContributionId = c
				.getString(c.getColumnIndexOrThrow("reply_to_contribution_id"));
		String replyTo = c.getString(c.getColumnIndexOrThrow("reply_to"));
		switch (fileType) {
		case 5:
			msg = new ImageMessage(msgId, sent, peerInfo, globalMsgId, date, transferName, chatType);

			break;
		case 6:
			msg = new VoiceMessage(msgId, sent, peerInfo, globalMsgId, date, chatType);

			break;
		case 7:
			msg = new VideoMessage(msgId, sent, peerInfo, globalMsgId, date, transferName, chatType);

			break;
		case 8:
			msg = new VcardMessage(msgId, sent, peerInfo, globalMsgId, date, chatType);
			VcardMessage vcarMessage = (VcardMessage) msg;
			// For vCards the file_path column carries the JSON data.
			vcarMessage.setvCardJsonData(c.getString(c.getColumnIndex("file_path")));
			break;
		default:
			logger.debug("fillFileMessageListByCursor in case : " + fileType);
			// When Messaging.getIsSuptPrvImExt() is true, the file_id value is also passed to the
			// FileMessage.
			if (Messaging.getInstance().getIsSuptPrvImExt()) {
				msg = new FileMessage(msgId, sent, peerInfo, globalMsgId, date, 4, chatType, tid);
			} else {
				msg = new FileMessage(msgId, sent, peerInfo, globalMsgId, date, 4, chatType);
			}
			break;
		}

		// These setters run for every subtype, so each built message gets the conversation id,
		// file fields, status and contribution ids.
		msg.setConversationId(threadId);
		msg.setFileName(transferName);
		msg.setDuration(duration);
		msg.setPreViewfile(compressPath);
		msg.setFileTotalSize(filesize);
		msg.setFileValidity(fileValidity);
		msg.setFileCurSize(fileCurSize);
		msg.setFileStatus(status);
		msg.setStatus(status);
		msg.setServiceKind(serviceKind);
		msg.setContributionId(contributionId);
		msg.setReplyToContributionId(replyToContributionId);
		msg.setReplyTo(replyTo);
		return msg;
	}

	/**
	 * 获取会话的消息记录.
	 * limit为0或负数时填充所有；正数时从最新记录倒序填充limit条.
	 * 查询游标为空时返回null.
	 */
	static protected List<Message> getAllMessages(Context context, String address, int chatType,
			int limit) {
		List<Message> messages = new ArrayList<Message>();
		// Chat types 4 and 5 read the file transfer table and 3 the SMS table filtered by service;
		// other values read the thread's SMS rows below.
		if (5 == chatType || 4 == chatType) {
			messages = getFileMessages(context, address, chatType, limit);
			return messages;
		} else if (3 == chatType) {
			messages = getSmsMessages(context, address, chatType, limit);
			return messages;
		}
		// Rows are sorted oldest first; a positive limit walks the cursor from its last row, so the
		// newest rows are added first, in descending date order.
		String sort = "date" + " ASC";

		// The thread is looked up by address without creating one.
		long threadId = getConversationIdByAddress(address);
		Cursor c1 = null;
		try {
			String[] projection = new String[] { "*" };

			// type!='3' leaves out the type 3 rows that getDraftByConversationId reads.
			c1 = context
					.getContentResolver()
					.query(Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI,
							String.valueOf(threadId)), projection,
							"type!='3'",
							null, sort);

			if (c1 == null) {
				return null;
			}

			int cnt = c1.getCount();
			if (cnt > 0) {
				if (limit <= 0) {
					c1.moveToFirst();
					// With 3 handled above, this covers chat types 0, 1 and 2, mapped to "",
					// "rcs.im" and "rcs.sysim"; addMessageFromCursor handles no "rcs.sysim"
					// branch, so type 2 yields an empty list.
					switch (chatType) {
					case 0:
					case 1:
					case 2:
					case 3:
						for (int i = 0; i < cnt; i++) {
							addMessageFromCursor(messages, c1, getServiceByType(chatType));
							c1.moveToNext();
						}
						break;
					default:
						break;
					}
				} else {
					c1.moveToLast();
					int validCount = 0;
					switch (chatType) {
					case 0:
					case 1:
					case 2:
					case 3:
						for (int i = 0; i < cnt; i++) {
							// Only rows that produced a message count toward limit. Example: limit
							// 10 for chat type 1 walks back past SMS rows until ten rcs.im rows
							// are found or the cursor is exhausted.
							if (addMessageFromCursor(messages, c1, getServiceByType(chatType))) {
								validCount++;
								if (validCount >= limit) {
									break;
								}
							}
							// i bounds the walk to cnt rows.
							c1.moveToPrevious();
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("getAllMessage", e);
		} finally {
			if (c1 != null) {
				c1.close();
			}
		}

		logger.debug("getAllMessage " +
				" size = " + messages.size());

		return messages;
	}

	static protected int getFileTransferStatus(String tid, boolean type) {
		// Returns FileTransferTable's status for this global transfer id and direction flag.
		return FileTransferTable.getFileTransferStatusByGlobalTransId(resolver, tid, type);

	}

	public FileTransferInfo getFileTransferEntryByAttachedMessageId(String imdnId) {
		FileTransferInfo entry = null;
		Cursor cur = null;
		try {
			// The id is matched against global_trans_id through queryByGlobalTransId.
			cur = FileTransferTable.queryByGlobalTransId(resolver, imdnId);
			if (cur != null && cur.moveToFirst()) {
				entry = new FileTransferInfo();
				populateFileTransferEntry(cur, entry);
			}
		} catch (Exception e) {
			logger.error("getFileTransferEntryByAttachedMessageId", e);

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return entry;
	}

	public FileTransferInfo getFileTransferEntryByRecordId(long recordId, int chatType) {
		FileTransferInfo entry = null;
		// This overload matches recordId against msg_id together with chat_type, not against _id
		// as the one-argument form does.
		String where = "msg_id='" + recordId + "' and chat_type='" + chatType + "'";
		Cursor cur = null;
		try {
			cur = resolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.allColumns, where, null,
					null);
			if (cur != null && cur.moveToFirst()) {
				entry = new FileTransferInfo();
				populateFileTransferEntry(cur, entry);
			}
		} catch (Exception e) {
			logger.error("getFileTransferEntryByRecordId", e);

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return entry;
	}

	protected static List<Message> searchGroupMessages(long threadId, String expression,
			ArrayList<String> phoneNumbers, Message msg, int count) {
		// Used only for the timing shown in the log.
		long time = System.currentTimeMillis();

		StringBuilder selection = new StringBuilder(100);
		List<String> args = new ArrayList<String>();

		// The base selection binds the thread and types 1 and 4 as arguments.
		selection.append("thread_id").append("= ? AND ");
		args.add("" + threadId);
		selection.append("type").append(" in(?,?)");
		args.add("1");
		args.add("4");
		// A non-null msg pages backwards by taking only ids below its key id.
		if (msg != null) {
			selection.append(" AND ").append("_id").append("< ?");
			args.add("" + msg.getKeyId());
		}

		final String LENGTH_COLUMN = "strLeng";
		appendSearchCondition(selection, expression, phoneNumbers, LENGTH_COLUMN, args);

		// Adds the computed column "length(address) as strLeng" after the DAO's columns, so the
		// search condition can compare address suffixes.
		String[] projection = new String[GroupMessageDao.allColumns.length + 1];
		System.arraycopy(GroupMessageDao.allColumns, 0, projection, 0,
				GroupMessageDao.allColumns.length);
		projection[projection.length - 1] = "length(address) as "
				+ LENGTH_COLUMN;
		// "_id DESC limit count" returns the newest count rows, and fillGroupMessageList with true
		// keeps that order.
		Cursor cursor = resolver.query(GroupMessageDao.groupMessageUri, projection,
				selection.toString(), args.toArray(new String[args.size()]), "_id DESC limit "
						+ count);
		List<Message> result = new ArrayList<Message>(count);
		fillGroupMessageList(result, cursor, true);
		cursor.close();

		LogApi.d(TAG, "searchGroupMessages result size:" + result.size() + ",useTime:"
				+ (System.currentTimeMillis() - time));
		return result;
	}

	// 按消息内容或号码后7位追加搜索条件
	private static void appendSearchCondition(StringBuilder selection, String expression, ArrayList<String> phoneNumbers, final String LENGTH_COLUMN, List<String> args) {
		// Numbers are split into last-seven-character suffixes and shorter whole numbers, each
		// with its own "?" list.
		List<String> _7digits = new ArrayList<String>();
		List<String> _7digitsPlaceholder = new ArrayList<String>();
		List<String> _not7Digits = new ArrayList<String>();
		List<String> _not7DigitsPlaceholder = new ArrayList<String>();
		if (phoneNumbers != null) {
			for (String s : phoneNumbers) {
				if (!TextUtils.isEmpty(s)) {
					int length = s.length();
					// Numbers of 7 or more characters are reduced to their last 7, shorter ones
					// are matched whole.
					if (length >= 7) {
						_7digits.add(s.substring(length - 7));
						_7digitsPlaceholder.add("?");
					} else {
						_not7Digits.add(s);
						_not7DigitsPlaceholder.add("?");
					}
				}
			}
		}
		// The group is added only when there is an expression or a number; its parts are joined
		// with OR inside one parenthesis and ANDed to the base selection.
		if (!TextUtils.isEmpty(expression) || !_7digits.isEmpty() || !_not7Digits.isEmpty()) {
			final int SEGMENT_LENGTH = 7;
			selection.append(" AND (");
			boolean expressionUsed = false;
			if (!TextUtils.isEmpty(expression)) {
				selection.append("body").append(" LIKE ?");
				args.add("%" + expression + "%");
				expressionUsed = true;
			}
			if (!_7digits.isEmpty()) {
				if (expressionUsed) {
					selection.append(" OR ");
				}
				// substr(address, strLeng-6) takes the last 7 characters of the stored address.
				// Example: "0123456789" has length 10, so substr from 4 gives "3456789".
				selection.append(LENGTH_COLUMN)
						.append(">=")
						.append(SEGMENT_LENGTH)
						.append(" AND ")
						.append("substr(")
						.append("address")
						.append(",")
						.append(LENGTH_COLUMN)
						.append("-")
						.append(SEGMENT_LENGTH - 1)
						.append(") in(")
						.append(TextUtils.join(",", _7digitsPlaceholder))
						.append(")");
				args.addAll(_7digits);
				expressionUsed = true;
			}
			// Short numbers must equal the whole stored address of a row shorter than 7
			// characters.
			if (!_not7Digits.isEmpty()) {
				if (expressionUsed) {
					selection.append(" OR ");
				}
				selection.append(LENGTH_COLUMN)
						.append("<")
						.append(SEGMENT_LENGTH)
						.append(" AND ")
						.append("address")
						.append(" in(")
						.append(TextUtils.join(",", _not7DigitsPlaceholder))
						.append(")");
				args.addAll(_not7Digits);
			}
			selection.append(")");
		}
	}

	// chatType为1时查询单聊会话，否则按会话id查询群聊消息
	protected static List<Message> getMessageList2(long threadId, int chatType, long fromRecordId,
			int count, boolean decrement) {
		// The list is sized for count, or 100 when count is not positive.
		List<Message> result = new ArrayList<Message>(count > 0 ? count : 100);
		long time = System.currentTimeMillis();
		Cursor cursor = null;
		try {
			// Chat type 1 pages the thread's SMS rows, any other type the group table by thread;
			// the same decrement flag decides both the SQL order and the fill direction.
			if (chatType == 1) {
				cursor = buildSingleChatCursor(threadId, fromRecordId, count, decrement);
				fillMessageList2(result, cursor, decrement);
			} else {
				cursor = queryThreadMessagesCursor(threadId, fromRecordId, count, decrement);
				fillGroupMessageList(result, cursor, decrement);
				LogApi.d(TAG, "getMessageList() group result size:" + result.size() + ",threadId:"
						+ threadId + ",useTime:" + (System.currentTimeMillis() - time));
			}
		} catch (Exception e) {
			logger.error("getMessageList() conversationId:" + threadId + ",chatType:" + chatType
					+ ",fromTime:" + fromRecordId + ",limit:" + count, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logger.debug("getMessageList() conversationId:" + threadId + ",chatType:" + chatType
				+ ",fromTime:" + fromRecordId + ",limit:" + count + ",size:" + result.size()
				+ ",useTime:" + (System.currentTimeMillis() - time));
		return result;
	}

	protected static List<Message> getGroupMessageListExt2(String conversationId,
			long fromRecordId, int count, boolean decrement) {
		// Same paging as the group branch of getMessageList2, keyed on reffered_by_uri instead of
		// thread id.
		List<Message> result = new ArrayList<Message>(count > 0 ? count : 100);
		Cursor cursor = null;
		long time = System.currentTimeMillis();
		try {
			// An exception is logged and the rows gathered so far are returned.
			cursor = queryGroupMessagesCursor(conversationId, fromRecordId, count, decrement);
			fillGroupMessageList(result, cursor, decrement);
			LogApi.d(TAG, "getGroupMessageListExt() group result size:" + result.size()
					+ ",useTime:" + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			logger.error("getGroupMessageListExt() ,fromTime:" + fromRecordId + ",limit:" + count,
					e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		logger.debug("getGroupMessageListExt() referredbyUri" + conversationId + ",fromTime:"
				+ fromRecordId + ",limit:" + count + ",size:" + result.size() + ",useTime:"
				+ (System.currentTimeMillis() - time));
		return result;
	}

	// 构建单聊会话
	private static Cursor buildSingleChatCursor(long threadId, long fromRecordId, int count, boolean decrement) {
		// Excludes type 3 rows, then adds the id bound and order from buildOrderClause.
		StringBuilder selection = new StringBuilder();
		selection.append("type").append("!='").append(3)
				.append("'");
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		return queryChatMessagesCursor(null, threadId, selection.toString(), order);
	}

	/**
	 * 构造群聊会话
	 */
	private static Cursor queryThreadMessagesCursor(long threadId, long fromRecordId, int count,
			boolean decrement) {
		StringBuilder selection = new StringBuilder();
		// Types 3 and 30 are excluded, and a row must have file_mode 0, 1, 3 or 2, or status 6.
		selection.append("thread_id").append("= ?  AND ")
				.append("type")
				.append(" not in(?,?) AND (")
				.append("file_mode").append(" in(?,?,?,?) OR ")
				.append("status").append(" = ?)");
		String[] selectionArgs = new String[] {
				"" + threadId,
				"3",
				"30",
				"0",
				"1",
				"3",
				"2",
				"6",
		};
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		Cursor c = resolver.query(GroupMessageDao.groupMessageUri, GroupMessageDao.allColumns,
				selection.toString(), selectionArgs, order);
		return c;
	}

	// 构建群聊会话
	private static Cursor queryGroupMessagesCursor(String conversationId, long fromRecordId, int count, boolean decrement) {
		StringBuilder selection = new StringBuilder();
		// Same filter as queryThreadMessagesCursor with reffered_by_uri in place of thread_id.
		selection.append("reffered_by_uri").append("= ?  AND ")
				.append("type")
				.append(" not in(?,?) AND (")
				.append("file_mode").append(" in(?,?,?,?) OR ")
				.append("status").append(" = ?)");
		String[] selectionArgs = new String[] {
				"" + conversationId,
				"3",
				"30",
				"0",
				"1",
				"3",
				"2",
				"6",
		};
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		Cursor c = resolver.query(GroupMessageDao.groupMessageUri, GroupMessageDao.allColumns,
				selection.toString(), selectionArgs, order);
		return c;
	}

	// 构建查询语句
	private static String buildOrderClause(StringBuilder selection, long baseId, int count, boolean decrement) {
		// A negative baseId adds no bound. With count above 0, decrement true gives "_id>=base"
		// ascending and false "_id<base" descending; with count 0 or less the bound is always
		// ">=".
		if (baseId >= 0) {
			boolean searchNow = count > 0 ? decrement : true;
			selection.append(" AND ").append("_id")
					.append(searchNow ? ">=" : "<").append(baseId);
		}
		StringBuilder order = new StringBuilder(20);
		// Example: baseId 500, count 20, decrement false gives "_id<500" with "_id DESC LIMIT 20",
		// the 20 rows just before 500, which the fill then adds from the last row, oldest first.
		order.append("_id").append(decrement ? " ASC" : " DESC");
		if (count > 0) {
			order.append(" LIMIT ").append(count);
		}
		return order.toString();
	}

    private static String oldEntityName = null;
    private static String oldEntitySubject = null;

    /**
     * Fill message list of single conversation
     * 
     * @param list list to fill, cleared first
     * @param cursor SMS rows
     * @param autoStartAsFirst true to read from the first row, false from the last
     */
    protected static void fillMessageList2(List<Message> list,
                                          Cursor cursor,
                                          boolean autoStartAsFirst) {
        if (null == list || null == cursor) {
            return;
        }

        if (!list.isEmpty()) {
            list.clear();
        }

        boolean hasMore = false;
        // Starting at the last row for false reverses a descending cursor into ascending order.
        if (autoStartAsFirst) {
            hasMore = cursor.moveToFirst();
        } else {
            hasMore = cursor.moveToLast();
        }
        if (hasMore) {
            final int idCol = cursor.getColumnIndex("_id");
            final int smsServiceCenter = cursor
                    .getColumnIndex("service_center");
            final int smsTypeCol = cursor.getColumnIndex("type");
            final int addressCol = cursor
                    .getColumnIndex("address");
            final int statusCol = cursor
                    .getColumnIndex("status");
            final int bodyCol = cursor.getColumnIndex("body");
            final int dateCol = cursor.getColumnIndex("date");
            final int threadIdCol = cursor
                    .getColumnIndex("thread_id");
            do {
                long id = cursor.getLong(idCol);
                int smsType = cursor.getInt(smsTypeCol);
                // isIncoming is true for every SMS type except 1, and that value is what
                // createMessage gets.
                boolean isIncoming = smsType != 1;
                String address = cursor.getString(addressCol);
                PeerInfo peer = new PeerInfo(address);

                boolean isNeedHidden = false;
                // Each row runs one extension lookup; when a row exists, its address replaces the
                // peer URI and its hidden flag is copied.
                Draft table = GroupMessageManager.getInstance().getExtInfo(id);
                if (null != table) {
                    peer.setUri(table.value);
                    isNeedHidden = table.enabled;
                }

                // getAdjustedFlags uses the SMS type: type 3 gives 2, type 4 gives 32, and other
                // rows keep the stored status.
                int status = getAdjustedFlags(smsType,
                        cursor.getInt(statusCol));
                String body = cursor.getString(bodyCol);
                String customType = cursor.getString(smsServiceCenter);
                int type = getTypeFromService(customType);
                long date = cursor.getLong(dateCol);

                long consversationId = cursor.getLong(threadIdCol);
                // Single chat messages are created with chat type 1 and no global id.
                Message msg = createMessage(1, id, isIncoming, peer, type,
                        null, consversationId);

                msg.setDateTime(date);
                msg.setGlobalMsgTime(cursor);
                msg.setBody(body);
                msg.setStatus(status);
                msg.setLocalDateTime(date);
                msg.setIsNeedHidden(isNeedHidden);
                msg.setCustomType(cursor.getString(smsServiceCenter));

                list.add(msg);
                if (autoStartAsFirst) {
                    hasMore = cursor.moveToNext();
                } else {
                    hasMore = cursor.moveToPrevious();
                }
            } while (hasMore);
        }
    }

    /**
     * Fill group message list into message list
     * 
     * @param list list to fill, cleared first
     * @param cursor group message rows
     */
    protected static void fillGroupMessageList(List<Message> list,
                                               Cursor cursor) {
        // The two-argument form starts at the last row.
        fillGroupMessageList(list, cursor, false);
    }

    /**
     * Fill group message list into message list
     * 
     * @param list list to fill, cleared first
     * @param cursor group message rows
     * @param autoStartAsFirst true to read from the first row, false from the last
     */
    protected static void fillGroupMessageList(List<Message> list,
                                               Cursor cursor,
                                               boolean autoStartAsFirst) {
        if (null == list || null == cursor) {
            return;
        }

        if (!list.isEmpty()) {
            list.clear();
        }

        boolean hasMore = false;
        // Same direction rule as fillMessageList2.
        if (autoStartAsFirst) {
            hasMore = cursor.moveToFirst();
        } else {
            hasMore = cursor.moveToLast();
        }
        if (hasMore) {
            final int idCol = cursor.getColumnIndex("_id");
            final int smsTypeCol = cursor.getColumnIndex("type");
            final int addressCol = cursor
                    .getColumnIndex("address");
            final int statusCol = cursor
                    .getColumnIndex("status");
            final int bodyCol = cursor.getColumnIndex("body");
            final int dateCol = cursor.getColumnIndex("date");
            final int globalDateCol = cursor.getColumnIndex("global_date");
            final int globalIdCol = cursor.getColumnIndex("global_id");
            final int readloadCol = cursor.getColumnIndex("operate_code");
            final int threadIdCol = cursor
                    .getColumnIndex("thread_id");
            final int contributionIdCol = cursor
                    .getColumnIndex("contribution_id");
            final int replyToContributionIdCol = cursor
                    .getColumnIndex("reply_to_contribution_id");
            final int replyToCol = cursor
                    .getColumnIndex("reply_to");
            final int chatTypeCol = cursor
                    .getColumnIndex("chat_type");
            final int refferedByUriCol = cursor
                    .getColumnIndex("reffered_by_uri");

            do {
                long id = cursor.getLong(idCol);
                int smsType = cursor.getInt(smsTypeCol);
                int dbStatus = cursor.getInt(statusCol);
                // [0] is the message type, [1] the transfer direction
                int[] tempTypes = getTypeFlags(smsType);
                final boolean isIncoming = tempTypes[1] == 1;
                final int localMsgType = tempTypes[0];

                // Rows with message type 27 (stored type 65) are logged and left out of the list.
                if (27 == localMsgType) {
                    LogApi.i(TAG, "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
                } else {
                    // One group lookup per row fetches only the hidden flag.
                    Draft table = getInstance().getGroupExtInfo(id);
                    boolean isNeedHidden = false;
                    if (null != table) {
                        isNeedHidden = table.enabled;
                    }

                    PeerInfo address = new PeerInfo(cursor.getString(addressCol));

                    // The status comes from getFlagsForType with the row status as its type
                    // argument and the stored row type as subType.
                    int status = getFlagsForType(dbStatus, isIncoming, smsType);
                    String body = cursor.getString(bodyCol);
                    long date = cursor.getLong(dateCol);
                    long threadId = cursor.getLong(threadIdCol);
                    String globailMsgId = cursor.getString(globalIdCol);
                    String contributionId = cursor.getString(contributionIdCol);
                    String replyToContributionId = cursor.getString(replyToContributionIdCol);
                    String replyTo = cursor.getString(replyToCol);
                    int chatType = cursor.getInt(chatTypeCol);
                    String refferedByUri = cursor.getString(refferedByUriCol);

                    Message msg = createMessage(chatType, id, isIncoming, address, localMsgType,
                            globailMsgId, threadId);
                    msg.setDateTime(date);
                    msg.setLocalDateTime(date);
                    String globalDate = cursor.getString(globalDateCol);
                    // An empty global_date falls back to the local date.
                    if (!TextUtils.isEmpty(globalDate)) {
                        msg.setGlobalMsgTime(globalDate);
                    } else {
                        msg.setGlobalMsgTime(date);
                    }
                    msg.setIsNeedHidden(isNeedHidden);
                    msg.setBody(body);
                    msg.setStatus(status);
                    // operate_code 1 marks voice and video messages as read; setReadState ignores
                    // other types.
                    setReadState(msg, cursor.getInt(readloadCol) == 1);
                    msg.setContributionId(contributionId);
                    msg.setReplyToContributionId(replyToContributionId);
                    msg.setReplyTo(replyTo);
                    msg.setrefferedByUri(refferedByUri);
                    list.add(msg);
                }

                if (autoStartAsFirst) {
                    hasMore = cursor.moveToNext();
                } else {
                    hasMore = cursor.moveToPrevious();
                }

            } while (hasMore);
        }
    }

    protected static void setReadState(Message msg, boolean readload) {
        // Only types 6 and 7 carry a read flag; createMessage builds a VoiceMessage for 6 and a
        // VideoMessage for 7, so the casts match.
        switch (msg.getType()) {
            case 6:
                ((VoiceMessage) msg).setIsRead(readload);
                break;
            case 7:
                ((VideoMessage) msg).setIsRead(readload);
                break;
            default:
                break;
        }
    }

    protected static Message createMessage(int chatType,
                                           long id,
                                           boolean isIncoming,
                                           PeerInfo peer,
                                           int msgType,
                                           String customType,
                                           long consversationId) {
        Message msg = null;
        // Text for 0, 1, 2, 17 to 20 and 26; file for 4; 25 through
        // MessageConversation.getFileMsgExt; image, voice, video and vCard for 5, 6, 7 and 8;
        // location for 3; a plain Message otherwise. customType is passed where the constructors
        // take the global id.
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 17:
            case 18:
            case 19:
            case 20:
            case 26:
                msg = new TextMessage(id, isIncoming, peer, customType, "", msgType, chatType);
                break;
            case 4:
                msg = new FileMessage(id, isIncoming, peer, customType, null, msgType, chatType);
                break;
            case 25:
                msg = MessageConversation.getFileMsgExt(id, isIncoming, peer, customType, null, msgType, chatType);
                break;
            case 5:
                msg = new ImageMessage(id, isIncoming, peer, customType, "", "", chatType);
                break;
            case 7:
                msg = new VideoMessage(id, isIncoming, peer, customType, "", "", chatType);
                break;
            case 6:
                msg = new VoiceMessage(id, isIncoming, peer, customType, "", chatType);
                break;
            case 3:
                msg = new LocationMessage(id, isIncoming, peer, customType, "", msgType, chatType);
                break;
            case 8:
                msg = new VcardMessage(id, isIncoming, peer, customType, "", chatType);
                break;
            default:
                msg = new Message(id, isIncoming, peer, customType, "", msgType, chatType);
                LogApi.d(TAG, "fillMessageList() msgType:" + msgType);
                break;
        }
        msg.setConversationId(consversationId);
        return msg;
    }

    protected int updateSmsDate(long id, long date) {
        // Writes only the date column of the SMS row with this id and returns the count.
        Uri update = Uri.withAppendedPath(SmsTable.Sms.contentUri, String.valueOf(id));
        ContentValues values = new ContentValues(1);
        values.put("date", date);

        final int count = resolver.update(update, values, null, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }

    protected int updateSmsBody(long id, String body) {
        // Same substitution as saveMessage: with a placeholder the placeholder becomes the body
        // and the text goes to subject; without one only body is written and subject keeps its
        // value.
        String bodyPut = getPlaceholderBody(body);
        String selection = "_id='" + id + "'";

        ContentValues values = new ContentValues(1);
        if (null == bodyPut) {
            values.put("body", body);
        } else {
            values.put("body", bodyPut);
            values.put("subject", body);
        }
        final int count = resolver.update(SmsTable.Sms.contentUri,
                                          values, selection, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }

    public FileTransferInfo getFileMessageByGlobalTransId2(String globalTransId) {
        Cursor c = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
        FileTransferInfo entry = null;
        try {
            // Null when no record has this global transfer id or the read fails.
            c = FileTransferTable.queryByGlobalTransId(resolver, globalTransId);
            if (c != null && c.moveToFirst()) {
                entry = new FileTransferInfo();
                populateFileTransferEntry(c, entry);
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalTransId", e);
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return entry;
    }

    public boolean deleteMessage3(long consversationId, boolean all) {

        // all set to true returns false without a query; otherwise the result tells whether
        // SingleChatTable has the conversation, and nothing is deleted.
        if (all)
            return false;

        return SingleChatTable.checkConversationExists(resolver, consversationId);
    }

    public String getAddressByThreadId(long consversationId) {
        // Returns SingleChatTable's value for the thread; saveMessage checks it for emptiness
        // before writing the backup chat.
        return SingleChatTable.getConversationIdByThreadId(resolver, consversationId);
    }

    public static String getFileTransferIdByMessageId(long msgId, int type) {
        Cursor c = null;
        String fileTransId = null;
        try {
            // Null when no transfer is attached to this message and chat type.
            c = FileTransferTable.queryByMessageId(resolver, msgId, type);
            if (c != null && c.moveToFirst()) {
                fileTransId = c.getString(c.getColumnIndexOrThrow("global_trans_id"));
            }
        } catch (Exception e) {
            logger.error("getFileTransferIddMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);
        return fileTransId;
    }

    public ChatGroupInfo2 getGroupChatInfo(long consversationId) {

        // Reads the group entry through ChatGroupDao with the static context.
        return ChatGroupDao.getGroupChatEntryByThreadId(context,
                                                        consversationId);
    }

    public static String normalizeAddress(String address) {
        // Null stays null; with Messaging's adjust flag on, spaces and dashes are removed, so "12
        // 34-56" becomes "123456"; otherwise the address is returned as given.
        if (address == null) {
            return null;
        }
        final boolean isNeedAdjustUri = Messaging.getInstance()
                .getIsNeedToAdjustUri();
        return isNeedAdjustUri ? address.replace(" ", "").replace("-", "")
                                       : address;
    }

    public static FileTransferInfo createSingleSmsEntry(long threadId,
                                                         long messageId,
                                                         String address,
                                                         long dateTime,
                                                         int type,
                                                         int status,
                                                         String body,
                                                         String smsFilePath,
                                                         String readload,
                                                         boolean isRead,
                                                         String subject,
                                                         String blobValue,
                                                         String mimeType,
                                                         boolean needStandType,
                                                         int smsCount) {
        // Arguments go to setters by position: messageId is stored through setDate, smsFilePath
        // and readload keep their setters, blobValue goes to location, needStandType to deleted
        // and smsCount to progress.
        FileTransferInfo smsInfo = new FileTransferInfo(null);
        smsInfo.setThreadId(threadId);
        smsInfo.setDate(messageId);
        smsInfo.setAddress(address);
        smsInfo.setDateTime(dateTime);
        smsInfo.setRead(isRead);
        smsInfo.setMessageType(type);
        smsInfo.setStatus(status);
        smsInfo.setMimeType(mimeType);
        smsInfo.setSmsFilePath(smsFilePath);
        smsInfo.setReadload(readload);
        // A non-empty subject turns the body into "[File] file:/" followed by the body and tags
        // the entry rcs.file; otherwise the body is kept and tagged rcs.im.
        if (TextUtils.isEmpty(subject)) {
            smsInfo.setBody(body);
            smsInfo.setFileName("rcs.im");
        } else {
            smsInfo.setBody("[File] file:/" + body);
            smsInfo.setFileName("rcs.file");
        }
        smsInfo.setLocation(blobValue);
        smsInfo.setMimeType(mimeType);
        smsInfo.setDeleted(needStandType);
        smsInfo.setProgress(smsCount);
        return smsInfo;
    }

    public static long addTempSingleMessage(FileTransferInfo smsInfo) {
        // -1 for null info or a failed import-table insert, otherwise the new row id.
        if (null != smsInfo) {
            long msgId = -1;
            Uri uri = ImbSmsTable.addSingleSms(resolver, smsInfo);
            if (null == uri) {
                logger.error("addTempSingleIM failed");
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
            }
            return msgId;
        }
        return -1;
    }

    public static void addExtSingleMessage(FileTransferInfo smsInfo) {
        if (null != smsInfo) {
            // A null entry is ignored.
            ImbSmsExtTable.addExtMessage(resolver, smsInfo);
        }
    }

    public static ChatGroupInfo createSingleChatEntry(long recordId,
                                                        String address,
                                                        String subject,
                                                        long threadId,
                                                        String conversationId,
                                                        int statusCode) {
        // By position: recordId becomes the thread id, address the conversation id, subject the
        // chat URI, threadId the date, conversationId the subject and statusCode the status.
        ChatGroupInfo info = new ChatGroupInfo();
        info.setThreadId(recordId);
        info.setConversationId(address);
        info.setChatUri(subject);
        info.setDate(threadId);
        info.setSubject(conversationId);
        info.setStatus(statusCode);
        return info;
    }

    public static void addTempSingleChat(ChatGroupInfo info) {
        // The insert is skipped when the import table already has a single chat for this
        // conversation id; a query error falls through to the insert.
        if (null != info) {
            final String contactorId = info.getConversationId();
            Cursor cursor = null;
            logger.info("addTempSingleChat convId:" + contactorId);
            try {
                cursor = ImbSingleChatTable.querySingleChatByConvId(resolver, contactorId);
                if (null != cursor && cursor.moveToFirst()) {
                    int idCol = cursor.getColumnIndex("thread_id");
                    int recordId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTempGroupChat exist threadId:" + recordId);
                    return;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            ImbSingleChatTable.addExtSingleChat(resolver, info);
        }
    }

    public static FileTransferInfo createFileTransferEntry(long threadId,
                                                             long messageId,
                                                             int type,
                                                             String address,
                                                             String subject,
                                                             String filePath,
                                                             long dateTime,
                                                             String mimeType,
                                                             int direction,
                                                             long expire,
                                                             int status,
                                                             String chatGroupUri,
                                                             String globalMsgId,
                                                             String conversationId,
                                                             String contributionId,
                                                             String globalTransId,
                                                             int fileSize,
                                                             String localPath,
                                                             long lastUpdateTime,
                                                             int priority,
                                                             String instanceId,
                                                             String originalChatId,
                                                             String originalChatUri,
                                                             String refferedByUri,
                                                             boolean isRead,
                                                             String mappedPath,
                                                             int fileStatus) {
        // Each argument goes to the setter named like it, except address, which becomes the
        // number.
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
        fileTransferInfo.setGlobalMsgId(globalMsgId);
        fileTransferInfo.setThreadId(threadId);
        fileTransferInfo.setMessageId(messageId);
        fileTransferInfo.setChatType(type);
        fileTransferInfo.setNumber(address);
        fileTransferInfo.setSubject(subject);
        fileTransferInfo.setFilePath(filePath);
        fileTransferInfo.setDateTime(dateTime);
        fileTransferInfo.setMimeType(mimeType);
        fileTransferInfo.setDirection(direction);
        fileTransferInfo.setExpireTime(expire);
        fileTransferInfo.setStatus(status);
        fileTransferInfo.setChatGroupUri(chatGroupUri);
        fileTransferInfo.setConversationId(conversationId);
        fileTransferInfo.setGlobalTransId(globalTransId);
        fileTransferInfo.setContributionId(contributionId);
        fileTransferInfo.setFileSize(fileSize);
        fileTransferInfo.setLocalPath(localPath);
        fileTransferInfo.setLastUpdateTime(lastUpdateTime);
        fileTransferInfo.setPriority(priority);
        fileTransferInfo.setInstanceId(instanceId);
        fileTransferInfo.setOriginalChatId(originalChatId);
        fileTransferInfo.setOriginalChatUri(originalChatUri);
        fileTransferInfo.setRefferedByUri(refferedByUri);
        fileTransferInfo.setRead(isRead);
        fileTransferInfo.setMappedPath(mappedPath);
        fileTransferInfo.setFileStatus(fileStatus);
        return fileTransferInfo;
    }

    public static void addTempFileTransfer(FileTransferInfo fileInfo) {
        if (null != fileInfo) {
            // A null entry is ignored.
            ImbFileTransferTable.addFileTransferEntry(resolver, fileInfo);
        }
    }

    public static ChatGroupInfo2 createGroupChatEntry(String creator,
                                                          long interval,
                                                          long lastMessageTime,
                                                          String avatarUrl,
                                                          String subject,
                                                          long threadId,
                                                          String lastMessage,
                                                          String avatarPath,
                                                          int flags,
                                                          int fileSize,
                                                          int type,
                                                          int messageCount,
                                                          String name,
                                                          String lastSender,
                                                          String rcsUri) {
        // By position: interval becomes the thread id, lastMessageTime the sc group id, avatarUrl
        // the last message, subject the avatar path, threadId the last-message time, lastMessage
        // the name, avatarPath both thumbnail and icon, flags the type, fileSize the status, type
        // the flags, name the subject, lastSender the avatar URL and rcsUri the last sender.
        ChatGroupInfo2 info = new ChatGroupInfo2();
        info.setCreator(normalizeAddress(creator));
        info.setThreadId(interval);
        info.setScGroupId(lastMessageTime);
        info.setLastMessage(avatarUrl);
        info.setAvatarPath(subject);
        info.setLastMessageTime(threadId);
        info.setName(lastMessage);
        info.setThumbnail(avatarPath);
        info.setIcon(avatarPath);
        info.setType(flags);
        info.setStatus(fileSize);
        info.setFlags(type);
        info.setMessageCount(messageCount);
        info.setSubject(name);
        info.setAvatarUrl(lastSender);
        info.setLastSender(rcsUri);
        return info;
    }

    public static long addTempGroupChat(ChatGroupInfo2 info) {
        // Returns the existing import thread id when a group with the same global group id is
        // found, otherwise the new row id or -1; a lookup error falls through to the insert.
        if (null != info) {
            long recordId = -1;
            Cursor cursor = null;
            try {
                cursor = ImbGroupChatTable
                        .queryGroupChatByGlobalGroupId(resolver,
                                                       info.getGlobalGroupId());
                if (null != cursor && cursor.moveToFirst()) {
                    int idCol = cursor
                            .getColumnIndex("thread_id");
                    int existingId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTempGroupChat exist threadId:"
                            + existingId);
                    return existingId;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            Uri newUri = ImbGroupChatTable.addExtChatGroupEntry(resolver, info);
            if (null != newUri) {
                recordId = Long.parseLong(newUri.getLastPathSegment());
                SciLog.d(TAG, "addTempGroupChat new threadId:" + recordId);
            }
            return recordId;
        }
        return -1;
    }

    public static boolean resetGroupThreadId(long recordId, long threadId) {
        // Writes threadId as the import-table thread id of the row recordId and reports whether it
        // changed.
        SciLog.d(TAG, "resetImbGroupThreadId recordId:" + recordId + " newThreadId:" + threadId);
        int rows = ImbGroupChatTable.udpateImbThreadId(resolver, recordId, threadId);
        return rows > 0;
    }

    public static GroupMessage createGroupMessageEntry(int type,
                                                        long msgId,
                                                        int purgedFile,
                                                        String address,
                                                        long dateTime,
                                                        boolean isRead,
                                                        int fileSize,
                                                        String body,
                                                        String rcsUri,
                                                        int status,
                                                        String replyTo,
                                                        String refferedByUri,
                                                        int operateCode,
                                                        String contributionId,
                                                        String replyToContributionId,
                                                        String nickname,
                                                        String chatroomAddress,
                                                        int expire) {
        // By position: type becomes the message type, msgId the thread id, purgedFile the status,
        // fileSize the error code, rcsUri the MIME type, status the flags, replyTo the location,
        // refferedByUri the description, operateCode the file type, contributionId the nickname,
        // replyToContributionId the RCS URI, nickname the contribution id, chatroomAddress the
        // global id and expire the version.
        GroupMessage message = new GroupMessage(null);
        message.setAddress(address);
        message.setMessageType(type);
        message.setThreadId(msgId);
        message.setStatus(purgedFile);
        message.setDateTime(dateTime);
        message.setRead(isRead);
        message.setErrorCode(fileSize);
        // A non-zero operate code prefixes the body with "[File] file:/".
        if (operateCode == 0) {
            message.setBody(body);
        } else {
            message.setBody("[File] file:/" + body);
        }
        message.setMimeType(rcsUri);
        message.setFlags(status);
        message.setLocation(replyTo);
        message.setDescription(refferedByUri);
        message.setFileType(operateCode);
        message.setNickname(contributionId);
        message.setRcsUri(replyToContributionId);
        message.setContributionId(nickname);
        message.setGlobalMsgId(chatroomAddress);
        message.setVersion(expire);
        return message;
    }

    public static long addTmpGroupMessage(GroupMessage message) {
        // -1 for a null message or a failed insert, otherwise the new row id.
        if (null != message) {
            long id = -1;
            Uri uri = ImbGroupMessageTable.addGroupMessageEntry(resolver, message);
            if (null == uri) {
                logger.error("addTmpGroupChatMessage failed");
            } else {
                id = Long.parseLong(uri.getLastPathSegment());
            }
            return id;
        }
        return -1;
    }

    public static ChatMemberInfo createChatMemberEntry(long interval,
                                                         long threadId,
                                                         String conversationId,
                                                         String subject,
                                                         int recordId,
                                                         int type) {
        // By position: interval becomes the thread id, subject the RCS URI, recordId the role,
        // type the status and conversationId the nickname.
        ChatMemberInfo info = new ChatMemberInfo();
        info.setThreadId(interval);
        info.setRcsUri(subject);
        info.setRole(recordId);
        info.setStatus(type);
        info.setNickname(conversationId);
        return info;
    }

    public static void addTmpChatMember(ChatMemberInfo info) {
        // A member already present for the same thread and URI is not inserted again; a query
        // error falls through to the insert.
        if (null != info) {
            Cursor cursor = null;
            try {
                cursor = ImbChatMemberTable.queryByAddress(resolver, info.getThreadId(), info.getRcsUri());
                if (null != cursor && cursor.moveToFirst()) {

                    int idCol = cursor
                            .getColumnIndex("thread_id");
                    int threadId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTmpChatMember exist threadId:"
                            + threadId);
                    return;
                }
            } catch (Exception e) {
                logger.error("addTmpChatMember", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            ImbChatMemberTable.addChatMember(resolver, info);
        }
    }

    public static boolean chatMemberExistsInTmp(long threadId) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            // The result is true only when the query returns at least one row. An exception
            // returns false.
            cursor = ImbChatMemberTable.queryByThreadId(resolver, threadId);
            if (null == cursor || !cursor.moveToFirst()) {
                ret = false;
            } else {
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:"
                        + threadId);
                ret = true;
            }
        } catch (Exception e) {
            logger.error("chatMemberIsExistInTmpTable", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ret;
    }

    /** The row id at the end of an inserted row's URI, or -1 for no URI. */
    static long getIdFromUri(Uri uri) {
        if (uri == null) {
            return -1;
        }
        try {
            // A segment such as "17" gives 17; a non-numeric one is logged and gives -1.
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            logger.error("getIdFromUri " + uri, e);
            return -1;
        }
    }

    /** Stores a member of a backup group in the import table and returns its row id, or -1. */
    static long getIdFromUri(ChatMemberInfo member) {
        if (member == null) {
            return -1;
        }
        // Inserts without the thread-and-URI check that addTmpChatMember makes.
        return getIdFromUri(ImbChatMemberTable.addChatMember(resolver, member));
    }

    /** Stores a backup group in the import table and returns its row id, or -1. */
    static long getIdFromUri(ChatGroupInfo2 group) {
        return group == null ? -1 : addTempGroupChat(group);
    }

    /** Stores a backup group message in the import table and returns its row id, or -1. */
    static long getIdFromUri(GroupMessage message) {
        return message == null ? -1 : addTmpGroupMessage(message);
    }

    /** Stores a backup single chat in the import table and returns its row id, or -1. */
    static long getIdFromUri(ChatGroupInfo chat) {
        // Inserts without the conversation-id check that addTempSingleChat makes.
        return chat == null ? -1 : getIdFromUri(ImbSingleChatTable.addExtSingleChat(resolver, chat));
    }

    /**
     * The members of a group thread; a status of -1 takes every member, any other value only the
     * members in that status. Null when the query fails.
     */
    public List<ChatMemberInfo> getGroupMembers(long threadId, int status) {
        List<ChatMemberInfo> members = new ArrayList<ChatMemberInfo>();
        Cursor cursor = null;
        try {
            cursor = ChatMemberTable.queryByThreadId(resolver, threadId);
            // moveToNext from the start position visits every row; rows whose status differs are
            // skipped unless status is -1.
            while (cursor != null && cursor.moveToNext()) {
                int memberStatus = cursor.getInt(cursor.getColumnIndex("status"));
                if (status != -1 && status != memberStatus) {
                    continue;
                }
                ChatMemberInfo member = new ChatMemberInfo();
                member.setRecordId(cursor.getLong(cursor.getColumnIndex("_id")));
                member.setThreadId(threadId);
                member.setRcsUri(cursor.getString(cursor.getColumnIndex("rcs_id")));
                member.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                member.setStatus(memberStatus);
                members.add(member);
            }
        } catch (Exception e) {
            logger.error("getGroupMembers", e);
            members = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return members;
    }

    /** The SMS rows of one thread, with the given selection and order. */
    static Cursor queryChatMessagesCursor(String[] projection, long threadId, String selection, String order) {
        // Rows of one thread under the Conversations URI; the selection has no bound arguments.
        return resolver.query(Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(threadId)),
                projection, selection, null, order);
    }

    /** The service kind of the newest extension row of a thread; 0 when it has none. */
    protected static int getServiceKindByThreadId(long threadId) {
        int serviceKind = 0;
        Cursor cursor = null;
        try {
            // "_id DESC" makes the first row the newest extension row of the thread, and its
            // service_kind is returned.
            cursor = resolver.query(SmsExtTable.CONTENT_URI, new String[] { "service_kind" }, "thread_id=?",
                    new String[] { String.valueOf(threadId) }, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                serviceKind = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getServiceKindByThreadId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serviceKind;
    }
}
