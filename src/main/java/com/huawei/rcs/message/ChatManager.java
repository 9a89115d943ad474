package com.huawei.rcs.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat engine behind Messaging: it stores outgoing one-to-one, mass and group messages and
 * hands them to ImSender, and, as the MessageStore of the native callbacks, stores what comes in
 * and tells its listeners.
 */
public class ChatManager implements MessageStore
{
  private static final String TAG = "IM_ChatManager";
  private static Context appContext;

  private Context context;
  private final List<ChatGroupEventListener> listeners = new ArrayList<ChatGroupEventListener>();
  private final Set<String> pendingGroupUris = new HashSet<String>();
  private final Map<Integer, Boolean> serviceFlags = new HashMap<Integer, Boolean>();

  private boolean idleExitGrpSendBye = true;
  private boolean autoRejoinWithRecipients;
  private boolean memberEnterInfoEnable;
  private boolean suptPrvImExt = true;
  private boolean groupInviteAutoJoin;
  private boolean offlineStoreEnabled;
  private boolean smsFallback;
  private boolean groupRejoin;
  private boolean groupInviteNotify;

  public static void init(Context ctx)
  {
    appContext = ctx.getApplicationContext();
  }

  /**
   * The URI kept for a number in the single chat table, or null when the number has no chat yet.
   */
  public static String getContactUri(String address)
  {
    if (TextUtils.isEmpty(address) || GroupMessageManager.resolver == null)
    {
      return null;
    }
    Cursor cursor = null;
    try
    {
      cursor = GroupMessageManager.resolver.query(SingleChatTable.contentUri, new String[] { "uri" }, "number=?",
          new String[] { GroupMessageManager.normalizeAddress(address) }, null);
      if (cursor != null && cursor.moveToFirst())
      {
        return cursor.getString(0);
      }
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "getContactUri " + e.getMessage());
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    return null;
  }

