/*
 * Builds the conversation lists the messaging UI shows, by querying the SMS provider and the
 * group-message, chat-member and chat-group stores, and deletes a conversation's rows.
 * getMessageConversationList2 is the main path. It gathers non-top one-to-one threads, non-top
 * displayed groups, mass threads and locally owned custom groups, and sorts them newest first. It
 * then puts the top threads in front, ordered by their ConversationIds weight. Each fill method
 * runs one grouped query, turns every result row into a Conversation and appends it to a list the
 * caller owns, so the order of the fill calls decides the list order before sorting. Several
 * queries carry their GROUP BY, ORDER BY and LIMIT clauses inside the selection or projection
 * text.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * A holder of static helpers with no state besides the logger. The queries written here use
 * GroupMessageManager.resolver, except queryMessageConversations and getLatestBody, which use the
 * resolver of the passed Context.
 */
public class ConversationTable {
    private static Logger logger = Logger.getLogger("IM_ConversationTable");

    /**
     * Deletes a one-to-one thread in three stages. It reads the address of the thread's first SMS
     * row so the SCI layer can clear its record for that peer, deletes the thread's SMS rows
     * synchronously, then removes extension and file-transfer rows on a background thread. The
     * returned count covers only the SMS rows and is 0 when that delete throws. The background
     * deletions may still be running when the method returns.
     */
    public static int deleteConversation(Context context, long conversationId) {
        String address = null;
        ContentResolver resolver = GroupMessageManager.resolver;
        Cursor tConversationCursor = null;
        try {
            // Only the first row's address is used. If the thread has no rows or the query throws,
            // address stays null and is still passed to imClearRecord.
            tConversationCursor = resolver.query(SmsTable.Sms.CONTENT_URI, null, "thread_id='"
                    + conversationId + "'", null, null);

            if (tConversationCursor != null && tConversationCursor.moveToFirst()) {
                int addressColumnId = tConversationCursor.getColumnIndex("address");
                address = tConversationCursor.getString(addressColumnId);
            }

        } catch (Exception exp) {
            logger.error("getAddressByConversationId exception.");

        } finally {
            if (tConversationCursor != null) {
                tConversationCursor.close();
            }
        }
        // Runs before any delete, so the address was read while the thread's rows still existed.
        SciIm.imClearRecord(address);

        int deleteCount = 0;

        try {
            deleteCount = resolver.delete(SmsTable.Sms.CONTENT_URI, " thread_id = " + conversationId,
                    null);

            // Copied into final locals so the anonymous Runnable below can capture them under
            // pre-Java 8 capture rules.
            final long threadId = conversationId;
            final Context cxt = context;

            Runnable job = new Runnable() {
                @Override
                public void run() {
                    logger.info("start new thread for delet conversationId = " + threadId);
                    deleteMessageExtensions(cxt, threadId);

                    deleteFileTransfers(cxt, threadId);

                    logger.info("over new thread for delet conversationId = " + threadId);
                }
            };

            // A new single-thread executor is created on each call, and the job deletes extensions
            // first, then file transfers. An exception thrown inside the job is held in the
            // returned Future, which is discarded, so it never reaches the catch below.
            Executors.newSingleThreadExecutor().submit(job);

        } catch (Exception exp) {
            logger.error("deleteConversation exception = " + exp);
        }

        logger.debug("Delete conversation, ID = " + conversationId + " (" + deleteCount + " rows)");
        return deleteCount;
    }

    /**
     * Removes every SmsExtTable row tied to the thread id and logs how many rows were removed.
     */
    private static void deleteMessageExtensions(Context context, long conversationId) {
        int deleteCount = SmsExtTable.deleteByThreadId(GroupMessageManager.resolver, conversationId);
        logger.debug("Delete message extension information: conversation Id = " + conversationId + ", number of rows = "
                + deleteCount);
    }

    /**
     * Deletes the thread's file-transfer rows through FileTransferTable, passing the constant 1 as
     * its third argument, and logs the row count.
     */
    private static void deleteFileTransfers(Context context, long conversationId) {
        int deleteCount = FileTransferTable.deleteByThreadId(GroupMessageManager.resolver, conversationId, 1);
        logger.debug("Delete file transfer conversation: conversation Id = " + conversationId + ", number of rows = "
                + deleteCount);
    }

    /**
     * Returns whatever GroupMessageManager's deleteGroupConversationByThreadId reports for the
     * thread and adds no logic of its own.
     */
    protected static boolean isConversationHidden(long threadId) {
        return GroupMessageManager.getInstance().deleteGroupConversationByThreadId(threadId);
    }

    /**
     * Returns group conversations only, built against the saved groups from ChatGroupDao. When top
     * ids exist, top threads are filled first and the rest second, each fill with its own limit,
     * so up to twice the limit can be gathered before the final sort and cut. A null group map
     * yields an empty list.
     */
    protected static List<Conversation> getConversationList(int limit) {
        // Math.max keeps the capacity non-negative, because ArrayList rejects a negative initial
        // capacity and a limit of 0 or below means no limit.
        List<Conversation> conversationList = new ArrayList<Conversation>(Math.max(limit, 0));

        // if there have top Conversations
        Set<Long> topIds = ConversationIds.getConversationIds(1);
        // Joins the ids into a comma list for an SQL IN clause, so {12, 40} becomes "12,40". An
        // empty set becomes null, and then no IN clause is added.
        String topIds_where = topIds.isEmpty() ? null : TextUtils.join(",", topIds);

        // Only threads present in this map survive fillGroupConversation2, so a thread that has
        // messages but no saved group entry is dropped.
        HashMap<Long, ChatGroupInfo2> groupInfos = ChatGroupDao.getAllSavedGroups();

        if (groupInfos != null) {
            if (!TextUtils.isEmpty(topIds_where)) {
                // fill group message in top firstly
                fillGroupConversations(conversationList, topIds_where, true, limit, groupInfos);
                // then fill other group message
                fillGroupConversations(conversationList, topIds_where, false, limit, groupInfos);

            } else {
                // fill group message sorted by id
                fillGroupConversations(conversationList, topIds_where, false, limit, groupInfos);
            }
        }

        // The sort orders group entries by topic (see sortConversations). Collections.sort is
        // stable, so entries that compare equal keep the order in which the fills added them.
        if (!conversationList.isEmpty()) {
            sortConversations(conversationList);
        }

        // A limit of 0 or below means no cut. subList returns a view backed by conversationList,
        // not a separate list.
        return (limit > 0 && conversationList.size() > limit) ? conversationList.subList(0, limit) : conversationList;
    }

