package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin data-access facade over the RCS message, file-transfer and chat-group tables; every query
 * reads the shared static resolver, so it must be set before any method here runs.
 */
public class GroupMessageManager {
    public static class Draft {
        public boolean enabled;
        public String value;
    }

    private static final String TAG = ("IM_" + GroupMessageManager.class.getSimpleName());
    static boolean initialized = false;
    static ContentResolver resolver = null;
    static Context context = null;
    private static String cachedName = null;
    private static String cachedAddress = null;
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Returns the first row whose _id equals messageId, or null when none matches or the query
     * throws; chatType 1 reads the SMS table, any other value reads the group message table.
     */
    public Message queryMessageByMessageId(long messageId, int chatType) {
        Cursor cursor = null;
        logger.debug("getMessageByMessageId() msgId = " + messageId + ",chatType:" + chatType);
        List<Message> messageList = new ArrayList<>(2);
        try {
            Uri uri;
            if (1 == chatType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageDao.groupMessageUri;
            }
            // messageId is a long concatenated into the selection, so it cannot carry quoting; a
            // missing row yields an empty list rather than an exception.
            cursor = resolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            // The branch must pick the same table family as the URI above, because each fill
            // method expects that table's columns.
            if (1 == chatType) {
                fillSmsMessageList(messageList, cursor, false);
            } else {
                fillGroupMessageList(messageList, cursor);
            }
            // The cursor is closed on the normal path, on a logged Exception and before rethrowing
            // any other Throwable, so no path leaks it.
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
            return (Message) messageList.get(0);
        }
        return null;
    }

