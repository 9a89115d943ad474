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

/**
 * A text message whose content may be plain text or a JSON object; the displayed body is its
 * "body" field when present.
 */
public class TextMessage
  extends Message
{
  /**
   * Built lazily from text on first access and rebuilt on the next access after text changes
   * through setContent or setBody.
   */
  private transient JSONObject bodyJson;
  
  protected TextMessage(long paramLong, boolean paramBoolean, PeerInfo paramPeerInfo, String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    super(paramLong, paramBoolean, paramPeerInfo, paramString1, paramString2, paramInt1, paramInt2);
  }
  
  /**
   * Type is fixed to 1 here; the other constructor lets the caller choose the type.
   */
  protected TextMessage(long paramLong, boolean paramBoolean, PeerInfo paramPeerInfo, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    super(paramLong, paramBoolean, paramPeerInfo, paramString1, paramString2, 1, paramInt);
    this.text = paramString3;
  }
  
  protected void setContent(String paramString)
  {
    this.text = paramString;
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
    return getBody();
  }
  
  /**
   * Resends by chat type: 1 is a single chat, 2 a group chat by name, 3 a mass send to every
   * stored member number. Nothing is sent unless the message id is positive and Messaging is
   * available.
   */
  @Override
  public void reSend(Context paramContext)
  {
    long l = getMsgId();
    String str1 = getGlobalMsgId();
    Messaging localMessaging = Messaging.getInstance();
    if ((l > 0L) && (localMessaging != null)) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        // Type 0 in a single chat goes out as a plain SMS split into parts by SmsManager, with no
        // sent or delivery intents, so the outcome is never reported back.
        if (getType() == 0)
        {
          LogApi.i(this.TAG, "reSendSMS");
          SmsManager localSmsManager = SmsManager.getDefault();
          ArrayList localArrayList2 = localSmsManager.divideMessage(this.text);
          try
          {
            ArrayList localArrayList3 = localArrayList2;
            String str2 = getPeer().getNumber();
            localSmsManager.sendMultipartTextMessage(str2, null, localArrayList3, null, null);
          }
          catch (Exception localException)
          {
            LogApi.i(this.TAG, "reSendSMS error" + localException.getMessage());
          }
          break;
        }
        // A single-chat message with a file record under the same id is resent as that file
        // instead of as text.
        FileMessage localFileMessage = GroupMessageManager.getInstance().queryFileMessageByMessageId(l, 1);
        if (localFileMessage != null)
        {
          LogApi.i(this.TAG, "resend single location by file.");
          localFileMessage.reSend(paramContext);
        }
        else
        {
          LogApi.i(this.TAG, "number = " + getPeer().getNumber());
          localMessaging.resendTextMessage(getPeer().getNumber(), this.text, l, this.serviceKind);
        }
        break;
      case 2: 
        long l2 = GroupMessageDao.getGroupThreadIdByMsgId(paramContext, l);
        String str3 = ChatGroupDao.getChatGroupNameByThreadId(paramContext, l2);
        LogApi.i(this.TAG, "groupName = " + str3);
        // If the group name cannot be found from the thread, the group resend is skipped silently.
        if (str3 != null)
        {
          FileMessage groupFileMessage = GroupMessageManager.getInstance().queryFileMessageByMessageId(l, 2);
          if (groupFileMessage != null)
          {
            LogApi.i(this.TAG, "resend group location by file.");
            groupFileMessage.reSend(paramContext);
          }
          else
          {
            LogApi.i(this.TAG, "resend group message.");
            localMessaging.resendGroupTextMessage(str3, l, this.text);
          }
        }
        break;
      case 3: 
        long l1 = GroupMessageDao.getGroupThreadIdByMsgId(paramContext, l);
        // Mass resend passes the global message id along with the local one.
        List<String> arrayOfString = GroupMessageDao.getGroupMemberNumbers2(l1);
        localMessaging.resendMassTextMessage(l1, l, str1, arrayOfString, this.text);
      }
    }
  }
  
  /**
   * Same as reSend but using the Ext send calls, with no file lookup and no mass (type 3) case.
   */
  public void reSendExt(Context paramContext)
  {
    long l = getMsgId();
    getGlobalMsgId();
    Messaging localMessaging = Messaging.getInstance();
    if ((l > 0L) && (localMessaging != null)) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        if (getType() == 0)
        {
          LogApi.i(this.TAG, "reSendSMS");
          SmsManager localSmsManager = SmsManager.getDefault();
          ArrayList localArrayList2 = localSmsManager.divideMessage(this.text);
          try
          {
            ArrayList localArrayList3 = localArrayList2;
            String str2 = getPeer().getNumber();
            localSmsManager.sendMultipartTextMessage(str2, null, localArrayList3, null, null);
          }
          catch (Exception localException)
          {
            LogApi.i(this.TAG, "reSendSMS error" + localException.getMessage());
          }
          break;
        }
        LogApi.i(this.TAG, "number = " + getPeer().getNumber());
        localMessaging.resendTextMessageExt(getPeer().getNumber(), this.text, l, this.serviceKind);
        break;
      case 2: 
        long l2 = GroupMessageDao.getGroupThreadIdByMsgId(paramContext, l);
        String str3 = ChatGroupDao.getChatGroupNameByThreadId(paramContext, l2);
        LogApi.i(this.TAG, "groupName = " + str3);
        if (str3 != null)
        {
          localMessaging.resendGroupTextMessageExt(str3, l, this.text);
          return;
        }
        break;
      }
    }
  }
  
  /**
   * Returns the JSON "body" field, or "" if present but unusable; falls back to the raw text only
   * when text is null or empty and no JSON was built.
   */
  @Override
  public String getBody()
  {
    ensureBodyJson();
    String str = this.text;
    if (this.bodyJson != null) {
      str = this.bodyJson.optString("body", "");
    }
    return str;
  }
  
  // Parses the text as JSON; plain text or JSON without "body" is wrapped as {"body": text}.
  private void ensureBodyJson()
  {
    if ((this.bodyJson == null) && (!TextUtils.isEmpty(this.text))) {
      try
      {
        this.bodyJson = new JSONObject(this.text);
        if (this.bodyJson.optString("body", null) == null)
        {
          this.bodyJson = new JSONObject();
          try
          {
            this.bodyJson.put("body", this.text);
          }
          catch (JSONException localJSONException1)
          {
            LogApi.e(this.TAG, "initJson catch JSONException : " + localJSONException1.getMessage());
          }
        }
      }
      catch (JSONException localJSONException2)
      {
        this.bodyJson = new JSONObject();
        try
        {
          this.bodyJson.put("body", this.text);
        }
        catch (JSONException localJSONException3)
        {
          LogApi.e(this.TAG, "initJson catch JSONException : " + localJSONException3.getMessage());
        }
      }
    }
  }
  
  /**
   * Reads a named field from the parsed body; returns null for an empty name or a missing field.
   * Wrapped plain text only has "body".
   */
  public String getTextParam(String paramString)
  {
    String str = null;
    if (!TextUtils.isEmpty(paramString))
    {
      ensureBodyJson();
      if (this.bodyJson != null) {
        str = this.bodyJson.optString(paramString, null);
      }
    }
    return str;
  }
  
  /**
   * Returns the newest stored SMS in the peer's thread that has an address and whose
   * service_center does not start with "rcs.", or null if none is found or the query fails.
   */
  protected static Message getLastestSms(String paramString)
  {
    LogApi.d(TAG, "getLastestSms " + paramString);
    // The thread id is concatenated into the selection rather than bound as an argument.
    String str = "address is not null and thread_id = " + GroupMessageManager.getInstance().getThreadId(paramString) + " and " + "service_center" + " not like 'rcs.%'";
    List localList = new ArrayList(1);
    Cursor localCursor = null;
    try
    {
      // The sort order "_id DESC limit 1" both orders the rows and caps them at one.
      localCursor = MessagingApi.appContext.getContentResolver().query(SmsTable.Sms.CONTENT_URI, null, str, null, "_id DESC limit 1");
      GroupMessageManager.fillMessageList2(localList, localCursor, false);
      LogApi.d(TAG, "getLastestSms cursor size:" + localCursor.getCount() + ",message size:" + localList.size());
    }
    catch (Exception localException)
    {
      LogApi.e(TAG, "getLastestSms error", localException);
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    if (!localList.isEmpty()) {
      return (Message)localList.get(0);
    }
    return null;
  }
}