    /**
     * The comparator works pair by pair. Two GroupConversations with non-null topics compare by
     * String.compareTo, so "Alpha" precedes "beta" because uppercase letters sort first. Two
     * groups where either topic is null compare by time, newest first. A group always precedes a
     * non-group, and two non-groups compare by time, newest first. Example: times 200 and 100 give
     * Long(100).compareTo(200) = -1, so the entry with time 200 comes first.
     */
    private static void sortConversations(List<Conversation> entryList) {
        Collections.sort(entryList, new Comparator() {
            @Override
            public int compare(Object x, Object y) {

                return compareConversations((Conversation) x, (Conversation) y);

            }

            public int compareConversations(Conversation conversation1, Conversation conversation2) {
                boolean isConversation1Group = conversation1 instanceof GroupConversation;
                boolean isConversation2Group = conversation2 instanceof GroupConversation;

                int sortResult;

                if (isConversation1Group && isConversation2Group) {
                    // if group message, sorted by subject
                    final String c1_subject = ((GroupConversation) conversation1).getTopic();
                    final String c2_subject = ((GroupConversation) conversation2).getTopic();
                    sortResult = (c1_subject != null && c2_subject != null) ? (c1_subject.compareTo(c2_subject))
                            : (((Long) conversation2.getTime()).compareTo(conversation1.getTime()));

                } else {// if single message, sorted by time
                    sortResult = (isConversation1Group) ? -1 : ((isConversation2Group) ? 1 : ((Long) conversation2
                            .getTime()).compareTo(conversation1.getTime()));
                }

                return sortResult;
            }

        });
    }

    /**
     * Builds the full message list in a fixed order: non-top SMS threads, non-top displayed
     * groups, mass threads and custom groups. It sorts these by time, newest first, and then
     * inserts the top list at the front. Each fill applies the limit on its own, so the list can
     * exceed the limit before the final cut. Because top entries sit at the front before the cut,
     * they are the last ones it drops.
     */
    protected static List<Conversation> getMessageConversationList2(int limit) {
        // Start of the wall-clock timing reported in the debug log at the end.
        long startTime = System.currentTimeMillis();

        List<Conversation> conversationList = new ArrayList<Conversation>(Math.max(limit, 0));

        // if there have top Conversations
        Set<Long> topIds_single = ConversationIds.getConversationIds(0);
        // Set 0 holds the top one-to-one thread ids. The joined string is used both to exclude
        // those threads here and to fetch them later in getTopConversationList2.
        String topIds_where_single = topIds_single.isEmpty() ? null : TextUtils.join(",", topIds_single);

        // The selection skips empty addresses, threads listed in threads with type 1, non-positive
        // thread ids and, when present, the top ids, which are fetched separately. Example: top
        // ids "3,8" append "and thread_id not in (3,8)".
        fillSmsConversations(conversationList, !TextUtils.isEmpty(topIds_where_single)
                ? ("address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0 and  thread_id not in ("
                        + topIds_where_single + ")")
                : "address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0",
                limit);

        // The cast holds because the list contains only what fillSmsConversations added so far,
        // and that method adds only MessageConversation objects.
        for (Conversation conversation : conversationList) {
            ((MessageConversation) conversation).setPeerName(GroupMessageManager.getPeerNameByUri(conversation
                    .getNumber()));
        }

        // if there have top Conversations
        Set<Long> topIds_group = ConversationIds.getConversationIds(1);
        // Set 1 holds the top group ids, matching the weight set that getTopConversationList2
        // picks for chat type 2.
        String topIds_where_group = topIds_group.isEmpty() ? null : TextUtils.join(",", topIds_group);

        // Unlike getConversationList, this uses displayed groups. The same map is passed later to
        // getTopConversationList2, so a top group also needs an entry here to be shown.
        HashMap<Long, ChatGroupInfo2> groupInfos = ChatGroupDao.getAllDisplayedGroups();

        if (groupInfos != null) {
            LogApi.i("IM_ConversationTable", "getConversationList groupInfos is not empty");
            // With topFlag false, a non-empty top id string becomes a NOT IN filter, which leaves
            // top groups to the top list. Mass threads, added next, are not split by top ids and
            // take the same limit.
            fillGroupConversations(conversationList, topIds_where_group, false, limit, groupInfos);
        }

        // add Mass Conversation to conversation list
        fillMassConversations(conversationList, limit);

        // Custom conversations come from local chat groups and take no limit.
        fillCustomConversations(conversationList);

        if (!conversationList.isEmpty()) {
            sortByTime(conversationList);
        }

        // The top list is built after the time sort so it keeps its weight order. addAll at index
        // 0 places it ahead of every other entry.
        List<Conversation> topList = getTopConversationList2(topIds_where_single, topIds_where_group, groupInfos);
        if (!topList.isEmpty()) {
            conversationList.addAll(0, topList);
        }

        logger.debug("getMessageConversationList() limit:" + limit + ",useTime:"
                + (System.currentTimeMillis() - startTime));
        logger.debug("getMessageConversationList() conversationList size : " + conversationList.size());

        return (limit > 0 && conversationList.size() > limit) ? conversationList.subList(0, limit) : conversationList;
    }

