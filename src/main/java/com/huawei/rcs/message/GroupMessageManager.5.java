package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GroupMessageManager {

  static Context context;
  static ContentResolver resolver;

  private static final String TAG = "IM_" + GroupMessageManager.class.getSimpleName();

  private static String cachedAddress = null;
  private static String cachedName = null;
  private static String cachedSubject = null;

  private static Logger logger = Logger.getLogger(TAG);
  static boolean initialized = false;

  public static class Draft {
    public String value;
    public boolean enabled;
  }

  /**
   * Returns the first matching row, or null when nothing matches or the query throws. The cursor
   * is always closed.
   */
  public ChatGroupInfo2 getChatGroupEntryByConversationId(String conversationId) {
    ChatGroupInfo2 info = null;

    Cursor cursor = null;
    try {
      cursor = ChatGroupDao.queryByConversationId(resolver, conversationId, getMyAddress());
      if (cursor != null && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    logger.info("getChatGroupEntryConversationId info = " + info);

    return info;
  }
  
  /**
   * Looks up by chat URI. Returns null when there is no row or on error, and always closes the
   * cursor.
   */
  public ChatGroupInfo2 getChatGroupEntryByGlobalGroupId(String globalGroupId) {
    ChatGroupInfo2 info = null;

    Cursor cursor = null;
    try {
      cursor = ChatGroupDao.queryByChatUri(resolver, globalGroupId);
      if (cursor != null && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  public List<ChatMemberInfo> getGroupMessages(long conversationId, int maxsize) {
    return GroupMessageDao.getGroupMemberList(context, conversationId, maxsize);
  }

  /**
   * Every column is read with getColumnIndexOrThrow, so a cursor missing any of these columns
   * throws. The callers catch this and return null.
   */
  private void readChatGroupFromCursor(Cursor cursor, ChatGroupInfo2 info) {
    info.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    info.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
    info.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
    info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    info.setCreator(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
    info.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("my_display_name")));
    info.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("chair_man")));
    info.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
    info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
    info.setLastMessage(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
    info.setAvatarPath(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
    info.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
    info.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("server_subject")));
    info.setFlags(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
    info.setMessageCount(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
    info.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("conversation_id")));
    info.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
    info.setLastSender(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
  }

  /**
   * True when the status update to 1 changed at least one row.
   */
  public boolean hasChatGroupStatusOne(long conversationId) {
    return ChatGroupDao.updateStatus(resolver, conversationId, 1) > 0;
  }

  /**
   * True when the status update to 3 changed at least one row.
   */
  public boolean hasChatGroupStatusThree(long conversationId) {
    return ChatGroupDao.updateStatus(resolver, conversationId, 3) > 0;
  }

  public boolean updateChatGroupStatus(long conversationId, int status) {
    int count = ChatGroupDao.updateStatus(resolver, conversationId, status);
    logger.debug("updateChatGroupStatus status = " + status + " threadId = " + conversationId
        + " count = " + count);

    return count > 0;
  }

  public boolean updateChatGroupChairMan(long conversationId, String chairMan) {
    int count = ChatGroupDao.updateChairMan(resolver, conversationId, chairMan);
    logger.debug("updateChatGroupChairMan chairMan = " + chairMan + " threadId = "
        + conversationId + " count = " + count);

    return count > 0;
  }

  public boolean updateChatGroupIsSavedToContact(long conversationId, int isSavedToContact) {
    int count = ChatGroupDao.updateSavedToContact(resolver, conversationId, isSavedToContact);
    logger.debug("updateChatGroupIsSavedToContact threadId = " + conversationId
        + " isSavedToContact = " + isSavedToContact);

    // Listeners are notified only when a row actually changed.
    if(count > 0) {
      Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent(); 
    }
    
    return count > 0;
  }

  public boolean updateChatGroupIsDispInChatList(long conversationId, int isDispInChatList) {
    int count = ChatGroupDao.updateDispInChatList(resolver, conversationId, isDispInChatList);
    logger.debug("updateChatGroupIsDispInChatList threadId = " + conversationId
        + " isDispInChatList = " + isDispInChatList);
    return count > 0;
  }

  /**
   * Returns the raw count of changed rows, 0 when no group has this chat URI.
   */
  public int updateChatGroupOwnerByChatUri(String ownerAddress, String chatUri) {
    int count = ChatGroupDao.updateOwnerAddrByChatUri(resolver, ownerAddress, chatUri);
    logger.debug("updateChatGroupOwnerByChatUri chatUri = " + ownerAddress + " Owner = "
        + chatUri);
    return count;
  }

  public List<PeerInfo> updateSingleGroupMemberNickName(long threadId, String remoteUri,
      String dispName) {
    // The member map is keyed by the normalized URI from getOnlyUri, so the remote URI is
    // normalized the same way before the lookup.
    HashMap<String, ChatMemberInfo> memberHash = getInstance().getGroupMembersByThreadId(threadId);

    List<PeerInfo> changedContacts = new ArrayList<PeerInfo>();
    String onlyUri = SysApi.PhoneUtils.getOnlyUri(remoteUri);
    // Returns null when the member is absent, the new name is empty, or the name is unchanged. A
    // one-element list is returned only when a nickname was actually written.
    if (memberHash.containsKey(onlyUri)) {
      ChatMemberInfo member = memberHash.remove(onlyUri);
      if (member == null) {
        logger.debug("updateSingleGroupMemberNickName member is null with key = " + onlyUri
            + ".");
        return null;
      } else {
        if (TextUtils.isEmpty(dispName)) {
          return null;
        } else if (TextUtils.equals(dispName, member.getNickname())) {
          return null;
        } else {
          logger.debug("updateSingleGroupMemberNickName nickName = " + dispName + " oldDispName = "
            + member.getNickname()+ " address = " + remoteUri);
          changedContacts.add(new PeerInfo(dispName, remoteUri));
          getInstance().updateChatMemberDisplayName(member.getRecordId(), dispName);
        }
      }
    } else {
      logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + onlyUri
          + ".");
      return null;
    }

    return changedContacts;
  }

  public boolean markGroupMessageStatus(long msgId, int status) {
    int count = GroupMessageDao.updateGroupMessageStatus(resolver, msgId, status);
    logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = "
        + count);

    return count > 0;
  }
  
  public int getGroupServiceKindByMsgId(long msgId) {
    int serviceKind = GroupMessageDao.getGroupServiceKind(resolver, msgId);
    logger.debug("getGroupServiceKindByMsgId msgId = " + msgId + " serviceKind = "
        + serviceKind);

    return serviceKind;
  }

  public boolean markGroupMessageDataTime(long msgId, long time) {
    int count = GroupMessageDao.updateGroupMessageDateTime(resolver, msgId, time);
    logger.debug("markGroupMessageDataTime datetime = " + time + " msgId = " + msgId + " count = "
        + count);

    return count > 0;
  }

  public boolean isGroupMessageRead(long msgId) {
    return GroupMessageDao.markSendingMessageFailed(resolver, msgId);
  }

  public boolean isGroupMessageSent(long msgId) {
    return GroupMessageDao.markThreadSendingFailed(resolver, msgId);
  }

  public boolean isGroupMessageSeen(long msgId) {
    return GroupMessageDao.markOutboxSendingFailed(resolver, msgId);
  }

  /**
   * Returns false until resolver has been set, instead of calling the DAO with a null resolver.
   */
  public static boolean hasAnyGroupMessage() {
    return resolver == null ? false :
      GroupMessageDao.markAllSendingFailed(resolver);
  }

  public boolean updateGroupMessageFlag(long msgId, int msgStatus) {
    return GroupMessageDao.markOperateAsRead(resolver, msgId, msgStatus);
  }

  /**
   * Members, the group row, group file transfers (kind 2) and then the messages are all deleted
   * for the thread. Only the message delete count decides the result.
   */
  public boolean deleteGroupConversationByThreadId(long threadId) {
    ChatMemberTable.deleteByThreadId(resolver, threadId);
    ChatGroupDao.deleteByThreadId(resolver, threadId);
    
    FileTransferTable.deleteByThreadId(resolver, threadId, 2);
    long count = GroupMessageDao.deleteByThreadId(resolver, threadId);

    return count > 0;
  }

  public boolean deleteSingleChatConversationByThreadId(long threadId) {
    int count = SingleChatDao.deleteByThreadId(resolver, threadId);
    logger.debug("deleteSingleChatConversationByThreadId threadId = " + threadId + " count = "
        + count);
    return count > 0;
  }

  /**
   * Deletes the thread's group file transfers (kind 2) and messages, but keeps its members and
   * group row.
   */
  public boolean deleteGroupMessagesByThreadId(long threadId) {
    FileTransferTable.deleteByThreadId(resolver, threadId, 2);
    long count = GroupMessageDao.deleteByThreadId(resolver, threadId);
    return count > 0;
  }

  public long insertGroupChatMember(long groupId, String remoteUri, String nick, int flags, int state) {
    Uri newMemberUri = ChatMemberTable.insertMember(resolver, groupId, 0L, remoteUri, nick, state, flags);
    // The new row id is the last path segment of the insert URI, or -1 when the insert returned no
    // URI.
    return newMemberUri == null ? -1 : Long.parseLong(newMemberUri.getLastPathSegment());
  }

  public boolean updateGroupChatMemberStatus(long recordId, int status) {
    int count = ChatMemberTable.updateMemberStatus(resolver, recordId, status);
    logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
    return count > 0;
  }

  public boolean updateChatMemberDisplayName(long recordId, String disName) {
    int count = ChatMemberTable.updateMemberNickname(resolver, recordId, disName);
    logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + disName);
    return count > 0;
  }

  public boolean updateGroupChatMemberFlag(long recordId, int flag) {
    int count = ChatMemberTable.updateMemberRole(resolver, recordId, flag);

    return count > 0;
  }

  public boolean removeGroupChatMember(long threadId, long recordId) {
    int count = ChatMemberTable.deleteByThreadAndId(resolver, threadId, recordId);
    logger.debug("removeGroupChatMember count = " + count + " recordId = " + recordId);
    return count > 0;
  }

  public HashMap<String, ChatMemberInfo> getGroupMembersByThreadId(long threadId) {
    return GroupMessageDao.getGroupMemberMap(resolver, threadId);
  }

  private static Cursor querySmsByKeyword(Context context, String keyword) {
    Cursor cursor = null;
    if (keyword != null) {
      StringBuilder selection = new StringBuilder();
      // The keyword is escaped for LIKE with '/' as the escape character: "[", "%", "_" and "^"
      // are prefixed with "/" so they match literally, and single quotes are doubled to stay
      // inside the SQL string. Example: "50%_off" becomes "50/%/_off". Only rows whose
      // service_center is none of the listed rcs.* kinds, or is null, are searched.
      selection.append("body").append(" LIKE ").append("'%").append(
          keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''")).append("%'").append(" ESCAPE ").append("'/' AND ((")
          .append("service_center != 'rcs.image'")
          .append(" and ").append("service_center != 'rcs.ptt'")
          .append(" and ").append("service_center != 'rcs.file'")
          .append(" and ").append("service_center != 'rcs.location'")
          .append(" and ").append("service_center != 'rcs.vcard'")
          .append(") or ").append("service_center").append(" is null)");
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          null, selection.toString(), null, "date DESC");
    }
    return cursor;
  }

  private static Cursor queryMessageByKeyword(Context context, String keyword) {
    Cursor cursor = null;
    if (keyword != null) {
      StringBuilder selection = new StringBuilder();
      // Same LIKE escaping as the SMS search, limited to message types 1, 3 and 4.
      selection.append("body").append(" LIKE ").append("'%").append(
          keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''")).append("%'").append(" ESCAPE ").append("'/' AND (")
          .append("type").append("= '").append("1").append("' or ")
          .append("type").append("= '").append("3").append("'")
          .append(" or ")
          .append("type").append("= '").append("4").append("')");
      cursor = resolver.query(GroupMessageDao.groupMessageUri,
          null, selection.toString(), null, "date DESC");
    }
    return cursor;
  }

  public static List<Conversation> searchConversations(List<Conversation> conversations,
      HashMap<String, String> localContactsMap, String queryString) {
    List<Conversation> result = new ArrayList<Conversation>();
    // An empty query or no conversations gives an empty list, never null.
    if (TextUtils.isEmpty(queryString) || (conversations == null || conversations.isEmpty())) {
      return result;
    }

    HashMap<Long, Conversation> chatMap = new HashMap<Long, Conversation>();
    HashMap<Long, Conversation> groupMap = new HashMap<Long, Conversation>();
    String queryStringLower = queryString.toLowerCase(Locale.getDefault());
    // thread ids already in the result, each followed by "|"
    StringBuffer tmp = new StringBuffer();
    Set<Map.Entry<String, String>> localMaps = localContactsMap.entrySet();
    // Contact keys are normalized with getOnlyUri so lookups match however the number was
    // formatted when stored.
    HashMap<String, String> normalizedMap = new HashMap<String, String>(localMaps.size() + 1);
    for (Map.Entry<String, String> map : localMaps) {
      normalizedMap.put(SysApi.PhoneUtils.getOnlyUri(map.getKey()), map.getValue());
    }

    for (Conversation c : conversations) {
      if (c.isGroup()) {
        GroupConversation gc = (GroupConversation) c;
        chatMap.put(c.getThreadId(), c);
        if (!TextUtils.isEmpty(gc.getTopic())) {
          String nameLower = gc.getTopic().toLowerCase(Locale.getDefault());
          if (nameLower.contains(queryStringLower)) {
            groupMap.put(c.getThreadId(), c);
            result.add(c);
          }
        }
      } else {
        String address = c.getNumber();
        if (address == null || "".equals(address.trim())) {
          continue;
        }

        // The raw number is tried first. Only if that fails are spaces and dashes stripped so the
        // number can be looked up in the contact map by its normalized URI.
        if (address.contains(queryString)) {
          result.add(c);
          tmp.append(c.getThreadId()).append("|");
        } else {
          address = address.replaceAll(" ", "").replaceAll("-", "");
          String name = normalizedMap.get(SysApi.PhoneUtils.getOnlyUri(address));
          if (!TextUtils.isEmpty(name)) {
            String nameLower = name.toLowerCase(Locale.getDefault());
            if (nameLower.contains(queryStringLower)) {
              result.add(c);
              tmp.append(c.getThreadId()).append("|");
            }
          }
        }
      }
    }

    // The SMS body search runs only while some conversations are still unmatched. Threads already
    // recorded in tmp are skipped, so a one-to-one chat is added to the result at most once.
    if (conversations.size() > result.size()) {
      Cursor cursor = null;
      try {
        cursor = querySmsByKeyword(null, queryString);
        if (cursor != null && cursor.moveToFirst()) {
          int threadColumn = cursor.getColumnIndex("thread_id");
          int idColumn = cursor.getColumnIndex("_id");
          int bodyColumn = cursor.getColumnIndex("body");
          do {
            long threadId = cursor.getLong(threadColumn);
            // Prefixing the buffer with "|" lets every id be matched as "|id|", so thread 12 never
            // matches inside "112|" or "123|". Example: buffer "112|7|" becomes "|112|7|", which
            // contains "|7|" but not "|12|".
            if (("|" + tmp).indexOf("|" + threadId + "|") >= 0) {
              continue;
            }

            for (Conversation c : conversations) {
              if (!c.isGroup() && (c.getThreadId() == threadId)) {
                // this is chat
                long id = cursor.getLong(idColumn);
                // The matching message replaces the conversation's last-message id and body, so
                // the result shows the hit rather than the real last message.
                c.lastMsg.setKeyId(id);
                c.lastMsg.setBody(cursor.getString(bodyColumn));

                result.add(c);
                tmp.append(c.getThreadId()).append("|");
                break;
              }
            }
          } while (cursor.moveToNext());
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // Group messages are matched only against group conversations collected in chatMap. Adding
    // each match to groupMap keeps a group from being added twice, whether it matched by topic or
    // by an earlier message row.
    if (conversations.size() > result.size()) {
      Cursor cursor = null;
      try {
        cursor = queryMessageByKeyword(null, queryString);
        if (cursor != null && cursor.moveToFirst()) {
          int threadColumn = cursor.getColumnIndex("thread_id");
          int idColumn = cursor.getColumnIndex("_id");
          int bodyColumn = cursor.getColumnIndex("body");
          do {
            long threadId = cursor.getLong(threadColumn);
            long id = cursor.getLong(idColumn);
            Conversation c;
            if (!groupMap.containsKey(threadId)) {
              c = chatMap.get(threadId);
              if (c != null) {
                c.getLastMsg().setKeyId(id);
                c.getLastMsg().setBody(cursor.getString(bodyColumn));
                groupMap.put(threadId, c);
                result.add(c);
              }
            }
          } while (cursor.moveToNext());
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    chatMap.clear();
    groupMap.clear();
    if (result.size() > 0) {
      Collections.sort(result, new Comparator<Object>() {
        @Override
        public int compare(Object arg0, Object arg1) {
          Conversation lhs = (Conversation) arg0;
          Conversation rhs = (Conversation) arg1;
          return compareByTime(lhs, rhs);
        }

        public int compareByTime(Conversation lhs, Conversation rhs) {
          // The operands are swapped on purpose, so the sort puts the most recent conversation
          // first. Example: times 200 and 100 sort as 200, 100.
          Long lhsValue = Long.valueOf(rhs.getTime());
          Long rhsValue = Long.valueOf(lhs.getTime());
          return lhsValue.compareTo(rhsValue);
        }
      });
    }
    return result;
  }

  /**
   * Marks the unread inbox messages of the thread that belongs to the given address as read
   * and seen.
   * 
   * @param context
   * @param serviceCenterAddress
   * @return True if at least 1 message is marked as read
   * 
   */
  protected static boolean markAllSysMessageStatusAsRead(Context context,
      String serviceCenterAddress) {
    ContentValues values = null;
    Uri dstUri = SmsTable.Sms.Inbox.CONTENT_URI;
    // Only unread inbox messages in the thread resolved from the address are touched.
    String selection = "thread_id='" +
        getConversationIdByAddress(serviceCenterAddress) + "' AND read='0'";
    int count = 0;

    // Try "seen" column
    try {
      values = new ContentValues(1);
      values.put("read", 1);
      values.put("seen", 1);
      count = resolver.update(dstUri, values, selection, null);
      logger.debug("markAllSysMessageStatusAsRead count = " + count);
    } catch (Exception ex) {
      // The update didn't work, remove "seen" column
      values = new ContentValues(1);
      values.put("read", 1);
      count = resolver.update(dstUri, values, selection, null);
      logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
    }

    // True only when at least one row changed. A thread with no unread messages returns false.
    return (count > 0);
  }

  protected static int getCustomMessagesUnreadCount(long conversationId,
      String imageContent) {
    Cursor cursor = null;
    int count = 0;
    // Bound arguments count unread rows in the thread with the given service_center. Query errors
    // are logged and give 0.
    String selection = "read = ? AND thread_id = ? AND service_center = ?";
    String[] selectionArgs = new String[] { String.valueOf(0),
        String.valueOf(conversationId), imageContent };

    // COUNT(1) always returns exactly one row, so column 0 holds the count.
    try {
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          new String[] { "COUNT(1)" }, selection, selectionArgs,
          null);
      if ((cursor != null) && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      logger.error("getCustomMessagesUnreadCount exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

  /**
   * Counts every unread SMS in the thread. Query errors are logged and give 0.
   */
  protected static int getUnreadMessagesCount(long conversationId) {
    Cursor cursor = null;
    int count = 0;
    try {
      cursor = resolver.query(SmsTable.Sms.CONTENT_URI,
          new String[] { "COUNT(1)" }, "read=0 and thread_id ="
              + conversationId,
          null, null);
      if ((cursor != null) && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      logger.error("getUnreadMessagesCount exception.");
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

}
