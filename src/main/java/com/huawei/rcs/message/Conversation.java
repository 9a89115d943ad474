package com.huawei.rcs.message;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.PushToTalkUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a chat thread; chatType 2 marks a group, and threadId 0 or less means no thread is
 * known yet.
 */
public abstract class Conversation
  implements Serializable
{
  public static final int LOCATION_TYPE_FILE = 1;
  public static final int LOCATION_TYPE_TEXT = 0;
  public static final String PARAM_SEND_LOCATION_TYPE = "location_type";
  public static final String PARAM_SEND_TEXT_ACCURACY = "accuracy";
  public static final String PARAM_SEND_TEXT_LATITUDE = "latitude";
  public static final String PARAM_SEND_TEXT_LONGITUDE = "longitude";
  public static final String PARAM_SERVICE_KIND = "serviceKind";
  public static final String PARAM_TEXT_IN_IMAGE = "textInImage";
  public static final int SERVICE_KIND_BARCYCLE_MSG = 3;
  public static final int SERVICE_KIND_DEFAULT = 0;
  public static final int SERVICE_KIND_LOCATION_MSG = 6;
  public static final int SERVICE_KIND_MCLOUD_MSG = 2;
  public static final int SERVICE_KIND_PUBLIC_LOCATION_MSG = 7;
  public static final int SERVICE_KIND_PUBLIC_MSG = 1;
  public static final int SERVICE_KIND_THROUGH_SEND_MSG = 8;
  public static final int SERVICE_KIND_VEMOTICON_MSG = 5;
  protected int chatType = 1;
  protected String draft;
  protected long lastActiveTime;
  protected Message lastMsg;
  protected int messageCount;
  protected String number;
  protected long threadId = 0L;
  private long time;
  protected int unreadMessageCount;

  private List<Message> loadMessages(long paramLong, int paramInt)
  {
    return loadMessages(paramLong, paramInt, false);
  }

  /**
   * An offset of -1 and a count of -1 are passed for the "all" and "from the start" cases; their
   * meaning is up to queryMessages. The boolean is only set by getLatestMessages.
   */
  private List<Message> loadMessages(long paramLong, int paramInt, boolean paramBoolean)
  {
    // For a one-to-one chat the thread id is looked up lazily by number and cached in the field;
    // groups are never looked up here.
    if (this.threadId <= 0L)
    {
      if (!isGroup())
        this.threadId = GroupMessageManager.getConversationIdByAddress(this.number);
      // Still no thread: an empty list is returned, not null.
      if (this.threadId <= 0L)
      {
        LogApi.d("IMConversation", "getMessages threadId is -1");
        return new ArrayList<Message>();
      }
    }
    List<Message> localList = GroupMessageManager.getMessageList2(this.threadId, this.chatType, paramLong, paramInt, paramBoolean);
    // Null entries are skipped; every other message gets its peer name refreshed from its URI,
    // which must not be empty.
    for (Message localMessage : localList)
    {
      if (localMessage != null)
      {
        String str1 = localMessage.getPeer().getUri();
        if (!TextUtils.isEmpty(str1))
        {
          String str2 = GroupMessageManager.getPeerNameByUri(str1);
          localMessage.getPeer().setName(str2);
        }
      }
    }
    return localList;
  }

  /**
   * Returns null when the intent is null or has no longitude; latitude and accuracy may be
   * missing.
   */
  protected static String getTextLocationJson(String paramString, Intent paramIntent)
  {
    String str1 = null;
    if (paramIntent != null)
    {
      String str2 = paramIntent.getStringExtra("longitude");
      if (!TextUtils.isEmpty(str2))
      {
        String str3 = paramIntent.getStringExtra("latitude");
        String str4 = paramIntent.getStringExtra("accuracy");
        try
        {
          byte[] arrayOfByte = paramString.getBytes("UTF-8");
          // Cut the body to its first 200 bytes and drop the last two characters of the result
          if (arrayOfByte.length > 200)
          {
            byte[] arrayOfByte2 = new byte[200];
            for (int i = 0; i < arrayOfByte2.length; i++)
              arrayOfByte2[i] = arrayOfByte[i];
            String str5 = new String(arrayOfByte2, "UTF-8");
            paramString = str5.substring(0, str5.length() - 2);
          }
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          LogApi.d("IMConversation", "getTextLocationJson error e:" + localUnsupportedEncodingException.getMessage());
        }
        // On an encoding error the body goes out uncut.
        str1 = getTextLocationJson(paramString, str2, str3, str4);
      }
    }
    return str1;
  }

  /**
   * Empty or null values are left out of the JSON; on a JSON error null is returned.
   */
  protected static String getTextLocationJson(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    JSONObject localJSONObject = new JSONObject();
    String str;
    try
    {
      if (!TextUtils.isEmpty(paramString1))
        localJSONObject.put("body", paramString1);
      if (!TextUtils.isEmpty(paramString2))
        localJSONObject.put("longitude", paramString2);
      if (!TextUtils.isEmpty(paramString3))
        localJSONObject.put("latitude", paramString3);
      if (!TextUtils.isEmpty(paramString4))
        localJSONObject.put("accuracy", paramString4);
      str = localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      LogApi.d("IMConversation", "getTextLocationJson error e:" + localJSONException.getMessage());
      str = null;
    }
    return str;
  }

  public void cancelRecordVoice(String paramString)
  {
    PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStopAndDelete(paramString);
  }

  /**
   * Groups map to ext type 1, all other chat types to 0; used for the top-list key.
   */
  protected int getExtType()
  {
    return this.chatType == 2 ? 1 : 0;
  }

  public List<ImageMessage> getImageList()
  {
    return GroupMessageManager.getInstance().getImageMessages(this.threadId, this.chatType);
  }

  public int getChatType()
  {
    return this.chatType;
  }

  public abstract String getDraft();

  public int getCustomMessageUnReadCount(String paramString)
  {
    return GroupMessageManager.getCustomMessagesUnreadCount(this.threadId, paramString);
  }

  public long getKeyId()
  {
    return this.threadId;
  }

  public Message getLastMsg()
  {
    return this.lastMsg;
  }

  public List<Message> getAllMessageList()
  {
    return loadMessages(-1L, -1);
  }

  public List<Message> getMessageList(int paramInt)
  {
    return loadMessages(-1L, paramInt);
  }

  public List<Message> getMessageList(Message paramMessage)
  {
    return loadMessages(paramMessage.getKeyId(), -1);
  }

  public List<Message> getMoreMessageList(Message paramMessage, int paramInt)
  {
    return loadMessages(paramMessage.getKeyId(), paramInt);
  }

  public int getMessageCount()
  {
    return this.messageCount;
  }

  public String getNumber()
  {
    return this.number;
  }

  protected long getThreadId()
  {
    return this.threadId;
  }

  public long getTime()
  {
    return this.time;
  }

  public int getUnreadMessageCount()
  {
    return this.unreadMessageCount;
  }

  public int getVoiceRecordVolume()
  {
    return PushToTalkUtil.getInstance(MessagingApi.getContext()).getMaxAmplitude();
  }

  /**
   * Returns null, not an empty list, for a null message or a count of 0 or less.
   */
  public List<Message> getLatestMessages(Message paramMessage, int paramInt)
  {
    if ((paramInt <= 0) || (paramMessage == null))
      return null;
    return loadMessages(paramMessage.getKeyId(), paramInt, true);
  }

  public boolean isGroup()
  {
    return this.chatType == 2;
  }

  public boolean isTop()
  {
    // Top-list index -1 means not pinned; a thread id of 0 or less is never pinned.
    return (this.threadId > 0L) && (ConversationIds.getWeight(getExtType(), this.threadId).intValue() != -1);
  }

  public abstract void read();

  public abstract void remove();

  public abstract int removeAllMessage();

  public abstract boolean removeDraft();

  public abstract boolean saveDraft(String paramString);

  public abstract FileMessage sendFile(String paramString);

  public abstract FileMessage sendFile(String paramString1, String paramString2);

  public abstract FileMessage sendFile(String paramString1, String paramString2, Intent paramIntent);

  public abstract FileMessage sendFileAsFailed(String paramString);

  public abstract FileMessage sendFileAsFailed(String paramString1, String paramString2);

  public abstract ImageMessage sendImage(String paramString);

  public abstract ImageMessage sendImage(String paramString1, String paramString2);

  public abstract ImageMessage sendImage(String paramString1, String paramString2, Intent paramIntent);

  public abstract ImageMessage sendImageAsFailed(String paramString);

  public abstract LocationMessage sendLocation(double paramDouble1, double paramDouble2, String paramString1, String paramString2);

  public abstract LocationMessage sendLocation(double paramDouble1, double paramDouble2, String paramString1, String paramString2, Intent paramIntent);

  public abstract LocationMessage sendLocationAsFailed(double paramDouble1, double paramDouble2, String paramString1, String paramString2);

  public abstract TextMessage sendText(String paramString);

  public abstract TextMessage sendText(String paramString, Intent paramIntent);

  public abstract TextMessage sendTextAsFailed(String paramString);

  public abstract VcardMessage sendVcard(String paramString);

  public abstract VcardMessage sendVcardAsFailed(String paramString);

  public abstract VideoMessage sendVideo(String paramString);

  public abstract VideoMessage sendVideo(String paramString1, String paramString2);

  public abstract VideoMessage sendVideo(String paramString1, String paramString2, Intent paramIntent);

  public abstract VideoMessage sendVideoAsFailed(String paramString);

  public abstract VoiceMessage sendVoice(String paramString, int paramInt);

  public abstract VoiceMessage sendVoice(String paramString, int paramInt, Intent paramIntent);

  public abstract VoiceMessage sendVoiceAsFailed(String paramString, long paramLong);

  public abstract ImageMessage shareImage(String paramString);

  protected void setLastMsg(Message paramMessage)
  {
    this.lastMsg = paramMessage;
  }

  protected void setMessageCount(int paramInt)
  {
    this.messageCount = paramInt;
  }

  /**
   * The number is stored with a country code added, so later lookups by number use that form.
   */
  protected void setNumbers(String paramString)
  {
    this.number = CountryCodeUtil.addCountryCodeToNumber(paramString);
  }

  protected void setThreadId(long paramLong)
  {
    this.threadId = paramLong;
  }

  protected void setTime(long paramLong)
  {
    this.time = paramLong;
  }

  protected void setUnreadMessageCount(int paramInt)
  {
    this.unreadMessageCount = paramInt;
  }

  public void stopRecordVoice()
  {
    PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStop();
  }

  public void toggleTop()
  {
    if (this.threadId > 0L)
      ConversationIds.toggleTop(getExtType(), this.threadId);
  }

  /**
   * File name is the current time in milliseconds, so two starts in the same millisecond reuse one
   * path.
   */
  public String startRecordVoice()
  {
    String str = Long.toString(System.currentTimeMillis()) + ".amr";
    String str1 = SysApi.DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/" + str;
    File localFile = new File(str1);
    // A failed mkdirs is only logged; recording still starts and may then fail.
    if ((!localFile.exists()) && (!localFile.getParentFile().mkdirs()))
      LogApi.i("IMConversation", "startRecordVoice() mkdirs");
    // Returns null when recording does not start, otherwise the full file path.
    if (!PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStart(str1))
      return null;
    return str1;
  }
}
