package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;

/**
 * Stores and updates RCS messages in the SMS and SMS extension tables.
 */
public class GroupMessageManager
{
    /**
     * Log tag with the "IM_" prefix, e.g. "IM_GroupMessageManager".
     */
    private static final String TAG = "IM_" + GroupMessageManager.class.getSimpleName();

    // placeholder bodies for [File], [Image], [Voice message], [vCard] and [Video] messages
    private static String sfileBody = null;
    private static String simageBody = null;
    private static String sVoiceBody = null;
    private static String svcardBody = null;
    private static String sVideoBody = null;

    private static Logger log = Logger.getLogger(TAG);

    /**
     * Shared by every static mark and query method; they fail with a NullPointerException until
     * init has run.
     */
    static Context context;
    static ContentResolver resolver;

    /** singleton */
    private static GroupMessageManager instance = null;
    /**
     * Nothing in this class reads or sets this flag.
     */
    static boolean isInited = false;

    /**
     * Creates the singleton instance if it does not exist yet.
     * @param mContext
     */
    synchronized public static void init(Context mContext)
    {
        if (instance == null)
        {
            instance = new GroupMessageManager(mContext);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static GroupMessageManager getInstance()
    {
        return instance;
    }

    /**
     * constructor
     * @param mContext
     */
    private GroupMessageManager(Context mContext)
    {
        context = mContext;
        resolver = context.getContentResolver();

        // Runs once on creation so that file transfers left in a ready state by an earlier run are
        // shown as failed.
        markFileReadyStatusAsFailed();
    }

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
        String s = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (null == scUserInfo)
        {
            return s;
        }

        if (!LoginApi.getAssoUri().isEmpty())
        {
            String uri = (String) LoginApi.getAssoUri().get(0);
            s = SciCfg.getUriUserPart(uri);

            if (TextUtils.isEmpty(s))
            {
                s = uri;
            }

            log.debug("getMyAddress assouri = " + uri + "uri = " + s);
        }
        else
        {
            // for AutoCreateAccount
            if (SysApi.isAutoCreateAccount())
            {
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }

            log.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);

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
        Recipient = normalizeAddress(Recipient);
        long threadid = getConversationIdByAddress(Recipient);

        if (threadid > 0)
        {
            log.debug("getOrCreateThreadId recipient = " + Recipient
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
        // Passes status 0 and no placeholder, so the sms body is always the real body.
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
        // The send time is stored as a decimal string of epoch milliseconds, e.g. "1700000000000";
        // the sms row date is taken again inside, so the two can differ slightly.
        return insertMessageToUri(threadId, recipient, serviceType, subject,
            System.currentTimeMillis() + "", isSend, isflag, body, msgId,
            fileId, 0);
    }

    public long addLocationMessage(long threadId, String recipient,
        String body, String cmd, String contId,
        String replyToContId, String replyTo, int serviceKind)
    {
        return saveMessage(threadId, recipient, body, "rcs.location",
            cmd, null, true, false, null, contId, replyToContId, replyTo,
            false, -1, serviceKind, null, 0);
    }

    public long addLocationMessageFlagged(long threadId, String recipient,
        String body, String cmd, String thumbnailPath, boolean needDisp)
    {
        return saveMessage(threadId, recipient, body, "rcs.location", cmd,
            thumbnailPath, false, false, null, null, null, null, needDisp,
            -1, 0, null, 0);
    }

    protected long addMessageWithDefaultBody(long threadId, String recipient,
        String body, String cmd, String thumbnailPath, String serviceType,
        String contId, String replyToContId, String replyTo, boolean needDisp,
        int serviceKind, String globalId)
    {
        return saveMessage(threadId, recipient, body, serviceType, cmd,
            thumbnailPath, false, false, null, contId, replyToContId, replyTo,
            needDisp, -1, serviceKind, globalId, 0);
    }

    protected long insertMessage(long threadInternalId,
        String strNormalizeRcp, String subject, String sendTime,
        String serviceType, boolean isflag, String body, long msgId,
        String fileId, int serviceKind)
    {
        return insertMessageToUri(threadInternalId, strNormalizeRcp,
            serviceType, subject, sendTime, false, isflag, body, msgId,
            fileId, serviceKind);
    }

    protected long addSimpleMessage(long threadId, String recipient,
        String body, String serviceType, String contId, String replyToContId,
        String replyTo, int serviceKind)
    {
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
        if (msgBody == null)
        {
            return body;
        }
        // Checks run in this order and the first match wins, so a body holding both "[File]" and
        // "[Image]" gets the file placeholder.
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
        long smsId = msgId;

        // A msgId of -1 inserts a new row in Outbox or Inbox by isSend; any other value updates
        // that existing row through the Outbox uri, whatever the direction, and looks up its
        // current thread id first.
        if (-1 == smsId)
        {
            Uri uri = insertSmsRow(resolver, isSend ? SmsTable.Sms.Outbox.uri
                : SmsTable.Sms.Inbox.uri, recipient, body, "", serviceType,
                System.currentTimeMillis(), isSend, threadId, placeholderBody);

            if (uri == null)
            {
                return -1;
            }

            // The provider returns the new row's uri; its last path segment is the row id, which
            // becomes the msg_id key of the extension record.
            smsId = Long.parseLong(uri.getLastPathSegment());

            log.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + serviceType
                + ",isSend:" + isSend + ", msgId:" + smsId + ", contId:" + contId
                + ",replyToContId:" + replyToContId + ", replyTo:" + replyTo + ",bNeedDisp = "
                + needDisp + ",serviceKind = " + serviceKind);
        }
        else
        {
            long tId = getInstance().getThreadIdByMsgId(smsId);
            int count = updateCloudSmsRow(resolver, SmsTable.Sms.Outbox.uri, recipient, body, "",
                serviceType, System.currentTimeMillis(), isSend, smsId, tId, placeholderBody);

            log.debug("updateCloudTextMessageEntryToUri " + SmsTable.Sms.Outbox.uri + ", threadId:" + tId
                + ",smsType:" + serviceType + ",isSend:" + isSend + ", msgId:" + smsId + ", count:" + count);

            // Zero updated rows means no sms row has this id, so no extension record is written
            // and the caller gets -1.
            if (count == 0)
            {
                return -1;
            }
        }

        // A flagged message is stored in the extension table as outgoing even when isSend is
        // false, and its read value there is 0 instead of 1.
        boolean isOutMsg = isSend || isflag ? true : false;

        // extension record
        SmsExtTable.insertRecord(resolver, smsId, threadId, isOutMsg,
            isOutMsg ? 0 : 1, cmd, thumbnailPath, serviceType, recipient, contId,
            replyToContId, replyTo, needDisp, serviceKind, globalId, status);

        // The backup copy is only made for received messages that keep their real body; a message
        // with a placeholder body is never copied. Since isSend is false here, nMsgType below is
        // always 1.
        if (true == SciIm.getIMBackUpFlag()
            && TextUtils.isEmpty(placeholderBody)
            && !isSend)
        {
            long timeStamp = System.currentTimeMillis();

            // This resolves the thread again from the recipient and may create it, so the backup
            // entry can carry a different thread id than the threadId argument.
            long threadid = getInstance().getThreadId(recipient);

            int nMsgType = isSend ? 2 : 1;

            FileTransferInfo info = createSingleSmsEntry(0L, threadid, recipient,
                timeStamp, 0, nMsgType, body, cmd, contId, false,
                placeholderBody, replyToContId, replyTo, needDisp, serviceKind);

            info.setThumbnailPath(thumbnailPath);

            long recordId = addTempSingleMessage(info);
            SciLog.d(TAG, "insert backup db:" + recordId + " threadId:" + threadid);
            info.setRecordId(recordId);

            addExtSingleMessage(info);

            // The chat entry needs the thread's address; when it is empty only the single sms
            // backup entry is written.
            if (!TextUtils.isEmpty(getAddressByThreadId(threadid)))
            {
                long mStoreId = createSingleChatEntry(threadid,
                    getAddressByThreadId(threadid), recipient, timeStamp, null,
                    0);

                markOutgoingMessageAsSent(mStoreId);
            }
        }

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
        Uri uri = insertSmsRowWithServiceCenter(resolver, isSend ? SmsTable.Sms.Outbox.uri
            : SmsTable.Sms.Inbox.uri, strNormalizeRcp, serviceType,
            System.currentTimeMillis(), isSend, threadInternalId, body, msgId);

        if (uri == null)
        {
            return -1;
        }

        // Named MsgId, this is the new sms row id and differs from the msgId argument, which is
        // only passed on to the extension record.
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
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, msgId, threadId,
            isSend, fileTransId, sessionId, globalId, timeStamp,
            destIdentifier, nMsgType, info, 0,
            serviceType, body, fullFilePath, thumbnailPath, mimeType,
            uploadRsp, status, ecmType, duration, progressStatus,
            Request, ackTaskId, mTaskId, mGroupID, null, isSnF);

        // -1 when the provider inserted nothing; otherwise the id taken from the new entry's uri.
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

        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public static boolean markOutgoingMessageAsSent(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 16);

        // Rows with status 0 (displayed or read) are left alone so a late sent report cannot step
        // back from a displayed state.
        int count = resolver.update(uri, values,
            "status not in (0)", null);
        log.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingMessageAsDelivered(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 8);

        // Rows already failed (64) or displayed (0) keep their state.
        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        log.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingMessageAsUndelivered(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("status", 9);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        log.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    /**
     * markOutgoingTextMessageStatusAsSending
     * @param msgId
     * @return
     */
    public static boolean markOutgoingMessageAsSending(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", 4);
        values.put("status", 32);

        // No status guard: this overrides any earlier state, including failed or displayed.
        int count = resolver.update(uri, values, null, null);
        log.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return count > 0;
    }

    /**
     * markIncomingTextMessageStatusAsRecving
     * @param msgId
     * @return
     */
    public static boolean markIncomingMessageAsReceiving(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("status", 32);

        int count = resolver.update(uri, values, null, null);
        log.debug("markIncomingTextMessageStatusAsRecving count = " + count);
        return count > 0;
    }

    /**
     * Every row still in type 4 (sending) becomes type 5 with status 64, the values that
     * markOutgoingMessageAsFailed writes.
     */
    public static boolean markAllSendingMessageAsFailed()
    {
        ContentValues values = new ContentValues(2);
        values.put("type", 5);
        values.put("status", 64);

        int count = resolver.update(SmsTable.Sms.uri, values,
            "type=4", null);

        log.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }

    /**
     * Marks every media message except location messages as an IM message.
     * @return
     */
    public static boolean markAllMediaMessageAsIm()
    {
        // Matches every service_center starting with "rcs." apart from "rcs.location", including
        // rows that already hold "rcs.im", so the count may include unchanged rows.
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
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            // A provider error gives false, the same result as no matching rows.
            return false;
        }

        log.debug("markAllMediaMessageTypeAsIm count = " + count);
        return count > 0;
    }

    public boolean markOutgoingMessageAsDisplayed(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));

        // Displayed is stored as status 0, which the guards on the sent, delivered and failed
        // markers then keep.
        ContentValues values = new ContentValues(2);
        values.put("status", 0);
        values.put("read", 1);
        values.put("type", 2);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        log.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);
        return count > 0;
    }

    public boolean markIncomingMessageAsRead(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        values.put("status", 0);

        int count = resolver.update(uri, values, null, null);
        log.debug("markIncomingTextMessageAsRead count = " + count);
        return count > 0;
    }

    public static boolean setMessageStatus(long messageId, int status)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(messageId));
        ContentValues values = new ContentValues(1);
        values.put("status", status);

        int count = resolver.update(uri, values, null, null);

        log.debug("markTextMessageStatus msgId = " + messageId + " status = " + status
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
        // The id is quoted as a string literal in the where clause, e.g. msg_id='42'.
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put("read", String.valueOf(1));

        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        log.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * markSmsExtStatusAsSuccess
     * @param msgId
     * @return
     */
    public boolean markSmsExtStatusAsSuccess(long msgId)
    {
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(0));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        log.debug("markSmsExtStatusAsSuccess count = " + count);
        return count > 0;
    }

    /**
     * markSmsExtImdnStatusAsRefused
     * @param msgId
     * @return
     */
    public static boolean markSmsExtImdnStatusAsRefused(long msgId)
    {
        String where = "msg_id='" + msgId + "'";

        ContentValues values = new ContentValues(1);
        // Status 2 in the extension table stands for refused, next to 0 for success.
        values.put("status", String.valueOf(2));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);

        log.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return count > 0;
    }

    public boolean markOutgoingMessageAsFailed(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 5);
        values.put("status", 64);

        int count = resolver.update(uri, values,
            "status not in (64,0)", null);
        log.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);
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

        ContentValues values = buildSmsValues(normalizeRcp, strBody, subject, serviceType, date, isSend,
            threadId, replaceBody);

        log.debug("addMessageEntryToUri threadId = " + threadId + ", serviceType = " + serviceType);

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
        String normalize = normalizeAddress(normalizeRcp);

        // The capacity is only an initial size; the map grows as further keys are added.
        ContentValues values = new ContentValues(1);
        values.put("address", normalize);
        if (date != null)
        {
            values.put("date", date);
        }
        values.put("read", isSend ? 1 : 0);

        // With a replaceBody the real text moves to subject, so readers of the sms table see the
        // placeholder while the text stays stored.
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

        // The thread id is left out unless positive so the provider can assign the thread itself.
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
        // Limits the update to one row through the where clause, since the uri passed is the
        // Outbox table uri, not a row uri.
        String where = "_id='" + msgId + "'";

        ContentValues values = buildSmsValues(normalizeRcp, strBody, subject, serviceType, date, isSend,
            threadId, replaceBody);

        log.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);

        return resolver.update(uri, values, where, null);
    }

    /**
     * Inserts an sms row with the given service center.
     */
    private static Uri insertSmsRowWithServiceCenter(ContentResolver resolver,
        Uri uri, String normalizeRcp, String serviceType, Long date,
        boolean isSend, long threadId, String strBody, long msgId)
    {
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

        log.debug("addMessageEntryToUri threadId = " + threadId + ", address = " + normalize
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
        // Returns -1 when no row matches or the query fails; only the first matching row is used.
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
            log.error("queryMsgId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        log.debug("queryMsgId result = " + lMsgId);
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
                // The column check avoids getLong on index -1 when the cursor lacks msg_id.
                if (c.getColumnIndex("msg_id") >= 0)
                {
                    lMsgId = c.getLong(c.getColumnIndex("msg_id"));
                }
            }
        }
        catch (Exception ex)
        {
            log.error("queryMsgIdByFileId", ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        log.debug("queryMsgIdByFielId result = " + lMsgId);
        return lMsgId;
    }

    public String queryFileId(long lMsgId)
    {
        // Empty string, not null, when nothing is found or the query fails; a found row can still
        // give null.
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
            log.error("queryFileId", ex);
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
        // -1 means not found or query failure.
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
            log.error("queryFileStatus", ex);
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
            log.error("queryFileStatusByFileId", ex);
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

    public static class Draft
    {
        public String value;
        public boolean enabled;
    }
}
