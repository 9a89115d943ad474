/*
 * Reads and writes chat-group rows through a content provider at CHAT_GROUP_URI, using static
 * helpers that each take or look up a ContentResolver. The query helpers build where-clauses as
 * quoted SQL literals, passing string values through escapeSql, and hand back raw cursors that the
 * caller must close. The getX and getAll helpers instead read a cursor into ChatGroupInfo2 objects
 * and close it themselves. Inserts either go through toContentValues from a ChatGroupInfo2, with
 * chat_type 2, or write a local row directly, with chat_type 4. Updates and deletes address rows
 * by appending "thread/<threadId>" or a bare row id to the URI.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;

/**
 * Holds only static members and no instance state, so calls share nothing except the provider rows
 * they read and write.
 */
public class ChatGroupDao
{
    private static Logger LOGGER = Logger.getLogger(ChatGroupDao.class.getName());
    /**
     * Base content URI of the form "<provider uri>/chatgroup". Update and delete helpers append
     * "thread/<threadId>" to pick rows by thread, or a bare id to pick one row by _id.
     */
    public static final Uri CHAT_GROUP_URI = Uri.withAppendedPath(MessageProvider.contentUri, "chatgroup");

    /**
     * The single-table queries in this class ask for these 22 columns. Readers look columns up by
     * name with getColumnIndex, so the order of this array is not relied on. The getAll helpers
     * pass their own projection instead.
     */
    static final String[] PROJECTION = {
            "_id", 
            "thread_id", 
            "sc_group_id", 
            "global_group_id", 
            "chat_uri", 
            "date", 
            "name", 
            "my_display_name", 
            "subject", 
            "server_subject", 
            "type", 
            "status", 
            "owner_addr", 
            "chair_man", 
            "chat_type", 
            "is_saved_to_contact", 
            "is_disp_in_chat_list", 
            "conversation_id", 
            "contribution_id", 
            "reply_to_contribution_id", 
            "reply_to", 
            "group_type" };

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String escapeSql(String value)
    {
        // String.valueOf turns a null argument into the text "null", so a null value matches rows
        // holding that four-letter string, not SQL NULL. For example, O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {

        // threadId is a long, so its text cannot contain a quote and is not escaped. For example,
        // 42 gives thread_id='42'.
        String whereClause = "thread_id" + "='" + threadId + "'";
        // The cursor is returned as the provider gives it, possibly null. The caller owns it and
        // must close it; getGroupChatEntryByThreadId and getChatGroupNameByThreadId do so in their
        // finally blocks.
        return resolver.query(CHAT_GROUP_URI, PROJECTION, whereClause, null,
                null); }

    public static Cursor queryByName(ContentResolver resolver, String Name) {

        String whereClause = "name" + "='" + escapeSql(Name) + "'";
        return resolver.query(CHAT_GROUP_URI, PROJECTION, whereClause, null,
                null); }

    public static Cursor queryByChatUri(ContentResolver resolver, String chatUri) {

        String whereClause = "chat_uri" + "='" + escapeSql(chatUri) + "'";

        return resolver.query(CHAT_GROUP_URI, PROJECTION, whereClause, null,
                null); }

    public static Cursor queryByGlobalGroupIdAndOwner(ContentResolver resolver, String globalGroupId, String owner)
    {
        // Both values must match exactly. owner is not passed through normalizeAddress here, while
        // the insert paths store normalized owners, so callers need to pass the same form that was
        // stored.
        String whereClause = "global_group_id" + "='" + escapeSql(globalGroupId) + "'" + " AND " + "owner_addr" + "='" + escapeSql(owner) + "'";

        return resolver.query(CHAT_GROUP_URI, PROJECTION, whereClause, null,
                null); }

