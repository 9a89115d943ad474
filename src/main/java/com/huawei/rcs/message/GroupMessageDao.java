package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 消息表Helper类，封装操作消息数据库接口
 */
public class GroupMessageDao {
    private static Logger logger = Logger.getLogger(GroupMessageDao.class
            .getName());
    // 群聊数据库访问地址
    public static Uri groupMessageUri = Uri.withAppendedPath(
            MessageProvider.contentUri, "chatgroupmessage");

    final static Integer[] messageTypes = { 101, 103, 105, 107, 111 };
    
    // 查询所有列
    final static String[] allColumns = new String[] { "*" };

    public static Cursor queryById(ContentResolver resolver, long msgId) {
        StringBuffer buf = new StringBuffer(2000);
        // The id is quoted text inside the WHERE clause, so _id=5 becomes _id='5'; the column is
        // then compared with a string.
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");
        return resolver.query(groupMessageUri, allColumns, buf.toString(), null,
                null);
    }

    protected static Cursor queryByThreadId(ContentResolver resolver,
            long threadId) {
        StringBuffer buf = new StringBuffer(2000);
        // Sorted by _id descending with limit 1, the cursor holds only the newest row of the
        // thread by insertion order, not by date.
        buf.append("thread_id").append("=").append(threadId);
        return resolver.query(groupMessageUri, allColumns, buf.toString(),
                null, "_id" + " DESC limit 1");
    }
    
    public static Uri insertGroupMessage(ContentResolver resolver,
			long thread_id, int type, String address, long date, int read,
			int status, String body, String global_id, int error_code,
			String meta_data, String globalDate, int isMultiPartSMS,
			String contributionId, String replyToContributionId,
			String replyTo, String refferedByUri, int flag, int backupId) {
		// Group rows are stored with chat_type 2 in the same table as mass rows, which use 3.
		ContentValues values = buildMessageValues(2,
				thread_id, type, address, date, read, status, body, global_id,
				error_code, meta_data, globalDate, isMultiPartSMS,
				contributionId, replyToContributionId, replyTo, refferedByUri,
				flag, backupId);
		
		logger.debug("addGroupMessageEntry threadId=" + thread_id
				+ " address = " + address + " globalmsgid = " + global_id);
		
		return resolver.insert(groupMessageUri, values);
	}
    
    public static int updateCloudGroupMessage(ContentResolver resolver,
			long thread_id, int type, String address, long date, int read,
			int status, String body, String global_id, int error_code,
			String meta_data, String globalDate, int isMultiPartSMS,
			String contributionId, String replyToContributionId,
			String replyTo, String refferedByUri, long group_msg_id, int flag) {
		StringBuffer buf = new StringBuffer(2000);
		buf.append("_id").append("=").append("'")
				.append(group_msg_id).append("'");

		// Passing backupId 0 means a cloud update resets the backup_id column to 0.
		ContentValues values = buildMessageValues(
				2, thread_id, type, address,
				date, read, status, body, global_id, error_code, meta_data,
				globalDate, isMultiPartSMS, contributionId,
				replyToContributionId, replyTo, refferedByUri, flag, 0);
		
		logger.debug("updateCloudGroupMessageEntry threadId=" + thread_id
				+ " address = " + address + " globalmsgid = " + global_id
				+ " serviceKind = " + flag);
		
		return resolver.update(groupMessageUri, values, buf.toString(), null);
	}
	/**
	 * Builds the row shared by inserts and updates; backupId is also always written, so an update
	 * with 0 overwrites any stored backup id.
	 */
	public static ContentValues buildMessageValues(
			int chatType, long thread_id, int type, String address, long date,
			int read, int status, String body, String global_id,
			int error_code, String meta_data, String globalDate,
			int isMultiPartSMS, String contributionId,
			String replyToContributionId, String replyTo,
			String refferedByUri, int flag, int backupId) {

		ContentValues values = new ContentValues();
		// The address is normalized before storage, so inserts, updates and later equality lookups
		// all see the same form of a number.
		address = GroupMessageManager.normalizeAddress(address);

		values.put("thread_id", thread_id);
		values.put("type", type);
		values.put("address", address);
		values.put("date", date);
		values.put("global_date", globalDate);
		values.put("read", read);
		values.put("status", status);
		values.put("global_id", global_id);
		values.put("body", body);
		values.put("error_code", error_code);
		values.put("meta_data", meta_data);
		values.put("file_mode", isMultiPartSMS);
		// chatType tells chat kinds apart within one table: callers pass 2 for group rows and 3
		// for mass rows.
		values.put("chat_type", chatType);
		values.put("service_kind", flag);
		values.put("backup_id", backupId);
		// Null contribution and reply fields are left out, so an insert gets the column default
		// and an update leaves the stored value as it is.
		if (contributionId != null) {
			values.put("contribution_id", contributionId);
		}
		if (replyToContributionId != null) {
			values.put("reply_to_contribution_id",
					replyToContributionId);
		}
		if (replyTo != null) {
			values.put("reply_to", replyTo);
		}
		// reffered_by_uri is always put, even when null, so an update can clear it; mass messages
		// always pass null here.
		values.put("reffered_by_uri", refferedByUri);
		return values;
	}
    