    /**
     * Returns null when no group message has this id, when the fill yields no message, or when any
     * step throws.
     */
    protected static GroupConversation getGroupConversationByMessageId(long messageId) {
        GroupConversation retGroupConversation = null;
        Cursor c = null;
        try {
            List<Message> resultList = new ArrayList<Message>(2);
            c = GroupMessageManager.resolver.query(GroupMessageDao.groupMessageUri, new String[] { "*" },
                    "_id=" + messageId, null, null);

            // resultList has room for two, but only the first parsed message is used.
            GroupMessageManager.fillGroupMessageList(resultList, c);

            if (resultList.isEmpty()) {
                return retGroupConversation;
            }

            Message resultMessage = resultList.get(0);
            // moveToFirst puts the cursor on the first row before thread_id is read, whatever
            // position fillGroupMessageList left it in.
            c.moveToFirst();
            long threadId = c.getLong(c.getColumnIndex("thread_id"));
            retGroupConversation = getGroupConversation(threadId, resultMessage);
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return retGroupConversation;
    }

    /**
     * Builds a mass conversation from the rcs_id of every chat-member row of the thread, in cursor
     * order with duplicates kept. Returns null for ids of 0 or below, when the thread has no
     * member rows, or when the query throws. masstopic is passed through unchanged.
     */
    protected static MassConversation getMassConversation2(long global_mass_addr, Message massMessage,
            String masstopic) {
        if (global_mass_addr <= 0) {
            logger.debug("getMassConversation() threadId is invalid!");
            return null;
        }

        MassConversation retMassConversation = null;
        Cursor c = null;

        try {
            List<String> numbers = new ArrayList<String>();
            c = ChatMemberTable.queryByThreadId(GroupMessageManager.resolver, global_mass_addr);

            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex("rcs_id");
                do {
                    numbers.add(c.getString(i));
                } while (c.moveToNext());

                retMassConversation = new MassConversation(numbers, massMessage, global_mass_addr, masstopic);
            }

        } catch (Exception e) {
            logger.error("getMassConversation", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return retMassConversation;
    }

    /**
     * Combines the stored group entry with live counts: total and unread messages from the group
     * message table, and members from the chat-member table. Returns null if no group entry exists
     * for the thread or any step throws. When resultMessage is null, the numbers and time are left
     * unset.
     */
    protected static GroupConversation getGroupConversation(long threadId, Message resultMessage) {
        Cursor c1 = null;
        Cursor c2 = null;
        GroupConversation retGroupConversation = null;
        try {
            ChatGroupInfo2 chatGroupEntry = ChatGroupDao.getGroupChatEntryByThreadId(null, threadId);
            if (chatGroupEntry == null) {
                logger.error("getGroupConversation chatGroupEntry is null");
                return retGroupConversation;
            }
            // sum(read=0) counts the rows whose read column is 0, because the comparison gives 1
            // or 0 per row. Example: read values 1, 0, 0 give RowCount 3 and unreadSize 2.
            c1 = GroupMessageManager.resolver.query(
                    GroupMessageDao.groupMessageUri,
                    new String[] { "count(*) as RowCount", "sum(read=0) as unreadSize", }, "thread_id"
                            + "=" + threadId, null, null);
            int RowCount = 0;
            int unreadSize = 0;
            if (c1.moveToFirst()) {
                RowCount = c1.getInt(c1.getColumnIndex("RowCount"));
                unreadSize = c1.getInt(c1.getColumnIndex("unreadSize"));

            }
            // get memberCount
            int memberCount = 0;
            c2 = GroupMessageManager.resolver.query(ChatMemberTable.chatMemberUri, new String[] { "count(*) as RowCount" },
                    "thread_id=" + threadId, null, null);

            if (c2.moveToFirst()) {
                // Adds one to the member row count, so 4 member rows give 5. If the cursor has no
                // row, memberCount stays 0.
                memberCount = c2.getInt(c1.getColumnIndex("RowCount")) + 1;
            }
            retGroupConversation = new GroupConversation(chatGroupEntry.getName(),
                    chatGroupEntry.getThumbnail(), chatGroupEntry.getLastMessage(),
                    chatGroupEntry.getAvatarPath(), resultMessage, RowCount, unreadSize, threadId,
                    chatGroupEntry.getStatus(), chatGroupEntry.getFlags(), chatGroupEntry.getMessageCount(),
                    chatGroupEntry.getVersion());
            retGroupConversation.setMemberCount(memberCount);
            // The stored icon becomes the server subject and the description becomes the chairman,
            // the same mapping fillGroupConversation2 uses.
            retGroupConversation.setServerSubject(chatGroupEntry.getIcon());
            if (resultMessage != null) {
                retGroupConversation.setNumbers(resultMessage.getPeer().getNumber());
                retGroupConversation.setTime(resultMessage.getDateTime());
            }
            retGroupConversation.setOwnerAddr(chatGroupEntry.getCreator());
            retGroupConversation.setChairMan(chatGroupEntry.getDescription());
        } catch (Exception e) {
            logger.error("getGroupConversation", e);
        } finally {
            if (c1 != null) {
                c1.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }

        return retGroupConversation;
    }

    /**
     * Gathers top groups (topFlag true, no limit) and top one-to-one threads (no limit), then
     * orders them all by their ConversationIds weight, highest first. Either part is skipped when
     * its id string is empty, and groups also need a non-null map.
     */
    private static List<Conversation> getTopConversationList2(String topIds_where_single, String topIds_where_group,
            HashMap<Long, ChatGroupInfo2> groupInfos) {
        logger.debug("getTopConversationList() topIds_single:" + topIds_where_single + ",topIds_group:"
                + topIds_where_group);

        List<Conversation> conversationList = new ArrayList<Conversation>();

        if (!TextUtils.isEmpty(topIds_where_group) && groupInfos != null) {
            fillGroupConversations(conversationList, topIds_where_group, true, 0, groupInfos);

        }

        if (!TextUtils.isEmpty(topIds_where_single)) {
            fillSmsConversations(conversationList, "address is not null and address != '' and thread_id in ("
                    + topIds_where_single + ")", 0);
        }

        if (!conversationList.isEmpty()) {
            Collections.sort(conversationList, new Comparator() {
                @Override
                public int compare(Object x, Object y) {
                    return compareConversations((Conversation) x, (Conversation) y);
                }

                public int compareConversations(Conversation conversation1, Conversation conversation2) {
                    // Chat type 2 selects weight set 1 and any other value selects set 0, the same
                    // pairing the callers use when reading the top id sets.
                    boolean isConversation1Group = (conversation1.getChatType() == 2);
                    boolean isConversation2Group = (conversation2.getChatType() == 2);

                    final Integer c1_sort = ConversationIds.getWeight(isConversation1Group ? 1 : 0,
                            conversation1.getThreadId());
                    final Integer c2_sort = ConversationIds.getWeight(isConversation2Group ? 1 : 0,
                            conversation2.getThreadId());

                    // Comparing c2 with c1 gives descending weight order, so weights 5 and 2 put
                    // the weight-5 thread first.
                    return c2_sort.compareTo(c1_sort);
                }
            });
        }

        return conversationList;
    }

    /**
     * Reads one row per SMS thread through the context's resolver, newest first, and converts the
     * rows with readMessageConversations. It always returns a list, which is empty when the query
     * returns null, finds no rows or throws.
     */
    protected static List<MessageConversation> queryMessageConversations(Context context, int limit) {
        List<MessageConversation> messageConversations = null;
        Cursor c = null;

        // Example: limit 20 gives "date DESC  LIMIT 20", and a limit of 0 or below gives "date
        // DESC " with no LIMIT.
        String sort = "date DESC " + ((limit < 1) ? "" : " LIMIT " + limit);

        logger.debug("getMessageConversationList Build.MODEL: " + Build.MODEL);

        try {

            String[] projection = { "_id", "address", "thread_id",
                    "service_center", "max(date) as date", "count(1) as count", "body",
                    "type", "status" };

            // After its subquery, the selection has one extra ')' and ends with "group by
            // (thread_id". It forms valid SQL only if the provider wraps the selection in
            // parentheses, whose closing one then completes "(thread_id)". With max(date) as the
            // only min or max aggregate, SQLite takes the bare columns such as body from each
            // thread's newest row.
            c = context.getContentResolver().query(
                    SmsTable.Sms.CONTENT_URI,
                    projection,
                    "address is not null and address != '' and thread_id not in (select _id from threads where type = 1)) group by (thread_id ",
                    null, sort);

            if (c == null) {
                LogApi.e("IM_ConversationTable", "SmsTable.Sms.CONTENT_URI query failed!");
                return messageConversations;
            }

            messageConversations = readMessageConversations(context, c);

        } catch (Exception exp) {
            logger.error("getMessageConversationList caught exception = " + exp);

        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (messageConversations == null) {
            messageConversations = new ArrayList<MessageConversation>();
        }

        return messageConversations;
    }

    /**
     * Looks up a one-to-one conversation by number. The number is normalized and reduced to its
     * URI user part before the thread id lookup. If no SMS row matches, a blank
     * MessageConversation carrying that thread id is returned instead of null.
     */
    protected static MessageConversation getConversation2(Context context, String strNumber) {
        String number = MessageUtil.getUriUserPart(GroupMessageManager.normalizeAddress(strNumber));
        long threadId = GroupMessageManager.getConversationIdByAddress(number);
        List<Conversation> conversations = new ArrayList<Conversation>(1);

        fillSmsConversations(
                conversations,
                "address is not null and thread_id = " + threadId
                        + " and thread_id not in (select _id from threads where type = 1) ",
                1);
        LogApi.d("IM_ConversationTable", "getConversation() number :" + number + ", address : " + strNumber + ", threadId:"
                + threadId + ", isEmpty:" + conversations.isEmpty());
        MessageConversation messageConversation = null;
        if (conversations.isEmpty()) {
            messageConversation = new MessageConversation();
            // With the private IM extension flag set, the blank conversation keeps the caller's
            // raw address; otherwise it uses the reduced number.
            if (Messaging.getInstance().getIsSuptPrvImExt()) {
                messageConversation.setNumbers(strNumber);
            } else {
                messageConversation.setNumbers(number);
            }
            messageConversation.setThreadId(threadId);
        } else {
            messageConversation = (MessageConversation) conversations.get(0);
        }

        return messageConversation;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or empty; queryMessageConversations
     * turns that into an empty list. For each row, the service_center value picks the Message
     * subclass and the constants passed to it. The incoming flag is true for every type other than
     * 1.
     */
    private static List<MessageConversation> readMessageConversations(Context context, Cursor cursor) {
        List<MessageConversation> messageConversations = null;
        if (cursor != null && cursor.moveToFirst()) {
            messageConversations = new ArrayList<MessageConversation>(cursor.getCount());
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String number = cursor.getString(cursor.getColumnIndex("address"));
                String service = cursor.getString(cursor.getColumnIndex("service_center"));
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // Runs two lookups per row, the global message id and the service kind, so the
                // cost grows with the number of threads.
                String globalMsgId = GroupMessageManager.getInstance().getGlobalMsgId2(id);
                int serviceKind = GroupMessageManager.getServiceKindByThreadId(threadId);

                Message msg = null;

                // On the five listed HTC models, on "HTC S510b", and on "HTC Desire" when
                // service_center is not an "rcs." value, the grouped body is replaced by the
                // newest body read with getLatestBody. Example: an HTC Desire row with "rcs.im"
                // keeps its body, while one with a null service gets it replaced.
                if (isHtcSpecialModel() || (("HTC Desire".equals(Build.MODEL)) && !isRcsAddress(service))
                        || "HTC S510b".equals(Build.MODEL)) {
                    body = getLatestBody(context, threadId);
                }

                // A null service_center is treated as text with 0 where "rcs.im" passes 1.
                // Services not named here fall back to text with 1.
                if (service == null || service.equals("rcs.im")) {
                    msg = new TextMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "",
                            service == null ? 0 : 1, 1);
                    ((TextMessage) msg).setContent(body);
                } else if (service.equals("rcs.file")) {
                    msg = new FileMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "",
                            4, 1);
                    ((FileMessage) msg).setFileName(body);
                } else if (service.equals("rcs.image")) {
                    String pic_path = body;
                    msg = new ImageMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "", pic_path,
                            1);
                } else if (service.equals("rcs.location")) {
                    msg = new LocationMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "",
                            3, 1);
                    ((LocationMessage) msg).setBody(body);
                } else if (service.equals("rcs.enterprise_bulletin")) {
                    msg = new TextMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "",
                            26, 1);
                    ((TextMessage) msg).setContent(body);
                } else {
                    msg = new TextMessage(id, 1 != type, new PeerInfo(number), globalMsgId, "",
                            1, 1);
                    ((TextMessage) msg).setContent(body);
                }

                // Type 3 forces status 2 whatever the status column holds; other types keep the
                // stored status.
                msg.setStatus(type == 3 ? 2 : status);
                msg.setGlobalMsgTime(cursor);
                MessageConversation msgConversation = new MessageConversation(number, msg, count, serviceKind, threadId);
                messageConversations.add(msgConversation);

            } while (cursor.moveToNext());
        }

