/*
 * Exposes the messaging tables (message extensions, groups, group members, group messages, file
 * transfers, single chats, favorites and their _temp copies) through a content provider that
 * routes each request by URI. When SMS is enabled, every query, insert, update, delete and getType
 * call first goes to the SmsDelegate. The local UriMatcher switch runs only when the delegate
 * declines, by returning null or by throwing the exception that method catches. The authority, the
 * base URI, the matcher and the database helper are static, so every instance shares them, and
 * setAuthority and openDatabase replace them. Writes to the main tables notify observers, while
 * writes to _temp tables return without any notification.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.GroupMessageDao;
import com.huawei.rcs.message.PrefsHelper;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.ChatGroupDao;
import com.huawei.sci.FileUtils;

import java.io.File;

public class MessageProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher. setAuthority registers the same numbers as literals, so
     * changing a constant here without changing its addURI call sends that route to a different
     * case or to the default branch.
     */
    private static final int MSGEXTS = 1;
    private static final int MSGEXT_ID = 2;
    private static final int MSGEXT_MSG = 3;
    private static final int MSGEXT_GLOBALMSG = 4;
    private static final int MSGEXT_THREAD = 5;
    private static final int GROUPS = 11;
    private static final int GROUP_ID = 12;
    private static final int GROUP_SC_ID = 13;
    private static final int GROUP_THREAD = 14;
    private static final int GROUPMEMBERS = 15;
    private static final int GROUPMEMBER_ID = 16;
    private static final int GROUPMEMBER_THREAD = 17;
    private static final int GROUPMESSAGE = 18;
    private static final int GROUPMESSAGE_THREAD = 19;
    private static final int FILETRANSFER = 21;
    private static final int FILETRANSFER_ID = 22;
    private static final int FILETRANSFER_MSG = 23;
    private static final int FILETRANSFER_THREAD = 24;
    private static final int SINGLE_CHAT = 25;
    private static final int SINGLE_CHAT_ID = 26;
    private static final int SINGLE_CHAT_THREAD = 27;
    private static final int FAVORITE_MSG = 28;
    private static final int SMS_TEMP = 29;
    private static final int MSGEXTS_TEMP = 30;
    private static final int SINGLE_CHAT_TEMP = 31;
    private static final int GROUPMESSAGE_TEMP = 32;
    private static final int GROUP_TEMP = 33;
    private static final int GROUPMEMBERS_TEMP = 34;
    private static final int FILETRANSFER_TEMP = 35;
    private static final int SINGLE_CHAT_TEMP_ID = 36;
    private static final int GROUP_TEMP_ID = 37;
    private static final int FAVORITE_MSG_TEMP = 38;
    /**
     * Default authority, used by the static initializer. setAuthority replaces both it and
     * contentUri, so code that reads contentUri gets whichever authority was set last.
     */
    static String authority = "com.huawei.rcs.messaging";
    public static Uri contentUri =  Uri.parse("content://" + authority);
    /**
     * Shared by all instances. onCreate sets it and openDatabase replaces it, and each operation
     * reads it at call time, so a swap takes effect on the next call.
     */
    private static SQLiteOpenHelper dbHelper;
    private static UriMatcher uriMatcher;
    /**
     * Stays null when SMS is disabled. Every use is guarded by the same isSmsDisabled check that
     * decides whether the constructor creates it.
     */
    SmsDelegate smsDelegate;
    
    /**
     * Rebuilds the matcher from scratch, so URIs under a previous authority stop matching and fall
     * into the default branches. A '#' segment matches digits only and a '*' segment matches any
     * single segment of text. The SMS routes and the group-message URIs shared with other classes
     * are rebuilt from the same authority.
     */
    public static void setAuthority(String auth){
        authority = auth;
        contentUri = Uri.parse("content://" + authority);
        // -1 is the value returned for an unmatched URI. No case uses it, so such URIs always
        // reach the default branch of each switch.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, "msgext", 1);
        uriMatcher.addURI(authority, "msgext/#", 2);
        uriMatcher.addURI(authority, "msgext/message/#", 3);
        // The '*' segment can hold any text, which is why query, update and delete escape it
        // before it goes into SQL, unlike the '#' segments.
        uriMatcher.addURI(authority, "msgext/globalmessage/*", 4);
        uriMatcher.addURI(authority, "msgext/thread/#", 5);
        uriMatcher.addURI(authority, "chatgroup", 11);
        uriMatcher.addURI(authority, "chatgroup/#", 12);
        uriMatcher.addURI(authority, "chatgroup/scgroup/#", 13);
        uriMatcher.addURI(authority, "chatgroup/thread/#", 14);
        uriMatcher.addURI(authority, "chatmember", 15);
        uriMatcher.addURI(authority, "chatmember/#", 16);
        uriMatcher.addURI(authority, "chatmember/thread/#", 17);
        uriMatcher.addURI(authority, "chatgroupmessage", 18);
        uriMatcher.addURI(authority, "chatgroupmessage/thread/#", 19);
        uriMatcher.addURI(authority, "filetransfer", 21);
        uriMatcher.addURI(authority, "filetransfer/#", 22);
        uriMatcher.addURI(authority, "filetransfer/message/#", 23);
        uriMatcher.addURI(authority, "filetransfer/thread/#", 24);
        uriMatcher.addURI(authority, "single_chat", 25);
        uriMatcher.addURI(authority, "single_chat/#", 26);
        uriMatcher.addURI(authority, "single_chat/thread/#", 27);
        uriMatcher.addURI(authority, "Favorite_message", 28);
        uriMatcher.addURI(authority, "sms_temp", 29);
        uriMatcher.addURI(authority, "msgext_temp", 30);
        uriMatcher.addURI(authority, "single_chat_temp", 31);
        // Registration order does not matter, only the code given to each path. Code 36 is
        // registered next to its list route even though it is numbered later.
        uriMatcher.addURI(authority, "single_chat_temp/#", 36);
        uriMatcher.addURI(authority, "chatgroupmessage_temp", 32);
        uriMatcher.addURI(authority, "chatgroup_temp", 33);
        uriMatcher.addURI(authority, "chatgroup_temp/#", 37);
        uriMatcher.addURI(authority, "chatmember_temp", 34);
        uriMatcher.addURI(authority, "filetransfer_temp", 35);
        uriMatcher.addURI(authority, "Favorite_message_temp", 38);
        // The SMS routes are registered only when SMS is enabled, matching the guard around every
        // smsDelegate call.
        if (!SmsTable.isSmsDisabled()) {
            initSmsStore(authority);
        }
        // GroupConversation receives the same Uri object, so both classes point at the
        // group-message route of the current authority.
        GroupMessageDao.groupMessageUri = Uri.withAppendedPath(contentUri, "chatgroupmessage");
        GroupConversation.MESSAGE_CONTENT_URI = GroupMessageDao.groupMessageUri;
    }
    
    static{
        // Runs once, when the class loads, so the matcher and contentUri exist before any instance
        // or static caller uses them.
        setAuthority(authority);
    }
    
    private static void initSmsStore(String authority){
        SmsDelegate.setAuthority(authority);
    }
    
    /**
     * The delegate is created only when SMS is enabled. onCreate then attaches it to the database
     * helper.
     */
    public MessageProvider(){
        LogApi.d("MessageProvider", "MessageProvider()");
        if (!SmsTable.isSmsDisabled()) {
            smsDelegate = new SmsDelegate();
        }
    }

    @Override
    public boolean onCreate() {
        // Opens the fixed shared file name. openDatabase later replaces this helper with a
        // per-account one and migrates this file when it is due.
        dbHelper = MessageDatabaseHelper.getInstance(getContext(), "hw_rcs.db");
        if (!SmsTable.isSmsDisabled()) {
            // The delegate works on the same helper as the local tables, so both see one database.
            smsDelegate.attach(dbHelper, getContext());
        }
        return true;
    }
    
    /**
     * Synchronized on the class because it replaces static state that every instance and several
     * other classes read. The current helper is closed before anything else happens.
     */
    public static synchronized void openDatabase(final Context context, final String userName) {
        if (MessageProvider.dbHelper != null) {
            MessageProvider.dbHelper.close();
        }
        final String path = FileUtils.getAppPath(context);
        // Becomes non-null only after an earlier call has reached PrefsHelper.setAuthority below.
        // That is what limits the rename of the shared file to the first switch.
        final String storedAuthority = PrefsHelper.getAuthority();
        final String oldDbPath = String.valueOf(path) + "/databases/" + "hw_rcs.db";
        // For userName "u1" the per-account file is <appPath>/databases/u1im.db. The name is
        // simply the user name followed by "im.db".
        final String newDbPath = String.valueOf(path) + "/databases/" + userName + "im.db";
        final File file = new File(oldDbPath);
        // Move the shared legacy database to the per-account file name
        if (storedAuthority == null && file.exists() && !file.renameTo(new File(newDbPath))) {
            // Reached only when migration was due and renameTo returned false. In that case none
            // of the helpers below are switched.
            LogApi.d("MessageProvider", "database upgrade failed!");
        } else {
            // The singleton is cleared first and then requested with the per-account name. The
            // helper that results is handed to JoynMessageProvider, SmsDelegate and
            // ImTableCreator, so they all address the same file.
            MessageDatabaseHelper.clearInstance();
            MessageProvider.dbHelper = MessageDatabaseHelper.getInstance(context, userName + "im.db");
            JoynMessageProvider.setDatabaseHelper(MessageProvider.dbHelper);
            SmsDelegate.setDatabaseHelper(MessageProvider.dbHelper);
            ImTableCreator.setDatabaseHelper(MessageProvider.dbHelper);
            // Storing the user name makes storedAuthority non-null on the next call, so the
            // shared-file rename is not attempted again.
            PrefsHelper.setAuthority(userName);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The SMS delegate gets first claim. A null result means the URI is not one of its routes.
        String type = null;

        if (!SmsTable.isSmsDisabled()) {
            type = smsDelegate.getType(uri);

            if (type != null) {
                return type;
            }
        }

        // The _temp codes are not listed in this switch, so getType throws for them and for any
        // unmatched URI.
        switch (uriMatcher.match(uri)) {
            // Gets the same directory type as the group below. It is kept as a separate case but
            // has no different effect.
            case MSGEXTS:
                type = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
                break;
            case GROUPMESSAGE:
            case FILETRANSFER:
            case FILETRANSFER_THREAD:
            case SINGLE_CHAT:
            case GROUPMEMBERS:
            case GROUPMEMBER_THREAD:
            case GROUPMESSAGE_THREAD:
            case GROUPS:
            case MSGEXT_THREAD:
                type = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
                break;
            // These item routes address one row, or one record per thread: GROUP_THREAD and
            // SINGLE_CHAT_THREAD are typed as items, while the MSGEXT, member, message and file
            // thread routes are typed as directories.
            case MSGEXT_ID:
            case MSGEXT_MSG:
            case GROUPMEMBER_ID:
            case GROUP_ID:
            case FILETRANSFER_ID:
            case GROUP_THREAD:
            case GROUP_SC_ID:
            case SINGLE_CHAT_ID:
            case FILETRANSFER_MSG:
            case SINGLE_CHAT_THREAD:
            case MSGEXT_GLOBALMSG:
                type = "vnd.android.cursor.item/com.huawei.rcs.messaging";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = null;
        
        if (!SmsTable.isSmsDisabled()) {
            // A non-null cursor means the delegate handled the URI. Null falls through to the
            // local tables.
            c = smsDelegate.query(uri, projection, selection, selectionArgs, sortOrder);
            
            if (c != null) {
                return c;
            }
        }  
        
        // The builder holds the table name and any restriction taken from the URI. At query time
        // it ANDs that restriction with the caller's selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case MSGEXTS:
                qb.setTables("msg_ext");
                break;
            case GROUPMESSAGE:
                qb.setTables("rcs_group_message");
                break;
            case MSGEXTS_TEMP:
                qb.setTables("msg_ext_temp");
                break;
            case MSGEXT_ID:
                qb.setTables("msg_ext");
                // "msgext/42" has the segments [msgext, 42], so get(1) gives 42 and the
                // restriction becomes _id=42. The '#' pattern guarantees the segment is digits.
                qb.appendWhere("_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(1));
                break;
            case GROUPMESSAGE_TEMP:
                qb.setTables("rcs_group_message_temp");
                break;
            case MSGEXT_MSG:
                qb.setTables("msg_ext");
                qb.appendWhere("msg_id=");
                // Three-segment routes such as "msgext/message/9" take the value from index 2,
                // giving msg_id=9.
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case FILETRANSFER:
                qb.setTables("file_share");
                break;
            case FILETRANSFER_THREAD:
                qb.setTables("file_share");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case SINGLE_CHAT:
                qb.setTables("single_chat_conversation");
                break;
            case GROUPMEMBERS:
                qb.setTables("rcs_group_members");
                break;
            case GROUP_THREAD:
                qb.setTables("rcs_groups");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case GROUPMESSAGE_THREAD:
                qb.setTables("rcs_group_message");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case GROUPMEMBERS_TEMP:
                qb.setTables("rcs_group_members_temp");
                break;
            case GROUPS:
                qb.setTables("rcs_groups");
                break;
            case GROUP_TEMP:
                qb.setTables("rcs_groups_temp");
                break;
            case MSGEXT_THREAD:
                qb.setTables("msg_ext");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case GROUPMEMBER_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(1));
                break;
            case GROUPMEMBER_THREAD:
                qb.setTables("rcs_group_members");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case GROUP_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(1));
                break;
            case FILETRANSFER_ID:
                qb.setTables("file_share");
                qb.appendWhere("_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(1));
                break;
            case GROUP_SC_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("sc_group_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case SINGLE_CHAT_ID:
                qb.setTables("single_chat_conversation");
                qb.appendWhere("_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(1));
                break;
            case FILETRANSFER_MSG:
                qb.setTables("file_share");
                qb.appendWhere("msg_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case SINGLE_CHAT_THREAD:
                qb.setTables("single_chat_conversation");
                qb.appendWhere("thread_id=");
                qb.appendWhere((CharSequence)uri.getPathSegments().get(2));
                break;
            case MSGEXT_GLOBALMSG:
                qb.setTables("msg_ext");
                qb.appendWhere("global_id=");
                // The '*' segment is arbitrary text, so it is appended as a quoted SQL string
                // literal. A segment abc becomes global_id='abc'.
                qb.appendWhereEscapeString(uri.getPathSegments().get(2));
                break;
            case FAVORITE_MSG:
                qb.setTables("Favorite_message");
                break;
            case SMS_TEMP:
                qb.setTables("sms_temp");
                break;
            case SINGLE_CHAT_TEMP:
                qb.setTables("single_chat_conversation_temp");
                break;
            case FILETRANSFER_TEMP:
                qb.setTables("file_share_temp");
                break;
            case FAVORITE_MSG_TEMP:
                qb.setTables("Favorite_message_temp");
                break;
            default:
                // Also reached by SINGLE_CHAT_TEMP_ID, GROUP_TEMP_ID and unmatched URIs, because
                // query lists no case for them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Group-by and having are not supported, so both are passed as null.
        c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        
        if (c == null) {
            return null;
        } else {
            // Ties the cursor to the request URI, so a notifyChange on that URI (or a parent
            // notified by notifyUriChanged) tells the cursor's content observers that its data has
            // changed.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        
        // The delegate signals that the URI is not its own by throwing
        // UnsupportedOperationException. That is logged and the local tables are tried next. Any
        // other exception propagates to the caller.
        if (!SmsTable.isSmsDisabled()) {
            try{
            return smsDelegate.update(uri, values, where, whereArgs);
            }catch (UnsupportedOperationException uoe) {
                LogApi.d("MessageProvider","msg_update sms not match ,go on msg ," + "uri:" + uri + ", error:" + uoe.getMessage());
            }
        }  
        
        int count = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // In the id, thread, msg, sc and global routes, where2 replaces the caller's where
        // entirely and whereArgs is passed as null. The caller's selection is therefore ignored
        // there, unlike in delete, which ANDs it.
        String where2 = null;

        LogApi.i("MessageProvider", "update uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case MSGEXTS:
                count = db.update("msg_ext", values, where, whereArgs);
                break;

            case GROUPMESSAGE:
                count = db.update("rcs_group_message", values, where, whereArgs);
                break;

            case MSGEXT_ID:
                // "filetransfer/15" gives get(1) = 15, so the statement updates file_share rows
                // matching _id=15.
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("msg_ext", values, where2, null);
                break;

            case MSGEXT_MSG:
                where2 = "msg_id=" + uri.getPathSegments().get(2);
                count = db.update("msg_ext", values, where2, null);
                break;

            case GROUPMESSAGE_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("rcs_group_message", values, where2, null);
                break;

            case FILETRANSFER:
                count = db.update("file_share", values, where, whereArgs);
                break;

            case SINGLE_CHAT:
                count = db.update("single_chat_conversation", values, where, whereArgs);
                break;

            case FILETRANSFER_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("file_share", values, where2, null);
                break;

            case GROUPS:
                count = db.update("rcs_groups", values, where, whereArgs);
                break;

            case GROUPMEMBERS:
                count = db.update("rcs_group_members", values, where, whereArgs);
                break;

            case GROUP_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("rcs_groups", values, where2, null);
                break;

            case GROUPMEMBER_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("rcs_group_members", values, where2, null);
                break;

            case MSGEXT_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("msg_ext", values, where2, null);
                break;

            case FILETRANSFER_MSG:
                where2 = "msg_id=" + uri.getPathSegments().get(2);
                count = db.update("file_share", values, where2, null);
                break;

            case GROUP_SC_ID:
                where2 = "sc_group_id=" + uri.getPathSegments().get(2);
                count = db.update("rcs_groups", values, where2, null);
                break;

            case GROUPMEMBER_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("rcs_group_members", values, where2, null);
                break;

            case GROUP_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("rcs_groups", values, where2, null);
                break;

            case SINGLE_CHAT_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("single_chat_conversation", values, where2, null);
                break;

            case FILETRANSFER_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("file_share", values, where2, null);
                break;

            case SINGLE_CHAT_THREAD:
                where2 = "thread_id=" + uri.getPathSegments().get(2);
                count = db.update("single_chat_conversation", values, where2, null);
                break;

            // _temp tables return straight away, so observers are never notified of changes to
            // them.
            case SMS_TEMP:
                count = db.update("sms_temp", values, where, whereArgs);
                return count;

            case MSGEXTS_TEMP:
                count = db.update("msg_ext_temp", values, where, whereArgs);
                return count;

            case MSGEXT_GLOBALMSG:
                // sqlEscapeString wraps the free-text segment in quotes and doubles any embedded
                // quote, the same handling query uses.
                where2 = "global_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update("msg_ext", values, where2, null);
                break;

            case FAVORITE_MSG:
                count = db.update("Favorite_message", values, where, whereArgs);
                break;

            case SINGLE_CHAT_TEMP:
                count = db.update("single_chat_conversation_temp", values, where, whereArgs);
                return count;

            case SINGLE_CHAT_TEMP_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("single_chat_conversation_temp", values, where2, null);
                return count;

            case GROUPMESSAGE_TEMP:
                count = db.update("rcs_group_message_temp", values, where, whereArgs);
                return count;

            case GROUP_TEMP:
                count = db.update("rcs_groups_temp", values, where, whereArgs);
                return count;

            case GROUP_TEMP_ID:
                where2 = "_id=" + uri.getPathSegments().get(1);
                count = db.update("rcs_groups_temp", values, where2, null);
                return count;

            case GROUPMEMBERS_TEMP:
                count = db.update("rcs_group_members_temp", values, where, whereArgs);
                return count;

            case FILETRANSFER_TEMP:
                count = db.update("file_share_temp", values, where, whereArgs);
                return count;

            case FAVORITE_MSG_TEMP:
                count = db.update("Favorite_message_temp", values, where, whereArgs);
                return count;

            default:
                throw new UnsupportedOperationException("Cannot update URI " + uri);
        }

        // Observers are notified only when at least one row changed, so an update that matches
        // nothing stays silent.
        if (count > 0)
            notifyUriChanged(uri);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (!SmsTable.isSmsDisabled()) {
            // The delegate declines by returning null rather than by throwing, unlike in update
            // and delete.
            Uri returnUri = smsDelegate.insert(uri, initialValues);
            if (returnUri != null) {
                return returnUri;
            }
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri insertUri = null;
        long rowId = -1L;

        LogApi.i("MessageProvider", "insert uri = " + uri);
        // Every route of a table inserts into the whole table. The id or thread segment of the
        // request URI is ignored, and the returned URI is built from the table URI that the other
        // class defines, not from the request.
        switch (uriMatcher.match(uri)) {
            case MSGEXTS:
            case MSGEXT_ID:
            case MSGEXT_MSG:
            case MSGEXT_THREAD:
            case MSGEXT_GLOBALMSG:
                rowId = db.insert("msg_ext", null, initialValues);
                // withAppendedId adds the new row id as a final segment, so row 5 becomes
                // <SmsExtTable.contentUri>/5. db.insert returns -1 on failure, and that value is
                // appended in the same way.
                insertUri = ContentUris.withAppendedId(SmsExtTable.contentUri, rowId);
                break;

            case GROUPS:
            case GROUP_ID:
            case GROUP_SC_ID:
            case GROUP_THREAD:
                rowId = db.insert("rcs_groups", null, initialValues);
                insertUri = ContentUris.withAppendedId(ChatGroupDao.CHAT_GROUP_URI, rowId);
                break;

            case GROUPMEMBERS:
            case GROUPMEMBER_ID:
            case GROUPMEMBER_THREAD:
                rowId = db.insert("rcs_group_members", null, initialValues);
                insertUri = ContentUris.withAppendedId(ChatMemberTable.chatMemberUri, rowId);
                break;

            case GROUPMESSAGE:
            case GROUPMESSAGE_THREAD:
                rowId = db.insert("rcs_group_message", null, initialValues);
                insertUri = ContentUris.withAppendedId(GroupMessageDao.groupMessageUri, rowId);
                break;

            case FILETRANSFER:
            case FILETRANSFER_ID:
            case FILETRANSFER_MSG:
            case FILETRANSFER_THREAD:
                rowId = db.insert("file_share", null, initialValues);
                insertUri = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, rowId);
                break;

            case SINGLE_CHAT:
            case SINGLE_CHAT_ID:
            case SINGLE_CHAT_THREAD:
                rowId = db.insert("single_chat_conversation", null, initialValues);
                insertUri = ContentUris.withAppendedId(SingleChatTable.contentUri, rowId);
                break;

            case FAVORITE_MSG:
                rowId = db.insert("Favorite_message", null, initialValues);
                insertUri = ContentUris.withAppendedId(
                        FavoriteMessageTable.contentUri, rowId);
                break;

            // Temp inserts return before notifyUriChanged, so observers never see them.
            case SMS_TEMP:
                rowId = db.insert("sms_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbSmsTable.CONTENT_URI, rowId);
                return insertUri;

            case MSGEXTS_TEMP:
                rowId = db.insert("msg_ext_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbSmsExtTable.CONTENT_URI, rowId);
                return insertUri;

            case SINGLE_CHAT_TEMP:
                rowId = db.insert("single_chat_conversation_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbSingleChatTable.CONTENT_URI, rowId);
                return insertUri;

            case GROUPMESSAGE_TEMP:
                rowId = db.insert("rcs_group_message_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbGroupMessageTable.CONTENT_URI, rowId);
                return insertUri;

            case GROUP_TEMP:
                rowId = db.insert("rcs_groups_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbGroupChatTable.CONTENT_URI, rowId);
                return insertUri;

            case GROUPMEMBERS_TEMP:
                rowId = db.insert("rcs_group_members_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbChatMemberTable.CONTENT_URI, rowId);
                return insertUri;

            case FILETRANSFER_TEMP:
                rowId = db.insert("file_share_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbFileTransferTable.CONTENT_URI, rowId);
                return insertUri;

            case FAVORITE_MSG_TEMP:
                rowId = db.insert("Favorite_message_temp", null, initialValues);
                insertUri = ContentUris.withAppendedId(ImbFavoriteMessageTable.CONTENT_URI, rowId);
                return insertUri;

            default:
                // Unmatched URIs are reported as SQLException here, whereas query throws
                // IllegalArgumentException and update throws UnsupportedOperationException.
                throw new SQLException("Failed to insert row into " + uri);
        }

        // Unlike update and delete, insert notifies even when rowId is -1, because no row count is
        // checked.
        notifyUriChanged(insertUri);
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        
        if (!SmsTable.isSmsDisabled()) {
            // In delete the delegate declines by throwing IllegalArgumentException, not the
            // UnsupportedOperationException that update catches.
            try{
            return smsDelegate.delete(uri, selection, selectionArgs);
            }catch (IllegalArgumentException ie) {
                LogApi.d("MessageProvider","delete sms not match ,go on msg ," + "uri:" + uri + ", error:" + ie.getMessage());
            }
        }    
        
        int count = 0;
        // Built for the single-row and per-thread routes. It keeps the URI restriction and adds
        // the caller's selection in parentheses.
        String where = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        LogApi.i("MessageProvider", "delete uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case MSGEXTS:
                count = db.delete("msg_ext", selection, selectionArgs);
                break;

            case GROUPMESSAGE:
                count = db.delete("rcs_group_message", selection, selectionArgs);
                break;

            // "msgext/42" with selection "read=? OR seen=?" gives _id=42 AND (read=? OR seen=?).
            // The parentheses keep the OR from widening the delete beyond row 42. selectionArgs
            // still bind only to the caller's placeholders, because the id is written inline.
            case MSGEXT_ID:
                where = "_id=" + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("msg_ext", where, selectionArgs);
                break;

            case MSGEXT_MSG:
                where = "msg_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("msg_ext", where, selectionArgs);
                break;

            case GROUPMESSAGE_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_group_message", where, selectionArgs);
                break;

            case FILETRANSFER:
                count = db.delete("file_share", selection, selectionArgs);
                break;

            case SINGLE_CHAT:
                count = db.delete("single_chat_conversation", selection, selectionArgs);
                break;

            case FILETRANSFER_ID:
                where = "_id=" + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("file_share", where, selectionArgs);
                break;

            case GROUPS:
                count = db.delete("rcs_groups", selection, selectionArgs);
                break;

            case GROUPMEMBERS:
                count = db.delete("rcs_group_members", selection, selectionArgs);
                break;

            case GROUP_ID:
                where = "_id=" + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_groups", where, selectionArgs);
                break;

            case GROUPMEMBER_ID:
                where = "_id=" + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_group_members", where, selectionArgs);
                break;

            case MSGEXT_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("msg_ext", where, selectionArgs);
                break;

            case FILETRANSFER_MSG:
                where = "msg_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("file_share", where, selectionArgs);
                break;

            case GROUP_SC_ID:
                where = "sc_group_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_groups", where, selectionArgs);
                break;

            case GROUPMEMBER_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_group_members", where, selectionArgs);
                break;

            case GROUP_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("rcs_groups", where, selectionArgs);
                break;

            case SINGLE_CHAT_ID:
                where = "_id=" + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("single_chat_conversation", where, selectionArgs);
                break;

            case FILETRANSFER_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("file_share", where, selectionArgs);
                break;

            case SINGLE_CHAT_THREAD:
                where = "thread_id=" + uri.getPathSegments().get(2)
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("single_chat_conversation", where, selectionArgs);
                break;

            // The escaped global_id literal contains no '?', so the caller's selectionArgs line up
            // with the placeholders in the appended selection.
            case MSGEXT_GLOBALMSG:
                where = "global_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2))
                        + (TextUtils.isEmpty(selection) ? "" : new StringBuilder(" AND (").append(
                                selection).append(")").toString());
                count = db.delete("msg_ext", where, selectionArgs);
                break;

            case FAVORITE_MSG:
                count = db.delete("Favorite_message", selection, selectionArgs);
                break;

            // Temp deletes return before the notification step, as in insert and update.
            case SMS_TEMP:
                count = db.delete("sms_temp", selection, selectionArgs);
                return count;

            case MSGEXTS_TEMP:
                count = db.delete("msg_ext_temp", selection, selectionArgs);
                return count;

            case SINGLE_CHAT_TEMP:
                count = db.delete("single_chat_conversation_temp", selection, selectionArgs);
                return count;

            case GROUPMESSAGE_TEMP:
                count = db.delete("rcs_group_message_temp", selection, selectionArgs);
                return count;

            case GROUP_TEMP:
                count = db.delete("rcs_groups_temp", selection, selectionArgs);
                return count;

            case GROUPMEMBERS_TEMP:
                count = db.delete("rcs_group_members_temp", selection, selectionArgs);
                return count;

            case FILETRANSFER_TEMP:
                count = db.delete("file_share_temp", selection, selectionArgs);
                return count;

            case FAVORITE_MSG_TEMP:
                count = db.delete("Favorite_message_temp", selection, selectionArgs);
                return count;

            default:
                throw new SQLException("Failed to delete row " + uri);
        }

        // Skipped when nothing was deleted, so observers are not woken without a change.
        if (count > 0)
            notifyUriChanged(uri);
        return count;
    }

    /**
     * Notifies the changed URI, this provider's base URI and JoynMessageProvider's base URI.
     * Observers registered on either root are told even when they did not ask for descendant
     * changes. Passing null as the observer means no observer is left out.
     */
    private void notifyUriChanged(Uri uri) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null);
        cr.notifyChange(contentUri, null);
        cr.notifyChange(JoynMessageProvider.baseUri, null);
        LogApi.i("MessageProvider", "notifyChange");
    }
}
