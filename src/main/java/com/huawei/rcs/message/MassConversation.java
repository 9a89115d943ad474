package com.huawei.rcs.message;

import android.content.Intent;

import java.util.List;

/**
 * A mass send (chat type 3): one message to several numbers, each getting it as a single chat.
 * Texts go through Messaging's mass text path, files through its mass file paths; a send that
 * cannot start returns null.
 */
public class MassConversation
  extends Conversation
{
  protected List<String> numbers;
  private String topic;

  protected MassConversation(List<String> numbers, Message lastMsg, long threadId, String topic)
  {
    this.numbers = numbers;
    this.lastMsg = lastMsg;
    this.threadId = threadId;
    this.topic = topic;
    this.chatType = 3;
  }

  public List<String> getNumbers()
  {
    return numbers;
  }

  public String getTopic()
  {
    return topic;
  }

  private static Message load(long msgId)
  {
    return msgId <= 0 ? null : GroupMessageManager.getInstance().queryMessageByMessageId(msgId, 3);
  }

  private static Message load(FileTransferSession session)
  {
    return session == null ? null : load(((FileTransferSession2) session).getMessageId());
  }

  @Override
  public String getDraft()
  {
    return null;
  }

  @Override
  public boolean saveDraft(String draft)
  {
    return false;
  }

  @Override
  public boolean removeDraft()
  {
    return false;
  }

  @Override
  public void read()
  {
    GroupMessageDao.markAllMessagesRead(GroupMessageManager.resolver, threadId);
  }

  @Override
  public void remove()
  {
    GroupMessageManager.getInstance().deleteGroupMessagesByThreadId(threadId);
    GroupMessageManager.getInstance().deleteGroupConversationByThreadId(threadId);
  }

  @Override
  public int removeAllMessage()
  {
    return GroupMessageManager.getInstance().deleteGroupMessagesByThreadId(threadId) ? 1 : 0;
  }

  @Override
  public TextMessage sendText(String text)
  {
    return sendText(text, null);
  }

  @Override
  public TextMessage sendText(String text, Intent intent)
  {
    Messaging messaging = Messaging.getInstance();
    if (messaging == null)
    {
      return null;
    }
    Message msg = load(messaging.sendMassTextMessage(threadId, numbers, text, intent));
    return msg instanceof TextMessage ? (TextMessage) msg : null;
  }

  /** Stored as failed, not sent. */
  @Override
  public TextMessage sendTextAsFailed(String text)
  {
    long msgId = GroupMessageManager.getInstance().addOrUpdateTextMassMessage(threadId, text, null, 0, null, null,
        null, -1, 1);
    GroupMessageDao.updateGroupMessageStatus(GroupMessageManager.resolver, msgId, 5);
    Message msg = load(msgId);
    return msg instanceof TextMessage ? (TextMessage) msg : null;
  }

  @Override
  public FileMessage sendFile(String filePath)
  {
    return sendFile(filePath, null);
  }

  @Override
  public FileMessage sendFile(String filePath, String thumbnail)
  {
    return sendFile(filePath, thumbnail, null);
  }

  @Override
  public FileMessage sendFile(String filePath, String thumbnail, Intent intent)
  {
    Messaging messaging = Messaging.getInstance();
    Message msg = messaging == null ? null : load(messaging.transferMassFile(threadId, numbers, filePath, -1, thumbnail, 3));
    return msg instanceof FileMessage ? (FileMessage) msg : null;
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
  public ImageMessage sendImage(String imagePath)
  {
    return sendImage(imagePath, null);
  }

  @Override
  public ImageMessage sendImage(String imagePath, String thumbnail)
  {
    Messaging messaging = Messaging.getInstance();
    Message msg = messaging == null ? null : load(messaging.transferMassImageFile(threadId, numbers, imagePath, -1, thumbnail));
    return msg instanceof ImageMessage ? (ImageMessage) msg : null;
  }

  @Override
  public ImageMessage sendImage(String imagePath, String thumbnail, Intent intent)
  {
    return sendImage(imagePath, thumbnail);
  }

  @Override
  public ImageMessage sendImageAsFailed(String imagePath)
  {
    return null;
  }

  @Override
  public ImageMessage shareImage(String imagePath)
  {
    return sendImage(imagePath, null);
  }

  @Override
  public LocationMessage sendLocation(double latitude, double longitude, String title, String text)
  {
    return sendLocation(latitude, longitude, title, text, null);
  }

  @Override
  public LocationMessage sendLocation(double latitude, double longitude, String title, String text, Intent intent)
  {
    Messaging messaging = Messaging.getInstance();
    String json = getTextLocationJson(text, String.valueOf(longitude), String.valueOf(latitude), null);
    Message msg = messaging == null ? null : load(messaging.transferMassLocaionFile(threadId, numbers, json));
    return msg instanceof LocationMessage ? (LocationMessage) msg : null;
  }

  @Override
  public LocationMessage sendLocationAsFailed(double latitude, double longitude, String title, String text)
  {
    return null;
  }

  @Override
  public VcardMessage sendVcard(String vcardPath)
  {
    Messaging messaging = Messaging.getInstance();
    Message msg = messaging == null ? null : load(messaging.transferMassVcardFile(threadId, numbers, vcardPath, -1, null));
    return msg instanceof VcardMessage ? (VcardMessage) msg : null;
  }

  @Override
  public VcardMessage sendVcardAsFailed(String vcardPath)
  {
    return null;
  }

  @Override
  public VideoMessage sendVideo(String videoPath)
  {
    return sendVideo(videoPath, null);
  }

  @Override
  public VideoMessage sendVideo(String videoPath, String previewImage)
  {
    Messaging messaging = Messaging.getInstance();
    Message msg = messaging == null ? null : load(messaging.transferMassVideoFile(threadId, numbers, videoPath, -1,
        previewImage));
    return msg instanceof VideoMessage ? (VideoMessage) msg : null;
  }

  @Override
  public VideoMessage sendVideo(String videoPath, String previewImage, Intent intent)
  {
    return sendVideo(videoPath, previewImage);
  }

  @Override
  public VideoMessage sendVideoAsFailed(String videoPath)
  {
    return null;
  }

  @Override
  public VoiceMessage sendVoice(String voicePath, int duration)
  {
    Messaging messaging = Messaging.getInstance();
    Message msg = messaging == null ? null : load(messaging.transferMassPttFile(threadId, numbers, voicePath, duration, -1));
    return msg instanceof VoiceMessage ? (VoiceMessage) msg : null;
  }

  @Override
  public VoiceMessage sendVoice(String voicePath, int duration, Intent intent)
  {
    return sendVoice(voicePath, duration);
  }

  @Override
  public VoiceMessage sendVoiceAsFailed(String voicePath, long duration)
  {
    return null;
  }
}
