/*
 * Wraps the single_chat path of MessageProvider with static helpers that build queries, convert
 * ChatGroupInfo objects to ContentValues and read rows back. Per-thread reads go through
 * queryByThreadId, which sorts newest first, so each per-thread reader looks only at the first
 * row. The helpers that read a cursor or update rows catch exceptions, close their cursors in
 * finally and fall back to null, false, 0 or an empty list. insertExtSingleChat and
 * deleteByThreadId catch nothing, so provider exceptions reach their callers.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SingleChatTable {
    private static Logger logger = Logger.getLogger(SingleChatTable.class.getName());

    /**
     * Used only as a log tag, never in a query.
     */
    private static String tableName = "SingleChatTable";

    /**
     * MessageProvider's base URI plus single_chat; deleteByThreadId extends it further with
     * thread/<id>.
     */
    public static final Uri contentUri = Uri.withAppendedPath(MessageProvider.contentUri, "single_chat");

    /**
     * Selects every column. queryUriList shadows it with a projection of uri alone.
     */
    protected static final String[] projection = { "*" };

    /**
     * For threadId 42 the selection is thread_id='42', with no selection args. Rows come back
     * newest date first, so moveToFirst in callers lands on the latest entry.
     */
    public static Cursor queryByThreadId(ContentResolver contentResolver, long threadId) {

        String selection = "thread_id" + '='
                + "'" + threadId + "'";
        String sortOrder = "date" + " " + "DESC";

        return contentResolver.query(contentUri, projection, selection, null, sortOrder);
    }

    public static Cursor queryUriList(ContentResolver contentResolver) {

        String[] projection = { "uri" };

        // No filter and no order: one row per stored record, so the same uri can appear more than
        // once.
        return contentResolver.query(contentUri, projection, null, null, null);
    }

    /**
     * Packs the arguments into a ChatGroupInfo and inserts it. recordId stays 0 and is not among
     * the written columns, and the returned Uri is whatever insert yields.
     */
    public static Uri insertExtSingleChat(ContentResolver contentResolver, long threadId, String conversationId,
            String chatUri, long date,
            String subject, int status,
            String number, String uri) {
        ChatGroupInfo groupInfo = new ChatGroupInfo();
        groupInfo.setThreadId(threadId);
        groupInfo.setConversationId(conversationId);
        groupInfo.setChatUri(chatUri);
        groupInfo.setDate(date);
        groupInfo.setSubject(subject);
        groupInfo.setStatus(status);
        groupInfo.setNumber(number);
        groupInfo.setUri(uri);
        ContentValues cv = toContentValues(groupInfo);
        LogApi.i(tableName, "addExtSingleChat threadId = " + threadId);
        return contentResolver.insert(contentUri, cv);
    }

    /**
     * Writes the eight data columns; recordId and the unread count are not written. A null info
     * yields null, which insertExtSingleChat never passes, since it always builds one.
     */
    public static ContentValues toContentValues(ChatGroupInfo info) {
        if (info == null) {
            return null;
        }
        ContentValues value = new ContentValues();
        value.put("thread_id", info.getThreadId());
        value.put("conversation_id", info.getConversationId());
        value.put("chat_uri", info.getChatUri());
        value.put("date", info.getDate());
        value.put("subject", info.getSubject());
        value.put("status", info.getStatus());
        value.put("number", info.getNumber());
        value.put("uri", info.getUri());
        LogApi.i(tableName, "addExtSingleChat threadId = " + info.getThreadId());
        return value;
    }

    /**
     * 根据thread判断是否存在会话记录
     * 
     * @param contentResolver 内容解析器
     * @param threadId 会话thread id
     * @return 存在记录时为true
     */
    public static boolean checkConversationExists(ContentResolver contentResolver, long threadId) {
        Cursor cursor = null;
        String conversationId = null;
        boolean exists = false;
        try {
            // Only the first, newest row matters. A null cursor makes moveToFirst throw, and the
            // catch turns that into false.
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                // The conversation id read here only feeds the log. A missing column throws before
                // exists is set, so the result stays false.
                int id_ctolumn = cursor
                        .getColumnIndexOrThrow("conversation_id");
                conversationId = cursor.getString(id_ctolumn);
                exists = true;
            }
        } catch (Exception e) {
            logger.error("checkConversationByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("checkConversationByThreadId conversationId = " + conversationId + " result = " + exists);
        return exists;
    }

    /**
     * 根据thread获得conversationId
     * 
     * @param contentResolver 内容解析器
     * @param threadId 会话thread id
     * @return conversationId，无记录或出错时为null
     */
    public static String getConversationIdByThreadId(ContentResolver contentResolver, long threadId) {
        Cursor cursor = null;
        String conversationId = null;
        try {
            // A missing row, a null cursor or a missing conversation_id column all leave the
            // result null.
            cursor = queryByThreadId(contentResolver, threadId);
            if (cursor.moveToFirst()) {
                int id_ctolumn = cursor
                        .getColumnIndexOrThrow("conversation_id");
                conversationId = cursor.getString(id_ctolumn);
            }
        } catch (Exception e) {
            logger.error("getChatConversationIdByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getChatConversationIdByThreadId conversationId = " + conversationId);
        return conversationId;
    }

    /**
     * Returns the number of rows the provider reports as updated; every row of the thread gets the
     * same conversation id. Any exception leaves the count at 0.
     */
    public static int updateConversationId(ContentResolver contentResolver, long threadId, String conversationId) {
        int column = 0;

        String selection = "thread_id" + '='
                + "'" + threadId + "'";
        try {
            ContentValues values = new ContentValues(1);
            values.put("conversation_id", conversationId);
            column = contentResolver.update(contentUri, values, selection, null);
        } catch (Exception e) {
            // a failed update leaves the count at 0
        }
        return column;
    }

    public static int deleteByThreadId(ContentResolver contentResolver, long threadId) {
        // For threadId 42 this deletes through .../single_chat/thread/42 with no selection, and
        // the count comes straight from the provider.
        Uri delUri = Uri.withAppendedPath(contentUri, "thread" + "/" + threadId);
        return contentResolver.delete(delUri, null, null);
    }

    /**
     * Returns null for a threadId of 0 or below without querying, and null when no row matches.
     * Only record id, thread id, conversation id, subject and status are filled, so date, URIs and
     * number stay unset.
     */
    public static ChatGroupInfo getGroupChatEntryByThreadId(Context context, long threadId) {

        ContentResolver contentResolver = GroupMessageManager.resolver;
        Cursor cursor = null;
        ChatGroupInfo groupInfo = null;
        if (threadId <= 0) {
            return groupInfo;
        }
        try {
            cursor = queryByThreadId(contentResolver, threadId);
            if (!cursor.moveToFirst()) {
                return groupInfo;
            }
            int recordId_ColumnIndex = cursor.getColumnIndex("_id");
            int threadId_ColumnIndex = cursor.getColumnIndex("thread_id");
            int conversationId = cursor
                    .getColumnIndex("conversation_id");
            int subject_ColumnIndex = cursor.getColumnIndex("subject");
            int status_ColumnIndex = cursor.getColumnIndex("status");
            // Created before the reads below, so if one of them throws, the partly filled object
            // is still returned.
            groupInfo = new ChatGroupInfo();
            groupInfo.setRecordId(cursor.getLong(recordId_ColumnIndex));
            groupInfo.setThreadId(cursor.getLong(threadId_ColumnIndex));
            groupInfo.setConversationId(cursor.getString(conversationId));
            groupInfo.setSubject(cursor.getString(subject_ColumnIndex));
            groupInfo.setStatus(cursor.getInt(status_ColumnIndex));
        } catch (Exception e) {
            logger.error("getGroupChatEntryByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupInfo;
    }

    /**
     * Never returns null: a null or empty cursor, or an exception, gives an empty list. Values are
     * added in cursor order, with duplicates and null uris kept.
     */
    public static List<String> getUriList(Context context) {

        ContentResolver contentResolver = GroupMessageManager.resolver;
        Cursor cursor = null;
        List<String> uriList = new ArrayList<String>();

        try {
            cursor = queryUriList(contentResolver);
            // The null check covers the provider returning no cursor. The do/while is correct
            // because moveToFirst has already placed the cursor on the first row.
            if ((cursor != null) && cursor.moveToFirst()) {
                LogApi.d(tableName, "getUriList size:" + cursor.getCount());
                int uri_ColumnIndex = cursor.getColumnIndex("uri");
                do {
                    String uri = cursor.getString(uri_ColumnIndex);
                    LogApi.i(tableName, "getUriList uri : " + uri);
                    uriList.add(uri);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(tableName, "getUriList caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uriList;
    }

}