    public static Cursor queryByConversationId(ContentResolver resolver, String id, String owner)
    {
        Cursor cursor = null;
        // Unlike the other query helpers, this one catches any exception, logs it and returns
        // null, so callers must handle a null cursor.
        try {
            String whereClause = "conversation_id" + "='" + escapeSql(id) + "'" + " AND " + "owner_addr" + "='" + escapeSql(owner) + "'";

            cursor = resolver.query(CHAT_GROUP_URI, PROJECTION, whereClause, null,
                    null);
        } catch (Exception e) {
            LOGGER.error("queryByConversationId caught exception" + e.getMessage());
        }
        return cursor;
    }

    public static ContentValues toContentValues(ChatGroupInfo2 info)
    {
        ContentValues values;
        // A null info yields null values rather than an empty set. insertExtChatGroup always
        // builds a fresh info, so it never takes this branch.
        if (info == null)
            values = null;
        else {
            values = new ContentValues();
            // The creator is normalized before storing. When normalizeAddress returns null,
            // owner_addr is left out below instead of being written as NULL.
            String owner = GroupMessageManager.normalizeAddress(info.getCreator());

            // Numeric columns are always written, including zeros. String columns further down are
            // added only when non-null, so an insert leaves them at the provider's default rather
            // than writing NULL.
            values.put("thread_id", Long.valueOf(info.getThreadId()));
            values.put("sc_group_id", Long.valueOf(info.getScGroupId()));

            values.put("date", Long.valueOf(info.getLastMessageTime()));

            values.put("type", Integer.valueOf(info.getType()));
            values.put("status", Integer.valueOf(info.getStatus()));
            values.put("is_saved_to_contact", Integer.valueOf(info.getFlags()));
            values.put("is_disp_in_chat_list", Integer.valueOf(info.getMessageCount()));
            // chat_type is fixed at 2 for rows built from a ChatGroupInfo2. Local rows get 4 in
            // insertLocalChatGroup, and queryLocalChatGroupsByOwner selects on that 4.
            values.put("chat_type", Integer.valueOf(2));

            values.put("group_type", Integer.valueOf(info.getVersion()));

            if (info.getLastMessage() != null) {
                values.put("global_group_id", info.getLastMessage());
            }

            if (info.getAvatarPath() != null) {
                values.put("chat_uri", info.getAvatarPath());
            }

            if (info.getName() != null) {
                values.put("name", info.getName());
            }

            if (owner != null) {
                values.put("owner_addr", owner);
            }

            if (info.getThumbnail() != null) {
                values.put("subject", info.getThumbnail());
            }

            if (info.getIcon() != null) {
                values.put("server_subject", info.getIcon());
            }

            if (info.getSubject() != null) {
                values.put("conversation_id", info.getSubject());
            }
            if (info.getAvatarUrl() != null) {
                values.put("contribution_id", info.getAvatarUrl());
            }
            if (info.getLastSender() != null)
                values.put("reply_to_contribution_id", info.getLastSender());
        }
        return values;
    }

    public static Uri insertExtChatGroup(ContentResolver resolver, String owner, long threadId, long scId, String globalGroupId, String chatUri, long date, String name, String chairMan, int isSaved, int isInList, int isGroupChat, int v2Chat, String subject, String serverSubject, String conversationId, int group_type)
    {
        // The info object is filled only so that toContentValues can produce the row. The
        // getter-to-column pairs there decide which column each argument lands in, so trace an
        // argument through both methods before changing it.
        ChatGroupInfo2 info = new ChatGroupInfo2();
        info.setCreator(GroupMessageManager.normalizeAddress(owner));
        info.setThreadId(threadId);
        info.setScGroupId(scId);
        info.setLastMessage(globalGroupId);
        info.setAvatarPath(chatUri);
        info.setLastMessageTime(date);
        info.setName(name);
        info.setThumbnail(chairMan);
        info.setIcon(chairMan);
        info.setType(isSaved);
        info.setStatus(isInList);
        info.setFlags(isGroupChat);
        info.setMessageCount(v2Chat);
        info.setSubject(subject);
        info.setAvatarUrl(serverSubject);
        info.setLastSender(conversationId);
        info.setVersion(group_type);

        // uri stays null if insert throws or the provider returns null, so callers cannot tell the
        // two cases apart.
        Uri uri = null;
        ContentValues values = toContentValues(info);
        try {
            uri = resolver.insert(CHAT_GROUP_URI, values);
        } catch (Exception e) {
            // The exception is logged and not rethrown.
            LOGGER.error("addExtChatGroupEntry caught exception " + e.toString());
        }
        return uri;
    }

