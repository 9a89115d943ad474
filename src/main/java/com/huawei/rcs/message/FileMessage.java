package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.sci.SciLog;

import com.huawei.rcs.common.PeerInfo;

/**
 * A message that carries a file (type 4); images, voice, video and vCards extend it. Its transfer
 * state lives in the file transfer table and is loaded through init.
 */
public class FileMessage
  extends Message
{
  protected String fileName;
  protected long fileSize;
  protected int duration;
  protected String previewfile;
  protected String transferId;
  protected long transferedSize;
  protected long recordId;
  protected int fileTotalSize;
  protected int fileCurSize;
  protected int fileStatus;
  protected long fileValidity;
  protected boolean isRead;

  protected FileMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int type, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
  }

  protected FileMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int type, int chatType, String transferId)
  {
    this(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    this.transferId = transferId;
  }

  public String getFileName()
  {
    return fileName;
  }

  protected void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public int getDuration()
  {
    return duration;
  }

  protected void setDuration(int duration)
  {
    this.duration = duration;
  }

  public String getPreviewfile()
  {
    return previewfile;
  }

  protected void setPreviewfile(String previewfile)
  {
    this.previewfile = previewfile;
  }

  protected void setPreViewfile(String previewfile)
  {
    this.previewfile = previewfile;
  }

  public int getFileTotalSize()
  {
    return fileTotalSize;
  }

  protected void setFileTotalSize(int fileTotalSize)
  {
    this.fileTotalSize = fileTotalSize;
  }

  public int getFileCurSize()
  {
    return fileCurSize;
  }

  protected void setFileCurSize(int fileCurSize)
  {
    this.fileCurSize = fileCurSize;
  }

  public int getFileStatus()
  {
    return fileStatus;
  }

  protected void setFileStatus(int fileStatus)
  {
    this.fileStatus = fileStatus;
  }

  public long getFileValidity()
  {
    return fileValidity;
  }

  protected void setFileValidity(long fileValidity)
  {
    this.fileValidity = fileValidity;
  }

  public boolean isRead()
  {
    return isRead;
  }

  protected void setIsRead(boolean isRead)
  {
    this.isRead = isRead;
  }

  /**
   * Reloads this message from the file transfer table; null when its row is gone.
   */
  protected FileMessage init()
  {
    FileMessage stored = GroupMessageManager.getInstance().queryFileMessageByMessageId(keyId, chatType);
    if (stored != null)
    {
      this.fileName = stored.fileName;
      this.fileSize = stored.fileSize;
      this.fileTotalSize = stored.fileTotalSize;
      this.fileCurSize = stored.fileCurSize;
      this.fileStatus = stored.fileStatus;
      this.duration = stored.duration;
      this.previewfile = stored.previewfile;
      this.status = stored.status;
    }
    return stored;
  }

  /** Sends the file again as the conversation sent it, unless it is under way. */
  @Override
  public void reSend(Context context)
  {
    if (getStatus() == STATUS_PROGRESSING)
    {
      SciLog.logApi(TAG, "reSend now is progressing, so return.");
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
        messaging.transferFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile(), getServiceKind(), getDuration());
        break;
      case 2:
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        long fileRecordId = GroupMessageManager.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        if (groupName != null) {
          messaging.transferGroupFile(groupName, getFileName(), fileRecordId, getPreviewfile(), getDuration());
        }
        break;
      }
    }
  }
}