        return messageConversations;
    }

    // single and group message
    private static void fillSmsConversations(List<Conversation> resultList, String where, int limit) {
        // The whole WHERE, GROUP BY, ORDER BY and LIMIT is built as text and placed in the last
        // projection entry after "date from sms where (". The closing " --" turns whatever the
        // provider appends into an SQL comment. Example: where "thread_id in (4)" with limit 1
        // gives "date from sms where (thread_id in (4)) GROUP BY thread_id ORDER BY _id DESC LIMIT
        // 1 --". The selection is null, so the where argument must be complete SQL.
        Cursor c = null;

        try {
            StringBuilder query = new StringBuilder(100);
            // The ')' here closes the parenthesis opened after "where (" in the projection.
            query.append(where).append(") GROUP BY ").append("thread_id").append(" ORDER BY ")
                    .append("_id").append(" DESC");

            // A limit of 0 or below adds no LIMIT; getTopConversationList2 passes 0 to get every
            // top thread.
            if (limit > 0) {
                query.append(" LIMIT " + limit);
            }

            // Per thread, count(*) gives RowCount and sum(read = 0) gives unreadSize, while the
            // other columns come from one row of that thread's group. ORDER BY _id DESC orders the
            // threads, not the messages inside them.
            c = GroupMessageManager.resolver.query(
                    SmsTable.Sms.CONTENT_URI,
                    new String[] { "_id", "thread_id", "address",
                            "body", "read", "type",
                            "service_center", "status",
                            "count(*) as RowCount",
                            "sum(read = 0) as unreadSize",
                            "date from sms where ("
                                    + query.append(" --").toString() }, null, null, null);

            // On a null cursor or an exception, the failure is only logged and the list is left as
            // it was.
            if (c == null) {
                LogApi.e("IM_ConversationTable", "SmsCONTENT_URI query failed!");
            } else {
                fillMessageConversation(c, resultList);
            }
        } catch (Exception exp) {
            logger.error("getMessageConversationList caught exception = " + exp);

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Queries the group message table for chat_type 2 rows whose type is not 200, grouped by
     * thread. When topIds_where is set, topFlag true keeps only those threads and false excludes
     * them; when it is empty, topFlag has no effect. fillGroupConversation2 converts and filters
     * the rows, so groupInfos must not be null.
     */
    private static void fillGroupConversations(List<Conversation> conversationList, String topIds_where,
            boolean topFlag, int limit, HashMap<Long, ChatGroupInfo2> groupInfos) {
        Cursor cursor = null;

        try {
            StringBuilder queryWhere = new StringBuilder(100);
            // Only these two values are bound through args; the top id list is joined into the
            // text directly.
            queryWhere.append("type" + "<>?  AND " + "chat_type" + "=?");
            String args[] = { "200", "2" };

            // Example: topIds_where "7,9", topFlag false and limit 10 give "type<>?  AND
            // chat_type=? AND thread_id NOT IN (7,9)) GROUP BY thread_id ORDER BY _id DESC LIMIT
            // 10--".
            if (!TextUtils.isEmpty(topIds_where)) {
                queryWhere.append(" AND ").append("thread_id");

                if (!topFlag) {
                    queryWhere.append(" NOT");
                }

                queryWhere.append(" IN (");
                queryWhere.append(topIds_where);
                queryWhere.append(")");
            }

            // The leading ')' balances only if the provider wraps the selection in parentheses. It
            // closes that group so GROUP BY, ORDER BY and LIMIT apply to the query, and the
            // trailing "--" comments out the rest of the SQL the provider appends.
            queryWhere.append(") GROUP BY ").append("thread_id").append(" ORDER BY ")
                    .append("_id").append(" DESC");

            if (limit > 0) {
                queryWhere.append(" LIMIT ").append(limit);
            }

            queryWhere.append("--");
            LogApi.d("IM_ConversationTable", "where = "+queryWhere.toString());

            // With max(_id) as the only min or max aggregate, SQLite takes the bare columns such
            // as body, date and type from each thread's highest-_id row. Each result row then
            // describes the thread's latest message, while count and sum cover the whole thread.
            cursor = GroupMessageManager.resolver.query(
                    GroupMessageDao.groupMessageUri,
                    new String[] { "_id", "thread_id",
                            "address", "body",
                            "read", "type",
                            "status",
                            "count(*) as RowCount",
                            "sum(read = 0) as unreadSize",
                            "date", "global_id",
                            "chat_type", "global_date",
                            "operate_code",
                            " max(_id)" },
                    queryWhere.toString(),
                    args,
                    null);

            if (cursor == null) {
                LogApi.e("IM_ConversationTable", "GroupMessageTable.CONTENT_URI query failed!");
            } else {
                fillGroupConversation2(cursor, conversationList, groupInfos);

            }
        } catch (Exception e) {
            logger.error("getMessageConversationList caught exception = " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Runs the same grouped query as fillGroupConversations, but for chat_type 3 and with no top
     * id filter, then hands the rows to fillMassConversation.
     */
    private static void fillMassConversations(List<Conversation> massConversationList, int limit) {
        Cursor cursor = null;

        try {
            StringBuilder queryWhere = new StringBuilder(100);
            queryWhere.append("type" + "<>?  AND " + "chat_type" + "=?");
            String args[] = { "200", "3" };

            queryWhere.append(") GROUP BY ").append("thread_id").append(" ORDER BY ")
                    .append("_id").append(" DESC");

            if (limit > 0) {
                queryWhere.append(" LIMIT ").append(limit);
            }

            queryWhere.append("--");
            LogApi.d("IM_ConversationTable", "where = " + queryWhere.toString());

            cursor = GroupMessageManager.resolver.query(
                    GroupMessageDao.groupMessageUri,
                    new String[] { "_id", "thread_id",
                            "address", "body",
                            "read", "type",
                            "status",
                            "count(*) as RowCount",
                            "sum(read = 0) as unreadSize",
                            "date", "global_id",
                            "chat_type", "global_date",
                            "operate_code",
                            " max(_id)" },
                    queryWhere.toString(),
                    args,
                    null);

            if (cursor == null) {
                LogApi.e("IM_ConversationTable", "GroupMessageTable.CONTENT_URI query failed!");
            } else {
                fillMassConversation(cursor, massConversationList);

            }
        } catch (Exception e) {
            logger.error("getMassCoversationList caught exception = " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Passes null as the owner to queryLocalChatGroupsByOwner and appends each row found as a
     * CustomConversation. Failures are logged and leave the list as it was.
     */
    private static void fillCustomConversations(List<Conversation> resultList) {
        Cursor cursor = null;
        try {
            cursor = ChatGroupDao.queryLocalChatGroupsByOwner(GroupMessageManager.resolver, null);

            if (cursor != null && cursor.moveToFirst()) {
                fillCustomConversation(cursor, resultList);
            }
        } catch (Exception exp) {
            logger.error("getChatGroupEntryGlobalGroupId", exp);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Turns each grouped SMS row into a MessageConversation. Rows with type 1 are outgoing and
     * every other type is incoming. The peer URI comes from ChatManager.getContactUri, or from the
     * number converted by adjustNumberToUri when that returns null.
     */
    private static void fillMessageConversation(Cursor c, List<Conversation> msgList) {
        if (c == null || !c.moveToFirst()) {
            return;
        }
        LogApi.d("IM_ConversationTable", "fillMessageConversation size:" + c.getCount() + ",msgList:" + msgList.size());

        int idColumn = c.getColumnIndex("_id"), threadColumn = c
                .getColumnIndex("thread_id"), addressColumn = c
                .getColumnIndex("address"), bodyColumn = c
                .getColumnIndex("body"), typeColumn = c.getColumnIndex("type"), dateColumn = c
                .getColumnIndex("date"), serviceColumn = c.getColumnIndex("service_center"), statusColumn = c
                .getColumnIndex("status"), rowCountColumn = c.getColumnIndex("RowCount"), unreadSizeColumn = c
                .getColumnIndex("unreadSize");

        long id = 0, thread = 0, date = 0;
        String address = "", body = "", service = null;
        int type = 0, rowCount = 0, unreadCount = 0, status;
        boolean isIncoming = false;
        String eab_uri, eab_address;

        do {
            id = c.getLong(idColumn);
            thread = c.getLong(threadColumn);
            address = c.getString(addressColumn);
            service = c.getString(serviceColumn);
            rowCount = c.getInt(rowCountColumn);
            unreadCount = c.getInt(unreadSizeColumn);
            body = c.getString(bodyColumn);
            type = c.getInt(typeColumn);
            date = c.getLong(dateColumn);
            isIncoming = (type != 1);

            final PeerInfo peer = new PeerInfo(address);

            eab_uri = ChatManager.getContactUri(address);
            if (eab_uri == null) {
                peer.setUri(SysApi.PhoneUtils.adjustNumberToUri(address));
            } else {
                peer.setUri(eab_uri);
            }

            LogApi.i("IM_ConversationTable", "fillMessageConversation eab_uri : " + eab_uri + " address : "
                    + address);
            // The conversation's number is the contact URI only when the private IM extension flag
            // is on and a URI was found. Example: with the flag off, or with a null contact URI,
            // it is the raw address.
            eab_address = (!Messaging.getInstance().getIsSuptPrvImExt() || eab_uri == null) ? address : eab_uri;
            // A Draft with enabled set marks the message as hidden; a missing Draft leaves it
            // visible.
            GroupMessageManager.Draft ret = GroupMessageManager.getInstance().getExtInfo(id);
            boolean isNeedHidden = (ret != null) ? ret.enabled : false;
            
            int messageType = GroupMessageManager.getTypeFromService(service);
            // The displayed status is derived from both the row type and the stored status column.
            status = GroupMessageManager.getAdjustedFlags(type, c.getInt(statusColumn));
            // Passes chat type 1 where the group and mass paths pass the row's chat_type, and null
            // for the global id.
            Message msgUI = GroupMessageManager.createMessage(1, id, isIncoming, peer, messageType,
                    null,thread);
            msgUI.setDateTime(date);
            msgUI.setGlobalMsgTime(c);
            msgUI.setLocalDateTime(date);
            msgUI.setBody(body);
            msgUI.setStatus(status);
            msgUI.setIsNeedHidden(isNeedHidden);
            msgUI.setCustomType(service);
            // RowCount and unreadSize become the conversation's totals, and the SMS date set as
            // its time is what sortByTime orders on.
            MessageConversation conversation = new MessageConversation(eab_address, msgUI, rowCount, unreadCount,
                    thread);

            conversation.setTime(date);
            msgList.add(conversation);
        } while (c.moveToNext());

    }

    /**
     * Case-insensitive match of Build.MODEL against five fixed HTC model strings. The "HTC Desire"
     * and "HTC S510b" checks in readMessageConversations are separate and case-sensitive.
     */
    private static boolean isHtcSpecialModel() {

        return (Build.MODEL.equalsIgnoreCase("HTC One S") || Build.MODEL.equalsIgnoreCase("HTC Z715e")
                || Build.MODEL.equalsIgnoreCase("HTC Z710e") || Build.MODEL.equalsIgnoreCase("HTC Desire HD A9191")
                || Build.MODEL.equalsIgnoreCase("HTC S720e") ? true : false);
    }

    /**
     * True only for a non-empty value starting with "rcs.". Example: "rcs.file" gives true, null
     * or "" gives false, and "RCS.im" gives false because startsWith is case-sensitive.
     */
    private static boolean isRcsAddress(String service) {
        return (TextUtils.isEmpty(service) ? false : service.startsWith("rcs.") ? true : false);
    }

    /**
     * Converts grouped group-message rows into GroupConversation entries, merging each with its
     * ChatGroupInfo2. Rows whose thread is missing from groupInfos, or whose chat_type is not 2,
     * add nothing. groupInfos must not be null, since containsKey is called on it for every row.
     */
    private static void fillGroupConversation2(Cursor c, List<Conversation> msgList,
            HashMap<Long, ChatGroupInfo2> groupInfos) {

        if (c == null || !c.moveToFirst()) {
            return;
        }

        int idColumn = c.getColumnIndex("_id");
        int threadColumn = c.getColumnIndex("thread_id");
        int addressColumn = c.getColumnIndex("address");
        int bodyColumn = c.getColumnIndex("body");
        int typeColumn = c.getColumnIndex("type");
        int dateColumn = c.getColumnIndex("date");
        int statusColumn = c.getColumnIndex("status");
        int rowCountColumn = c.getColumnIndex("RowCount");
        int unreadSizeColumn = c.getColumnIndex("unreadSize");
        int global_id_Column = c.getColumnIndex("global_id");
        int global_date_Column = c.getColumnIndex("global_date");
        int operatecode_Column = c.getColumnIndex("operate_code");
        int chat_type_Column = c.getColumnIndex("chat_type");

        long id = 0, thread = 0, date = 0;
        String address = "", body = "", global_id = "", global_date = "";
        int type = 0, rowCount = 0, unreadCount = 0, status, chat_type = 0;
        boolean isIncoming = false, isReaded = true;
        int[] typeArray;
        int messageType;

        do {
            thread = c.getLong(threadColumn);
            // continue inside a do-while jumps to the while condition, so moveToNext still runs
            // and the loop moves past the skipped row.
            if (!groupInfos.containsKey(thread)) {
                LogApi.d("IM_ConversationTable", "fillGroupConversation() no groupInfo thread:" + thread);
                continue;
            }

            ChatGroupInfo2 groupInfo = groupInfos.get(thread);

            id = c.getLong(idColumn);
            address = c.getString(addressColumn);
            rowCount = c.getInt(rowCountColumn);
            unreadCount = c.getInt(unreadSizeColumn);
            global_id = c.getString(global_id_Column);
            global_date = c.getString(global_date_Column);
            body = c.getString(bodyColumn);
            type = c.getInt(typeColumn);
            date = c.getLong(dateColumn);
            chat_type = c.getInt(chat_type_Column);

            // typeArray[0] is the message type, typeArray[1] the incoming flag
            typeArray = GroupMessageManager.getTypeFlags(type);
            isIncoming = (typeArray[1] == 1);
            messageType = typeArray[0];

            final PeerInfo peer = new PeerInfo(address);
            // 修改消息状态为显示
            status = GroupMessageManager.getFlagsForType(c.getInt(statusColumn), isIncoming, type);
            // Rows with another chat_type are only logged. The query already limits chat_type to
            // 2, so this branch is a guard.
            if (2 != chat_type) {
                LogApi.i("IM_ConversationTable", "fillGroupConversation is not group");
            } else {
                // When a thread's latest row has type 27, it is not shown as a message. One is
                // taken off the count (RowCount 5 becomes 4, while 0 stays 0), and msgUI stays
                // null, so the conversation is built with a null latest message.
                if (27 == messageType && rowCount > 0) {
                    rowCount -= 1;
                }

                GroupMessageManager.Draft ret = GroupMessageManager.getInstance().getGroupExtInfo(id);
                boolean isNeedHidden = (ret != null) ? ret.enabled : false;

                Message msgUI = null;
                if (27 != messageType) {
                    // if not group status tips, create msgui
                    msgUI = GroupMessageManager.createMessage(chat_type, id, isIncoming, peer, messageType,
                            global_id,thread);
                    msgUI.setLocalDateTime(date);
                    msgUI.setDateTime(date);
                    msgUI.setGlobalMsgTime(global_date);
                    msgUI.setBody(body);
                    msgUI.setStatus(status);
                    msgUI.setIsNeedHidden(isNeedHidden);
                    // operate_code 1 marks the message read; any other value marks it unread.
                    isReaded = (c.getInt(operatecode_Column) == 1);
                    GroupMessageManager.setReadState(msgUI, isReaded);
                }
                // Most fields come from the stored group entry, while counts, time and numbers
                // come from the query row. memberCount is the stored value, not the live count
                // that getGroupConversation computes.
                GroupConversation conversation = new GroupConversation(groupInfo.getName(), groupInfo.getThumbnail(),
                        groupInfo.getLastMessage(), groupInfo.getAvatarPath(), msgUI, rowCount, unreadCount, thread,
                        groupInfo.getStatus(), groupInfo.getFlags(), groupInfo.getMessageCount(), groupInfo.getVersion());
                conversation.setServerSubject(groupInfo.getIcon());
                conversation.setMemberCount(groupInfo.getMemberCount());
                conversation.setTime(date);
                conversation.setOwnerAddr(groupInfo.getCreator());
                conversation.setChairMan(groupInfo.getDescription());
                conversation.setNumbers(address);
                msgList.add(conversation);
            }
        } while (c.moveToNext());
    }

    /**
     * Builds a MassConversation for each chat_type 3 row, using the row's latest message and the
     * member numbers from GroupMessageDao. Unlike the group path, it does no type-27 handling and
     * sets no topic.
     */
    private static void fillMassConversation(Cursor c, List<Conversation> msgList) {

        if (c == null || !c.moveToFirst()) {
            return;
        }

        int idColumn = c.getColumnIndex("_id");
        int threadColumn = c.getColumnIndex("thread_id");
        int addressColumn = c.getColumnIndex("address");
        int bodyColumn = c.getColumnIndex("body");
        int typeColumn = c.getColumnIndex("type");
        int dateColumn = c.getColumnIndex("date");
        int statusColumn = c.getColumnIndex("status");
        int global_id_Column = c.getColumnIndex("global_id");
        int global_date_Column = c.getColumnIndex("global_date");
        int operatecode_Column = c.getColumnIndex("operate_code");
        int chat_type_Column = c.getColumnIndex("chat_type");

        long id = 0, thread = 0, date = 0;
        String address = "", body = "", global_id = "", global_date = "";
        int type = 0, status, chat_type = 0;
        boolean isIncoming = false, isReaded = false;
        int[] typeArray;
        int messageType;

        do {
            thread = c.getLong(threadColumn);
            id = c.getLong(idColumn);
            address = c.getString(addressColumn);
            global_id = c.getString(global_id_Column);
            global_date = c.getString(global_date_Column);
            body = c.getString(bodyColumn);
            type = c.getInt(typeColumn);
            date = c.getLong(dateColumn);
            chat_type = c.getInt(chat_type_Column);

            // typeArray[0] is the message type, typeArray[1] the incoming flag
            typeArray = GroupMessageManager.getTypeFlags(type);
            isIncoming = (typeArray[1] == 1);
            messageType = typeArray[0];

            final PeerInfo peer = new PeerInfo(address);
            // 修改消息状态为显示
            status = GroupMessageManager.getFlagsForType(c.getInt(statusColumn), isIncoming, type);
            if (3 == chat_type) {
                GroupMessageManager.Draft ret = GroupMessageManager.getInstance().getGroupExtInfo(id);
                boolean isNeedHidden = (ret != null) ? ret.enabled : false;
                Message msgUI = GroupMessageManager.createMessage(chat_type, id, isIncoming, peer, messageType,
                        global_id,thread);
                msgUI.setLocalDateTime(date);
                msgUI.setDateTime(date);
                msgUI.setGlobalMsgTime(global_date);
                msgUI.setBody(body);
                msgUI.setStatus(status);
                msgUI.setIsNeedHidden(isNeedHidden);
                isReaded = (c.getInt(operatecode_Column) == 1);
                GroupMessageManager.setReadState(msgUI, isReaded);

                // One member lookup per mass thread, made while the cursor is still open.
                List<String> numbers = GroupMessageDao.getGroupMemberNumbers2(thread);

                MassConversation conversation = new MassConversation(numbers, msgUI, thread, null);
                conversation.setTime(date);
                msgList.add(conversation);
            }
        } while (c.moveToNext());

    }

    /**
     * Reads thread_id, name, owner_addr and date from each local chat group row. owner_addr
     * becomes the chairman phone of the CustomConversation, and date becomes its sort time.
     */
    private static void fillCustomConversation(Cursor c, List<Conversation> msgList) {

        if (c == null || !c.moveToFirst()) {
            return;
        }

        int threadColumn = c.getColumnIndex("thread_id");

        int nameColumn = c.getColumnIndex("name");
        int ownerAddrColumn = c.getColumnIndex("owner_addr");
        int dateColumn = c.getColumnIndex("date");

        long thread = 0, date = 0;
        String chairmanPhone = "", name = "";

        do {
            thread = c.getLong(threadColumn);
            name = c.getString(nameColumn);
            chairmanPhone = c.getString(ownerAddrColumn);
            date = c.getLong(dateColumn);

            // creat a custom conversaion
            CustomConversation conversation = new CustomConversation(chairmanPhone, name, thread);
            conversation.setTime(date);
            msgList.add(conversation);
        } while (c.moveToNext());

    }

    /**
     * Orders entries newest first by comparing the second entry's time with the first's. Equal
     * times keep their order because Collections.sort is stable. Example: times 100, 300 and 200
     * sort to 300, 200, 100.
     */
    private static void sortByTime(List<Conversation> entryList) {
        Collections.sort(entryList, new Comparator() {
            @Override
            public int compare(Object x, Object y) {
                return compareConversations((Conversation) x, (Conversation) y);
            }

            public int compareConversations(Conversation conversation1, Conversation conversation2) { // DESC
                return ((Long) conversation2.getTime()).compareTo(conversation1.getTime());

            }

        });
    }

    /**
     * Fetches the body of the newest SMS in the thread from the Conversations URI with the thread
     * id appended, sorted by date descending. Returns null when the thread has no rows or the
     * query fails; the message id is read only for the debug log.
     */
    private static String getLatestBody(Context context, long conversationId) {
        long id = 0;
        String body = null;
        Cursor cTmp = null;

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] { "*" };
            Uri smsUri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));

            String sortOrder = " date desc";

            cTmp = cr.query(smsUri, projection, null, null, sortOrder);
            if (cTmp != null && cTmp.moveToFirst()) {
                body = cTmp.getString(cTmp.getColumnIndex("body"));
                id = cTmp.getLong(cTmp.getColumnIndex("_id"));
            }
        } catch (Exception exp) {
            logger.error("getLatestBodyByConversionId catch exception");
        } finally {
            if (cTmp != null) {
                cTmp.close();
            }
        }

        logger.debug("getLatestBodyByConversionId conversationid = " + conversationId + " msgid = " + id);

        return body;
    }
}
