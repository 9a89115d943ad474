/*
 * Lazily creates and hands out one shared instance of each of the three managers held in static
 * fields; each is built on first request and reused afterwards. getFileManager and
 * getMessageManager are synchronized on the class.
 */
package com.huawei.rcs.message;

public class ServiceLocator
{
  private static MessageRetryManager conversationManager = null;
  private static FileTransferManager fileManager = null;
  private static ChatManager messageManager = null;

  public static MessageRetryManager getConversationManager()
  {
    if (conversationManager == null)
      conversationManager = new MessageRetryManager();
    return conversationManager;
  }

  public static synchronized FileTransferManager getFileManager()
  {
    if (fileManager == null)
      fileManager = new FileTransferManager();
    return fileManager;
  }

  public static synchronized ChatManager getMessageManager()
  {
    if (messageManager == null)
      messageManager = new ChatManager();
    return messageManager;
  }
}