  /** The text of an HTML message body, tags removed and entities decoded. */
  public static String htmlToText(String html)
  {
    if (html == null)
    {
      return null;
    }
    return Html.fromHtml(html).toString();
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void addListener(ChatGroupEventListener listener)
  {
    synchronized (listeners)
    {
      if (listener != null && !listeners.contains(listener))
      {
        listeners.add(listener);
      }
    }
  }

  private List<ChatGroupEventListener> listeners()
  {
    synchronized (listeners)
    {
      return new ArrayList<ChatGroupEventListener>(listeners);
    }
  }

  /** Makes this manager the store the native callbacks report to. */
  public void init()
  {
    ImSender.getInstance().setSendFailListener(this);
  }

  private static GroupMessageManager db()
  {
    return GroupMessageManager.getInstance();
  }

  private static int serviceKindOf(Intent intent)
  {
    return intent == null ? 0 : intent.getIntExtra(Conversation.PARAM_SERVICE_KIND, 0);
  }

  // ------------------------------------------------------------------ one-to-one

  /** Stores the text as an outgoing message and sends it; returns the message id, or -1. */
  public long sendSingleText(String contact, String content, Intent intent)
  {
    return sendSingle(contact, content, "rcs.im", serviceKindOf(intent), -1);
  }

  public long sendSingleTextExt(String contact, String content, Intent intent)
  {
    return sendSingle(contact, content, "rcs.im", serviceKindOf(intent), -1);
  }

  private long sendSingle(String contact, String content, String serviceType, int serviceKind, long rowId)
  {
    String number = GroupMessageManager.normalizeAddress(contact);
    long threadId = db().getThreadId(number);
    String globalId = SciIm.imGenerateGlobalMsgId();
    long msgId = db().saveMessage(threadId, number, content, serviceType, null, null, true, false, null, null, null,
        null, true, rowId, serviceKind, globalId, 0);
    if (msgId <= 0)
    {
      return -1;
    }
    GroupMessageManager.markOutgoingMessageAsSending(msgId);
    boolean sent = "rcs.location".equals(serviceType)
        ? ImSender.getInstance().sendLocation(msgId, number, content, globalId, serviceKind)
        : ImSender.getInstance().sendTextMessage(msgId, number, content, globalId, 0, 0, 0, 0, null, null, null, null,
            serviceKind);
    if (!sent)
    {
      db().markOutgoingMessageAsFailed(msgId);
    }
    return msgId;
  }

  public void resendSingleText(String from, String to, long messageId, int oldServiceKind)
  {
    sendSingle(from, to, "rcs.im", oldServiceKind, messageId);
  }

  public void resendSingleTextExt(String from, String to, long messageId, int oldServiceKind)
  {
    sendSingle(from, to, "rcs.im", oldServiceKind, messageId);
  }

  public long sendLocation(String contact, String location, Intent intent)
  {
    return sendSingle(contact, location, "rcs.location", serviceKindOf(intent), -1);
  }

  public long resendLocation(String contact, String location, long rowId, int oldServiceKind)
  {
    return sendSingle(contact, location, "rcs.location", oldServiceKind, rowId);
  }

  /** A file sent through the extended path: its SMS row keeps "name size:length". */
  public long sendFileExt(String contact, String path, long fileSize, Intent intent)
  {
    String name = new java.io.File(path).getName();
    return sendSingle(contact, name + " size:" + fileSize, "rcs.file_ext", serviceKindOf(intent), -1);
  }

  public long acceptFileExt(String recipient, String path, String origFileName, Intent intent)
  {
    return db().saveFileStatusByFileId(origFileName, 1) ? 1 : 0;
  }

  public long rejectFileExt(String recipient, String origFileName, Intent intent)
  {
    return db().saveFileStatusByFileId(origFileName, 2) ? 1 : 0;
  }

  public long cancelFileExt(String recipient, String origFileName, Intent intent)
  {
    return db().saveFileStatusByFileId(origFileName, 3) ? 1 : 0;
  }

  public void sendDisplayIndicator(String remoteParty, long messageId, boolean displayed)
  {
    String globalId = db().getGlobalMsgId2(messageId);
    ImSender.getInstance().sendDisplayIndicator(messageId, remoteParty, globalId, globalId,
        displayed ? "displayed" : "delivered", null, null);
  }

  public void sendComposingStatus(String uri)
  {
    ImSender.getInstance().sendComposingStatus(uri);
  }

  public void acceptSingleInvite(String id)
  {
    ImSender.getInstance().inviteAccept(parseId(id), null, null);
  }

  public void declineSingleInvite(String id)
  {
    ImSender.getInstance().inviteDecline(parseId(id), null, null);
  }

  private static long parseId(String id)
  {
    try
    {
      return Long.parseLong(id);
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  // ------------------------------------------------------------------ mass

  /** A new mass conversation to these numbers, with its own thread. */
  public MassConversation initiateMassChat(List<String> receivers)
  {
    long threadId = db().addOutgoingGroupEntry(0, GroupMessageManager.getInstance().generateGroupName(), null,
        System.currentTimeMillis(), null, null, null, 3);
    if (threadId <= 0 || !db().deleteGroupEntries(threadId, threadId))
    {
      return null;
    }
    for (String number : receivers)
    {
      db().insertGroupChatMember(threadId, null, GroupMessageManager.normalizeAddress(number), 0, 0);
    }
    return new MassConversation(new ArrayList<String>(receivers), null, threadId, null);
  }

  public long sendMassTextMsg(long threadId, List<String> recipient, String content, Intent intent)
  {
    int serviceKind = serviceKindOf(intent);
    String globalId = SciIm.imGenerateGlobalMsgId();
    long msgId = db().addOrUpdateTextMassMessage(threadId, content, globalId, serviceKind, null, null, null, -1, 1);
    if (msgId > 0 && ImSender.getInstance().sendMassTextMessage(msgId, null, recipient, content, globalId, null, null,
        null, null, serviceKind) != 0)
    {
      GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
    }
    return msgId;
  }

  public long resendMassTextMessage(long threadId, long messageId, String recipentPhone, List<String> receivers,
      String text)
  {
    String globalId = db().getGlobalMsgId2(messageId);
    return ImSender.getInstance().sendMassTextMessage(messageId, recipentPhone, receivers, text, globalId, null, null,
        null, null, 0) == 0 ? messageId : -1;
  }

  // ------------------------------------------------------------------ group

  private static ChatGroupInfo2 group(String groupId)
  {
    ChatGroupInfo2 info = GroupMessageManager.getInstance().getChatGroupEntryByGroupName(groupId);
    if (info == null)
    {
      info = GroupMessageManager.getInstance().getChatGroupEntryByGlobalGroupId(groupId);
    }
    return info;
  }

  private static String[] uris(List<ChatMemberInfo> members)
  {
    String[] result = new String[members.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = members.get(i).getRcsUri();
    }
    return result;
  }

  /** Stores a new group with its members, asks the stack to make it and returns its name. */
  public String initiateGroupChat(String subject, List<ChatMemberInfo> members)
  {
    String groupName = db().generateGroupName();
    long threadId = db().addOutgoingGroupEntry(0, groupName, subject, System.currentTimeMillis(), null, null, null, 1);
    // The entry's row id becomes its thread id, as for the public groups MessagingApi stores.
    if (threadId <= 0 || !db().deleteGroupEntries(threadId, threadId))
    {
      return null;
    }
    for (ChatMemberInfo member : members)
    {
      // insertGroupChatMember stores its second string as the nickname and its third as rcs_id.
      db().insertGroupChatMember(threadId, member.getNickname(), member.getRcsUri(), 0, 0);
    }
    if (!ImSender.getInstance().createGroup(threadId, subject, uris(members)))
    {
      LogApi.e(TAG, "initiateGroupChat createGroup failed, threadId:" + threadId);
    }
    return groupName;
  }

  /** The name of the group with this name or global id, or null. */
  public String retrieveGroupChatByName(String uriOrId)
  {
    ChatGroupInfo2 info = group(uriOrId);
    return info == null ? null : info.getName();
  }

  public void setPendingGroupUri(String groupId)
  {
    synchronized (pendingGroupUris)
    {
      pendingGroupUris.add(groupId);
    }
  }

  public void clearPendingGroupUri(String groupId)
  {
    synchronized (pendingGroupUris)
    {
      pendingGroupUris.remove(groupId);
    }
  }

  /** Whether the group is a permanent one, known by a global group id. */
  public boolean hasGlobalGroupId(String groupId)
  {
    ChatGroupInfo2 info = group(groupId);
    return info != null && !TextUtils.isEmpty(info.getGlobalGroupId());
  }

  /** Gives the group a new subject, there and here. */
  public void modifyGroupChairMan(String groupId, String newSubject)
  {
    modifyGroupSubject(groupId, newSubject);
  }

  public void modifyGroupSubject(String groupId, String newSubject)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info != null && ImSender.getInstance().modifySubject(info.getThreadId(), info.getScGroupId(), newSubject))
    {
      db().updateGroupSubject(info.getThreadId(), newSubject);
    }
  }

  public void modifyGroupMyDispName(String groupId, String displayName)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info != null && ImSender.getInstance().modifyMyDispName(info.getThreadId(), info.getScGroupId(), displayName))
    {
      db().updateChatGroupMyDispName(info.getThreadId(), displayName);
    }
  }

  /** Leaves a temporary group. */
  public void deleteGroupChat(String groupId)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info != null)
    {
      ImSender.getInstance().exitGroup(info.getThreadId(), info.getScGroupId(), info.getThumbnail());
      db().updateChatGroupStatus(info.getThreadId(), 2);
    }
  }

  /** Dismisses (as its chairman) or leaves a permanent group; local only changes the store. */
  public void exitGroupChat(String groupId, boolean local, boolean dismiss)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return;
    }
    if (!local)
    {
      if (dismiss)
      {
        ImSender.getInstance().dismissGroup(info.getThreadId(), info.getScGroupId(), info.getThumbnail());
      }
      else
      {
        ImSender.getInstance().exitGroup(info.getThreadId(), info.getScGroupId(), info.getThumbnail());
      }
    }
    db().updateChatGroupStatus(info.getThreadId(), 2);
  }

  public void removeGroupChat(long threadId)
  {
    db().deleteGroupMessagesByThreadId(threadId);
    db().deleteGroupConversationByThreadId(threadId);
  }

  public void clearGroupChatHistory2(long threadId)
  {
    db().deleteGroupMessagesByThreadId(threadId);
  }

  /** Called when a group's messages are gone; nothing is kept for them here. */
  public void removeGroupMessageList2(long threadId)
  {
    LogApi.d(TAG, "removeGroupMessageList2 threadId:" + threadId);
  }

  /** Stores the text as an outgoing group message and sends it. */
  public long sendGroupLocation(String groupId, String text, Intent intent)
  {
    return sendGroupText(groupId, text, serviceKindOf(intent), -1);
  }

  public long sendGroupTextExt(String groupId, String text, String conversationId, Intent intent)
  {
    return sendGroupText(groupId, text, serviceKindOf(intent), -1);
  }

  private long sendGroupText(String groupId, String text, int serviceKind, long rowId)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    long msgId = rowId;
    if (msgId <= 0)
    {
      msgId = db().addOutgoingTextGroupMessage(info.getThreadId(), text, SciIm.imGenerateGlobalMsgId(), 0, null,
          serviceKind);
    }
    if (msgId > 0
        && !ImSender.getInstance().sendGroupTextMessage(msgId, info.getScGroupId(), text, info.getThumbnail(), serviceKind))
    {
      GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
    }
    return msgId;
  }

  /** Stores a group text as failed, without sending it. */
  public long sendGroupSystemText(String groupId, String text)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    long msgId = db().addOutgoingTextGroupMessage(info.getThreadId(), text, SciIm.imGenerateGlobalMsgId(), 0, null, 0);
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
    return msgId;
  }

  public long resendGroupTextMessage(String groupId, long rowId, String body)
  {
    return sendGroupText(groupId, body, 0, rowId);
  }

  public long resendGroupTextMessageBasic(String groupId, long rowId, String body)
  {
    return sendGroupText(groupId, body, 0, rowId);
  }

  public long sendGroupLocationMessage(String groupId, String locationText, long rowId)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    long msgId = rowId > 0 ? rowId : storeGroupLocationMessage(groupId, locationText);
    if (msgId > 0 && !ImSender.getInstance().sendTextLocationMsg(msgId, null, locationText, info.getScGroupId(),
        db().getGlobalMsgId2(msgId), true, null, null, null, null))
    {
      GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
    }
    return msgId;
  }

  /** Stores a group location message without sending it. */
  public long storeGroupLocationMessage(String groupId, String locationText)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    return db().addOutgoingLocationGroupMessage(info.getThreadId(), locationText, 0, SciIm.imGenerateGlobalMsgId(), 0);
  }

  public void sendGroupComposingStatus(String groupId)
  {
    ChatGroupInfo2 info = group(groupId);
    ImSender.getInstance().sendGroupComposingStatus(info == null ? groupId : info.getGlobalGroupId());
  }

  public void addGroupChatMember(String groupId, List<ChatMemberInfo> members)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return;
    }
    for (ChatMemberInfo member : members)
    {
      db().insertGroupChatMember(info.getThreadId(), member.getNickname(), member.getRcsUri(), 0, 0);
    }
    ImSender.getInstance().addChatGroupMember(info.getThreadId(), info.getScGroupId(), uris(members));
  }

  public void removeGroupChatMember(String groupId, List<ChatMemberInfo> members)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return;
    }
    ImSender.getInstance().removeChatGroupMember(info.getThreadId(), info.getScGroupId(), uris(members));
    List<ChatMemberInfo> stored = db().getGroupMembers(info.getThreadId(), -1);
    for (ChatMemberInfo member : members)
    {
      for (ChatMemberInfo row : stored == null ? new ArrayList<ChatMemberInfo>() : stored)
      {
        if (member.getRcsUri() != null && member.getRcsUri().equals(row.getRcsUri()))
        {
          db().removeGroupChatMember(info.getThreadId(), row.getRecordId());
        }
      }
    }
  }

  public void transferGroupRight(String groupId, ChatMemberInfo member)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info != null && ImSender.getInstance().transferChairman(info.getThreadId(), info.getScGroupId(),
        member.getRcsUri()))
    {
      db().updateChatGroupChairMan(info.getThreadId(), member.getRcsUri());
    }
  }

  /** Whether the group is pending, so that a file sent to it waits for the group. */
  public boolean setWaitGroupFileMessage(String groupId, String filePath)
  {
    synchronized (pendingGroupUris)
    {
      return pendingGroupUris.contains(groupId);
    }
  }

  public void acceptGroupInvite(String id)
  {
    ChatGroupInfo2 info = group(id);
    if (info != null)
    {
      ImSender.getInstance().groupInviteAccept(info.getThreadId(), info.getScGroupId(), info.getCreator(), id);
      db().updateChatGroupStatus(info.getThreadId(), 1);
    }
  }

  public void rejectGroupInvite(String id, int reason)
  {
    ChatGroupInfo2 info = group(id);
    if (info != null)
    {
      ImSender.getInstance().groupInviteReject(info.getThreadId(), info.getScGroupId(), info.getCreator(), reason, null);
      db().updateChatGroupStatus(info.getThreadId(), 2);
    }
  }

  // ------------------------------------------------------------------ settings

  public boolean getIdleExitGrpSendBye()
  {
    return idleExitGrpSendBye;
  }

  public void setIdleExitGrpSendBye(boolean value)
  {
    idleExitGrpSendBye = value;
  }

  public void setAutoRejoinWithRecipients(boolean value)
  {
    autoRejoinWithRecipients = value;
  }

  public void setMemberEnterInfoEnable(boolean value)
  {
    memberEnterInfoEnable = value;
  }

  public boolean getSuptPrvImExt()
  {
    return suptPrvImExt;
  }

  public void setSuptPrvImExt(boolean value)
  {
    suptPrvImExt = value;
  }

  public void setGroupInviteAutoJoin(boolean value)
  {
    groupInviteAutoJoin = value;
  }

  public void setOfflineStoreEnabled(boolean value)
  {
    offlineStoreEnabled = value;
  }

  /** Whether messages of this type are let through; all are until set otherwise. */
  public boolean getServiceFlag(int type)
  {
    Boolean value = serviceFlags.get(type);
    return value == null || value.booleanValue();
  }

  public void setServiceFlag(int type, boolean value)
  {
    serviceFlags.put(type, value);
  }

  public void setSmsFallback(boolean value)
  {
    smsFallback = value;
  }

  public boolean getSmsFallback()
  {
    return smsFallback;
  }

  public void setGroupRejoin(boolean value)
  {
    groupRejoin = value;
  }

  public boolean getGroupRejoin()
  {
    return groupRejoin;
  }

  public void setGroupInviteNotify(boolean value)
  {
    groupInviteNotify = value;
  }

  public boolean getGroupInviteNotify()
  {
    return groupInviteNotify;
  }

  // ------------------------------------------------------------------ MessageStore: native reports

  /** A one-to-one message was sent (1) or failed (-1). */
  @Override
  public void updateThreadType(long msgId, int type)
  {
    if (type == 1)
    {
      GroupMessageManager.markOutgoingMessageAsSent(msgId);
    }
    else
    {
      db().markOutgoingMessageAsFailed(msgId);
    }
    broadcastStatusChanged(msgId);
  }

  /** Tells the app that a one-to-one message it sent has a new status (MessagingApi.EVENT_MESSAGE_STATUS_CHANGED). */
  private void broadcastStatusChanged(long msgId)
  {
    Context ctx = context != null ? context : appContext;
    Message message = db().queryMessageByMessageId(msgId, 1);
    if (ctx != null && message != null)
    {
      Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
      intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }
  }

  /** A mass message was sent (1) or failed (-1). */
  @Override
  public void updateGroupRole(long msgId, String rcsId, int role)
  {
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, role == 1 ? 2 : 5);
  }

  /** Whether the message with this id carries this global id. */
  @Override
  public boolean hasMessage(long messageId, String globalMsgId)
  {
    return globalMsgId != null && globalMsgId.equals(db().getGlobalMsgId2(messageId));
  }

  /** Whether a group message with this id carries this global id. */
  @Override
  public boolean isMessageExists(long msgId, String globalMsgId)
  {
    return msgId > 0 && GroupMessageManager.getGroupMsgId(globalMsgId) == msgId;
  }

  /** The id of the message with this global id, or -1. */
  @Override
  public long findThreadIdByAddress(String globalMsgId)
  {
    return GroupMessageManager.queryMsgId(globalMsgId);
  }

  /** A one-to-one text message came in: it is stored and the listeners are told. */
  @Override
  public void createChatGroupWithOptions(String globalMsgId, String convId, String sender, String body, String dateTime,
      boolean isSm, int seq, int total, int ref, String convIdArg, String contId, String replyToContId, String replyTo,
      boolean needDisp, int serviceKind, int type)
  {
    String number = GroupMessageManager.normalizeAddress(sender);
    long threadId = db().getThreadId(number);
    long msgId = db().saveMessage(threadId, number, body, type == 7 ? "rcs.enterprise_bulletin" : "rcs.im", null, null,
        false, false, null, contId, replyToContId, replyTo, needDisp, -1, serviceKind, globalMsgId, 0);
    if (msgId <= 0)
    {
      return;
    }
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onReceiveIncomingMessage(msgId, threadId, number, null, null, body, null);
    }
  }

  /** A file message came in a single chat: its SMS row holds "name size:length". */
  @Override
  public void insertFileMessage(String convId, String peerUri, String chatUri, boolean needDisp, String globalMsgId,
      String globalMsgTime, String instanceId, String fileName, long fileSize, String fileId, int fileStatus)
  {
    String number = GroupMessageManager.normalizeAddress(peerUri);
    long threadId = db().getThreadId(number);
    long msgId = db().saveMessage(threadId, number, fileName + " size:" + fileSize, "rcs.file_ext", null, null, false,
        false, null, null, null, null, needDisp, -1, 0, globalMsgId, 0);
    if (msgId > 0)
    {
      db().saveInstanceIdByMsgId(msgId, fileId);
      db().saveFileStatusByMsgId(msgId, fileStatus);
      for (ChatGroupEventListener listener : listeners())
      {
        listener.onReceiveIncomingMessage(msgId, threadId, number, null, null, fileName, null);
      }
    }
  }

  /** A location came in a single chat. */
  @Override
  public void insertLocationMessage(String globalMsgId, String contUri, String peerUri, String body, String dateTime,
      boolean needDisp)
  {
    String number = GroupMessageManager.normalizeAddress(peerUri);
    long threadId = db().getThreadId(number);
    long msgId = db().saveMessage(threadId, number, body, "rcs.location", null, null, false, false, null, null, null,
        null, needDisp, -1, 6, globalMsgId, 0);
    if (msgId > 0)
    {
      for (ChatGroupEventListener listener : listeners())
      {
        listener.onReceiveLocationMessage(msgId, threadId, number, null, body, null);
      }
    }
  }

  /** A missed call was reported: the listeners are told. */
  @Override
  public void insertChatGroup(int type, String uri, String displayName, String startTime, String address, long duration)
  {
    long time = parseId(startTime);
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onReceiveMissCall(type, displayName, String.valueOf(duration), uri, address, time);
    }
  }

  /** The stack made a group: its ids are stored and the listeners are told. */
  @Override
  public void insertChatGroup(long groupId, long sessId, String globalGrpId, String chatUri, String convId, String contId,
      String replyToContId)
  {
    ChatGroupInfo2 info = db().getChatGroupEntryByThreadId(groupId);
    if (info == null)
    {
      return;
    }
    db().updateGroupEntry(groupId, globalGrpId, chatUri);
    db().saveGroupConversationId(groupId, convId);
    db().saveGroupContributionId(groupId, contId);
    db().updateChatGroupStatus(groupId, 1);
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onChatGroupCreated(info.getName(), info.getThumbnail());
    }
  }

  /** A group text came in. */
  @Override
  public void insertChatMessageWithType(long groupId, String globalMsgId, String dateTime, String body, String groupUri,
      String contributionId, String mimeType, int type)
  {
    ChatGroupInfo2 info = db().getChatGroupEntryByThreadId(groupId);
    long msgId = db().addIncomingTextGroupMessage(groupId, null, body, globalMsgId, System.currentTimeMillis(), false,
        contributionId, null, type, 0);
    if (msgId > 0 && info != null)
    {
      for (ChatGroupEventListener listener : listeners())
      {
        listener.onReceiveIncomingGroupMessage(groupId, msgId, null, info.getThumbnail(), info.getName(), body, null,
            info.getScGroupId());
      }
    }
  }

  @Override
  public void updateComposingState(String uri, boolean composing, int state, long refresh)
  {
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onReceiveComposingStatus(uri, composing);
    }
  }

  /** The peer's display name in a session: kept as the peer name of its messages. */
  @Override
  public void updateNickname(long sessId, String uri, String name)
  {
    LogApi.d(TAG, "updateNickname sessId:" + sessId + ", uri:" + uri + ", name:" + name);
    ContentValues values = new ContentValues(1);
    values.put("peer_name", name);
    GroupMessageManager.resolver.update(SmsExtTable.CONTENT_URI, values, "address=?",
        new String[] { GroupMessageManager.normalizeAddress(uri) });
  }

  /** The session with this peer changed state: kept as the status of its single chat. */
  @Override
  public void updateStatusByRcsId(int status, String uri)
  {
    LogApi.d(TAG, "updateStatusByRcsId status:" + status + ", uri:" + uri);
    ContentValues values = new ContentValues(1);
    values.put("status", status);
    GroupMessageManager.resolver.update(SingleChatTable.contentUri, values, "number=?",
        new String[] { GroupMessageManager.normalizeAddress(uri) });
  }

  /** The thread of this address is deleted (ImCallbackImpl hands a conference invitation's text). */
  @Override
  public void deleteThreadByAddress(String address)
  {
    LogApi.d(TAG, "deleteThreadByAddress " + address);
    long threadId = GroupMessageManager.getConversationIdByAddress(address);
    if (threadId > 0)
    {
      db().deleteSingleChatConversationByThreadId(threadId);
      ConversationTable.deleteConversation(null, threadId);
    }
  }

  @Override
  public void notifyGroupNotFound(long sessId, long partpLstId, String uri, String chatUri)
  {
    ChatGroupInfo2 info = db().getChatGroupEntryByThreadId(sessId);
    if (info == null)
    {
      return;
    }
    db().updateChatGroupStatus(sessId, 2);
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onChatGroupDeleted(info.getName(), info.getThumbnail(), false, 0);
    }
  }

  // The group chat reports below keep the store in step with the stack.

  @Override
  public long getThreadIdByGroupId(String groupUri)
  {
    ChatGroupInfo2 info = group(groupUri);
    return info == null ? -1 : info.getThreadId();
  }

  @Override
  public void insertPendingMessage(long threadId, long msgId, long dateTime)
  {
    GroupMessageManager.markOutgoingMessageAsSending(msgId);
  }

  @Override
  public void updateMessageState(long threadId, long msgId, long dateTime, int state)
  {
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, state);
  }

  @Override
  public void insertFileMessage(long threadId, long msgId, long fileSize, long dateTime, String filePath,
      String mimeType)
  {
    db().addOutgoingAttachGroupMessage(threadId, 1, filePath, filePath, 0);
  }

  @Override
  public void insertLocationMessage(long threadId, long msgId, String address, long dateTime)
  {
    db().addIncomingLocationGroupMessage(threadId, address, null, null, dateTime, false, null, 0);
  }

  @Override
  public void insertTextMessage(long threadId, long msgId, String address, String body)
  {
    db().addIncomingTextGroupMessage(threadId, address, body, null, System.currentTimeMillis(), false, null, null, 0, 0);
  }

  @Override
  public void insertMmsMessage(long threadId, long msgId, String address, String subject, String filePath,
      String mimeType, String location)
  {
    db().addOutgoingAttachGroupMessage(threadId, 1, subject, filePath, 0);
  }

  @Override
  public void deleteThread(long threadId)
  {
    removeGroupChat(threadId);
  }

  @Override
  public void insertSystemMessage(long threadId, String address, String subject, String body)
  {
    db().addIncomingTextGroupMessage(threadId, address, body, null, System.currentTimeMillis(), true, null, null, 0, 0);
  }

  @Override
  public void insertChatMessage(long threadId, String address, String subject, String body, String groupUri,
      String contributionId)
  {
    insertChatMessageWithType(threadId, null, null, body, groupUri, contributionId, null, 0);
  }

  @Override
  public void insertChatMessageFull(long threadId, String address, String subject, String body, String groupUri,
      String contributionId, String mimeType)
  {
    insertChatMessageWithType(threadId, null, null, body, groupUri, contributionId, mimeType, 0);
  }

  @Override
  public void setReadFlag(long threadId, boolean read)
  {
    if (read)
    {
      GroupMessageDao.markAllMessagesRead(GroupMessageManager.resolver, threadId);
    }
  }

  @Override
  public void createChatGroup(String groupUri, String groupName, String subject, String owner, String thumbnail,
      boolean memberChange)
  {
    for (ChatGroupEventListener listener : listeners())
    {
      if (memberChange)
      {
        listener.onChatGroupMemberUpdate(groupName, 0);
      }
      else
      {
        listener.onChatGroupInvited(groupName, subject);
      }
    }
  }

  @Override
  public void createGroupThread(String address, String subject, String body, boolean read, String groupUri,
      String groupName, String thumbnail, String lastSender, long date, String protocol, int threadType)
  {
    db().addIncomingChatGroupEntry(0, 0, groupName, subject, null, null, date, groupUri, address, null, threadType);
  }

  @Override
  public void updateThreadSettings(String recipient, boolean displayNickname, int alertDurationValue, long alertEndTime)
  {
    LogApi.d(TAG, "updateThreadSettings " + recipient);
    PrefsHelper.putBoolean("displayNickname_" + recipient, displayNickname);
    PrefsHelper.putInt("alertDuration_" + recipient, alertDurationValue);
    PrefsHelper.putString("alertEndTime_" + recipient, String.valueOf(alertEndTime));
  }

  @Override
  public void markThreadRead(long threadId)
  {
    GroupMessageDao.markAllMessagesRead(GroupMessageManager.resolver, threadId);
  }

  @Override
  public void deleteMessage(long msgId, long scGroupId, long dateTime)
  {
    GroupMessageDao.deleteById(GroupMessageManager.resolver, msgId);
  }

  @Override
  public void updateMessageDate(long msgId, long scGroupId, String fromAddress, long dateTime)
  {
    GroupMessageDao.updateGroupMessageDateTime(GroupMessageManager.resolver, msgId, dateTime);
  }

  @Override
  public void updateMessageBody(long msgId, long scGroupId, String fromAddress, String body)
  {
    GroupMessageDao.updateMassGlobalMsgId(GroupMessageManager.resolver, msgId, body);
  }

  @Override
  public void updateMessageFull(long msgId, long scGroupId, String fromAddress, String subject, String filePath,
      String mimeType, String location)
  {
    GroupMessageDao.updateMassGlobalMsgId(GroupMessageManager.resolver, msgId, subject);
  }

  @Override
  public void markMessage(String globalMsgId, int mark)
  {
    long msgId = GroupMessageManager.queryMsgId(globalMsgId);
    if (msgId <= 0)
    {
      return;
    }
    if (mark == NoticeCallback.DELIVERED)
    {
      GroupMessageManager.markOutgoingMessageAsDelivered(msgId);
      broadcastStatusChanged(msgId);
    }
    else if (mark == NoticeCallback.FAILED)
    {
      db().markOutgoingMessageAsFailed(msgId);
      broadcastStatusChanged(msgId);
    }
    else if (mark == NoticeCallback.DISPLAYED)
    {
      db().markOutgoingMessageAsDisplayed(msgId);
      broadcastStatusChanged(msgId);
    }
    else
    {
      // the display notice of a received message: 0 sent, 1 failed (as gatherSendNoticeFailedFromSmsExt reads it)
      ContentValues values = new ContentValues(1);
      values.put("status", mark == NoticeCallback.NOTICE_SENT ? 0 : 1);
      GroupMessageManager.resolver.update(SmsExtTable.CONTENT_URI, values, "msg_id=?", new String[] { String.valueOf(msgId) });
    }
  }

  @Override
  public void markMessageFailed(long msgId)
  {
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
  }

  @Override
  public void updateGroupMessage(long msgId, long scGroupId, String groupUri, String subject)
  {
    for (ChatGroupEventListener listener : listeners())
    {
      listener.onChatGroupSubjectChange(groupUri, subject);
    }
  }

  @Override
  public void updateSubject(long groupId, String subject)
  {
    db().updateServerGroupSubject(groupId, subject);
  }

  @Override
  public void updateMessageStatus(long msgId, String status)
  {
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, (int) parseId(status));
  }
}
