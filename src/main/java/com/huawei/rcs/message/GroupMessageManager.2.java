package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

public class GroupMessageManager {

    static Context context;

    static ContentResolver resolver;

    private static String cachedSubject = null;

    private static Logger logger = Logger.getLogger(TAG);

    static boolean initialized = false;

    /**
     * Extension info of a message: its address and whether it is hidden.
     */
    public static class Draft {
        public boolean enabled;

        public String value;
    }

    public static long getGroupMsgId(String globalMsgId) {
        Cursor cursor = null;
        // -1 means no row matched or the query failed; any real id read from the _id column is
        // returned as is.
        long messageId = -1;
        try {
            cursor = GroupMessageDao.queryByGlobalMsgId(resolver, globalMsgId);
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

    public String getGlobalMsgId2(long messageId) {
        Cursor cursor = null;
        // The empty string is returned both when no row exists and when the query throws; a null
        // in the column is passed through as null.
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

    public Draft getExtInfo(long messageId) {
        Cursor cursor = null;
        // Null means no row was found or the query failed; otherwise value holds the address and
        // enabled is true for any is_hidden above 0.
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

    public Draft getGroupExtInfo(long messageId) {
        Cursor cursor = null;
        // Only enabled is filled from is_hidden; value stays null because the group table is not
        // read for an address.
        Draft result = null;
        try {
            cursor = GroupMessageDao.queryByMsgId(resolver, messageId);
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

    public static String getGlobalDateTime(long messageId) {
        Cursor cursor = null;
        // The empty string is returned when no row exists or the query fails.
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

    public long getThreadId(long messageId) {
        Cursor cursor = null;
        // -1 is returned when the message has no row or the query fails.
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
        // With no row, or on a failed query, the message is treated as needing display; a stored
        // value counts only when it is exactly 1.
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

    public static Message getContributionInfo(long messageId) {
        Cursor cursor = null;
        // The Message is always returned, never null; when no row matches, its fields stay at
        // their defaults, so callers cannot tell a missing row from an empty one.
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
        Cursor cursor = null;
        // As in getContributionInfo, an empty Message comes back when the group table has no row
        // for this id.
        Message info = new Message();
        try {
            cursor = GroupMessageDao.queryByMsgId(resolver, messageId);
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
        Cursor cursor = null;
        // The empty string is returned when no row exists or the query fails; a null body column
        // is returned as null.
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

    public static String getInstanceIdByFileId(String fileId) {
        Cursor cursor = null;
        String instanceId = "";
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                // This reads the body column, not an instance id column, and returns it as the
                // instance id.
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
            // An empty or null uri skips the query and returns the empty name; an uri with no
            // match also returns the empty name.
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
        // When no row is found or the query fails, the message is reported as read (1), so it is
        // not counted as unread.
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

    public boolean saveInstanceId(long messageId, String instanceId) {
        int rows = SmsExtTable.updateInstanceId(resolver, messageId, instanceId);
        // True when at least one row was updated; zero rows, meaning no matching message, gives
        // false.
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
        if (1 == type) {
            res = SmsExtTable.updateFlag(resolver, msgIdOrThreadId, flag);
        } else if (2 == type) {
            res = GroupMessageDao.updateFlag(resolver, msgIdOrThreadId, flag);
        }
        // True only when the chosen table reported at least one updated row.
        return res > 0;
    }
    
    public boolean saveInstanceIdByGlobalMsgId(String globalMessageId, String instanceId) {
        int id = SmsExtTable.updateInstanceIdByGlobalMsgId(resolver, globalMessageId, instanceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + id + " msgId = "
                        + globalMessageId + " instanceId = " + instanceId);
        // The update call returns a row count, not an id; any value above 0 means at least one row
        // matched the global id.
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
        int count = FileTransferTable.updateTransferCompressedFilename(resolver, recordId,
                fileName);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId
                + ",fileName:" + fileName + " count = " + count);
        return count;
    }

    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        // Null is returned when no record matches or the query throws; otherwise every field is
        // copied from the first row.
        FileTransferEntry entry = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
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
            // The thread id and chat type are longs and ints joined into the selection text, so
            // only numbers reach the query. Rows are kept only with a positive msg_id and a
            // non-empty compress_path.
            cursor = resolver.query(FileTransferTable.CONTENT_URI, null,
                    "file_type = 'rcs.image' AND thread_id = " + threadId
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + chatType
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Message msg = buildMessageFromCursor(cursor);
                    // The cast assumes every rcs.image row builds an ImageMessage; a row that does
                    // not throws, the exception is only logged, and the messages read so far are
                    // still returned.
                    messages.add((ImageMessage)msg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty result, whether from no matching rows or from a query that threw, is returned
        // as null rather than an empty list, so callers must check for null.
        return messages.isEmpty() ? null : messages;
    }

    protected FileMessage getFileMessageByRecordId(long recordId) {
        // Null is returned when the record is missing or the query fails.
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
            // Only the first row is used, so the list holds at most one message; the cast assumes
            // buildMessageFromCursor returned a FileMessage for this record, and the local time
            // comes from the message table, not the transfer row.
            long localDateTime = getDateTimeByMessageId(context, messages.get(0).getMsgId(), messages.get(0).getChatType());
            messages.get(0).setLocalDateTime(localDateTime);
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
        // Stays null when the record is missing or the query fails.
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
            // The text message keeps the id, direction, peer, global id and time of the file
            // record, so it stays in the same place in the conversation; its body is filled in
            // below.
            message = new TextMessage(messageId, direction, peer, globalMessageId,
                    globalTime, 1, chatType);
            // Chat types 2 and 3 read the body through the mass path and type 1 through the single
            // path; any other chat type leaves the body unset.
            if (chatType == 3 || chatType == 2) {
                    loadMassLocationBody(message, messageId, direction);
            } else if (chatType == 1) {
                    loadSingleLocationBody(message, messageId, direction);
            }
            message.setLocalDateTime(getDateTimeByMessageId(context, messages.get(0).getMsgId(),
                    messages.get(0).getChatType()));
            // Service kind 7 is kept as it is; every other value, including 0 from a message that
            // set none, becomes 6.
            if (serviceKind == 7) {
                message.setServiceKind(7);
            } else {
                message.setServiceKind(6);
            }
        }
        return message;
    }

}
