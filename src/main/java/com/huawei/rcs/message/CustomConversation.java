/*
 * Conversation subclass with chat type 4 that can be removed but not used to send: every send,
 * share and draft method returns null, false or 0, and read does nothing. Message loading, pinning
 * and voice recording come unchanged from Conversation.
 */
package com.huawei.rcs.message;

import android.content.Intent;

public class CustomConversation extends Conversation
{
  private String displayName;

  /**
   * Sets number directly rather than through setNumbers, so no country code is added; a threadId
   * of 0 or below leaves remove without effect and makes loadMessages fall back to the address
   * lookup, since chat type 4 is not a group.
   */
  protected CustomConversation(String number, String displayName, long threadId)
  {
    this.displayName = displayName;
    this.number = number;
    this.threadId = threadId;
    this.chatType = 4;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  @Override
  public void read()
  {
  }

  /**
   * Deletes the entry through GroupMessageManager only for a known thread id; otherwise nothing
   * happens.
   */
  @Override
  public void remove()
  {
    if (this.threadId > 0L)
      GroupMessageManager.getInstance().deleteCustomEntry(this.threadId);
  }

  /**
   * Callers of any send variant here must handle a null result; no message is created.
   */
  @Override
  public FileMessage sendFile(String filePath, String thumbnail)
  {
    return null;
  }

  @Override
  public FileMessage sendFile(String filePath, String thumbnail, Intent intent)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String imagePath, String thumbnail)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String imagePath, String thumbnail, Intent intent)
  {
    return null;
  }

  @Override
  public TextMessage sendText(String text)
  {
    return null;
  }

  @Override
  public TextMessage sendText(String text, Intent intent)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String videoPath, String previewImage)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String videoPath, String previewImage, Intent intent)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocation(double latitude, double longitude, String title, String subTitle)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocation(double latitude, double longitude, String title, String subTitle, Intent intent)
  {
    return null;
  }

  @Override
  public ImageMessage sendImage(String imagePath)
  {
    return null;
  }

  @Override
  public ImageMessage shareImage(String imagePath)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoice(String voicePath, int duration)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoice(String voicePath, int duration, Intent intent)
  {
    return null;
  }

  @Override
  public VcardMessage sendVcard(String vcardPath)
  {
    return null;
  }

  @Override
  public FileMessage sendFile(String filePath)
  {
    return null;
  }

  @Override
  public FileMessage sendFileAsFailed(String filePath)
  {
    return null;
  }

  @Override
  public FileMessage sendFileAsFailed(String filePath, String thumbnail)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String videoPath)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoiceAsFailed(String voicePath, long duration)
  {
    return null;
  }

  /**
   * Drafts are not kept: saving reports false, getDraft returns null and removeDraft returns
   * false.
   */
  @Override
  public boolean saveDraft(String draft)
  {
    return false;
  }

  @Override
  public VideoMessage sendVideoAsFailed(String videoPath)
  {
    return null;
  }

  @Override
  public VcardMessage sendVcardAsFailed(String vcardPath)
  {
    return null;
  }

  @Override
  public ImageMessage sendImageAsFailed(String imagePath)
  {
    return null;
  }

  @Override
  public TextMessage sendTextAsFailed(String text)
  {
    return null;
  }

  @Override
  public LocationMessage sendLocationAsFailed(double latitude, double longitude, String title, String subTitle)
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

  /**
   * Reports 0 messages removed.
   */
  @Override
  public int removeAllMessage()
  {
    return 0;
  }
}