    public static Uri insertLocalChatGroup(ContentResolver resolver, String owner, long threadId, long date, String name, int isSaved, int isInList)
    {
        ContentValues values = new ContentValues();
        // addr may be null. Unlike toContentValues, it is put anyway at owner_addr, which stores
        // SQL NULL.
        String addr = GroupMessageManager.normalizeAddress(owner);

        values.put("thread_id", Long.valueOf(threadId));
        values.put("date", Long.valueOf(date));
        values.put("name", name);
        values.put("owner_addr", addr);
        values.put("is_saved_to_contact", Integer.valueOf(isSaved));
        values.put("is_disp_in_chat_list", Integer.valueOf(isInList));
        // A chat_type of 4 marks the row as local. queryLocalChatGroupsByOwner filters on this
        // same value.
        values.put("chat_type", Integer.valueOf(4));
        // Exceptions from the provider propagate here, unlike insertExtChatGroup, which catches
        // and logs them.
        return resolver.insert(CHAT_GROUP_URI, values);
    }

    public static Cursor queryLocalChatGroupsByOwner(ContentResolver resolver, String creator)
    {
        String where = null;
        String owner = GroupMessageManager.normalizeAddress(creator);
        // With no usable owner, the filter drops the owner condition and returns every local group
        // of any owner.
        if (owner == null)
            where = "chat_type" + "='" + "4" + "'";
        else {
            where = "chat_type" + "='" + "4" + "'" + " AND " + "owner_addr" + "='" + escapeSql(owner) + "'";
        }

        return resolver.query(CHAT_GROUP_URI, PROJECTION, where, null, null);
    }

    /**
     * Addresses the rows through "thread/<id>", like the update methods further down, so the
     * provider picks them by thread id.
     */
    public static int updateChatGroupInfo(ContentResolver resolver, String creator, long threadId, long date, String name, int isSaved, int isInList)
    {
        // For example, threadId 7 gives ".../chatgroup/thread/7". The where-clause is left null,
        // so which rows change is decided by the provider from this path.
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(6);
        String owner = GroupMessageManager.normalizeAddress(creator);

        values.put("date", Long.valueOf(date));
        values.put("name", name);
        // A null normalized owner is put explicitly and overwrites any stored owner_addr with
        // NULL. The same holds for a null name.
        values.put("owner_addr", owner);
        values.put("is_saved_to_contact", Integer.valueOf(isSaved));
        values.put("is_disp_in_chat_list", Integer.valueOf(isInList));
        // Returns the number of rows the provider changed, which is 0 when no row has that thread
        // id. Exceptions propagate.
        return resolver.update(uri, values, null, null);
    }

