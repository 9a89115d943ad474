/*
 * Base class for a chat thread identified by threadId and a peer number. It loads message history,
 * packs text location data into JSON, records push-to-talk voice clips and pins the thread, while
 * subclasses supply sending, drafts and removal. The message list getters go through loadMessages,
 * which looks up a missing threadId from number for non-group chats and then sets each message's
 * peer name from its URI. Recording is a call sequence on the shared PushToTalkUtil:
 * startRecordVoice returns a path, getVoiceRecordVolume polls while recording, and stopRecordVoice
 * or cancelRecordVoice with that path ends it. Pinning is stored in ConversationIds under
 * getExtType and threadId.
 */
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

public abstract class Conversation
  implements Serializable
{
  public static final int LOCATION_TYPE_FILE = 1;
  public static final int LOCATION_TYPE_TEXT = 0;
  public static final String PARAM_SEND_LOCATION_TYPE = "location_type";
  /**
   * Intent extra keys; the latitude, longitude and accuracy strings are the same literals
   * getTextLocationJson reads from the send Intent.
   */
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
  /**
   * Defaults to 1; 2 marks a group, read by isGroup and getExtType, and CustomConversation sets 4.
   */
  protected int chatType = 1;
  protected String draft;
  protected long lastActiveTime;
  protected Message lastMsg;
  protected int messageCount;
  protected String number;
  /**
   * Stays 0 until set or looked up; any value of 0 or below counts as unknown, so loadMessages
   * tries to resolve it and isTop and toggleTop do nothing.
   */
  protected long threadId = 0L;
  private long time;
  protected int unreadMessageCount;

  private List<Message> loadMessages(long fromRecordId, int count)
  {
    return loadMessages(fromRecordId, count, false);
  }

  /**
   * Ensures a thread id, fetches messages from the record id through GroupMessageManager, then
   * replaces each message's peer name with the one looked up by its URI. decrement is false for
   * every caller except getLatestMessages.
   */
  private List<Message> loadMessages(long fromRecordId, int count, boolean decrement)
  {
    if (this.threadId <= 0L)
    {
      // Only non-group chats are looked up by number; a group without an id falls through to the
      // empty list below. A successful lookup is cached in threadId, so later calls skip it.
      if (!isGroup())
        this.threadId = GroupMessageManager.getConversationIdByAddress(this.number);
      if (this.threadId <= 0L)
      {
        LogApi.d("IMConversation", "getMessages threadId is -1");
        return new ArrayList<Message>();
      }
    }
    // fromRecordId and count pass through untouched; callers use -1 for either, and what -1
    // selects is decided by getMessageList2.
    List<Message> messages = GroupMessageManager.getMessageList2(this.threadId, this.chatType, fromRecordId, count, decrement);
    for (Message message : messages)
    {
      if (message != null)
      {
        String uri = message.getPeer().getUri();
        if (!TextUtils.isEmpty(uri))
        {
          String name = GroupMessageManager.getPeerNameByUri(uri);
          message.getPeer().setName(name);
        }
      }
    }
    return messages;
  }

  /**
   * Returns null when there is no Intent or its longitude extra is empty; otherwise builds the
   * location JSON from body and the Intent's latitude, longitude and accuracy extras. body must be
   * non-null on that path because its bytes are taken. Example: a 250-character ASCII body is 250
   * bytes, so the first 200 bytes decode to 200 characters and the trimmed body has 198; a body of
   * at most 200 bytes passes unchanged.
   */
  protected static String getTextLocationJson(String body, Intent intent)
  {
    String json = null;
    if (intent != null)
    {
      String longitude = intent.getStringExtra("longitude");
      if (!TextUtils.isEmpty(longitude))
      {
        String latitude = intent.getStringExtra("latitude");
        String accuracy = intent.getStringExtra("accuracy");
        try
        {
          byte[] bodyBytes = body.getBytes("UTF-8");
          // Cut the body to its first 200 bytes and drop the last two characters of the result
          if (bodyBytes.length > 200)
          {
            byte[] cutBytes = new byte[200];
            for (int i = 0; i < cutBytes.length; i++)
              cutBytes[i] = bodyBytes[i];
            String cut = new String(cutBytes, "UTF-8");
            body = cut.substring(0, cut.length() - 2);
          }
        }
        catch (UnsupportedEncodingException e)
        {
          LogApi.d("IMConversation", "getTextLocationJson error e:" + e.getMessage());
        }
        // If UTF-8 encoding threw, body is still the caller's full text.
        json = getTextLocationJson(body, longitude, latitude, accuracy);
      }
    }
    return json;
  }

  /**
   * Puts only the non-empty values under the keys body, longitude, latitude and accuracy, so four
   * empty values give {}; a JSONException yields null.
   */
  protected static String getTextLocationJson(String body, String longitude, String latitude, String accuracy)
  {
    JSONObject json = new JSONObject();
    String locationJson;
    try
    {
      if (!TextUtils.isEmpty(body))
        json.put("body", body);
      if (!TextUtils.isEmpty(longitude))
        json.put("longitude", longitude);
      if (!TextUtils.isEmpty(latitude))
        json.put("latitude", latitude);
      if (!TextUtils.isEmpty(accuracy))
        json.put("accuracy", accuracy);
      locationJson = json.toString();
    }
    catch (JSONException e)
    {
      LogApi.d("IMConversation", "getTextLocationJson error e:" + e.getMessage());
      locationJson = null;
    }
    return locationJson;
  }

  public void cancelRecordVoice(String filePath)
  {
    PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStopAndDelete(filePath);
  }

  /**
   * Maps chat type to the key space used by ConversationIds: groups (2) give 1, every other type
   * gives 0.
   */
  protected int getExtType()
  {
    return this.chatType == 2 ? 1 : 0;
  }

  /**
   * Uses threadId as stored, without the address lookup loadMessages performs, so an unresolved
   * conversation queries with its unresolved id.
   */
  public List<ImageMessage> getImageList()
  {
    return GroupMessageManager.getInstance().getImageMessages(this.threadId, this.chatType);
  }

  public int getChatType()
  {
    return this.chatType;
  }

  public abstract String getDraft();

  /**
   * Like getImageList, passes threadId without resolving it first.
   */
  public int getCustomMessageUnReadCount(String serviceCenter)
  {
    return GroupMessageManager.getCustomMessagesUnreadCount(this.threadId, serviceCenter);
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

  public List<Message> getMessageList(int count)
  {
    return loadMessages(-1L, count);
  }

  /**
   * message must not be null, since its key id is read directly; getLatestMessages is the variant
   * that checks.
   */
  public List<Message> getMessageList(Message message)
  {
    return loadMessages(message.getKeyId(), -1);
  }

  public List<Message> getMoreMessageList(Message message, int count)
  {
    return loadMessages(message.getKeyId(), count);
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
   * Returns null, not an empty list, when count is zero or negative or message is null; otherwise
   * loads with decrement set.
   */
  public List<Message> getLatestMessages(Message message, int count)
  {
    if ((count <= 0) || (message == null))
      return null;
    return loadMessages(message.getKeyId(), count, true);
  }

  public boolean isGroup()
  {
    return this.chatType == 2;
  }

  public boolean isTop()
  {
    // A weight of -1 from ConversationIds means not pinned; the id check comes first, so unknown
    // threads are never queried.
    return (this.threadId > 0L) && (ConversationIds.getWeight(getExtType(), this.threadId).intValue() != -1);
  }

  public abstract void read();

  public abstract void remove();

  public abstract int removeAllMessage();

  public abstract boolean removeDraft();

  public abstract boolean saveDraft(String draft);

  public abstract FileMessage sendFile(String filePath);

  public abstract FileMessage sendFile(String filePath, String thumbnail);

  public abstract FileMessage sendFile(String filePath, String thumbnail, Intent intent);

  public abstract FileMessage sendFileAsFailed(String filePath);

  public abstract FileMessage sendFileAsFailed(String filePath, String thumbnail);

  public abstract ImageMessage sendImage(String imagePath);

  public abstract ImageMessage sendImage(String imagePath, String thumbnail);

  public abstract ImageMessage sendImage(String imagePath, String thumbnail, Intent intent);

  public abstract ImageMessage sendImageAsFailed(String imagePath);

  public abstract LocationMessage sendLocation(double latitude, double longitude, String title, String subTitle);

  public abstract LocationMessage sendLocation(double latitude, double longitude, String title, String subTitle, Intent intent);

  public abstract LocationMessage sendLocationAsFailed(double latitude, double longitude, String title, String subTitle);

  public abstract TextMessage sendText(String text);

  public abstract TextMessage sendText(String text, Intent intent);

  public abstract TextMessage sendTextAsFailed(String text);

  public abstract VcardMessage sendVcard(String vcardPath);

  public abstract VcardMessage sendVcardAsFailed(String vcardPath);

  public abstract VideoMessage sendVideo(String videoPath);

  public abstract VideoMessage sendVideo(String videoPath, String previewImage);

  public abstract VideoMessage sendVideo(String videoPath, String previewImage, Intent intent);

  public abstract VideoMessage sendVideoAsFailed(String videoPath);

  public abstract VoiceMessage sendVoice(String voicePath, int duration);

  public abstract VoiceMessage sendVoice(String voicePath, int duration, Intent intent);

  public abstract VoiceMessage sendVoiceAsFailed(String voicePath, long duration);

  public abstract ImageMessage shareImage(String imagePath);

  protected void setLastMsg(Message lastMsg)
  {
    this.lastMsg = lastMsg;
  }

  protected void setMessageCount(int messageCount)
  {
    this.messageCount = messageCount;
  }

  /**
   * Stores the number with a country code added by CountryCodeUtil, so getNumber and the address
   * lookup in loadMessages see the normalized form.
   */
  protected void setNumbers(String number)
  {
    this.number = CountryCodeUtil.addCountryCodeToNumber(number);
  }

  protected void setThreadId(long threadId)
  {
    this.threadId = threadId;
  }

  protected void setTime(long time)
  {
    this.time = time;
  }

  protected void setUnreadMessageCount(int unreadMessageCount)
  {
    this.unreadMessageCount = unreadMessageCount;
  }

  public void stopRecordVoice()
  {
    PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStop();
  }

  /**
   * Has no effect while threadId is unknown; the flip is keyed like isTop, by getExtType and
   * threadId.
   */
  public void toggleTop()
  {
    if (this.threadId > 0L)
      ConversationIds.toggleTop(getExtType(), this.threadId);
  }

  /**
   * Starts recording into a new .amr file under the receivedPtt folder of the default storage
   * location and returns its path, or null if the recorder did not start; pass that path to
   * cancelRecordVoice to discard the clip, or call stopRecordVoice to end it without deleting.
   */
  public String startRecordVoice()
  {
    // The file name is the current time in milliseconds, so two starts within the same millisecond
    // get the same path.
    String fileName = Long.toString(System.currentTimeMillis()) + ".amr";
    String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/" + fileName;
    File file = new File(filePath);
    // mkdirs also returns false when the folder already exists, so this only logs, and recording
    // goes ahead either way.
    if ((!file.exists()) && (!file.getParentFile().mkdirs()))
      LogApi.i("IMConversation", "startRecordVoice() mkdirs");
    if (!PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStart(filePath))
      return null;
    return filePath;
  }
}
