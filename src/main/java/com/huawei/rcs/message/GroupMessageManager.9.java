package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.List;

/**
 * Static helpers that turn SMS and group-message cursors into Message objects and create rows in
 * the temporary Imb tables. Every resolver call depends on the static context and resolver fields
 * being set before use.
 */
public class GroupMessageManager {
    private static final String TAG = "IM_" + GroupMessageManager.class
            .getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);
    static Context context;
    static ContentResolver resolver;

    static boolean initialized = false;
    private static String oldEntityName = null;
    private static String oldEntitySubject = null;

    /**
     * Fill message list of single conversation
     * 
     * @param list list to fill, cleared first
     * @param cursor SMS rows
     * @param autoStartAsFirst true to read from the first row, false from the last
     */
    protected static void fillMessageList2(List<Message> list,
                                          Cursor cursor,
                                          boolean autoStartAsFirst) {
        if (null == list || null == cursor) {
            return;
        }

        if (!list.isEmpty()) {
            list.clear();
        }

        boolean hasMore = false;
        if (autoStartAsFirst) {
            hasMore = cursor.moveToFirst();
        } else {
            hasMore = cursor.moveToLast();
        }
        if (hasMore) {
            // Column indexes are resolved once per cursor, not per row. This only pays off because
            // every row in one cursor shares the same projection.
            final int idCol = cursor.getColumnIndex("_id");
            final int smsServiceCenter = cursor
                    .getColumnIndex("service_center");
            final int smsTypeCol = cursor.getColumnIndex("type");
            final int addressCol = cursor
                    .getColumnIndex("address");
            final int statusCol = cursor
                    .getColumnIndex("status");
            final int bodyCol = cursor.getColumnIndex("body");
            final int dateCol = cursor.getColumnIndex("date");
            final int threadIdCol = cursor
                    .getColumnIndex("thread_id");
            do {
                long id = cursor.getLong(idCol);
                int smsType = cursor.getInt(smsTypeCol);
                // Any SMS type other than 1 is treated as incoming, so an unknown or unexpected
                // type value still yields an incoming message.
                boolean isIncoming = smsType != 1;
                String address = cursor.getString(addressCol);
                PeerInfo peer = new PeerInfo(address);

                boolean isNeedHidden = false;
                // The extension row, when present, overrides the peer URI parsed from the address
                // and decides whether the message is hidden; without one, the message keeps the
                // raw address and stays visible.
                ExtInfo table = GroupMessageManager.getInstance().getExtInfo(id);
                if (null != table) {
                    peer.setUri(table.value);
                    isNeedHidden = table.enabled;
                }

                int status = getAdjustedFlags(smsType,
                        cursor.getInt(statusCol));
                String body = cursor.getString(bodyCol);
                String customType = cursor.getString(smsServiceCenter);
                int type = getTypeFromService(customType);
                long date = cursor.getLong(dateCol);

                long consversationId = cursor.getLong(threadIdCol);
                // Chat type 1 is passed for every row read here, and the global message id is
                // always null for these SMS rows.
                Message msg = createMessage(1, id, isIncoming, peer, type,
                        null, consversationId);

                msg.setDateTime(date);
                // The global time is read from the cursor row directly, unlike the group path,
                // which falls back to the local date.
                msg.setGlobalMsgTime(cursor);
                msg.setBody(body);
                msg.setStatus(status);
                msg.setLocalDateTime(date);
                msg.setIsNeedHidden(isNeedHidden);
                // The service_center column is read a second time here as the custom type, while
                // line 91 derives the numeric message type from the same value.
                msg.setCustomType(cursor.getString(smsServiceCenter));

                list.add(msg);
                if (autoStartAsFirst) {
                    hasMore = cursor.moveToNext();
                } else {
                    hasMore = cursor.moveToPrevious();
                }
            } while (hasMore);
        }
    }

    /**
     * Fill group message list into message list
     * 
     * @param list list to fill, cleared first
     * @param cursor group message rows
     */
    protected static void fillGroupMessageList(List<Message> list,
                                               Cursor cursor) {
        fillGroupMessageList(list, cursor, false);
    }

    /**
     * Fill group message list into message list
     * 
     * @param list list to fill, cleared first
     * @param cursor group message rows
     * @param autoStartAsFirst true to read from the first row, false from the last
     */
    protected static void fillGroupMessageList(List<Message> list,
                                               Cursor cursor,
                                               boolean autoStartAsFirst) {
        if (null == list || null == cursor) {
            return;
        }

        if (!list.isEmpty()) {
            list.clear();
        }

        boolean hasMore = false;
        if (autoStartAsFirst) {
            hasMore = cursor.moveToFirst();
        } else {
            hasMore = cursor.moveToLast();
        }
        if (hasMore) {
            final int idCol = cursor.getColumnIndex("_id");
            final int smsTypeCol = cursor.getColumnIndex("type");
            final int addressCol = cursor
                    .getColumnIndex("address");
            final int statusCol = cursor
                    .getColumnIndex("status");
            final int bodyCol = cursor.getColumnIndex("body");
            final int dateCol = cursor.getColumnIndex("date");
            final int globalDateCol = cursor.getColumnIndex("global_date");
            final int globalIdCol = cursor.getColumnIndex("global_id");
            final int readloadCol = cursor.getColumnIndex("operate_code");
            final int threadIdCol = cursor
                    .getColumnIndex("thread_id");
            final int contributionIdCol = cursor
                    .getColumnIndex("contribution_id");
            final int replyToContributionIdCol = cursor
                    .getColumnIndex("reply_to_contribution_id");
            final int replyToCol = cursor
                    .getColumnIndex("reply_to");
            final int chatTypeCol = cursor
                    .getColumnIndex("chat_type");
            final int refferedByUriCol = cursor
                    .getColumnIndex("reffered_by_uri");

            do {
                long id = cursor.getLong(idCol);
                int smsType = cursor.getInt(smsTypeCol);
                int dbStatus = cursor.getInt(statusCol);
                // [0] is the message type, [1] the transfer direction
                int[] tempTypes = getTypeFlags(smsType);
                final boolean isIncoming = tempTypes[1] == 1;
                final int localMsgType = tempTypes[0];

                // Rows of local type 27 are only logged and never added to the list, so the list
                // can hold fewer entries than the cursor has rows. The cursor still advances
                // below, so skipping one row does not stop the loop.
                if (27 == localMsgType) {
                    LogApi.i(TAG, "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
                } else {
                    ExtInfo table = getInstance().getGroupExtInfo(id);
                    boolean isNeedHidden = false;
                    if (null != table) {
                        isNeedHidden = table.enabled;
                    }

                    PeerInfo address = new PeerInfo(cursor.getString(addressCol));

                    // The status depends on the raw stored type as well as the direction, so it is
                    // computed from smsType rather than from the split local type.
                    int status = getFlagsForType(dbStatus, isIncoming, smsType);
                    String body = cursor.getString(bodyCol);
                    long date = cursor.getLong(dateCol);
                    long threadId = cursor.getLong(threadIdCol);
                    String globailMsgId = cursor.getString(globalIdCol);
                    String contributionId = cursor.getString(contributionIdCol);
                    String replyToContributionId = cursor.getString(replyToContributionIdCol);
                    String replyTo = cursor.getString(replyToCol);
                    int chatType = cursor.getInt(chatTypeCol);
                    String refferedByUri = cursor.getString(refferedByUriCol);

                    Message msg = createMessage(chatType, id, isIncoming, address, localMsgType,
                            globailMsgId, threadId);
                    msg.setDateTime(date);
                    msg.setLocalDateTime(date);
                    // A non-empty global_date string takes precedence; a null or empty value falls
                    // back to the local date, so every message gets a global time.
                    String globalDate = cursor.getString(globalDateCol);
                    if (!TextUtils.isEmpty(globalDate)) {
                        msg.setGlobalMsgTime(globalDate);
                    } else {
                        msg.setGlobalMsgTime(date);
                    }
                    msg.setIsNeedHidden(isNeedHidden);
                    msg.setBody(body);
                    msg.setStatus(status);
                    // An operate_code of 1 marks a voice or video message as read. setReadState
                    // ignores the flag for every other type.
                    setReadState(msg, cursor.getInt(readloadCol) == 1);
                    msg.setContributionId(contributionId);
                    msg.setReplyToContributionId(replyToContributionId);
                    msg.setReplyTo(replyTo);
                    msg.setrefferedByUri(refferedByUri);
                    list.add(msg);
                }

                if (autoStartAsFirst) {
                    hasMore = cursor.moveToNext();
                } else {
                    hasMore = cursor.moveToPrevious();
                }

            } while (hasMore);
        }
    }

    protected static void setReadState(Message msg, boolean readload) {
        // The casts rely on createMessage building a VoiceMessage for type 6 and a VideoMessage
        // for type 7. A Message of either type built any other way would throw ClassCastException
        // here.
        switch (msg.getType()) {
            case 6:
                ((VoiceMessage) msg).setIsRead(readload);
                break;
            case 7:
                ((VideoMessage) msg).setIsRead(readload);
                break;
            default:
                break;
        }
    }

    protected static Message createMessage(int chatType,
                                           long id,
                                           boolean isIncoming,
                                           PeerInfo peer,
                                           int msgType,
                                           String customType,
                                           long consversationId) {
        Message msg = null;
        // The type numbers must stay in step with getTypeFlags and getTypeFromService. Any
        // unlisted type becomes a plain Message and is logged instead of failing, so new types
        // degrade quietly.
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 17:
            case 18:
            case 19:
            case 20:
            case 26:
                msg = new TextMessage(id, isIncoming, peer, customType, "", msgType, chatType);
                break;
            case 4:
                msg = new FileMessage(id, isIncoming, peer, customType, null, msgType, chatType);
                break;
            case 25:
                // Type 25 is the only case built through a factory rather than a constructor.
                msg = MessageConversation.getFileMsgExt(id, isIncoming, peer, customType, null, msgType, chatType);
                break;
            case 5:
                msg = new ImageMessage(id, isIncoming, peer, customType, "", "", chatType);
                break;
            case 7:
                msg = new VideoMessage(id, isIncoming, peer, customType, "", "", chatType);
                break;
            case 6:
                msg = new VoiceMessage(id, isIncoming, peer, customType, "", chatType);
                break;
            case 3:
                msg = new LocationMessage(id, isIncoming, peer, customType, "", msgType, chatType);
                break;
            case 8:
                msg = new VcardMessage(id, isIncoming, peer, customType, "", chatType);
                break;
            default:
                msg = new Message(id, isIncoming, peer, customType, "", msgType, chatType);
                LogApi.d(TAG, "fillMessageList() msgType:" + msgType);
                break;
        }
        // The conversation id is set after construction for every branch, including the default
        // one.
        msg.setConversationId(consversationId);
        return msg;
    }

    /**
     * Updates only the date column of one SMS row, addressed by appending the id to the content
     * URI. Returns the number of rows the resolver reports as changed.
     */
    protected int updateSmsDate(long id, long date) {
        Uri update = Uri.withAppendedPath(SmsTable.Sms.contentUri, String.valueOf(id));
        ContentValues values = new ContentValues(1);
        values.put("date", date);

        final int count = resolver.update(update, values, null, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }

    protected int updateSmsBody(long id, String body) {
        // When a placeholder exists for this body, the placeholder is stored as the body and the
        // real text goes into subject. When there is none, the text is stored as the body
        // unchanged.
        String bodyPut = getPlaceholderBody(body);
        String selection = "_id='" + id + "'";

        ContentValues values = new ContentValues(1);
        if (null == bodyPut) {
            values.put("body", body);
        } else {
            values.put("body", bodyPut);
            values.put("subject", body);
        }
        final int count = resolver.update(SmsTable.Sms.contentUri,
                                          values, selection, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }

    /**
     * Returns null both when no row matches and when the query throws. The cursor is closed on
     * every path.
     */
    public FileTransferData getFileMessageByGlobalTransId2(String globalTransId) {
        Cursor c = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
        FileTransferData entry = null;
        try {
            c = FileTransferTable.queryByGlobalTransId(resolver, globalTransId);
            if (c != null && c.moveToFirst()) {
                entry = new FileTransferData();
                populateFileTransferEntry(c, entry);
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalTransId", e);
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return entry;
    }

    public boolean deleteMessage3(long consversationId, boolean all) {

        // Returns false at once when all is true. Otherwise it only reports whether the
        // conversation exists and deletes nothing here.
        if (all)
            return false;

        boolean rc = ConversationQuery.checkConversationExists(resolver, consversationId);
        return rc;
    }

    public String getAddressByThreadId(long consversationId) {
        final String address = ConversationQuery.getConversationIdByThreadId(resolver, consversationId);
        return address;
    }

    /**
     * Only the first matching row is read. A missing row, a missing column or any query error
     * gives null, and the error is logged.
     */
    public static String getFileTransferIdByMessageId(long msgId, int type) {
        Cursor c = null;
        String fileTransId = null;
        try {
            c = FileTransferTable.queryByMessageId(resolver, msgId, type);
            if (c != null && c.moveToFirst()) {
                fileTransId = c.getString(c.getColumnIndexOrThrow("global_trans_id"));
            }
        } catch (Exception e) {
            logger.error("getFileTransferIddMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);
        return fileTransId;
    }

    public ChatGroupInfo2 getGroupChatInfo(long consversationId) {

        return ChatGroupDao.getGroupChatEntryByThreadId(context,
                                                        consversationId);
    }

    public static String normalizeAddress(String address) {
        if (address == null) {
            return null;
        }
        // Spaces and dashes are stripped only when the messaging settings ask for it. For example,
        // "+1 555-0100" becomes "+15550100".
        final boolean isNeedAdjustUri = Messaging.getInstance()
                .getIsNeedToAdjustUri();
        return isNeedAdjustUri ? address.replace(" ", "").replace("-", "")
                                       : address;
    }

    public static FileTransferInfo createSingleSmsEntry(long threadId,
                                                         long messageId,
                                                         String address,
                                                         long dateTime,
                                                         int type,
                                                         int status,
                                                         String body,
                                                         String smsFilePath,
                                                         String readload,
                                                         boolean isRead,
                                                         String subject,
                                                         String blobValue,
                                                         String mimeType,
                                                         boolean needStandType,
                                                         int smsCount) {
        FileTransferInfo smsInfo = new FileTransferInfo(null);
        smsInfo.setThreadId(threadId);
        smsInfo.setDate(messageId);
        smsInfo.setAddress(address);
        smsInfo.setDateTime(dateTime);
        smsInfo.setRead(isRead);
        smsInfo.setMessageType(type);
        smsInfo.setStatus(status);
        smsInfo.setMimeType(mimeType);
        smsInfo.setSmsFilePath(smsFilePath);
        smsInfo.setReadload(readload);
        // A non-empty subject marks the entry as a file: the body gets the "[File] file:/" prefix
        // and the file name becomes "rcs.file" instead of "rcs.im".
        if (TextUtils.isEmpty(subject)) {
            smsInfo.setBody(body);
            smsInfo.setFileName("rcs.im");
        } else {
            smsInfo.setBody("[File] file:/" + body);
            smsInfo.setFileName("rcs.file");
        }
        smsInfo.setLocation(blobValue);
        smsInfo.setMimeType(mimeType);
        smsInfo.setDeleted(needStandType);
        smsInfo.setProgress(smsCount);
        return smsInfo;
    }

    public static long addTempSingleMessage(FileTransferInfo smsInfo) {
        if (null != smsInfo) {
            long msgId = -1;
            // The new row id is taken from the last path segment of the returned URI. A null URI
            // leaves -1, which callers share with the null-input result.
            Uri uri = ImbSmsTable.addSingleSms(resolver, smsInfo);
            if (null == uri) {
                logger.error("addTempSingleIM failed");
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
            }
            return msgId;
        }
        return -1;
    }

    public static void addExtSingleMessage(FileTransferInfo smsInfo) {
        if (null != smsInfo) {
            ImbSmsExtTable.addExtMessage(resolver, smsInfo);
        }
    }

    public static ChatGroupInfo createSingleChatEntry(long recordId,
                                                        String address,
                                                        String subject,
                                                        long threadId,
                                                        String conversationId,
                                                        int statusCode) {
        ChatGroupInfo info = new ChatGroupInfo();
        info.setThreadId(recordId);
        info.setConversationId(address);
        info.setChatUri(subject);
        info.setDate(threadId);
        info.setSubject(conversationId);
        info.setStatus(statusCode);
        return info;
    }

    public static void addTempSingleChat(ChatGroupInfo info) {
        // Inserts only when no single chat row exists yet for this conversation id. A query error
        // is logged and the insert still goes ahead.
        if (null != info) {
            final String contactorId = info.getConversationId();
            Cursor cursor = null;
            logger.info("addTempSingleChat convId:" + contactorId);
            try {
                cursor = ImbSingleChatTable.querySingleChatByConvId(resolver, contactorId);
                if (null != cursor && cursor.moveToFirst()) {
                    int idCol = cursor.getColumnIndex("thread_id");
                    int recordId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTempGroupChat exist threadId:" + recordId);
                    return;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            ImbSingleChatTable.addExtSingleChat(resolver, info);
        }
    }

    public static FileTransferData createFileTransferEntry(long threadId,
                                                             long messageId,
                                                             int type,
                                                             String address,
                                                             String subject,
                                                             String filePath,
                                                             long dateTime,
                                                             String mimeType,
                                                             int direction,
                                                             long expire,
                                                             int status,
                                                             String chatGroupUri,
                                                             String globalMsgId,
                                                             String conversationId,
                                                             String contributionId,
                                                             String globalTransId,
                                                             int fileSize,
                                                             String localPath,
                                                             long lastUpdateTime,
                                                             int priority,
                                                             String instanceId,
                                                             String originalChatId,
                                                             String originalChatUri,
                                                             String refferedByUri,
                                                             boolean isRead,
                                                             String mappedPath,
                                                             int fileStatus) {
        FileTransferData fileTransferInfo = new FileTransferData();
        fileTransferInfo.setGlobalMsgId(globalMsgId);
        fileTransferInfo.setThreadId(threadId);
        fileTransferInfo.setMessageId(messageId);
        fileTransferInfo.setChatType(type);
        fileTransferInfo.setNumber(address);
        fileTransferInfo.setSubject(subject);
        fileTransferInfo.setFilePath(filePath);
        fileTransferInfo.setDateTime(dateTime);
        fileTransferInfo.setMimeType(mimeType);
        fileTransferInfo.setDirection(direction);
        fileTransferInfo.setExpireTime(expire);
        fileTransferInfo.setStatus(status);
        fileTransferInfo.setChatGroupUri(chatGroupUri);
        fileTransferInfo.setConversationId(conversationId);
        fileTransferInfo.setGlobalTransId(globalTransId);
        fileTransferInfo.setContributionId(contributionId);
        fileTransferInfo.setFileSize(fileSize);
        fileTransferInfo.setLocalPath(localPath);
        fileTransferInfo.setLastUpdateTime(lastUpdateTime);
        fileTransferInfo.setPriority(priority);
        fileTransferInfo.setInstanceId(instanceId);
        fileTransferInfo.setOriginalChatId(originalChatId);
        fileTransferInfo.setOriginalChatUri(originalChatUri);
        fileTransferInfo.setRefferedByUri(refferedByUri);
        fileTransferInfo.setRead(isRead);
        fileTransferInfo.setMappedPath(mappedPath);
        fileTransferInfo.setFileStatus(fileStatus);
        return fileTransferInfo;
    }

    public static void addTempFileTransfer(FileTransferData fileInfo) {
        if (null != fileInfo) {
            ImbFileTransferTable.addFileTransferEntry(resolver, fileInfo);
        }
    }

    public static ChatGroupInfo2 createGroupChatEntry(String creator,
                                                          long interval,
                                                          long lastMessageTime,
                                                          String avatarUrl,
                                                          String subject,
                                                          long threadId,
                                                          String lastMessage,
                                                          String avatarPath,
                                                          int flags,
                                                          int fileSize,
                                                          int type,
                                                          int messageCount,
                                                          String name,
                                                          String lastSender,
                                                          String rcsUri) {
        ChatGroupInfo2 info = new ChatGroupInfo2();
        info.setCreator(normalizeAddress(creator));
        info.setThreadId(interval);
        info.setScGroupId(lastMessageTime);
        info.setLastMessage(avatarUrl);
        info.setAvatarPath(subject);
        info.setLastMessageTime(threadId);
        info.setName(lastMessage);
        info.setThumbnail(avatarPath);
        info.setIcon(avatarPath);
        info.setType(flags);
        info.setStatus(fileSize);
        info.setFlags(type);
        info.setMessageCount(messageCount);
        info.setSubject(name);
        info.setAvatarUrl(lastSender);
        info.setLastSender(rcsUri);
        return info;
    }

    public static long addTempGroupChat(ChatGroupInfo2 info) {
        // Returns the existing thread_id when a group with the same global group id is already
        // stored. Otherwise it inserts a row and returns the new id taken from the URI. The result
        // is -1 for null input or a failed insert.
        if (null != info) {
            long recordId = -1;
            Cursor cursor = null;
            try {
                cursor = ImbGroupChatTable
                        .queryGroupChatByGlobalGroupId(resolver,
                                                       info.getGlobalGroupId());
                if (null != cursor && cursor.moveToFirst()) {
                    int idCol = cursor
                            .getColumnIndex("thread_id");
                    int existingId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTempGroupChat exist threadId:"
                            + existingId);
                    return existingId;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            Uri newUri = ImbGroupChatTable.addExtChatGroupEntry(resolver, info);
            if (null != newUri) {
                // Long.parseLong throws if the last path segment is not numeric, so the insert URI
                // must end in the row id.
                recordId = Long.parseLong(newUri.getLastPathSegment());
                SciLog.d(TAG, "addTempGroupChat new threadId:" + recordId);
            }
            return recordId;
        }
        return -1;
    }

    public static boolean resetGroupThreadId(long recordId, long threadId) {
        SciLog.d(TAG, "resetImbGroupThreadId recordId:" + recordId + " newThreadId:" + threadId);
        int rows = ImbGroupChatTable.udpateImbThreadId(resolver, recordId, threadId);
        // Reports success only when at least one row was updated. A record id that matches nothing
        // gives false.
        return rows > 0;
    }

    public static GroupMessage createGroupMessageEntry(int type,
                                                        long msgId,
                                                        int purgedFile,
                                                        String address,
                                                        long dateTime,
                                                        boolean isRead,
                                                        int fileSize,
                                                        String body,
                                                        String rcsUri,
                                                        int status,
                                                        String replyTo,
                                                        String refferedByUri,
                                                        int operateCode,
                                                        String contributionId,
                                                        String replyToContributionId,
                                                        String nickname,
                                                        String chatroomAddress,
                                                        int expire) {
        GroupMessage message = new GroupMessage(null);
        message.setAddress(address);
        message.setMessageType(type);
        message.setThreadId(msgId);
        message.setStatus(purgedFile);
        message.setDateTime(dateTime);
        message.setRead(isRead);
        message.setErrorCode(fileSize);
        // Any operate code other than 0 stores the body with the "[File] file:/" prefix.
        if (operateCode == 0) {
            message.setBody(body);
        } else {
            message.setBody("[File] file:/" + body);
        }
        message.setMimeType(rcsUri);
        message.setFlags(status);
        message.setLocation(replyTo);
        message.setDescription(refferedByUri);
        message.setFileType(operateCode);
        message.setNickname(contributionId);
        message.setRcsUri(replyToContributionId);
        message.setContributionId(nickname);
        message.setGlobalMsgId(chatroomAddress);
        message.setVersion(expire);
        return message;
    }

    public static long addTmpGroupMessage(GroupMessage message) {
        if (null != message) {
            long id = -1;
            Uri uri = ImbGroupMessageTable.addGroupMessageEntry(resolver, message);
            if (null == uri) {
                logger.error("addTmpGroupChatMessage failed");
            } else {
                // The id comes from the last URI segment, as in addTempSingleMessage. A failed
                // insert is logged and returns -1.
                id = Long.parseLong(uri.getLastPathSegment());
            }
            return id;
        }
        return -1;
    }

    public static ChatMemberInfo createChatMemberEntry(long interval,
                                                         long threadId,
                                                         String conversationId,
                                                         String subject,
                                                         int recordId,
                                                         int type) {
        ChatMemberInfo info = new ChatMemberInfo();
        info.setThreadId(interval);
        info.setRcsUri(subject);
        info.setRole(recordId);
        info.setStatus(type);
        info.setNickname(conversationId);
        return info;
    }

    public static void addTmpChatMember(ChatMemberInfo info) {
        // Membership is keyed by thread id plus RCS URI, so the same member can be added under
        // different threads. An existing pair is left untouched, and a query error still leads to
        // an insert.
        if (null != info) {
            Cursor cursor = null;
            try {
                cursor = ImbChatMemberTable.queryByAddress(resolver, info.getThreadId(), info.getRcsUri());
                if (null != cursor && cursor.moveToFirst()) {

                    int idCol = cursor
                            .getColumnIndex("thread_id");
                    int threadId = cursor.getInt(idCol);
                    SciLog.d(TAG, "addTmpChatMember exist threadId:"
                            + threadId);
                    return;
                }
            } catch (Exception e) {
                logger.error("addTmpChatMember", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            ImbChatMemberTable.addChatMember(resolver, info);
        }
    }

    public static boolean chatMemberExistsInTmp(long threadId) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            // The result reflects only whether the query returned a cursor, not how many rows it
            // holds. An exception returns false.
            cursor = ImbChatMemberTable.queryByThreadId(resolver, threadId);
            if (null == cursor) {
                ret = false;
            } else {
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:"
                        + threadId);
                ret = true;
            }
        } catch (Exception e) {
            logger.error("chatMemberIsExistInTmpTable", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Per-message extension data: enabled decides whether the message is hidden, and for SMS rows
     * value replaces the peer URI.
     */
    public static class ExtInfo {
        public boolean enabled;
        public String value;
    }
}
