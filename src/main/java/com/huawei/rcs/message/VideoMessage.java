package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

/**
 * File message of type 7; the given name is stored as the file name.
 */
public class VideoMessage
  extends FileMessage
{
  protected VideoMessage(long paramLong, boolean paramBoolean, PeerInfo paramPeerInfo, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    super(paramLong, paramBoolean, paramPeerInfo, paramString1, paramString2, 7, paramInt);
    setFileName(paramString3);
  }
  
  @Override
  public int getDuration()
  {
    return super.getDuration();
  }
  
  /**
   * Skipped while status is 32 (in progress), when the message id is not positive, or when the
   * file check reports an error. A group resend also needs the group name and passes the group
   * file record id.
   */
  @Override
  public void reSend(Context paramContext)
  {
    if (getStatus() == 32)
    {
      SciLog.logApi("IM_VideoMessage", "reSend now is progressing, so return.");
      return;
    }
    long l = getMsgId();
    Messaging localMessaging = Messaging.getInstance();
    if ((l > 0L) && (localMessaging != null) && (!MessagingApi.checkShareFileError(getFileName(), false))) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        localMessaging.transferVideoFile(getPeer().getNumber(), getFileName(), l, getPreviewfile(), getServiceKind());
        break;
      case 2: 
        long l1 = GroupMessageDao.getGroupThreadIdByMsgId(paramContext, l);
        String str = ChatGroupDao.getChatGroupNameByThreadId(paramContext, l1);
        long l2 = GroupMessageManager.queryFileRecordIdByMsgId(Long.toString(l), 2);
        if (str != null) {
          localMessaging.transferGroupVideoFile(str, getFileName(), l2, getPreviewfile());
        }
        break;
      }
    }
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    return super.equals(paramObject);
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
}
