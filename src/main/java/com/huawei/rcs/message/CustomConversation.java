package com.huawei.rcs.message;

import android.content.Intent;

/**
 * Conversation of chatType 4 that can't send or keep drafts: every send returns null, draft calls
 * return null or false, and removeAllMessage reports 0.
 */
public class CustomConversation extends Conversation
{
  private String displayName;

  /**
   * First string is the number, stored as given without the country code that setNumbers would
   * add; second is the display name.
   */
  protected CustomConversation(String paramString1, String paramString2, long paramLong)
  {
    this.displayName = paramString2;
    this.number = paramString1;
    this.threadId = paramLong;
    this.chatType = 4;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  /**
   * Left empty, so the unread count is not changed here.
   */
  @Override
  public void read()
  {
  }

  /**
   * Deletes the custom entry only when a thread id is set; otherwise it does nothing.
   */
  @Override
  public void remove()
  {
    if (this.threadId > 0L)
      GroupMessageManager.getInstance().deleteCustomEntry(this.threadId);
  }

  @Override
  public FileMessage sendFile(String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public FileMessage sendFile(String paramString1, String paramString2, Intent paramIntent)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String paramString1, String paramString2, Intent paramIntent)
  {
    return null;
  }

  @Override
  public TextMessage sendText(String paramString)
  {
    return null;
  }

  @Override
  public TextMessage sendText(String paramString, Intent paramIntent)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String paramString1, String paramString2, Intent paramIntent)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocation(double paramDouble1, double paramDouble2, String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocation(double paramDouble1, double paramDouble2, String paramString1, String paramString2, Intent paramIntent)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String paramString)
  {
    return null;
  }

  @Override
  public ImageMessage shareImage(String paramString)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoice(String paramString, int paramInt)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoice(String paramString, int paramInt, Intent paramIntent)
  {
    return null;
  }

  @Override
  public VcardMessage sendVcard(String paramString)
  {
    return null;
  }

  @Override
  public FileMessage sendFile(String paramString)
  {
    return null;
  }

  @Override
  public FileMessage sendFileAsFailed(String paramString)
  {
    return null;
  }

  @Override
  public FileMessage sendFileAsFailed(String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String paramString)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoiceAsFailed(String paramString, long paramLong)
  {
    return null;
  }

  @Override
  public boolean saveDraft(String paramString)
  {
    return false;
  }

  @Override
  public VideoMessage sendVideoAsFailed(String paramString)
  {
    return null;
  }

  @Override
  public VcardMessage sendVcardAsFailed(String paramString)
  {
    return null;
  }

  @Override
  public ImageMessage sendImageAsFailed(String paramString)
  {
    return null;
  }

  @Override
  public TextMessage sendTextAsFailed(String paramString)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocationAsFailed(double paramDouble1, double paramDouble2, String paramString1, String paramString2)
  {
    return null;
  }

  @Override
  public String getDraft()
  {
    return null;
  }

  @Override
  public boolean removeDraft()
  {
    return false;
  }

  @Override
  public int removeAllMessage()
  {
    return 0;
  }
}