    public static int updateThreadId(ContentResolver resolver, long id, long threadId)
    {
        // The bare id path addresses a single row by _id rather than by thread, so id must be the
        // row's _id. For example, id 12 gives ".../chatgroup/12".
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "" + id);
        ContentValues values = new ContentValues(1);
        values.put("thread_id", Long.valueOf(threadId));
        return resolver.update(uri, values, null, null);
    }

    public static int updateScGroupId(ContentResolver resolver, long threadId, long scId)
    {
        // result stays 0 when update throws, which looks the same to the caller as a thread with
        // no row.
        int result = 0;
        try {
            Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, new StringBuilder().append("thread").append("/").append(threadId).toString());

            ContentValues values = new ContentValues(1);
            values.put("sc_group_id", Long.valueOf(scId));
            result = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            LOGGER.error("udpateScGroupId caught exception = " + e);
        }
        return result;
    }

    public static int updateGlobalGroupId(ContentResolver resolver, long threadId, String globalGroupId, String chatUri)
    {
        int result = 0;
        try {
            Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, new StringBuilder().append("thread").append("/").append(threadId).toString());

            // Both columns are written in one update; a null argument stores NULL in its column.
            ContentValues values = new ContentValues(2);
            values.put("global_group_id", globalGroupId);
            values.put("chat_uri", chatUri);
            result = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            LOGGER.error("udpateGlobalGroupId caught exception = " + e);
        }
        return result;
    }

    public static int updateContributionId(ContentResolver resolver, long threadId, String contributionId)
    {
        // No try block here, so provider exceptions reach the caller. The same holds for the other
        // update helpers without one.
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, new StringBuilder().append("thread").append("/").append(threadId).toString());

        ContentValues values = new ContentValues(1);
        values.put("contribution_id", contributionId);
        return resolver.update(uri, values, null, null);
    }

    public static int updateConversationId(ContentResolver resolver, long threadId, String conversationId)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, new StringBuilder().append("thread").append("/").append(threadId).toString());

        ContentValues values = new ContentValues(1);
        values.put("conversation_id", conversationId);
        return resolver.update(uri, values, null, null);
    }

    public static int updateReplyToContributionId(ContentResolver resolver, long threadId, String replyToContributionId)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, new StringBuilder().append("thread").append("/").append(threadId).toString());

        ContentValues values = new ContentValues(1);
        values.put("reply_to_contribution_id", replyToContributionId);
        return resolver.update(uri, values, null, null);
    }

    public static int updateChatUri(ContentResolver resolver, long threadId, String chatUri)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);

        ContentValues values = new ContentValues(1);
        values.put("chat_uri", chatUri);
        return resolver.update(uri, values, null, null);
    }

    public static int updateStatus(ContentResolver resolver, long threadId, int status)
    {
        int result = 0;

        // The URI is built outside the try block. Any exception thrown by update is discarded
        // without logging, and 0 is returned.
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);
        try
        {
            ContentValues values = new ContentValues(1);
            values.put("status", Integer.valueOf(status));
            result = resolver.update(uri, values, null, null);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static int updateChairMan(ContentResolver resolver, long threadId, String chairMan)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);

        ContentValues values = new ContentValues(1);
        values.put("chair_man", chairMan);
        return resolver.update(uri, values, null, null);
    }

    public static int updateSubject(ContentResolver resolver, long threadId, String subject)
    {
        // As in updateScGroupId, a failed update is logged and reported as 0 rows.
        int updateCount = 0;
        try {
            Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);
            ContentValues values = new ContentValues(1);
            values.put("subject", subject);
            updateCount = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            LOGGER.error("udpateChatGroupSubject caught exception = " + e);
        }
        return updateCount;
    }

    public static int updateMyDisplayName(ContentResolver resolver, long threadId, String myDisplayName)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);
        ContentValues values = new ContentValues(1);
        values.put("my_display_name", myDisplayName);
        return resolver.update(uri, values, null, null);
    }

    public static int updateServerSubject(ContentResolver resolver, long threadId, String icon)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);

        ContentValues values = new ContentValues(1);
        values.put("server_subject", icon);
        return resolver.update(uri, values, null, null);
    }

    public static int updateSavedToContact(ContentResolver resolver, long threadId, int isSavedToContact)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);

        ContentValues values = new ContentValues(1);
        values.put("is_saved_to_contact", Integer.valueOf(isSavedToContact));
        return resolver.update(uri, values, null, null);
    }

    public static int updateDispInChatList(ContentResolver resolver, long threadId, int isDispInChatList)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);

        ContentValues values = new ContentValues(1);
        values.put("is_disp_in_chat_list", Integer.valueOf(isDispInChatList));
        return resolver.update(uri, values, null, null);
    }

    public static int updateOwnerAddrByChatUri(ContentResolver resolver, String chatUri, String owner)
    {
        ContentValues values = new ContentValues(1);
        // Matches by chat_uri rather than by thread, so every row with that chat_uri gets the new
        // owner. owner is stored as given, without normalizeAddress.
        String where = "chat_uri" + "='" + escapeSql(chatUri) + "'";
        values.put("owner_addr", owner);
        return resolver.update(CHAT_GROUP_URI, values, where, null);
    }

    public static int deleteByThreadId(ContentResolver resolver, long threadId)
    {
        Uri uri = Uri.withAppendedPath(CHAT_GROUP_URI, "thread" + "/" + threadId);
        // Returns the number of rows the provider removed for that thread, which is 0 if none
        // exist.
        return resolver.delete(uri, null, null);
    }

    public static ChatGroupInfo2 getGroupChatEntryByThreadId(Context context, long threadId)
    {
        ChatGroupInfo2 chat = null;
        Cursor cursor = null;
        // The resolver comes from GroupMessageManager.resolver, not from the context argument. If
        // it is null, the query throws, and the exception is caught below.
        ContentResolver resolver = GroupMessageManager.resolver;
        // Thread ids of 0 or less return null at once, without touching the provider.
        if (threadId <= 0L)
            return chat;
        try
        {
            cursor = queryByThreadId(resolver, threadId);

            // Only the first matching row is read. A null cursor throws here, and the method then
            // returns null after logging.
            if (cursor.moveToFirst())
            {
                // getColumnIndex returns -1 for a missing column, and reading index -1 throws.
                // That exception is caught below.
                int columnIdIndex = cursor.getColumnIndex("_id");
                int columnThreadIdIndex = cursor.getColumnIndex("thread_id");
                int columnScGroupIdIndex = cursor.getColumnIndex("sc_group_id");

                int columnNameIndex = cursor.getColumnIndex("name");
                int columnOwnerIndex = cursor.getColumnIndex("owner_addr");
                int columnChairManIndex = cursor.getColumnIndex("chair_man");
                int columnGlobalGroupIdIndex = cursor.getColumnIndex("global_group_id");
                int columnChatUriIndex = cursor.getColumnIndex("chat_uri");

                int columnSubjectIndex = cursor.getColumnIndex("subject");
                int columnServerSubjectIndex = cursor.getColumnIndex("server_subject");
                int columnMyDisplayNameIndex = cursor.getColumnIndex("my_display_name");

                int columnTypeIndex = cursor.getColumnIndex("type");

                int columnStatusIndex = cursor.getColumnIndex("status");
                int columnIsSavedToContactIndex = cursor.getColumnIndex("is_saved_to_contact");
                int columnIsDispInListIndex = cursor.getColumnIndex("is_disp_in_chat_list");

                int columnContributionIdIndex = cursor.getColumnIndex("contribution_id");

                int columnConversationIdIndex = cursor.getColumnIndex("conversation_id");

                int columnGroup_typeIndex = cursor.getColumnIndex("group_type");

                // chat is assigned before its fields are read, so an exception in a later getter
                // returns a partly filled object rather than null.
                chat = new ChatGroupInfo2();

                chat.setRecordId(cursor.getLong(columnIdIndex));
                chat.setThreadId(cursor.getLong(columnThreadIdIndex));
                chat.setScGroupId(cursor.getLong(columnScGroupIdIndex));
                chat.setName(cursor.getString(columnNameIndex));
                chat.setCreator(cursor.getString(columnOwnerIndex));
                chat.setDescription(cursor.getString(columnChairManIndex));
                chat.setLastMessage(cursor.getString(columnGlobalGroupIdIndex));
                chat.setAvatarPath(cursor.getString(columnChatUriIndex));
                chat.setThumbnail(cursor.getString(columnSubjectIndex));
                chat.setIcon(cursor.getString(columnServerSubjectIndex));
                chat.setNickname(cursor.getString(columnMyDisplayNameIndex));

                chat.setType(cursor.getInt(columnTypeIndex));

                chat.setStatus(cursor.getInt(columnStatusIndex));
                chat.setFlags(cursor.getInt(columnIsSavedToContactIndex));
                chat.setMessageCount(cursor.getInt(columnIsDispInListIndex));
                chat.setAvatarUrl(cursor.getString(columnContributionIdIndex));
                chat.setSubject(cursor.getString(columnConversationIdIndex));

                chat.setVersion(cursor.getInt(columnGroup_typeIndex));
            }
        } catch (Exception e) {
            LOGGER.error("getGroupChatEntryByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chat;
    }

    public static String getChatGroupNameByThreadId(Context context, long threadId)
    {
        String name = null;
        Cursor cursor = null;
        // Unlike getGroupChatEntryByThreadId, this method takes its resolver from the context and
        // does not reject thread ids of 0 or less.
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = queryByThreadId(resolver, threadId);

            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if "name" is missing. The catch turns that into a
                // null result.
                name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            }
        } catch (Exception e) {
            LOGGER.error("getChatGroupNameByThreadId caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    protected static HashMap<Long, ChatGroupInfo2> getAllDisplayedGroups()
    {
        HashMap<Long, ChatGroupInfo2> allGroupsInfo = null;
        Cursor cursor = null;
        // The owner is matched as returned by getMyAddress, without normalizeAddress.
        String owner = GroupMessageManager.getInstance().getMyAddress();

        // The projection carries the whole join; the trailing "--" comments out the rest of the generated SQL
        StringBuilder buf = new StringBuilder(50);
        // Produces "*,member_Count FROM rcs_groups LEFT JOIN ( SELECT thread_id as ctid,count(*)
        // as member_Count FROM rcs_group_members GROUP BY thread_id) ON thread_id = ctid ". The
        // LEFT JOIN keeps groups that have no member rows, with a NULL member_Count.
        buf.append("*" + "," + "member_Count").append(" FROM ").append("rcs_groups").append(" LEFT JOIN ( SELECT ").append("thread_id").append(" as ctid,count(*) as ").append("member_Count").append(" FROM rcs_group_members GROUP BY ").append("thread_id").append(") ON ").append("thread_id").append(" = ctid ");

        // Only groups flagged for the chat list (is_disp_in_chat_list = 1) that belong to the
        // current owner are kept.
        buf.append(" where is_disp_in_chat_list = 1 AND owner_addr" + " = '" + escapeSql(owner) + "' --");

        try
        {
            // The where and selection arguments stay null because the filter already sits inside
            // the projection string.
            cursor = MessagingApi.getContext().getContentResolver().query(CHAT_GROUP_URI, new String[] { buf.toString() }, null, null, null);
            // With no matching rows, allGroupsInfo stays null rather than an empty map, so callers
            // must check for null.
            if ((cursor != null) && 
                (cursor.moveToFirst()))
            {
                ChatGroupInfo2 grp = null;
                allGroupsInfo = new HashMap<>();
                int columnIdIndex = cursor.getColumnIndex("_id");
                int columnThreadIdIndex = cursor.getColumnIndex("thread_id");
                int columnScGroupIdIndex = cursor.getColumnIndex("sc_group_id");
                int columnNameIndex = cursor.getColumnIndex("name");
                int columnOwnerIndex = cursor.getColumnIndex("owner_addr");
                int columnMyDisplayNameIndex = cursor.getColumnIndex("my_display_name");
                int columnChairManIndex = cursor.getColumnIndex("chair_man");
                int columnGlobalGroupIdIndex = cursor.getColumnIndex("global_group_id");
                int columnChatUriIndex = cursor.getColumnIndex("chat_uri");
                int columnSubjectIndex = cursor.getColumnIndex("subject");
                int columnServerSubjectIndex = cursor.getColumnIndex("server_subject");
                int columnTypeIndex = cursor.getColumnIndex("type");
                int columnStatusIndex = cursor.getColumnIndex("status");
                int columnRoesterCountForGroupIndex = cursor.getColumnIndex("member_Count");
                int columnIsSavedToContactIndex = cursor.getColumnIndex("is_saved_to_contact");
                int columnIsDispInListIndex = cursor.getColumnIndex("is_disp_in_chat_list");
                int columnContributionIdIndex = cursor.getColumnIndex("contribution_id");
                int columnReplyToContributionIdIndex = cursor.getColumnIndex("reply_to_contribution_id");

                int columnGroup_typeIndex = cursor.getColumnIndex("group_type");
                do
                {
                    grp = new ChatGroupInfo2();
                    grp.setRecordId(cursor.getLong(columnIdIndex));
                    grp.setThreadId(cursor.getLong(columnThreadIdIndex));
                    grp.setScGroupId(cursor.getLong(columnScGroupIdIndex));
                    grp.setName(cursor.getString(columnNameIndex));
                    grp.setCreator(cursor.getString(columnOwnerIndex));
                    grp.setNickname(cursor.getString(columnMyDisplayNameIndex));
                    grp.setDescription(cursor.getString(columnChairManIndex));
                    grp.setLastMessage(cursor.getString(columnGlobalGroupIdIndex));
                    grp.setAvatarPath(cursor.getString(columnChatUriIndex));
                    grp.setThumbnail(cursor.getString(columnSubjectIndex));
                    grp.setIcon(cursor.getString(columnServerSubjectIndex));
                    grp.setType(cursor.getInt(columnTypeIndex));
                    grp.setStatus(cursor.getInt(columnStatusIndex));
                    grp.setFlags(cursor.getInt(columnIsSavedToContactIndex));
                    grp.setMessageCount(cursor.getInt(columnIsDispInListIndex));
                    grp.setAvatarUrl(cursor.getString(columnContributionIdIndex));
                    grp.setLastSender(cursor.getString(columnReplyToContributionIdIndex));
                    // The stored count is the number of member rows plus one. For example, 3
                    // member rows give 4. A NULL count from the LEFT JOIN reads as 0 through
                    // getInt on a SQLite cursor, giving 1.
                    grp.setMemberCount(cursor.getInt(columnRoesterCountForGroupIndex) + 1);
                    grp.setVersion(cursor.getInt(columnGroup_typeIndex));
                    // The map is keyed by thread id, so if two rows share a thread id, the later
                    // row replaces the earlier one.
                    allGroupsInfo.put(Long.valueOf(grp.getThreadId()), grp);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // allGroupsInfo is created before the loop, so an exception partway through returns
            // the rows read so far rather than null.
            LOGGER.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allGroupsInfo;
    }

    /**
     * Same join and mapping as getAllDisplayedGroups, but filtered on is_saved_to_contact = 1
     * instead of the chat-list flag.
     */
    protected static HashMap<Long, ChatGroupInfo2> getAllSavedGroups()
    {
        HashMap<Long, ChatGroupInfo2> allGroupsInfo = null;
        Cursor cursor = null;
        String owner = GroupMessageManager.getInstance().getMyAddress();
        StringBuilder buf = new StringBuilder(50);
        buf.append("*" + "," + "member_Count").append(" FROM ").append("rcs_groups").append(" LEFT JOIN ( SELECT ").append("thread_id").append(" as ctid,count(*) as ").append("member_Count").append(" FROM rcs_group_members GROUP BY ").append("thread_id").append(") ON ").append("thread_id").append(" = ctid ");

        // The owner comes from getMyAddress and is escaped but not normalized, the same as in
        // getAllDisplayedGroups.
        buf.append(" where is_saved_to_contact = 1 AND owner_addr" + " = '" + escapeSql(owner) + "' --");
        try
        {
            cursor = MessagingApi.getContext().getContentResolver().query(CHAT_GROUP_URI, new String[] { buf.toString() }, null, null, null);
            if ((cursor != null) && 
                (cursor.moveToFirst()))
            {
                ChatGroupInfo2 grp = null;
                // This map is likewise created only when at least one row exists, so an empty
                // result returns null.
                allGroupsInfo = new HashMap<>();
                int columnIdIndex = cursor.getColumnIndex("_id");
                int columnThreadIdIndex = cursor.getColumnIndex("thread_id");
                int columnScGroupIdIndex = cursor.getColumnIndex("sc_group_id");
                int columnNameIndex = cursor.getColumnIndex("name");
                int columnOwnerIndex = cursor.getColumnIndex("owner_addr");
                int columnMyDisplayNameIndex = cursor.getColumnIndex("my_display_name");
                int columnGlobalGroupIdIndex = cursor.getColumnIndex("global_group_id");
                int columnChatUriIndex = cursor.getColumnIndex("chat_uri");
                int columnSubjectIndex = cursor.getColumnIndex("subject");
                int columnServerSubjectIndex = cursor.getColumnIndex("server_subject");
                int columnTypeIndex = cursor.getColumnIndex("type");
                int columnStatusIndex = cursor.getColumnIndex("status");
                int columnRoesterCountForGroupIndex = cursor.getColumnIndex("member_Count");
                int columnIsSavedToContactIndex = cursor.getColumnIndex("is_saved_to_contact");
                int columnIsDispInListIndex = cursor.getColumnIndex("is_disp_in_chat_list");
                int columnContributionIdIndex = cursor.getColumnIndex("contribution_id");
                int columnReplyToContributionIdIndex = cursor.getColumnIndex("reply_to_contribution_id");

                int columnGroup_typeIndex = cursor.getColumnIndex("group_type");
                do
                {
                    grp = new ChatGroupInfo2();
                    grp.setRecordId(cursor.getLong(columnIdIndex));
                    grp.setThreadId(cursor.getLong(columnThreadIdIndex));
                    grp.setScGroupId(cursor.getLong(columnScGroupIdIndex));
                    grp.setName(cursor.getString(columnNameIndex));
                    grp.setCreator(cursor.getString(columnOwnerIndex));
                    grp.setNickname(cursor.getString(columnMyDisplayNameIndex));

                    grp.setLastMessage(cursor.getString(columnGlobalGroupIdIndex));
                    grp.setAvatarPath(cursor.getString(columnChatUriIndex));
                    grp.setThumbnail(cursor.getString(columnSubjectIndex));
                    grp.setIcon(cursor.getString(columnServerSubjectIndex));
                    grp.setType(cursor.getInt(columnTypeIndex));
                    grp.setStatus(cursor.getInt(columnStatusIndex));
                    grp.setFlags(cursor.getInt(columnIsSavedToContactIndex));
                    grp.setMessageCount(cursor.getInt(columnIsDispInListIndex));
                    grp.setAvatarUrl(cursor.getString(columnContributionIdIndex));
                    grp.setLastSender(cursor.getString(columnReplyToContributionIdIndex));
                    // The stored count is the member rows plus one, as in getAllDisplayedGroups.
                    // For example, 0 member rows give 1.
                    grp.setMemberCount(cursor.getInt(columnRoesterCountForGroupIndex) + 1);
                    grp.setVersion(cursor.getInt(columnGroup_typeIndex));
                    // Keyed by thread id, so a later row with the same thread id replaces the
                    // earlier one.
                    allGroupsInfo.put(Long.valueOf(grp.getThreadId()), grp);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // The logged name is the same as in getAllDisplayedGroups. A failure midway still
            // returns the partly filled map.
            LOGGER.error("getAllGroupInfo() caught exception = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allGroupsInfo;
    }
}
