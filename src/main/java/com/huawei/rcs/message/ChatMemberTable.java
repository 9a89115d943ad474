/*
 * Reads and writes chat member rows through a ContentResolver at the chatmember path under the
 * message provider. Queries select by thread and, optionally, by address. Inserts go through
 * toContentValues, so the stored address is normalized by the same call that buildAddressWhere
 * uses for lookups. Updates and deletes pick single rows or whole threads through URI path
 * segments. All methods are static and keep no state beyond the two constants; two of them map
 * caller role and status codes to stored codes.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;

public class ChatMemberTable {
    public static final Uri chatMemberUri = Uri.withAppendedPath(MessageProvider.contentUri, "chatmember");
    /**
     * Column order fixes cursor indexes: 0 _id, 1 thread_id, 2 rcs_id, 3 nickname, 4 role, 5
     * status.
     */
    static final String[] projection = { "_id", "thread_id", "rcs_id", "nickname", "role", "status" };

    /**
     * Shifts roles 0 to 5 up by one, so role 3 becomes 4. Any other value, such as -1 or 6,
     * becomes 0.
     */
    public static int toDbRole(int role) {
        switch (role) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Keeps 1 and 2 as they are and turns every other value into 0.
     */
    public static int toDbStatus(int status) {
        switch (status) {
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }

    public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
        // threadId is a long, so the quoted literal can only hold digits and a sign.
        String where = "thread_id='" + threadId + "'";
        return resolver.query(chatMemberUri, projection, where, null, null);
    }

    public static Cursor queryByThreadAndAddress(ContentResolver resolver, long threadId, String address) {
        String where = "thread_id='" + threadId + "' and " + buildAddressWhere("rcs_id", address);
        return resolver.query(chatMemberUri, projection, where, null, null);
    }

    public static ContentValues toContentValues(ChatMemberInfo member) {
        if (member == null){
            return null;
        }
        // No _id is put, so the member's recordId never reaches the values.
        ContentValues values = new ContentValues();
        String rcsId = GroupMessageManager.normalizeAddress(member.getRcsUri());
        values.put("thread_id", Long.valueOf(member.getThreadId()));
        values.put("nickname", member.getNickname());
        values.put("rcs_id", rcsId);
        values.put("role", Integer.valueOf(member.getRole()));
        values.put("status", Integer.valueOf(member.getStatus()));
        return values;
    }

    /**
     * Role and status are stored as passed in. Returns the URI from the resolver's insert.
     */
    public static Uri insertMember(ContentResolver resolver, long threadId, long recordId, String nickname, String rcsUri, int role, int status) {
        ChatMemberInfo member = new ChatMemberInfo();
        member.setThreadId(threadId);
        member.setRcsUri(rcsUri);
        member.setRole(role);
        member.setStatus(status);
        member.setNickname(nickname);
        ContentValues values = toContentValues(member);
        return resolver.insert(chatMemberUri, values);
    }

    public static int updateMemberStatus(ContentResolver resolver, long recordId, int status) {
        // Names the row by appending recordId to the URI rather than by a selection. Returns the
        // count that update reports.
        Uri uri = Uri.withAppendedPath(chatMemberUri, String.valueOf(recordId));
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));
        return resolver.update(uri, values, null, null);
    }

    public static int updateMemberNickname(ContentResolver resolver, long recordId, String nickname) {
        Uri uri = Uri.withAppendedPath(chatMemberUri, String.valueOf(recordId));
        ContentValues values = new ContentValues(1);
        values.put("nickname", nickname);
        return resolver.update(uri, values, null, null);
    }

    public static int updateMemberRole(ContentResolver resolver, long recordId, int role) {
        Uri uri = Uri.withAppendedPath(chatMemberUri, String.valueOf(recordId));
        ContentValues values = new ContentValues(1);
        values.put("role", Integer.valueOf(role));
        return resolver.update(uri, values, null, null);
    }

    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        // The thread is named in the path, so thread 12 gives chatmember/thread/12.
        Uri uri = Uri.withAppendedPath(chatMemberUri, "thread/"+threadId);
        return resolver.delete(uri, null, null);
    }

    public static int deleteByThreadAndId(ContentResolver resolver, long threadId, long recordId) {
        Uri uri = Uri.withAppendedPath(chatMemberUri, "thread/"+threadId);
        // Uses the same thread path as deleteByThreadId, narrowed by an _id selection to one
        // record.
        return resolver.delete(uri, "_id = " + recordId, null);
    }

    // Long addresses are matched by the suffix of their bare URI, shorter ones exactly.
    protected static String buildAddressWhere(String column, String address) {
        // A null or empty address yields null rather than a clause.
        if (TextUtils.isEmpty(address)){
            return null;
        }
        address = GroupMessageManager.normalizeAddress(address);
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it. The
        // LIKE pattern starts with %, so any prefix before the bare URI matches.
        String addressWhere = (address.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp())
                ? (column + " LIKE " + DatabaseUtils.sqlEscapeString("%" + SysApi.PhoneUtils.getOnlyUri(address)))
                : (column + " = " + DatabaseUtils.sqlEscapeString(address));
        // Logs the finished clause, address included, at debug level.
        LogApi.d("ChatMemberTable", "getWhereByAddress where = " + addressWhere);
        return addressWhere;
    }
}