    /**
     * Looks up the file record by transfer id and stamps it with the local time of its owning
     * message; returns null when no row exists or the lookup fails.
     */
    protected FileMessage queryFileMessageByTransferId(long transferId) {
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>(2);
        try {
            cursor = FileTransferTable.queryByTransferId(resolver, transferId);
            // Only the first matching row is used even if several share the transfer id.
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
        // The local time is looked up from the built message's own id and chat type, so it needs a
        // second query after the cursor is already closed.
        long localTime = getDateTimeByMessageId(context, ((Message) messageList.get(0)).getMsgId(), ((Message) messageList.get(0)).getChatType());
        ((Message) messageList.get(0)).setLocalDateTime(localTime);
        // The cast assumes buildMessageFromCursor yields a FileMessage for file-transfer rows; any
        // other subtype would throw ClassCastException here, outside the try.
        return (FileMessage) messageList.get(0);
    }

    public FileMessage queryFileMessageByMessageId(long messageId, int chatType) {
        logger.debug("getFileMessageByMessageId() msgId = " + messageId + ",chatType:" + chatType);
        List<Message> messageList = new ArrayList<>(2);
        Cursor cursor = null;
        try {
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
     * Unlike its siblings this lookup has no catch, so a query failure or a missing column
     * propagates to the caller and can leave the cursor open.
     */
    public FileTransferEntry queryFileTransferEntryByTransferId(long transferId) {
        FileTransferEntry entry = null;
        Cursor cursor = FileTransferTable.queryByTransferId(resolver, transferId);
        if (cursor != null && cursor.moveToFirst()) {
            entry = new FileTransferEntry();
            populateFileTransferEntry(cursor, entry);
        }
        if (cursor != null) {
            cursor.close();
        }
        return entry;
    }

    public FileTransferEntry queryFileTransferEntryByAttachedMessageId(long messageId, int chatType) {
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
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
     * Copies every column of the current row; getColumnIndexOrThrow makes a missing column throw
     * IllegalArgumentException instead of reading index -1.
     */
    private void populateFileTransferEntry(Cursor cursor, FileTransferEntry entry) {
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
        // need_display is treated as true only when the stored value is exactly 1; 0, 2 or a null
        // column (read as 0) all become false.
        if (1 != cursor.getInt(cursor.getColumnIndexOrThrow("need_display"))) {
            needDisplay = false;
        }
        entry.setNeedDisplay(needDisplay);
        entry.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Resets progress and file size to 0 along with the new status; returns true when at least one
     * row changed.
     */
    public boolean updateTransferStatus(long recordId, int transferStatus) {
        return FileTransferTable.updateTransferStatusAndProgress(resolver, recordId, transferStatus, 0L, 0L) > 0;
    }

    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(resolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }

    /**
     * Always resolves the record with chatType 1; when no record matches, the id is -1 and the
     * update is expected to touch no rows, giving false.
     */
    public boolean updateTransferStatusByGlobalMsgId(String strGlobalMsgId, int transferStatus) {
        long id = queryFileRecordIdByGlobalMsgId(strGlobalMsgId, 1);
        return FileTransferTable.updateTransferStatusAndProgress(resolver, id, transferStatus, 0L, 0L) > 0;
    }

    /**
     * Only status 2 is written through; any other status returns false without touching the table.
     */
    public boolean updateTransferStatusAndProgress(long recordId, int transferStatus, long transferProgress, long fileSize) {
        if (transferStatus != 2) {
            return false;
        }
        return FileTransferTable.updateTransferStatusAndProgress(resolver, recordId, transferStatus, transferProgress, fileSize) > 0;
    }

    public boolean updateTransferFullFilename(long recordId, String fullFilename) {
        return FileTransferTable.updateTransferFullFilename(resolver, recordId, fullFilename) > 0;
    }

    public boolean updateFileMsgIdAndContent(long recordId, long msgId, String globalMsgId, int chatType) {
        return FileTransferTable.updateFileMsgIdAndFileContent(resolver, recordId, msgId, globalMsgId, chatType) > 0;
    }

    public boolean saveFileTransferId(long recordId, long transferId) {
        int count = FileTransferTable.updateTransferId(resolver, recordId, transferId);
        logger.debug("saveFileTransferId count = " + count);
        return count > 0;
    }

    /**
     * Returns -1 when no record has this global transfer id or the query throws.
     */
    public long queryFileRecordIdByGlobalTransId(String globalTransId) {
        Cursor cursor = null;
        long recordId = -1;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, globalTransId);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 for an unknown column instead of throwing, so a
                // missing _id surfaces as a cursor error caught below, leaving -1.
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
     * Same -1 convention as the other id lookups; the result is logged on every path, including
     * failures.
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
     * Returns an empty string, not null, when no record exists or the query fails, but may return
     * null when the stored column itself is null.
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
     * Unlike queryFileGlobalMsgId this returns null when no record is found.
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
     * Writes the global id to the file record and then to the owning message row; the returned
     * count is only that of the second update, so a failed first update is visible only in the
     * log.
     */
    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(resolver, recordId, globalMsgId, chatType);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId + " chatType = " + chatType);
        // chatType 1 stores the id in the SMS extension table, any other value in the group
        // message table, matching queryMessageByMessageId.
        if (1 == chatType) {
            count = SmsExtTable.updateGlobalMsgId(resolver, msgId, globalMsgId);
        } else {
            count = GroupMessageDao.updateGlobalMsgId(resolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    /**
     * Returns the new row id parsed from the last URI segment, or -1 when the insert returns no
     * URI.
     */
    public long insertFileMessage(long threadId, long fileRecordId, String text, String tranId, String date, String subType) {
        Uri uri = ChatGroupDao.insertExtChatGroup(resolver, getMyAddress(), threadId, 0, null, null, fileRecordId, subType, "", 2, 0, 0, 1, text, tranId, date, 0);
        if (uri == null) {
            return -1;
        }
        // Long.parseLong throws NumberFormatException if the returned URI does not end in a
        // numeric id.
        return Long.parseLong(uri.getLastPathSegment());
    }

    public long insertFileRecord(long threadId, String name, String address, long fileRecordId) {
        Uri uri = ChatGroupDao.insertLocalChatGroup(resolver, name, threadId, fileRecordId, address, 0, 1);
        if (uri == null) {
            return -1;
        }
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Returns the thread id of the first local chat group owned by groupId, or -1 when none is
     * found or the query fails.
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

    boolean updateCustomEntry(long groupId, String myAddress, String myName, long fileRecordId) {
        return ChatGroupDao.updateChatGroupInfo(resolver, myAddress, groupId, fileRecordId, myName, 0, 1) > 0;
    }

    public boolean deleteCustomEntry(long threadId) {
        return ChatGroupDao.deleteByThreadId(resolver, threadId) > 0;
    }

    /**
     * Both id arguments passed to the update are newThreadId, so threadId never reaches the table.
     */
    boolean updateCustomEntryThreadId(long threadId, long newThreadId) {
        return ChatGroupDao.updateThreadId(resolver, newThreadId, newThreadId) > 0;
    }

    public long insertMassMessageRecord(long threadId, String from, int status) {
        Uri uri = ChatMemberTable.insertMember(resolver, threadId, 0, null, from, 1, status);
        if (uri == null) {
            return -1;
        }
        return Long.parseLong(uri.getLastPathSegment());
    }

    public boolean updateMassMessageGlobalMsgId(long recordId, String strGlobalMsgId) {
        int count = GroupMessageDao.updateGlobalMsgId(resolver, recordId, strGlobalMsgId);
        return count > 0;
    }

    /**
     * Routes text into updateMassMessageRecord, whose single string argument goes to
     * updateMassGlobalMsgId.
     */
    public boolean updateMassMessageText(long msgId, String text) {
        return updateMassMessageRecord(msgId, text);
    }

    public boolean updateMassMessageRecord(long id, String strGlobalMsgId) {
        return GroupMessageDao.updateMassGlobalMsgId(resolver, id, strGlobalMsgId) > 0;
    }

    /**
     * A msgId of -1 inserts a new mass message and returns its id; any other value updates that
     * message in place and returns msgId. Both paths return -1 on failure.
     */
    public long addOrUpdateTextMassMessage(long threadId, String text, String strGlobalMsgId, int serviceKind, String contributionId, String replyToContributionId, String replyTo, long msgId, int needDisplay) {
        long newMsgId = msgId;
        int result;
        if (-1 == msgId) {
            Uri uri = GroupMessageDao.insertMassMessage(resolver, threadId, 4, "", System.currentTimeMillis(), 1, serviceKind, text, strGlobalMsgId, 0, "", "", 0, contributionId, replyToContributionId, replyTo, needDisplay);
            if (uri == null) {
                newMsgId = -1;
            } else {
                newMsgId = Long.parseLong(uri.getLastPathSegment());
                // The value logged as serviceKind is needDisplay.
                logger.debug("addTextMassMessage text = " + text + " msgId = " + newMsgId + " strGlobalMsgId=" + strGlobalMsgId + " serviceKind = " + needDisplay);
            }
        } else {
            // The update uses the thread id already stored for msgId, so the threadId argument
            // only reaches the log on this path.
            long recordThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
            logger.debug("updateCloudTextMassMessage threadId = " + threadId + " msgId = " + msgId);
            result = GroupMessageDao.updateMassMessage(resolver, recordThreadId, 4, "", System.currentTimeMillis(), 1, serviceKind, text, strGlobalMsgId, 0, "", "", 0, contributionId, replyToContributionId, replyTo, msgId, needDisplay);
            // Zero rows updated, for example when msgId no longer exists, is reported as -1 like a
            // failed insert.
            if (result == 0) {
                newMsgId = -1;
            } else {
                logger.debug("updateCloudTextMassMessage text = " + text + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId);
            }
        }
        return newMsgId;
    }
}