    public static int updateMassMessage(ContentResolver resolver,
            long thread_id, int type, String address, long date, int read,
            int status, String body, String global_id, int error_code,
            String meta_data, String globalDate, int isMultiPartSMS,
            String contributionId, String replyToContributionId,
            String replyTo,long group_msg_id,int flag) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'")
                .append(group_msg_id).append("'");
        // Mass updates store chat_type 3 and always clear reffered_by_uri to null.
        ContentValues values = buildMessageValues(3, thread_id,
                type, address, date, read, status, body, global_id, error_code,
                meta_data, globalDate, isMultiPartSMS, contributionId,
                replyToContributionId, replyTo, null, flag, 0);
        
        logger.debug("addMassMessageEntry threadId=" + thread_id
                + " address = " + address + "globalmsgid = " + global_id
                + " chattype:" + String.valueOf(3)
                + " serviceKind = " + flag);
        
        return resolver.update(groupMessageUri, values, buf.toString(), null);
    }
    
    public static Uri insertMassMessage(ContentResolver resolver,
            long thread_id, int type, String address, long date, int read,
            int status, String body, String global_id, int error_code,
            String meta_data, String globalDate, int isMultiPartSMS,
            String contributionId, String replyToContributionId,
            String replyTo,int flag) {
        // Mass inserts use chat_type 3, a null reffered_by_uri and a backup_id of 0.
        ContentValues values = buildMessageValues(3, thread_id,
                type, address, date, read, status, body, global_id, error_code,
                meta_data, globalDate, isMultiPartSMS, contributionId,
                replyToContributionId, replyTo, null, flag, 0);
        
        logger.debug("addMassMessageEntry threadId=" + thread_id
                + " address = " + address + "globalmsgid = " + global_id
                + " chattype:" + String.valueOf(3));
        return resolver.insert(groupMessageUri, values);
    }

    public static int updateGlobalMsgId(ContentResolver resolver, long msgId,
            String globalId) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");

        ContentValues values = new ContentValues(1);
        values.put("global_id", globalId);
        
        logger.debug("updateGlobalMsgId msgId=" + msgId + " globalMsgId = "
                + globalId);
        
        return resolver.update(groupMessageUri, values, buf.toString(), null);
    }

    public static int updateHiddenFlag(ContentResolver resolver, long msgId,
            boolean hidden) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");
        int flag = hidden ? 1 : 0;
        ContentValues values = new ContentValues(1);
        values.put("is_hidden", flag);
        return resolver.update(groupMessageUri, values, buf.toString(), null);
    }

    /**
     * Despite the name, this writes the body column, not global_id.
     */
    public static int updateMassGlobalMsgId(ContentResolver resolver, long msgId,
            String body) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");

        ContentValues values = new ContentValues(1);
        values.put("body", body);
        
        logger.debug("updateMassGlobalMsgId msgId=" + msgId
                + "body = " + body);
        
        return resolver.update(groupMessageUri, values, buf.toString(), null);
    }
    
    
    /**
     * Returns 0 when the row is missing or the read fails, so 0 also stands for "unknown".
     */
    public static int getGroupServiceKind(ContentResolver resolver, long msgId) {
        int serviceKind = 0;
        Cursor cursor = null;
        try {
            cursor = queryById(resolver, msgId);

            if (cursor != null && cursor.moveToFirst()) {
            	
                logger.debug("getGroupServiceKindByMsgId msgId=" + msgId);
                
                // 索引值
                int iServiceKind = cursor.getColumnIndex("service_kind");
                
                logger.debug("getGroupServiceKindByMsgId iServiceKind="
                        + iServiceKind);
                
                // If service_kind is not a column, getColumnIndex gives -1, getInt throws, and the
                // catch below returns 0.
                serviceKind = cursor.getInt(iServiceKind);
                
                logger.debug("getGroupServiceKindByMsgId serviceKind="
                        + serviceKind);
            }
        } catch (Exception e) {
              logger.error("getMassThreadIdByMsgId exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serviceKind;
    }
    
    /**
     * 信息状态更新
     */
    public static int updateGroupMessageStatus(ContentResolver resolver, long msgId,
            int status) {
        StringBuffer buf = new StringBuffer();
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");

        ContentValues values = new ContentValues();
        values.put("status", status);
        int count = 0;
        // The status guard lives in the WHERE clause, so the count can be 0 even when the row
        // exists, because its current status blocked the change.
        switch (status) {

        case 0:
        case 1:
        case 5:
            // Status 3 is never overwritten by 0, 1 or 5, so a late "sending" report cannot undo
            // it; any other status, 4 included, may move back to 0, 1 or 5.
            buf.append(" and ").append("status").append(" not in (").append(3).append(")");
            count = resolver.update(groupMessageUri, values, buf.toString(), null);
            break;
        case 2:
        case 3:
        case 4:
        case 6:
            // Statuses 2, 3, 4 and 6 may not replace a row already at 4 or 3, so once a row
            // reaches either value these updates leave it alone.
            buf.append(" and ").append("status").append(" not in (").append(4).append(",").append(3).append(")");
            count = resolver.update(groupMessageUri, values, buf.toString(), null);
            break;
        // Any other status updates nothing and returns a count of 0.
        default:
            break;
        }

        logger.debug("udpateGroupMessageStatus msgId=" + msgId
                + " status=" + status + " count=" + count);
        return count;
    }
    
    public static int updateGroupMessageDateTime(ContentResolver resolver,
            long msgId, long sysTime) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");

        ContentValues values = new ContentValues(1);
        values.put("date", sysTime);
        int count = resolver.update(groupMessageUri, values, buf.toString(),
                null);
        logger.debug("udpateGroupMessageDateTime msgId=" + msgId
                + " count = " + count);
        return count;
    }
    
    /**
     * Deletes the whole thread through the provider's "thread/<id>" path instead of a WHERE
     * clause.
     */
    public static int deleteByThreadId(ContentResolver resolver, long id) {
        return resolver.delete(Uri.withAppendedPath(groupMessageUri, "thread/"
                + id), null, null);
    }

    public static int deleteById(ContentResolver resolver, long id) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(id)
                .append("'");
        return resolver.delete(groupMessageUri, buf.toString(), null);
    }
    
    /**
     * 标记所有未读消息为已读
     */
    public static boolean markAllMessagesRead(ContentResolver resolver,
            long threadId) {
        // 同时将状态全部更新于已读状态
        StringBuffer buf = new StringBuffer(2000);
        buf.append("thread_id").append("=").append("'")
                .append(threadId).append("'");
        buf.append(" AND");
        // Only unread rows are touched, so the count, and the result, is the number of rows that
        // were newly marked read.
        buf.append(" ").append("read").append("=").append("'")
                .append("0").append("'");

        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        // This uses the shared GroupMessageManager.resolver rather than the resolver argument,
        // which this method never reads.
        int count = GroupMessageManager.resolver.update(groupMessageUri, values, buf.toString(),
                null);
        logger.debug("markAllMessageStatusAsRead count = " + count);
        return count > 0;
    }
    
    public static boolean markSendingMessageFailed(ContentResolver resolver,
            long msgId) {
        try {
            StringBuffer buf = new StringBuffer(2000);
            buf.append("_id").append("=").append("'").append(msgId)
                    .append("'");
            buf.append(" AND");
            // Only a row still at status 0 becomes 4, so a message that has already moved on keeps
            // its status and the method returns false.
            buf.append(" ").append("status").append("=").append("'")
                    .append(0).append("'");

            logger.debug("markSendingMessageStatusAsFailed where = "
                    + buf.toString());

            ContentValues values = new ContentValues(1);
            values.put("status", 4);
            int count = resolver
                    .update(groupMessageUri, values, buf.toString(), null);
            logger.debug("markSendingMessageStatusAsFailed msgId=" + msgId
                    + " count=" + count);
            return count > 0;
        } catch (Exception e) {
            logger.debug("markSendingMessageStatusAsFailed caught exception"
                    + e.getMessage());
        }
        return false;
    }
    
    /**
     * 标记规定会话下所有发送中的消息状态为发送失败状态
     */
    public static boolean markThreadSendingFailed(ContentResolver resolver,
            long threadId) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("thread_id").append("=").append("'")
                .append(threadId).append("'");
        buf.append(" AND");
        // Every status-0 row in the thread becomes 4, whatever its type; the outbox variant
        // narrows this by type.
        buf.append(" ").append("status").append("=").append("'")
                .append(0).append("'");

        ContentValues values = new ContentValues(1);
        values.put("status", 4);
        int count = resolver.update(groupMessageUri, values, buf.toString(),
                null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }
    
    /**
     * 标记所有发送中的消息状态为发送失败状态
     */
    public static boolean markAllSendingFailed(ContentResolver resolver) {
        try {
            ContentValues values = new ContentValues(1);
            values.put("status", 4);
            // Rows at status 0 or 5 in every thread are set to 4; the column is compared to quoted
            // text, so its stored values must match the strings '0' and '5'.
            int count = resolver.update(groupMessageUri, values,
                    "status='0' OR status='5'",
                    null);
            logger.debug("All markAllSendingMessageStatusAsFailed count = " + count);
            // Returns true only if at least one row changed; a provider exception is logged and
            // gives false.
            return count > 0;
        } catch (Exception ex) {
            logger.error("markAllSendingMessageStatusAsFailed " + ex.toString());
        }
        return false;
    }


    /**
     * 标记指定会话下发信箱中发送中的消息状态为发送失败状态
     */
    public static boolean markOutboxSendingFailed(ContentResolver resolver,
            long threadId) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("thread_id").append("=").append("'")
                .append(threadId).append("'");
        // Only rows of type 4 or 108 are outbox rows here; other types in the same thread keep
        // status 0.
        buf.append(" AND").append(" (").append("type").append("=")
                .append("'").append(4).append("'")
                .append(" OR ").append("type").append("=")
                .append("'").append(108).append("'").append(")");
        buf.append(" AND").append(" ").append("status")
                .append("='").append(0).append("'");

        ContentValues values = new ContentValues(1);
        values.put("status", 4);
        int count = resolver.update(groupMessageUri, values, buf.toString(),
                null);
        logger.debug("markAllOutboxSendingMessageStatusAsFailed count = "
                + count);
        return count > 0;
    }
    
    public static boolean markOperateAsRead(ContentResolver resolver, long msgId,
            int operate) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("_id").append("=").append("'").append(msgId)
                .append("'");

        ContentValues values = new ContentValues(1);
        values.put("operate_code", operate);
        int count = resolver.update(groupMessageUri, values, buf.toString(),
                null);
        logger.debug("markMessageOprateAsOpRead msgId=" + msgId
                + " count=" + count);
        return count > 0;
    }
    
    /**
     * 获取 THREAD ID
     */
    public static long getThreadIdByGroupId(ContentResolver resolver,
            String group_id) {
        // 0 means not found or failed; the resolver argument is not used, the shared resolver is
        // queried.
        long threadId = 0;
        Cursor cursor = null;
        try {
            // Looks the group up by name with the given id string and reads the thread of the
            // first match.
            cursor = ChatGroupDao.queryByName(GroupMessageManager.resolver, group_id);
            if (cursor != null && cursor.moveToFirst()) {
                int iThreadId = cursor.getColumnIndex("thread_id");
                threadId = cursor.getLong(iThreadId);
            }
        } catch (Exception e) {
              logger.error("content://com.huawei.rcs.messaging/chatgroup" + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }
    
    public static long getThreadIdByGroupName(ContentResolver resolver,
            String group_name) {
        long threadId = 0;
        Cursor cursor = null;
        try {
            // Despite its parameter name, this looks the group up by chat URI.
            cursor = ChatGroupDao.queryByChatUri(GroupMessageManager.resolver, group_name);
            if (cursor != null && cursor.moveToFirst()) {
                int iThreadId = cursor.getColumnIndex("thread_id");
                threadId = cursor.getLong(iThreadId);
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroup"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }

    /**
     * 从游标里构建群聊消息对象
     */
    private static GroupMessage buildGroupMessage(Context context, Cursor cursor) {
        // Reads only the current row; the caller must have moved the cursor onto a valid row.
        if (cursor == null) {
            return null;
        }
        GroupMessage groupMsg = null;
        int iType = cursor.getColumnIndex("type");
        int iColumnId = cursor.getColumnIndex("_id");
        int iThreadId = cursor.getColumnIndex("thread_id");
        int iAddress = cursor.getColumnIndex("address");
        int iBody = cursor.getColumnIndex("body");
        int iRead = cursor.getColumnIndex("read");
        int iStatus = cursor.getColumnIndex("status");
        int iDate = cursor.getColumnIndex("date");
        int iOperateCode = cursor.getColumnIndex("operate_code");
        int iErrorCode = cursor.getColumnIndex("error_code");
        int iMetaData = cursor.getColumnIndex("meta_data");
        int iGlobalId = cursor.getColumnIndex("global_id");
        int GlobalDate = cursor.getColumnIndex("global_date");
        int iContributionId = cursor
                .getColumnIndex("contribution_id");
        int iReplyToContributionId = cursor
                .getColumnIndex("reply_to_contribution_id");
        int iReplyTo = cursor.getColumnIndex("reply_to");
        int iReferredByUri = cursor
                .getColumnIndex("reffered_by_uri");
        int serviceKind = cursor.getColumnIndex("service_kind");
        int chatType = cursor.getColumnIndex("chat_type");

        // Every field is read without checking for -1 indexes, so a cursor missing any of these
        // columns throws.
        long msgId = cursor.getLong(iColumnId);
        int type = cursor.getInt(iType);
        long threadId = cursor.getLong(iThreadId);
        String address = cursor.getString(iAddress);
        String body = cursor.getString(iBody);
        int read = cursor.getInt(iRead);
        int status = cursor.getInt(iStatus);
        long timeInMillis = cursor.getLong(iDate);
        int operate = cursor.getInt(iOperateCode);
        int errorCode = cursor.getInt(iErrorCode);
        String metaData = cursor.getString(iMetaData);
        String globalMsgid = cursor.getString(iGlobalId);
        String oper_date = cursor.getString(GlobalDate);
        String contributionId = cursor.getString(iContributionId);
        String replyToContributionId = cursor
                .getString(iReplyToContributionId);
        String replyTo = cursor.getString(iReplyTo);
        String referredByUri = cursor.getString(iReferredByUri);
        int flag = cursor.getInt(serviceKind);
        int chat_type = cursor.getInt(chatType);

        groupMsg = new GroupMessage(context, msgId, threadId, address, body,
                read, type, timeInMillis, status, operate, errorCode,
                metaData, globalMsgid, oper_date, flag, chat_type);
        groupMsg.setContributionId(contributionId);
        groupMsg.setReplyToContributionId(replyToContributionId);
        groupMsg.setReplyTo(replyTo);
        groupMsg.setReferredByUri(referredByUri);
        return groupMsg;
    }

    /**
     * 从数据库里获取指定会话下群成员信息
     */
    protected static List<ChatMemberInfo> getGroupMemberList(Context context,
            long threadId, int limit) {
        List<ChatMemberInfo> members = new ArrayList<ChatMemberInfo>();
        Cursor cursor = null;

        try {
            cursor = ChatMemberTable.queryByThreadId(
                    context.getContentResolver(), threadId);
            if (cursor != null && cursor.moveToFirst()) {
                // 索引值
                int index_id = cursor.getColumnIndex("_id");
                int index_thread_id = cursor
                        .getColumnIndex("thread_id");
                int index_name = cursor.getColumnIndex("nickname");
                int index_rcs_id = cursor.getColumnIndex("rcs_id");
                int index_role = cursor.getColumnIndex("role");
                int index_status = cursor.getColumnIndex("status");

                do {
                    long id = cursor.getLong(index_id);
                    long thread_id = cursor.getLong(index_thread_id);
                    String name = cursor.getString(index_name);
                    String rcs_id = cursor.getString(index_rcs_id);
                    int role = cursor.getInt(index_role);
                    int user_status = cursor.getInt(index_status);
                    // Stored rcs_id values are turned into full numbers with a country code before
                    // they go into the member objects.
                    String number = CountryCodeUtil.addCountryCodeToNumber(rcs_id);
                    logger.debug("getGroupMemberListByThreadId number = "
                            + number + " db_address = " + rcs_id);
                    ChatMemberInfo chatMember = new ChatMemberInfo(context,
                            id,thread_id,number, name,role,user_status);
                    members.add(chatMember);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
              logger.error("content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
                      + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getGroupMemberListByThreadId threadId = " + threadId
                + "limit = " + limit);
        // limit is only logged; every member of the thread is returned, and an empty list also
        // stands for a failed read.
        return members;
    }
  
    /**
     * 从数据表里获取指定会话下群成员号码集合，跳过空号码
     */
    protected static List<String> getGroupMemberNumbers2(long threadId) {
        List<String> numbers = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = ChatMemberTable.queryByThreadId(
                    GroupMessageManager.resolver, threadId);
            if (cursor != null && cursor.moveToFirst()) {
                int index_rcs_id = cursor
                        .getColumnIndex("rcs_id");
                do {
                    String rcs_id = cursor.getString(index_rcs_id);
                    // Empty or null ids are skipped, so the list can be shorter than the member
                    // count.
                    if (!TextUtils.isEmpty(rcs_id)) {
                        numbers.add(rcs_id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.error("getGroupMemberNumbers() content://com.huawei.rcs.messaging/chatgroupmessage caught exception = "
                            + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }
    
    /**
     * 获取群成员信息列表
     */
    public static HashMap<String, ChatMemberInfo> getGroupMemberMap(ContentResolver resolver,
            long threadId) {
        HashMap<String, ChatMemberInfo> groupMembers = new HashMap<String, ChatMemberInfo>();
        Cursor cursor = null;

        try {
            cursor = ChatMemberTable.queryByThreadId(resolver, threadId);
            if (cursor != null && cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("_id");
                int index_rcs_id = cursor.getColumnIndex("rcs_id");
                int index_status = cursor
                        .getColumnIndex("status");
                int index_nickname = cursor
                        .getColumnIndex("nickname");

                do {
                    ChatMemberInfo user = new ChatMemberInfo();
                    user.setRecordId(cursor.getLong(index_id));
                    user.setStatus(cursor.getInt(index_status));

                    String address = cursor.getString(index_rcs_id);
                    // Members are keyed by their reduced URI, so two rows that reduce to the same
                    // key keep only the later one.
                    String getOnlyUri = SysApi.PhoneUtils.getOnlyUri(address);
                    user.setRcsUri(address);
                    user.setNickname(cursor.getString(index_nickname));

                    logger.debug("getGroupMemberHashByThreadId addr = "
                            + address + " getOnlyUri address = " + getOnlyUri);
                    groupMembers.put(getOnlyUri, user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getGroupMemberHashByThreadId threadId = " + threadId);
        return groupMembers;
    }

    /**
     * 获取群成员数量总和，包含当前用户
     */
    public static int getGroupMemberCount(Context context, String group_name) {
        Cursor cursor = null;
        int count = 0;
        // group_name goes to the id lookup; if no group is found, threadId is 0 and the count runs
        // on thread 0.
        long threadId = getThreadIdByGroupId(GroupMessageManager.resolver, group_name);        
        try {
            String[] cols = new String[] { "COUNT(*)" };
            StringBuffer buf = new StringBuffer(2000);
            buf.append("thread_id").append("=").append("'")
            .append(threadId).append("'");
            cursor = GroupMessageManager.resolver.query(ChatMemberTable.chatMemberUri, cols,
                    buf.toString(), null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getGroupMemberCount groupName = " + group_name
                +"groupThreadId = " + threadId
                + "count = " + count);
        // Adds one for the current user, who has no member row; e.g. 4 member rows give 5, and a
        // failed query still gives 1.
        return count + 1;
    }

    public static void addGroupDraftMessage(long groupThreadId, String group_body) {
        // Thread 0 means no group, so nothing is stored.
        if (0L != groupThreadId) {
            // Any older draft is removed first so the thread keeps at most one draft, stored as
            // type 3.
            deleteDraftMessages(GroupMessageManager.resolver, groupThreadId);
            Uri uri = insertGroupMessage(GroupMessageManager.resolver, groupThreadId,
                    3, "", System.currentTimeMillis(),
                    1,
                    -1, group_body, "", 0,
                    "", "", 0, null, null, null, null, 0, 0);
            // Throws if the insert returns null, since the id is read from the last path segment
            // of the new row URI.
            long groupMsgId = Long.parseLong(uri.getLastPathSegment());

            logger.debug("addGroupDraftMessage threadId = " + groupThreadId
                    + " msgId = " + groupMsgId);
        }
    }
    
    public static void deleteDraftMessages(ContentResolver resolver,
            long groupThreadId) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("thread_id").append("=").append("'")
                .append(groupThreadId).append("'");
        buf.append(" AND");
        buf.append(" ").append("type").append("=").append("'")
                .append(3).append("'");

        // The resolver argument is not read; the shared GroupMessageManager.resolver does the
        // delete.
        GroupMessageManager.resolver.delete(groupMessageUri, buf.toString(), null);
    }
    
    public static TextMessage getDraftByConversationId(Context context,
            long threadId) {
        Cursor cursor = null;
        TextMessage textMessage = null;
        try {
            String[] cols = new String[] { "*" };
            StringBuffer buf = new StringBuffer(2000);
            buf.append("thread_id").append("=").append("'")
                    .append(threadId).append("'");
            buf.append(" AND");
            buf.append(" ").append("type").append("=").append("'")
                    .append(3).append("'");

            cursor = GroupMessageManager.resolver.query(groupMessageUri, cols, buf.toString(),
                    null, null);
            // If several type-3 rows exist, only the first one the provider returns becomes the
            // draft.
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor
                        .getColumnIndex("body"));

                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                long msgId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                textMessage = new TextMessage(msgId, true, new PeerInfo(address), "", 
                        "", body, 2);

                // The draft is returned with status 2, whatever status the row has, which is -1
                // for drafts made by addGroupDraftMessage.
                textMessage.setStatus(2);
                textMessage.setConversationId(threadId);
                
                logger.debug(" getDraftByConversationId body = " + body);
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return textMessage;
    }
    
    /**
     * 获取消息关联的会话ID
     * @return 会话ID
     */
    public static long getGroupThreadIdByMsgId(Context context, long msgId) {
        // -1 means the message was not found or could not be read.
        long threadId = -1;
        Cursor cursor = null;
        try {
            cursor = GroupMessageDao.queryById(
                    context.getContentResolver(), msgId);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor
                        .getColumnIndex("thread_id"));
            }
        } catch (Exception e) {
            logger.error("getGroupThreadIdByMsgId exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }
    
    public static Cursor queryByGlobalId(ContentResolver resolver,
            String globalId) {
        StringBuffer buf = new StringBuffer(2000);
        buf.append("global_id").append("=")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(globalId)));
        return resolver.query(groupMessageUri, allColumns, buf.toString(),
                null, null);
    }
    
    /**
     * 通过消息id获取群聊消息对象
     */
    public static GroupMessage getGroupMessageByMsgId(Context context, long id) {
        GroupMessage messageObj = null;
        Cursor cursor = null;
        try {
            cursor = queryById(context.getContentResolver(), id);
            if (cursor != null && cursor.moveToFirst()) {
                messageObj = buildGroupMessage(context, cursor);
                // Returning inside the try still closes the cursor in finally, but the debug line
                // below is skipped.
                return messageObj;
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getGroupMessageByMsgId msgId = " + id);
        return messageObj;
    }
    
    /**
     * 通过群消息id获取消息操作时间
     * 
     * @return 操作时间 毫秒数
     */
    public static Long getGroupDateTimeByMsgId(Context context, long groupMsgId) {
        // The boxed result is 0 rather than null when the row is missing or the read fails.
        Long operate_date = 0L;
        Cursor cursor = null;
        try {
            cursor = queryById(context.getContentResolver(), groupMsgId);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("date");
                operate_date = cursor.getLong(index);
            }
        } catch (Exception e) {
            logger.error("getGroupDateTimeMessageByMsgId exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getGroupDateTimeMessageByMsgId msgId = " + groupMsgId);
        return operate_date;

    }
    
    /**
     * 获取指定会话下最新操作消息的操作时间
     * 
     * @return 操作时间 毫秒数
     */
    protected static long getLatestMessageDate(Context context,
            long threadId) {
        // -1 means the thread has no messages; the date comes from the row with the highest _id,
        // which is not always the latest date.
        long operate_date = -1;
        Cursor cursor = null;
        try {
            cursor = queryByThreadId(context.getContentResolver(), threadId);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("date");
                operate_date = cursor.getLong(index);
            }
        } catch (Exception e) {
            logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                    + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return operate_date;
    }
    
    public static GroupMessage getGroupMessageByGlobalId(Context context,
            String globalId) {
        GroupMessage group_message = null;
        Cursor cursor = null;
        try {
            cursor = queryByGlobalId(context.getContentResolver(), globalId);
            if (cursor != null && cursor.moveToFirst()) {
                group_message = buildGroupMessage(context, cursor);
            }
        } catch (Exception e) {
              logger.error("content://com.huawei.rcs.messaging/chatgroupmessage"
                      + " caught exception" + " = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return group_message;
    }
    
    /**
     * 根据地址查询指定会话下群成员的rcs_id，未找到时返回null
     */
    protected static String getGroupMemberAddress(long threadId, String address) {
        // null means no matching member or a failed query; only the first match is used.
        String getOnlyUri = null;
        Cursor cursor = null;
        try {
            cursor = ChatMemberTable
                    .queryByThreadAndAddress(GroupMessageManager.resolver,
                            threadId, address);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("rcs_id");
                    getOnlyUri = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            logger.error("getGroupMemberbyAddress() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getGroupMemberbyAddress() address = " + getOnlyUri);
        return getOnlyUri;
    }
}
