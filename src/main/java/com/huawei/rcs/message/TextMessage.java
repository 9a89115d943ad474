/*
 * Models a text message whose stored text is either plain or a JSON object holding a "body" field
 * plus other named fields. getBody, getContent and getTextParam read through a cached JSONObject
 * that ensureBodyJson builds from the text; setContent and setBody discard that cache. reSend and
 * reSendExt pick a resend path by chat type: 1 sends to the peer number, 2 sends to a group name
 * found through the message's thread, and in reSend only, 3 sends to the thread's member numbers.
 * getLastestSms reads the newest SMS of a number's thread whose service_center does not start with
 * rcs.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage
  extends Message
{
  /**
   * Built lazily from text on first access and rebuilt on the next access after text changes
   * through setContent or setBody.
   */
  private transient JSONObject bodyJson;
  
  protected TextMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int type, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
  }
  
  protected TextMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, String text, int chatType)
  {
    // Fixes the message type to 1, unlike the other constructor, which takes the type as an
    // argument.
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, 1, chatType);
    this.text = text;
  }
  
  protected void setContent(String text)
  {
    this.text = text;
    // Drops the cached JSON so the next read reparses the new text.
    this.bodyJson = null;
  }
  
  @Override
  public void setBody(String body)
  {
    super.setBody(body);
    this.bodyJson = null;
  }
  
  public String getContent()
  {
    // Same value as getBody: the "body" field, not the raw text.
    return getBody();
  }
  
  @Override
  public void reSend(Context context)
  {
    long msgId = getMsgId();
    String globalMsgId = getGlobalMsgId();
    Messaging messaging = Messaging.getInstance();
    // Nothing is resent unless the message has a positive id and Messaging has an instance.
    if ((msgId > 0L) && (messaging != null)) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        // Type 0 in a chat of type 1 goes out as plain SMS. divideMessage splits long text into
        // parts that are sent as one multipart message, and any send error is only logged.
        if (getType() == 0)
        {
          LogApi.i(this.TAG, "reSendSMS");
          SmsManager smsManager = SmsManager.getDefault();
          ArrayList parts = smsManager.divideMessage(this.text);
          try
          {
            String number = getPeer().getNumber();
            smsManager.sendMultipartTextMessage(number, null, parts, null, null);
          }
          catch (Exception e)
          {
            LogApi.i(this.TAG, "reSendSMS error" + e.getMessage());
          }
          break;
        }
        // Other types first look for a file message with the same id. If one exists, that file is
        // resent instead of the text.
        FileMessage fileMessage = GroupMessageManager.getInstance().queryFileMessageByMessageId(msgId, 1);
        if (fileMessage != null)
        {
          LogApi.i(this.TAG, "resend single location by file.");
          fileMessage.reSend(context);
        }
        else
        {
          LogApi.i(this.TAG, "number = " + getPeer().getNumber());
          messaging.resendTextMessage(getPeer().getNumber(), this.text, msgId, this.serviceKind);
        }
        break;
      case 2: 
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        LogApi.i(this.TAG, "groupName = " + groupName);
        // If no group name is found for the thread, the message is not resent and nothing is
        // logged beyond the null name.
        if (groupName != null)
        {
          FileMessage groupFileMessage = GroupMessageManager.getInstance().queryFileMessageByMessageId(msgId, 2);
          if (groupFileMessage != null)
          {
            LogApi.i(this.TAG, "resend group location by file.");
            groupFileMessage.reSend(context);
          }
          else
          {
            LogApi.i(this.TAG, "resend group message.");
            messaging.resendGroupTextMessage(groupName, msgId, this.text);
          }
        }
        break;
      case 3: 
        long massThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        // Mass resend targets every member number stored for the thread and also passes the global
        // message id.
        List<String> memberNumbers = GroupMessageDao.getGroupMemberNumbers2(massThreadId);
        messaging.resendMassTextMessage(massThreadId, msgId, globalMsgId, memberNumbers, this.text);
      }
    }
  }
  
  /**
   * Like reSend, but without the file-message lookup and without a case for chat type 3, which
   * falls to the default and does nothing.
   */
  public void reSendExt(Context context)
  {
    long msgId = getMsgId();
    getGlobalMsgId();
    Messaging messaging = Messaging.getInstance();
    if ((msgId > 0L) && (messaging != null)) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        if (getType() == 0)
        {
          LogApi.i(this.TAG, "reSendSMS");
          SmsManager smsManager = SmsManager.getDefault();
          ArrayList parts = smsManager.divideMessage(this.text);
          try
          {
            String number = getPeer().getNumber();
            smsManager.sendMultipartTextMessage(number, null, parts, null, null);
          }
          catch (Exception e)
          {
            LogApi.i(this.TAG, "reSendSMS error" + e.getMessage());
          }
          break;
        }
        LogApi.i(this.TAG, "number = " + getPeer().getNumber());
        messaging.resendTextMessageExt(getPeer().getNumber(), this.text, msgId, this.serviceKind);
        break;
      case 2: 
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        LogApi.i(this.TAG, "groupName = " + groupName);
        if (groupName != null)
        {
          messaging.resendGroupTextMessageExt(groupName, msgId, this.text);
          return;
        }
        break;
      }
    }
  }
  
  @Override
  public String getBody()
  {
    // When the text is null or empty, no JSON is built and the raw text is returned as it is.
    ensureBodyJson();
    String bodyText = this.text;
    if (this.bodyJson != null) {
      // For text {"body":"hi","x":1} this returns hi. For plain text hello, the wrapped object
      // gives hello back.
      bodyText = this.bodyJson.optString("body", "");
    }
    return bodyText;
  }
  
  // Parses the text as JSON; plain text or JSON without "body" is wrapped as {"body": text}.
  private void ensureBodyJson()
  {
    if ((this.bodyJson == null) && (!TextUtils.isEmpty(this.text))) {
      try
      {
        this.bodyJson = new JSONObject(this.text);
        // A JSON object without a "body" field is replaced by a wrapper. So for {"a":1}, getBody
        // returns the whole string {"a":1} and getTextParam("a") returns null.
        if (this.bodyJson.optString("body", null) == null)
        {
          this.bodyJson = new JSONObject();
          try
          {
            this.bodyJson.put("body", this.text);
          }
          catch (JSONException e)
          {
            LogApi.e(this.TAG, "initJson catch JSONException : " + e.getMessage());
          }
        }
      }
      catch (JSONException notJson)
      {
        // Text that is not a JSON object gets the same wrapping.
        this.bodyJson = new JSONObject();
        try
        {
          this.bodyJson.put("body", this.text);
        }
        catch (JSONException e)
        {
          LogApi.e(this.TAG, "initJson catch JSONException : " + e.getMessage());
        }
      }
    }
  }
  
  public String getTextParam(String name)
  {
    String value = null;
    // An empty or null name returns null without parsing. Plain text exposes only "body", so only
    // JSON text can supply other names.
    if (!TextUtils.isEmpty(name))
    {
      ensureBodyJson();
      if (this.bodyJson != null) {
        value = this.bodyJson.optString(name, null);
      }
    }
    return value;
  }
  
  protected static Message getLastestSms(String number)
  {
    LogApi.d(TAG, "getLastestSms " + number);
    // The sort-order string carries limit 1, so at most the newest row by _id is read.
    String selection = "address is not null and thread_id = " + GroupMessageManager.getInstance().getThreadId(number) + " and " + "service_center" + " not like 'rcs.%'";
    List messages = new ArrayList(1);
    Cursor cursor = null;
    try
    {
      cursor = MessagingApi.appContext.getContentResolver().query(SmsTable.Sms.CONTENT_URI, null, selection, null, "_id DESC limit 1");
      GroupMessageManager.fillMessageList2(messages, cursor, false);
      LogApi.d(TAG, "getLastestSms cursor size:" + cursor.getCount() + ",message size:" + messages.size());
    }
    catch (Exception e)
    {
      // Query or fill errors, including a null cursor reaching getCount, are only logged. The
      // method then returns null unless a message was already added.
      LogApi.e(TAG, "getLastestSms error", e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    if (!messages.isEmpty()) {
      return (Message)messages.get(0);
    }
    return null;
  }
}
