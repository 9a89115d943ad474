package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * One message of a conversation: a single chat (chat type 1), a group chat (2) or a mass send
 * (3). The subclasses add the text, file, image, voice, video, location and vCard content.
 */
public class Message
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  protected static final String TAG = "IM_" + Message.class.getSimpleName();

  /** Status flags, as the file transfer table and the SMS table map them. */
  public static final int STATUS_UNREAD = 1;
  public static final int STATUS_READ = 2;
  public static final int STATUS_SENDING = 4;
  public static final int STATUS_SENT = 8;
  public static final int STATUS_FAILED = 16;
  public static final int STATUS_PROGRESSING = 32;
  public static final int STATUS_DELIVERED = 64;
  public static final int STATUS_DISPLAYED = 128;

  protected long keyId;
  protected boolean isSender;
  protected PeerInfo peer;
  protected String globalMsgId;
  protected String globalMsgTime;
  protected int type;
  protected int chatType;
  protected int serviceKind;
  protected int status;
  protected String text;
  protected String body;
  protected long dateTime;
  protected long conversationId;
  protected long localDateTime;
  protected boolean isNeedHidden;
  protected String customType;
  protected String contributionId;
  protected String replyToContributionId;
  protected String replyTo;
  protected String refferedByUri;

  protected Message()
  {
  }

  protected Message(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int type, int chatType)
  {
    this.keyId = keyId;
    this.isSender = isSender;
    this.peer = peer;
    this.globalMsgId = globalMsgId;
    this.globalMsgTime = globalMsgTime;
    this.type = type;
    this.chatType = chatType;
  }

  protected long getMsgId()
  {
    return keyId;
  }

  public long getKeyId()
  {
    return keyId;
  }

  public boolean isSender()
  {
    return isSender;
  }

  public PeerInfo getPeer()
  {
    return peer;
  }

  public void setPeer(PeerInfo peer)
  {
    this.peer = peer;
  }

  public String getGlobalMsgId()
  {
    return globalMsgId;
  }

  public String getGlobalMsgTime()
  {
    return globalMsgTime;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setSender(boolean isSender)
  {
    this.isSender = isSender;
  }

  public void setChatType(int chatType)
  {
    this.chatType = chatType;
  }

  public int getChatType()
  {
    return chatType;
  }

  public int getServiceKind()
  {
    return serviceKind;
  }

  public void setServiceKind(int serviceKind)
  {
    this.serviceKind = serviceKind;
  }

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getBody()
  {
    return body;
  }

  /** The stored body is also the text a TextMessage reads its content from. */
  public void setBody(String body)
  {
    this.body = body;
    this.text = body;
  }

  public long getDateTime()
  {
    return dateTime;
  }

  public void setDateTime(long dateTime)
  {
    this.dateTime = dateTime;
  }

  public long getConversationId()
  {
    return conversationId;
  }

  public void setConversationId(long conversationId)
  {
    this.conversationId = conversationId;
  }

  public long getMessageId()
  {
    return keyId;
  }

  protected void setMessageId(long messageId)
  {
    this.keyId = messageId;
  }

  protected void setKeyId(long keyId)
  {
    this.keyId = keyId;
  }

  public long getLocalDateTime()
  {
    return localDateTime;
  }

  protected void setLocalDateTime(long localDateTime)
  {
    this.localDateTime = localDateTime;
  }

  protected void setLocalDateTime(Long localDateTime)
  {
    this.localDateTime = localDateTime == null ? 0L : localDateTime.longValue();
  }

  protected void setGlobalMsgTime(String globalMsgTime)
  {
    this.globalMsgTime = globalMsgTime;
  }

  protected void setGlobalMsgTime(long time)
  {
    this.globalMsgTime = String.valueOf(time);
  }

  /**
   * Takes the global_date column of the row, or its date column when global_date is missing or
   * empty.
   */
  protected void setGlobalMsgTime(Cursor cursor)
  {
    String value = null;
    int index = cursor.getColumnIndex("global_date");
    if (index >= 0)
    {
      value = cursor.getString(index);
    }
    if (TextUtils.isEmpty(value))
    {
      index = cursor.getColumnIndex("date");
      if (index >= 0)
      {
        value = String.valueOf(cursor.getLong(index));
      }
    }
    this.globalMsgTime = value;
  }

  public boolean isNeedHidden()
  {
    return isNeedHidden;
  }

  protected void setIsNeedHidden(boolean isNeedHidden)
  {
    this.isNeedHidden = isNeedHidden;
  }

  public String getCustomType()
  {
    return customType;
  }

  protected void setCustomType(String customType)
  {
    this.customType = customType;
  }

  public String getContributionId()
  {
    return contributionId;
  }

  public void setContributionId(String contributionId)
  {
    this.contributionId = contributionId;
  }

  public String getReplyToContributionId()
  {
    return replyToContributionId;
  }

  protected void setReplyToContributionId(String replyToContributionId)
  {
    this.replyToContributionId = replyToContributionId;
  }

  public String getReplyTo()
  {
    return replyTo;
  }

  protected void setReplyTo(String replyTo)
  {
    this.replyTo = replyTo;
  }

  public String getrefferedByUri()
  {
    return refferedByUri;
  }

  protected void setrefferedByUri(String refferedByUri)
  {
    this.refferedByUri = refferedByUri;
  }

  /**
   * Marks the message as read in the table of its chat type: the SMS table for a single chat, the
   * group message table otherwise.
   */
  public void read()
  {
    if (keyId <= 0L || GroupMessageManager.resolver == null)
    {
      return;
    }
    android.content.ContentValues values = new android.content.ContentValues();
    values.put("read", 1);
    android.net.Uri uri = chatType == 1 ? SmsTable.Sms.CONTENT_URI : GroupMessageDao.groupMessageUri;
    GroupMessageManager.resolver.update(uri, values, "_id=?", new String[] { String.valueOf(keyId) });
  }

  /** Sends the message's text again to the peer or the group; the subclasses send their own content. */
  public void reSend(Context context)
  {
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    if ((msgId > 0L) && (messaging != null)) {
      switch (getChatType())
      {
      default:
        break;
      case 1:
        messaging.resendTextMessage(getPeer().getNumber(), text, msgId, serviceKind);
        break;
      case 2:
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        if (groupName != null) {
          messaging.resendGroupTextMessage(groupName, msgId, text);
        }
        break;
      }
    }
  }
}
