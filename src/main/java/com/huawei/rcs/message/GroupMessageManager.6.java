package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Message management class
 * 
 */
public class GroupMessageManager {

    /**
     * Tag for log info
     */
    private static final String TAG = "IM_" + GroupMessageManager.class.getSimpleName();

    /**
     * Application context
     */
    static Context context;

    /**
     * Content resolver the content provider
     */
    static ContentResolver resolver;

    /**
     * Cached address.
     */
    private static String cachedAddress = null;

    /**
     * Cached subject.
     */
    private static String cachedSubject = null;

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Copy SMS status flag
     */
    static boolean initialized = false;

    
    /**
     * Draft content class
     * 
     */
    public static class Draft {

        public String value;

        public boolean enabled;
    }

    /**
     * Conversation record. The record contains the corresponding conversation in the SMS_EXT unread information
     * 
     * @param aThreadId The conversation number
     * @return The corresponding conversation in the SMS_EXT record list unread
     */
    public static List<FileTransferInfo> gatherUnreadFromSmsExt(long aThreadId) {
        List<FileTransferInfo> unReadMessage = new ArrayList<FileTransferInfo>();

        // Filter condition
        String whereClause = "read=0 and thread_id=" + aThreadId;
        // Uses the static context, so the manager must have been given a context before this is
        // called; the other query uses the static resolver.
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        try {
            // The thread ID is a long concatenated into the filter, so it cannot inject text.
            // Results are ordered oldest first.
            cursor = cr.query(SmsExtTable.CONTENT_URI, SmsExtTable.PROJECTION, whereClause, null,
                    "date ASC");

            logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + aThreadId);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    FileTransferInfo record = new FileTransferInfo(context);
                    long id = cursor.getLong(cursor.getColumnIndex("msg_id")); // Get ID
                    long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String globalId = cursor.getString(cursor.getColumnIndex("global_id"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String conversr =cursor.getString(cursor.getColumnIndex("type"));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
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
        // Returns without changes when the record or cursor is null; other columns are read
        // without null checks on their indexes.
        if (null == record || null == cursor) {
            return;
        }
        record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        record.setThreadId(cursor.getLong(cursor.getColumnIndex("thread_id")));
        record.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int smsStatus = cursor.getInt(cursor.getColumnIndex("status"));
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

            // Types 4, 5 and 6 all land in box 2 with their own status, so callers see them as
            // sent-box entries.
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

        // Sent messages (type 2) take their status from the SMS status column, overriding the
        // state that the switch above left unset. Any status value not listed maps to -1.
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
        if (msgId <= 0) {
            return 0;
        }

        // Cancel the file transfer session attached to the message
        FileTransferEntry record =
                FileTransferTable.getFileTransferInfoByAttachedMessageId(
                		GroupMessageManager.context, msgId, chatType);
        // Only a transfer with status 2 gets its session cancelled before the message is deleted.
        if (null != record && 2 == record.getStatus()) {
        	Messaging.getInstance(GroupMessageManager.context).cancelFileTransferSession(msgId, chatType);
        }

        ContentResolver cr = resolver;
        // -1 is returned for a chat type other than 1, 2 or 3, or when the single-chat delete
        // throws.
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
            // The extension row is removed even if the SMS delete failed.
            deleteMessageExtension(msgId);
        } else if (2 == chatType || 3 == chatType) {
            rows = GroupMessageDao.deleteMessage(cr, msgId);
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
        // A new single-thread executor is created on every call and never shut down, so the
        // file-transfer cleanup runs after this method has returned.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);

        return rows;
    }
    
    /**
     * Returns 0 without querying when the thread ID is not positive; otherwise returns the
     * favorite rows deleted for that thread.
     */
    public static int deleteMessagesByThreadId(long threadId) {
        ContentResolver cr = resolver;
        if (threadId <= 0) {
            return 0;
        }
        int count = FavoriteMessageTable.deleteByThreadId(cr, threadId);
        return count;
    }
  
  public static long saveMessageRecord(long messageId, int attachmentType,long id) {
	  ContentResolver cr = resolver;
      long rowId = 0;
      // Returns 0 without inserting when the message ID is not positive.
      if (messageId <= 0) {
          return 0;
      }
      rowId = FavoriteMessageTable.insertMessage(cr, context, messageId, attachmentType, id);
      return rowId;
  }
  
  public static List<FavoriteMessageEntry> getFileTransfersByChatType(int chatType){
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
        // Non-positive message IDs skip the message delete. Chat type 3 is not handled here,
        // unlike deleteMessage2.
        if (msgId > 0) {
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
                rows = GroupMessageDao.deleteMessage(cr, msgId);
            }
            LogApi.d(TAG, "deleteMessageForResume() delete message, msgId:" + msgId
                    + ", chatType:" + chatType + ", count:" + rows);
        }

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

        // The caller owns the returned cursor and must close it; it may be null.
        Cursor cursor = cr.query(uri, projection, whereClause, null, orderby);
        return cursor;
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
        // Outcome of the copy: -2 while another copy is in progress, -1 when the RCS IM path is
        // used, -3 when the query throws, otherwise the number of SMS counted for the copy. When
        // resuming, that is the stored total from the first run, not the rows copied this time.
        int smsCount = -1;
        Cursor cursor = null;
        if (initialized) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            smsCount = -2;
        } else if (SmsTable.needRcsIm()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
        } else {
            long useTime = System.currentTimeMillis();
            // Set before the query and cleared in the finally block, so a second call during the
            // copy returns -2. The flag is a plain static field, so two threads calling at the
            // same moment can both pass the check.
            initialized = true;
            // WHERE clause
            String where = null;
            // COPY_SMS_ID is the lowest _id inserted so far, because rows are read in descending
            // _id order and the setting is overwritten after each successful insert. A value of -1
            // means no copy has started, so the old thread IDs are remapped and the full count is
            // taken.
            int highestSmsId = SettingsStore.getInt("COPY_SMS_ID", -1);
            LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + highestSmsId);
            HashMap<Long, Long> conversationMap = new HashMap<Long, Long>();
            if (highestSmsId >= 0) {
                where = "_id < " + highestSmsId;
                smsCount = SettingsStore.getInt("COPY_SMS_COUNT", 0);
            } else {
                // Update the conversation ID of the old SMS.
                updateOldThreadId(conversationMap, SmsExtTable.CONTENT_URI, null);
                updateOldThreadId(conversationMap, FileTransferTable.CONTENT_URI, "chat_type=1");
                smsCount = 0;
            }
            Uri smsUri = Uri.parse("content://sms");
            try {
                cursor = resolver.query(smsUri, null, where, null, "_id desc");

                // Throws NullPointerException when the provider returns null; the catch turns that
                // into -3.
                if (cursor.moveToFirst()) {
                    // The total is stored only on the first run. A resumed run leaves it
                    // unchanged, so the overall total is kept. For example, a first run sees 500
                    // rows and stores 500, and a resumed run with 120 left still returns 500.
                    if (highestSmsId < 0) {
                        smsCount = cursor.getCount();
                        SettingsStore.putInt("COPY_SMS_COUNT", smsCount);
                    }
                    copySmsItems(cursor, conversationMap);
                }
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsToRcs error :" +e.getMessage());
                smsCount = -3;
                // The finally block still runs before this return, so the in-progress flag is
                // cleared even on failure.
                return smsCount;
            } finally {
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
        // do/while assumes the cursor is already on its first row, which the caller guarantees
        // through moveToFirst.
        do {
            String mAddress = normalizeAddress(cursor.getString(iAddressNum));
            thread_id = cursor.getLong(iThreadIdNum);
            mTempId = thread_id;
            // The map carries old-to-new thread IDs across rows and across the earlier
            // updateOldThreadId passes, so each old thread resolves to a single new thread ID,
            // created once per distinct old thread.
            thread_id = conversationMap.get(thread_id);
            if (thread_id == null) {
                thread_id = getInstance().getOrCreateThreadId(mAddress);
                conversationMap.put(mTempId, thread_id);
            }
            // Set the SMS value needs to be inserted
            ContentValues values = new ContentValues(10);
            // Set the address and the old conversation ID to get the new conversation ID to insert
            values.put("address", mAddress);
            values.put("date", cursor.getLong(iDataNum));
            values.put("service_center", cursor.getString(iServiceCenterNum));
            values.put("read", cursor.getInt(iReadNum));
            values.put("subject", cursor.getString(iSubjectNum));
            values.put("body", cursor.getString(iBodyNum));
            values.put("thread_id", thread_id.longValue());
            values.put("type", cursor.getInt(iTypeNum));
            values.put("status", cursor.getInt(iStatusNum));

            int id = cursor.getInt(iIdNum);
            // The source _id is kept, so the copy and the original share IDs, and the "_id <"
            // resume filter applies to both.
            values.put("_id", cursor.getInt(iIdNum));
            try {
                resolver.insert(saveSmsUri, values); // Insert SMS data backup
                // Progress is recorded only after a successful insert. A row that fails to insert
                // is logged and skipped, and the next lower _id overwrites the marker, so that row
                // is not retried on resume.
                SettingsStore.putInt("COPY_SMS_ID", id);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }
            // Logs progress every 40 rows, starting with row 0.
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
        // This cursor is not closed when an exception occurs, and a null cursor throws at
        // moveToFirst.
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
            if (threadCursor.moveToFirst()) {
                String address = threadCursor.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    newThreadId = getInstance().getOrCreateThreadId(address);
                    // A null result is not cached, so a thread without an address is queried again
                    // for each of its rows.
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
        if (address != null && !TextUtils.isEmpty(address)) {
            String normalizedAddress = normalizeAddress(address);
            String whereClause = null;
            String[] selectionArgs;

            // Set checksum match type
            boolean isFuzzyMatcher = false;
            // Addresses at least as long as the platform comparison length are matched by
            // substring on their comparable part; shorter ones must match exactly. Threads of type
            // 1 are excluded in both cases.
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
                cur = cr.query(uri, null, whereClause, selectionArgs, null);
                String address2 = null;
                if (cur != null && cur.moveToFirst()) {
                    theadId = cur.getLong(cur.getColumnIndex("thread_id"));
                    address2 = cur.getString(cur.getColumnIndex("address"));
                    logger.debug("MessageTable getConversationIdByAddress address =" + address2 + " theadId = "
                            + theadId);
                    // A fuzzy hit is rejected unless the stored address contains "@" or ends with
                    // the address passed in (not the normalized one). This stops a substring match
                    // inside a different longer number.
                    if (isFuzzyMatcher && !(address2 == null || address2.contains("@") || address2.endsWith(address))) {
                        logger.debug("MessageTable getConversationIdByAddress fuzzy matching error");
                        theadId = -1; // Return invalid values
                    }
                } else {
                    theadId = -1;
                }
            } catch (Exception e) {
                // On an exception the value stays at its default of -1 unless a thread ID was
                // already read before the failure.
                logger.error("getConversationIdByAddress exception.");
            }
            if (null != cur) {
                cur.close();
                cur = null;
            }
            cr = null;
            uri = null;
        } else {
            // Returns 0 for null or empty input, -1 for no match, a rejected fuzzy match or an
            // error, otherwise the thread ID.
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
        // 0 is returned when the message is not found, when the chat type is other than 1 or 2, or
        // when an error occurs.
        Long date = 0L;
        ContentResolver cr = context.getContentResolver();
        try {
            if (1 == chatType) {
                Uri uri = null;
                uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, msgId
                        + "");
                cursor = cr.query(uri, null, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    date = cursor.getLong(cursor.getColumnIndex("date"));
                }
            } else if (2 == chatType) {
                date = GroupMessageDao.getDateTime(context, msgId);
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

}
