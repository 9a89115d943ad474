/*
 * A file message of type 7 naming a video file. Its reSend restarts the transfer to the peer or to
 * the message's group through Messaging.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

public class VideoMessage
  extends FileMessage
{
  protected VideoMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, String fileName, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, 7, chatType);
    setFileName(fileName);
  }
  
  @Override
  public int getDuration()
  {
    return super.getDuration();
  }
  
  @Override
  public void reSend(Context context)
  {
    // Skips a transfer already in progress. Otherwise a resend needs a positive id, a Messaging
    // instance and no share-file error.
    if (getStatus() == STATUS_PROGRESSING)
    {
      SciLog.logApi("IM_VideoMessage", "reSend now is progressing, so return.");
      return;
    }
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    if ((msgId > 0L) && (messaging != null) && (!MessagingApi.checkShareFileError(getFileName(), false))) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        // Single chats pass the message id and the service kind. The group path passes a file
        // record id and no service kind.
        messaging.transferVideoFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile(), getServiceKind());
        break;
      case 2: 
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        long fileRecordId = GroupMessageManager.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        // With no group name for the thread, nothing is sent.
        if (groupName != null) {
          messaging.transferGroupVideoFile(groupName, getFileName(), fileRecordId, getPreviewfile());
        }
        break;
      }
    }
  }
  
  @Override
  public boolean equals(Object other)
  {
    return super.equals(other);
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
}
