/*
 * Exposes chat, thread, group-chat and file-transfer rows from one SQLite database through content
 * URIs, and maps each URI path to a table, join and row filter. A URI goes through the static
 * uriMatcher to a match code, and a switch on that code in getType, query, update, insert or
 * delete picks the SQL. The matcher, authority, base URI and database helper are static, so every
 * instance shares them. setAuthority must run before any URI is matched, and onCreate installs the
 * helper. Writes are gated by writeEnabled, and each successful write notifies both the affected
 * URI and the authority root.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.MessageConsts;
import com.huawei.rcs.message.SmsTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciIm;

import java.util.HashMap;

/**
 * Message Content Provider for org.gsma.joyn.chat
 */
public class JoynMessageProvider extends ContentProvider {
    private static final String TAG = "JoynMessageProvider";

    /**
     * Default authority. setAuthority replaces it and rebuilds baseUri and every matcher pattern
     * from the new value.
     */
    private static String authority = "org.gsma.joyn.chat";
    /**
     * Root URI for the current authority. notifyChange signals it after every write, so it must
     * stay in step with authority, which setAuthority ensures.
     */
    static Uri baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);


    /**
     * Match codes returned by uriMatcher. Each one selects a branch in the CRUD switches, and the
     * values only need to be distinct from each other and from UriMatcher.NO_MATCH.
     */
    private static final int CHAT = 1;
    private static final int CHAT_MSG_ID = 2;
    private static final int CHAT_THREAD_ID = 3;
    private static final int CHAT_CONTACT = 4;

    private static final int THREAD = 5;
    private static final int THREAD_ID = 6;

    private static final int GROUP_CONVERSATION = 11;
    private static final int GROUP_CONVERSATION_GROUPID = 12;
    private static final int GROUP_CONVERSATION_THREAD_ID = 13;

    private static final int GROUP_ALLMEMBER = 15;
    private static final int GROUP_ALLMEMBER_ID = 16;
    private static final int GROUP_CONVERSATION_MEMBER_ADDRESS = 17;
    private static final int GROUP_CONVERSATION_MEMBER = 18;

    private static final int GROUP_ALLMESSAGE = 19;
    private static final int GROUP_ALLMESSAGE_ID = 20;
    private static final int GROUP_CONVERSATION_MESSAGE_ID = 21;

    private static final int FILE_ALL = 22;
    private static final int FILE_ONE = 23;
    private static final int FILE_MESSAGE_ID_ID = 24;
    private static final int FILE_THREAD_ID = 25;
    private static final int FILE_GROUP_MESSAGE_ID = 26;
    private static final int FILE_GROUP_THREAD_ID = 27;

    /**
     * Assigned only inside setAuthority, so until that runs every match call in this class has no
     * matcher to use.
     */
    private static UriMatcher uriMatcher;
    /**
     * Maps the column names callers ask for to table-qualified expressions. Both sms and msg_ext
     * have columns such as _id and thread_id, so unqualified names would be ambiguous in the join.
     * It is applied only when the join is used.
     */
    private static final HashMap<String, String> messageProjectionMap = new HashMap<String, String>();
    /**
     * Column map for the threads/canonical_addresses join. It qualifies _id and date and exposes
     * the canonical address under the name chat_uri.
     */
    private static final HashMap<String, String> threadProjectionMap;

    /**
     * While false, update and delete return 0 and insert returns null before any database access
     * or change notification.
     */
    private boolean writeEnabled = false;
    /**
     * Shared by all instances and all calls. onCreate overwrites it, so a helper passed to
     * setDatabaseHelper before onCreate is replaced.
     */
    private static SQLiteOpenHelper databaseHelper;
    
    public static String getAuthority() {
        return authority;
    }
    
    /**
     * Switches the provider to a new authority. A fresh matcher is built, so URIs under the
     * previous authority stop matching and fall into the default branches, which throw.
     */
    public static void setAuthority(String auth) {
        LogApi.d(TAG, "setAuth auth = " + auth);
        authority = auth;
        baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);
        
        // In these patterns '#' matches one all-digit segment and '*' matches any one segment. For
        // example, chat/17 matches CHAT_MSG_ID but chat/abc matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "chat", CHAT);
        uriMatcher.addURI(authority, "chat/#", CHAT_MSG_ID);
        uriMatcher.addURI(authority, "conversation_message/#", CHAT_THREAD_ID);
        // The contact address is carried as the second path segment and is later turned into a
        // filter by getWhereByAddress.
        uriMatcher.addURI(authority, "contact_message/*", CHAT_CONTACT);
        uriMatcher.addURI(authority, "thread", THREAD);
        uriMatcher.addURI(authority, "thread/#", THREAD_ID);
        uriMatcher.addURI(authority, "file", FILE_ALL);
        uriMatcher.addURI(authority, "file/#", FILE_ONE);
        uriMatcher.addURI(authority, "file_message_id/#", FILE_MESSAGE_ID_ID);
        uriMatcher.addURI(authority, "file_conversation_id/#", FILE_THREAD_ID);
        uriMatcher.addURI(authority, "file_group_message_id/#", FILE_GROUP_MESSAGE_ID);
        uriMatcher.addURI(authority, "file_group_conversation_id/#", FILE_GROUP_THREAD_ID);
        //Group Chat>>>>>>>>>>    
        uriMatcher.addURI(authority, "group_conversation", GROUP_CONVERSATION);
        uriMatcher.addURI(authority, "group_conversation/#", GROUP_CONVERSATION_THREAD_ID);
        // Groups are looked up here by their global group id text rather than a numeric row id,
        // which is why this pattern uses '*'.
        uriMatcher.addURI(authority, "conversation_group_id/*", GROUP_CONVERSATION_GROUPID);
    
        uriMatcher.addURI(authority, "group_all_message", GROUP_ALLMESSAGE);
        uriMatcher.addURI(authority, "group_all_message/#", GROUP_ALLMESSAGE_ID);
        uriMatcher.addURI(authority, "group_conversation_message/#", GROUP_CONVERSATION_MESSAGE_ID);
    
        uriMatcher.addURI(authority, "group_all_member", GROUP_ALLMEMBER);
        uriMatcher.addURI(authority, "group_all_member/#", GROUP_ALLMEMBER_ID);
        uriMatcher.addURI(authority, "group_conversation_member/#", GROUP_CONVERSATION_MEMBER);    
    }

    static {
        // Keys are what a caller puts in the projection, and values are the SQL emitted for them.
        // SQLiteQueryBuilder rewrites each requested column through this map.
        messageProjectionMap.put("_id", "sms._id AS _id");
        messageProjectionMap.put("msg_id", "msg_ext.msg_id AS msg_id");
        messageProjectionMap.put("thread_id", "sms.thread_id AS thread_id");
        messageProjectionMap.put("read", "msg_ext.read AS read");
        messageProjectionMap.put("address", "sms.address AS address");
        // im_type is read from the service_center column, which is unqualified. It resolves
        // because only one joined table is expected to have that column.
        messageProjectionMap.put("im_type", "service_center AS im_type");
        messageProjectionMap.put("type", "sms.type AS type");
        messageProjectionMap.put("status", "sms.status AS status");
        messageProjectionMap.put("body", "sms.body AS body");
        messageProjectionMap.put("date", "sms.date AS date");
        messageProjectionMap.put("global_id", "msg_ext.global_id AS global_id");
        messageProjectionMap.put("global_date", "msg_ext.global_date AS global_date");
                
        threadProjectionMap = new HashMap<String, String>();
        threadProjectionMap.put("_id", "threads._id AS _id");
        // chat_uri is the address column from canonical_addresses, reached through
        // threads.recipient_ids.
        threadProjectionMap.put("chat_uri", "address as chat_uri");
        threadProjectionMap.put("date", "threads.date AS date");
    }

    /**
     * Builds a WHERE fragment that selects sms rows for one address while leaving out threads
     * whose type is 1. It returns null for a null or empty address, and callers then add no
     * address filter.
     */
    protected static String getWhereByAddress(String address) {
        String where = null;
        if (!TextUtils.isEmpty(address)) {
            // At or above the comparison length from SysApi, a suffix match is used instead of
            // equality. The pattern is '%' followed by the getOnlyUri form of the address, so any
            // stored address ending in that form matches. sqlEscapeString quotes the whole pattern
            // and doubles any single quote, so the wildcard stays inside the literal.
            if (address.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
                where = "sms.address LIKE " + DatabaseUtils.sqlEscapeString("%" + SysApi.PhoneUtils.getOnlyUri(address))
                + " and sms.thread_id not in (select _id from threads where type = 1)";
            } else {
                where = "sms.address = " + DatabaseUtils.sqlEscapeString(address) + " and sms.thread_id not in (select _id from threads where type = 1)";
            }
            LogApi.d(TAG, "getWhereByAddress where = " + where);
        }
        return where;
    }

    /**
     * Replaces the shared helper for all instances, for example to point the provider at another
     * database. A later onCreate call overwrites it again.
     */
    public static void setDatabaseHelper(SQLiteOpenHelper dbHelper){
        databaseHelper = dbHelper;
    }
    
    /**
     * Opens (or reuses) the helper for the named database file. It returns true without touching
     * the database, so the database itself is opened lazily on the first query or write.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = MessageDatabaseHelper.getInstance(getContext(), "hw_rcs.db");
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        // Collection URIs keep the dir MIME type, and URIs naming a single row or key switch to
        // the item type. Any code not listed, including NO_MATCH, throws IllegalArgumentException.
        String retType = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
        switch (uriMatcher.match(uri)) {
            case CHAT:
            case CHAT_THREAD_ID:
            case CHAT_CONTACT:
            case THREAD:
            case GROUP_CONVERSATION:
            case GROUP_ALLMEMBER:
            case GROUP_CONVERSATION_MEMBER:
            case GROUP_ALLMESSAGE:
            case GROUP_CONVERSATION_MESSAGE_ID:
            case FILE_ALL:
            case FILE_THREAD_ID:
            case FILE_GROUP_THREAD_ID:
                break;
            case CHAT_MSG_ID:
            case THREAD_ID:
            case GROUP_CONVERSATION_GROUPID:
            case GROUP_CONVERSATION_THREAD_ID:
            case GROUP_ALLMEMBER_ID:
            case GROUP_CONVERSATION_MEMBER_ADDRESS:
            case GROUP_ALLMESSAGE_ID:
            case FILE_ONE:
            case FILE_MESSAGE_ID_ID:
            case FILE_GROUP_MESSAGE_ID:
                retType = "vnd.android.cursor.item/com.huawei.rcs.messaging";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return retType;
    }

    /**
     * Builds a SQLiteQueryBuilder per match code: it picks tables, optionally a column map, and a
     * fixed filter taken from the URI. It then runs the caller's projection, selection, arguments
     * and sort order against the readable database. SQLiteQueryBuilder ANDs the caller's selection
     * with whatever appendWhere added. The returned cursor is registered for change notification
     * on the request URI.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = null;
        Cursor c = null;
        int match = uriMatcher.match(uri);
        // Default source when SmsTable.useExtTableOnly() is true. Only msg_ext is read and no
        // projection map is set, so callers must use msg_ext's own column names.
        String table = "msg_ext";
        LogApi.i(TAG, "query match = " + match);

        switch (match) {
            case CHAT:
                if (!SmsTable.useExtTableOnly()) {
                    // Joins each msg_ext row to its sms row. msg_ext.msg_id holds the sms _id, so
                    // the same link must be kept when inserting.
                    table = "sms" + " INNER JOIN " + "msg_ext"
                            + " ON " + "msg_ext" + "." + "msg_id"
                            + " = " + "sms" + "." + "_id";
                    qb.setProjectionMap(messageProjectionMap);
                }
                LogApi.i(TAG, "table = " + table);
                qb.setTables(table);
                break;
            case CHAT_MSG_ID:
                if (!SmsTable.useExtTableOnly()) {
                    table = "sms" + " INNER JOIN " + "msg_ext"
                            + " ON " + "msg_ext" + "." + "msg_id"
                            + " = " + "sms" + "." + "_id";
                    qb.setProjectionMap(messageProjectionMap);
                }
                LogApi.i(TAG, "table = " + table);
                qb.setTables(table);
                qb.appendWhere("msg_ext" + "." + "msg_id" + "=");
                // Segment 0 is the path prefix and segment 1 is the '#' value. For chat/42 the
                // filter becomes msg_ext.msg_id=42. The value is appended raw, which relies on the
                // matcher admitting digits only.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case CHAT_THREAD_ID:
                if (!SmsTable.useExtTableOnly()) {
                    table = "sms" + " INNER JOIN " + "msg_ext"
                            + " ON " + "msg_ext" + "." + "msg_id"
                            + " = " + "sms" + "." + "_id";
                    qb.setProjectionMap(messageProjectionMap);
                }
                qb.setTables(table);
                qb.appendWhere("msg_ext" + "." + "thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;                
            case CHAT_CONTACT:
                if (!SmsTable.useExtTableOnly()) {
                    table = "sms" + " INNER JOIN " + "msg_ext"
                            + " ON " + "msg_ext" + "." + "msg_id"
                            + " = " + "sms" + "." + "_id";
                    qb.setProjectionMap(messageProjectionMap);
                }
                qb.setTables(table);
                // The '*' segment arrives already URI-decoded from getPathSegments, so an encoded
                // address becomes its plain text before being escaped inside getWhereByAddress.
                String address = uri.getPathSegments().get(1);
                String where = getWhereByAddress(address);
                LogApi.i(TAG, "table = " + table + " where = " + where);
                if (where != null) {
                    qb.appendWhere(where);
                }
                break;
            case THREAD:
                qb.setProjectionMap(threadProjectionMap);
                // Each thread row is joined to a single canonical_addresses row through
                // recipient_ids, which the join treats as one id.
                table = "threads INNER JOIN canonical_addresses ON canonical_addresses._id = threads.recipient_ids";
                qb.setTables(table);
                LogApi.i(TAG, "table = " + table);
                break;                
            case THREAD_ID:
                qb.setProjectionMap(threadProjectionMap);
                table = "threads INNER JOIN canonical_addresses ON canonical_addresses._id = threads.recipient_ids";
                qb.setTables(table);
                qb.appendWhere("threads._id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                LogApi.i(TAG, "table = " + table);
                break;
            //Group Chat>>>>>>>>>>
            case GROUP_CONVERSATION:
                qb.setTables("rcs_groups");
                break;
            case GROUP_CONVERSATION_GROUPID:
                qb.setTables("rcs_groups");
                qb.appendWhere("global_group_id=");
                // The group id comes from a '*' segment and may hold any text, so it is added as a
                // quoted, escaped SQL literal rather than raw.
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            case GROUP_CONVERSATION_THREAD_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case GROUP_ALLMESSAGE:
                qb.setTables("rcs_group_message");
                break;
            case GROUP_ALLMESSAGE_ID:
                qb.setTables("rcs_group_message");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case GROUP_CONVERSATION_MESSAGE_ID:
                qb.setTables("rcs_group_message");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case GROUP_ALLMEMBER:
                qb.setTables("rcs_group_members");
                break;
            case GROUP_ALLMEMBER_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case GROUP_CONVERSATION_MEMBER_ADDRESS:
                qb.setTables("rcs_group_members");
                qb.appendWhere("rcs_id=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            case GROUP_CONVERSATION_MEMBER:
                qb.setTables("rcs_group_members");
                qb.appendWhere("thread_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;                
            case FILE_ALL:
                final String FILE_TRANSFER = "file_share";
                qb.setTables(FILE_TRANSFER);
                break;
            case FILE_MESSAGE_ID_ID:
                final String FILE_TRANSFER_MSG_ID = "file_share";
                qb.setTables(FILE_TRANSFER_MSG_ID);
                // chat_type 1 limits this and the file_conversation_id branch to one-to-one
                // transfers. The file_group_* branches use 2 for group transfers, and both filter
                // the same file_share table.
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(1));
                LogApi.i(TAG, "AND = " + FILE_TRANSFER_MSG_ID);
                break;
            case FILE_THREAD_ID:
                final String FILE_THREAD = "file_share";
                qb.setTables(FILE_THREAD);
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(1));
                break;
            case FILE_GROUP_MESSAGE_ID:
                final String FILE_GROUP_TRANSFER_MSG_ID = "file_share";
                qb.setTables(FILE_GROUP_TRANSFER_MSG_ID);
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(2));
                break;
            case FILE_GROUP_THREAD_ID:
                final String FILE_GROUP_THREAD = "file_share";
                qb.setTables(FILE_GROUP_THREAD);
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                qb.appendWhere(" AND ");
                qb.appendWhere("chat_type" + "=");
                qb.appendWhere(String.valueOf(2));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The groupBy and having arguments are null, so only the filter, projection and order from
        // the caller and the branch above shape the result.
        db = databaseHelper.getReadableDatabase();
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // The cursor watches the exact request URI. A later notifyChange on that URI, or on the
        // authority root, lets loaders and observers requery.
        if (c != null) {
            ContentResolver cr = getContext().getContentResolver();
            c.setNotificationUri(cr, uri);
        }
        return c;
    }

    /**
     * Applies values to the rows named by the URI and returns the number of rows changed. For the
     * chat codes, that count comes from msg_ext alone. URIs for group file rows have no branch
     * here and throw UnsupportedOperationException. whereArgs is not forwarded, so the caller's
     * where must contain no '?' placeholders.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int cnt = 0;
        if (!writeEnabled) {
            LogApi.i(TAG, "not support update uri = " + uri);
            return cnt;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Integer dbRet = 0;
        LogApi.i(TAG, "update uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case CHAT:
                // The full values go to sms. Only a filtered subset is copied to msg_ext below,
                // because msg_ext keeps its own columns for read state, address, thread and type.
                if (!SmsTable.useExtTableOnly()) {
                    dbRet = db.update("sms", values, where, null);
                    LogApi.i(TAG, "CHAT update sms count = " + dbRet);
                }
                // For the msg_ext update, values must carry read and thread_id as Integer and
                // address and im_type as String, because the casts below read them that way. read
                // is always copied, even when absent.
                ContentValues contentValues = new ContentValues(7);
                Integer msgId = (Integer)values.get("read");
                contentValues.put("read", msgId);
                String address = (String)values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    contentValues.put("address", address);
                }
                Integer threadId = (Integer)values.get("thread_id");
                // A thread_id of 0 or less is treated as "no thread" and is left out, so the
                // existing msg_ext thread_id is kept.
                if (threadId > 0) {
                    contentValues.put("thread_id", threadId);
                }
                
                // The caller's im_type key is stored in msg_ext's type column. This mirrors the
                // query map, where im_type is read back from service_center on the joined path.
                String type = (String)values.get("im_type");
                if (!TextUtils.isEmpty(type)) {
                    contentValues.put("type", type);
                }
                dbRet = db.update("msg_ext", contentValues, where, null);
                LogApi.i(TAG, "CHAT update sms ext count = " + dbRet);
                cnt = dbRet;
                break;
            case CHAT_MSG_ID:
                if (!SmsTable.useExtTableOnly()) {
                    // The sms row is addressed by its own _id, and its msg_ext row by msg_id. Both
                    // use the same number because msg_ext.msg_id stores the sms _id.
                    dbRet = db.update("sms", values, "_id" 
                            + "=" + uri.getPathSegments().get(1), null);
                    LogApi.i(TAG, "CHAT_MSG_ID update sms count = " + dbRet);
                }
                
                contentValues = new ContentValues(7);
                msgId = (Integer)values.get("read");
                contentValues.put("read", msgId);
                address = (String)values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    contentValues.put("address", address);
                }
                threadId = (Integer)values.get("thread_id");
                if (threadId > 0) {
                    contentValues.put("thread_id", threadId);
                }
                type = (String)values.get("im_type");
                if (!TextUtils.isEmpty(type)) {
                    contentValues.put("type", type);
                }
                dbRet = db.update("msg_ext", contentValues, "msg_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                LogApi.i(TAG, "CHAT_MSG_ID update sms ext count = " + dbRet);
                cnt = dbRet;
                break;
            case CHAT_THREAD_ID:
                if (!SmsTable.useExtTableOnly()) {
                    dbRet = db.update("sms", values, "thread_id" + 
                            "=" + uri.getPathSegments().get(1), null);
                    LogApi.i(TAG, "CHAT_THREAD_ID update sms count = " + dbRet);
                }
                
                contentValues = new ContentValues(7);
                msgId = (Integer)values.get("read");
                contentValues.put("read", msgId);
                address = (String)values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    contentValues.put("address", address);
                }
                threadId = (Integer)values.get("thread_id");
                if (threadId > 0) {
                    contentValues.put("thread_id", threadId);
                }
                
                type = (String)values.get("im_type");
                if (!TextUtils.isEmpty(type)) {
                    contentValues.put("type", type);
                }
                dbRet = db.update("msg_ext", contentValues, "thread_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                LogApi.i(TAG, "CHAT_THREAD_ID update sms ext count = " + dbRet);
                cnt = dbRet;
                break;                
            case GROUP_CONVERSATION:
                dbRet = db.update("rcs_groups", values, where, null);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_GROUPID:
                // The global group id is quoted and escaped here, matching how query handles the
                // same '*' segment.
                dbRet = db.update("rcs_groups", values, "global_group_id" 
                        + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)), null);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_THREAD_ID:
                dbRet = db.update("rcs_groups", values, "thread_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                cnt = dbRet;
                break;
            case GROUP_ALLMEMBER: 
                dbRet = db.update("rcs_group_members", values, where, null);
                cnt = dbRet;
                break;
            case GROUP_ALLMEMBER_ID:
                dbRet = db.update("rcs_group_members", values, "_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_MEMBER_ADDRESS:
                dbRet = db.update("rcs_group_members", values, "rcs_id" 
                        + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)), null);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_MEMBER:
                dbRet = db.update("rcs_group_members", values, "thread_id" 
                        + "=" + uri.getPathSegments().get(2), null);
                cnt = dbRet;
                break;
            case GROUP_ALLMESSAGE:
                dbRet = db.update("rcs_group_message", values, where, null);
                cnt = dbRet;                
                break;
            case GROUP_ALLMESSAGE_ID:
                dbRet = db.update("rcs_group_message", values, "_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_MESSAGE_ID:
                dbRet = db.update("rcs_group_message", values, "thread_id" 
                        + "=" + uri.getPathSegments().get(1), null);
                cnt = dbRet;
                break;   
            case FILE_ALL:
                dbRet = db.update("file_share", values, where, null);
                cnt = dbRet;                
                break;
            case FILE_ONE:
                dbRet = db.update("file_share", values, "_id"
                        + "=" + uri.getPathSegments().get(1), null);
                cnt = dbRet;
                break;
            case FILE_MESSAGE_ID_ID:
                dbRet = db.update("file_share", values, "msg_id"
                        + "=" + uri.getPathSegments().get(1) + " and " + "chat_type" + "=1", null);
                cnt = dbRet;
                break;
            case FILE_THREAD_ID:
                dbRet = db.update("file_share", values, "thread_id"
                        + "=" + uri.getPathSegments().get(1) + " and " + "chat_type" + "=1", null);
                cnt = dbRet;
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI " + uri);
        }
        // Observers of the request URI and of the authority root are both told, even when zero
        // rows changed.
        notifyChange(uri);
        return cnt;
    } 

    /**
     * Inserts one row into the table chosen by the match code and returns a content URI for it.
     * Any '#' or '*' value in the request path is ignored: for example group_all_member/9 and
     * group_all_member both just insert into rcs_group_members. Codes with no case throw
     * SQLException. SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a URI
     * ending in -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri retUri = null;
        if (!writeEnabled) {
            LogApi.i(TAG, "not support insert uri = " + uri);
            return retUri;
        }
        
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = 0;
        LogApi.i(TAG, "insert uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case CHAT:
            case CHAT_MSG_ID:
            case CHAT_THREAD_ID:
                // The sms row is stamped with type 2 before insertion, whatever the caller
                // supplied. Its new row id is then written back into values as msg_id, so the
                // msg_ext row below points at it.
                if (!SmsTable.useExtTableOnly()) {
                    values.put("type", Integer.valueOf(2));
                    rowId = db.insert("sms", null, values);
                    retUri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE, rowId);
                    values.put("msg_id", rowId);
                    LogApi.i(TAG, "insert sms uri = " + retUri + " msg_rowId = " + rowId);
                }
                ContentValues insertExt = new ContentValues(7);
                insertExt.put("msg_id", (Integer)values.get("msg_id"));
                // Each msg_ext row gets a newly generated global message id on insert, and callers
                // cannot supply their own.
                insertExt.put("global_id", SciIm.imGenerateGlobalMsgId());
                String address = (String)values.get("address");
                if (!TextUtils.isEmpty(address)) {
                    insertExt.put("address", address);
                }
                Integer threadId = (Integer)values.get("thread_id");
                if (threadId > 0) {
                    insertExt.put("thread_id", threadId);
                }
                String type = (String)values.get("im_type");
                if (!TextUtils.isEmpty(type)) {
                    insertExt.put("type", type);
                }
                db.insert("msg_ext", null, insertExt);
                // The returned URI is built from the sms row id under MessageConsts' chat URI, not
                // from the msg_ext row id.
                retUri = ContentUris.withAppendedId(MessageConsts.ChatContentUri.ALL_MESSAGE, rowId);
                
                break;
            //Group Chat>>>>>>>>>>
            case GROUP_CONVERSATION:
            case GROUP_CONVERSATION_GROUPID:
            case GROUP_CONVERSATION_THREAD_ID:
                rowId = db.insert("rcs_groups", null, values);
                retUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION, rowId);
                break;
            case GROUP_ALLMEMBER:
            case GROUP_ALLMEMBER_ID:
            case GROUP_CONVERSATION_MEMBER_ADDRESS:
            case GROUP_CONVERSATION_MEMBER:
                rowId = db.insert("rcs_group_members", null, values);
                retUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.CONVERSATION_MEMBER, rowId);
                break;
            case GROUP_ALLMESSAGE:
            case GROUP_ALLMESSAGE_ID:
            case GROUP_CONVERSATION_MESSAGE_ID:
                rowId = db.insert("rcs_group_message", null, values);
                retUri = ContentUris.withAppendedId(MessageConsts.GroupContentUri.ALL_MESSAGE, rowId);
                break;
            case FILE_ALL:
            case FILE_ONE:
            case FILE_MESSAGE_ID_ID:
            case FILE_THREAD_ID:
                rowId = db.insert("file_share", null, values);
                retUri = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, rowId);
                break;
            default:
                throw new SQLException("Failed to insert row into " + uri);
        }
        // Notifies the URI of the new row rather than the request URI. Observers of the request
        // path hear the change through the root notification.
        notifyChange(retUri);
        return retUri;
    }

    /**
     * Removes the rows named by the URI and returns how many went. The caller's selection and
     * selectionArgs are ANDed onto the fixed filter. URIs with no case, such as
     * group_conversation_member with an address, throw SQLException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt = 0;
        if (!writeEnabled) {
            LogApi.i(TAG, "not support delete uri = " + uri);
            return cnt;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int dbRet;
        LogApi.i(TAG, "delete uri = " + uri);
        switch (uriMatcher.match(uri)) {
            case CHAT:
                // msg_ext is cleared before sms with the same selection. dbRet is then
                // overwritten, so the count returned is the number of sms rows deleted.
                dbRet = db.delete("msg_ext", selection, selectionArgs);
                dbRet = db.delete("sms", selection, selectionArgs);
                LogApi.i(TAG, "delete chat count = " + dbRet);
                cnt = dbRet;
                break;
            case CHAT_MSG_ID:
                dbRet = db.delete("msg_ext", "_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                dbRet = db.delete("sms", "_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                LogApi.i(TAG, "delete msg id count = " + dbRet);
                cnt = dbRet;
                break;
            case CHAT_THREAD_ID:
                dbRet = db.delete("msg_ext", "thread_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                
                dbRet = db.delete("sms", "thread_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                LogApi.i(TAG, "delete thread id count = " + dbRet);
                cnt = dbRet;
                break;                
            case GROUP_CONVERSATION:
                dbRet = db.delete("rcs_groups", selection, selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_GROUPID:
                dbRet = db.delete("rcs_groups", "global_group_id" + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_THREAD_ID:
                dbRet = db.delete("rcs_groups", "thread_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_ALLMEMBER: 
                dbRet = db.delete("rcs_group_members", selection, selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_ALLMEMBER_ID:
                dbRet = db.delete("rcs_group_members", "_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_MEMBER:
                dbRet = db.delete("rcs_group_members", "thread_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_ALLMESSAGE:
                dbRet = db.delete("rcs_group_message", selection, selectionArgs);
                cnt = dbRet;                
                break;
            case GROUP_ALLMESSAGE_ID:
                dbRet = db.delete("rcs_group_message", "_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case GROUP_CONVERSATION_MESSAGE_ID:
                dbRet = db.delete("rcs_group_message", "thread_id" + "=" + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;  
            case FILE_ALL:
                dbRet = db.delete("file_share", selection, selectionArgs);
                cnt = dbRet;
                break;
            case FILE_ONE:
                dbRet = db.delete("file_share", "_id" + "=" 
                        + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                cnt = dbRet;
                break;
            case FILE_MESSAGE_ID_ID:
                dbRet = db.delete("file_share", "msg_id" + "=" 
                        + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "") + " AND " 
                        + "chat_type" + "=" + 1 , selectionArgs);
                cnt = dbRet;
                break;
            case FILE_THREAD_ID:
                dbRet = db.delete("file_share", "thread_id" + "=" 
                        + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "") + " AND " 
                        + "chat_type" + "=" + 1 , selectionArgs);
                cnt = dbRet;
                break;
            case FILE_GROUP_MESSAGE_ID:
                dbRet = db.delete("file_share", "msg_id" + "=" 
                        + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "") + " AND " 
                        + "chat_type" + "=" + 2 , selectionArgs);
                cnt = dbRet;
                break;
            case FILE_GROUP_THREAD_ID:
                dbRet = db.delete("file_share", "thread_id" + "=" 
                        + uri.getPathSegments().get(1) 
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "") + " AND " 
                        + "chat_type" + "=" + 2 , selectionArgs);
                cnt = dbRet;
                break;	
            default:
                throw new SQLException("Failed to delete row " + uri);
        }
        // Notification happens before the database is closed. Observers that requery get a fresh
        // database from the helper.
        notifyChange(uri);
        db.close();
        return cnt;
    }

    /**
     * routine to notify changes of a resource
     */
    private void notifyChange(Uri uri) {
        // The first call reaches observers of the specific URI. The second signals the authority
        // root, so observers registered there hear about every write whatever path it used.
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null);
        cr.notifyChange(baseUri, null);
        LogApi.i(TAG, "notifyChange");
    }
}
