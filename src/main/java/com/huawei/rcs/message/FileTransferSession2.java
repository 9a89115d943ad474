package com.huawei.rcs.message;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * One file transfer as its sender or receiver sees it: accept, reject and cancel go to the owner,
 * and the owner's notify calls reach every FileTransferEventListener added.
 */
public class FileTransferSession2
  extends FileTransferSession.Stub
{
  /** Status values reported by getStatus and onStatusChanged. */
  public static final int STATUS_PENDING = 0;
  public static final int STATUS_STARTED = 1;
  public static final int STATUS_COMPLETED = 2;
  public static final int STATUS_REJECTED = 3;
  public static final int STATUS_FAILED = 4;
  public static final int STATUS_CANCELED = 5;
  public static final int STATUS_TERMINATED = 6;

  private final long sessionId;
  private final FileTransferListener owner;
  private final List<FileTransferEventListener> listeners = new ArrayList<FileTransferEventListener>();

  private long fileDbId;
  private String remoteParty;
  private String filePath;
  private long messageId;
  private long recordId;
  private int fileType;
  private boolean groupInSession;
  private String globalGroupId;
  private String fileExtId;
  private int sessionType = 1;
  private boolean groupInMsg;
  private String previewImage;
  private int status = STATUS_PENDING;
  private int direction;
  private long transferredBytes;
  private long fileSize;

  public FileTransferSession2(long sessionId, FileTransferListener owner)
  {
    this.sessionId = sessionId;
    this.owner = owner;
  }

  @Override
  public void accept() throws RemoteException
  {
    try
    {
      owner.acceptFileTransferSession(sessionId);
    }
    catch (Exception e)
    {
      throw new MessageRemoteException(e.getMessage());
    }
  }

  /** Rejects with reason 0. */
  public void reject() throws RemoteException
  {
    try
    {
      owner.rejectFileTransferSession(sessionId, 0);
    }
    catch (Exception e)
    {
      throw new MessageRemoteException(e.getMessage());
    }
  }

  @Override
  public void cancel() throws RemoteException
  {
    try
    {
      owner.cancelFileTransferSession(sessionId);
    }
    catch (Exception e)
    {
      throw new MessageRemoteException(e.getMessage());
    }
  }

  /** Pausing is not offered by the stack; the transfer goes on. */
  @Override
  public void pause() throws RemoteException
  {
  }

  @Override
  public void addListener(FileTransferEventListener listener)
  {
    synchronized (listeners)
    {
      if (listener != null && !listeners.contains(listener))
      {
        listeners.add(listener);
      }
    }
  }

  @Override
  public void removeListener(FileTransferEventListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
    }
  }

  private List<FileTransferEventListener> copyListeners()
  {
    synchronized (listeners)
    {
      return new ArrayList<FileTransferEventListener>(listeners);
    }
  }

  private void changeStatus(int newStatus)
  {
    status = newStatus;
    for (FileTransferEventListener listener : copyListeners())
    {
      try
      {
        listener.onStatusChanged(sessionId, newStatus);
      }
      catch (RemoteException e)
      {
        removeListener(listener);
      }
    }
  }

  protected void notifyAccepted()
  {
    status = STATUS_STARTED;
    for (FileTransferEventListener listener : copyListeners())
    {
      try
      {
        listener.onStarted(sessionId);
      }
      catch (RemoteException e)
      {
        removeListener(listener);
      }
    }
  }

  /** progress is the per cent done; transferred bytes follow from the file size when known. */
  protected void notifyProgress(int direction, int progress)
  {
    this.direction = direction;
    status = STATUS_STARTED;
    transferredBytes = fileSize * progress / 100;
    for (FileTransferEventListener listener : copyListeners())
    {
      try
      {
        listener.onProgress(sessionId, progress, 100);
      }
      catch (RemoteException e)
      {
        removeListener(listener);
      }
    }
  }

  protected void notifyCompleted()
  {
    transferredBytes = fileSize;
    changeStatus(STATUS_COMPLETED);
  }

  protected void notifyRejected()
  {
    changeStatus(STATUS_REJECTED);
  }

  protected void notifyFailed()
  {
    status = STATUS_FAILED;
    for (FileTransferEventListener listener : copyListeners())
    {
      try
      {
        listener.onFailed(sessionId, filePath);
      }
      catch (RemoteException e)
      {
        removeListener(listener);
      }
    }
  }

  protected void notifyCanceled()
  {
    status = STATUS_CANCELED;
    for (FileTransferEventListener listener : copyListeners())
    {
      try
      {
        listener.onCancelled(sessionId);
      }
      catch (RemoteException e)
      {
        removeListener(listener);
      }
    }
  }

  protected void notifyTerminated()
  {
    changeStatus(STATUS_TERMINATED);
  }

  @Override
  public long getSessionId()
  {
    return sessionId;
  }

  @Override
  public int getDirection()
  {
    return direction;
  }

  @Override
  public String getFileName()
  {
    return filePath == null ? null : new java.io.File(filePath).getName();
  }

  @Override
  public long getFileSize()
  {
    return fileSize;
  }

  @Override
  public String getPeerNumber()
  {
    return remoteParty;
  }

  @Override
  public int getStatus()
  {
    return status;
  }

  @Override
  public long getTransferredBytes()
  {
    return transferredBytes;
  }

  /** Every session sends but those made for a received group file (groupInSession). */
  @Override
  public boolean isSending()
  {
    return !groupInSession;
  }

  public long getFileDbId()
  {
    return fileDbId;
  }

  public void setFileDbId(long fileDbId)
  {
    this.fileDbId = fileDbId;
  }

  public String getRemoteParty()
  {
    return remoteParty;
  }

  public void setRemoteParty(String remoteParty)
  {
    this.remoteParty = remoteParty;
  }

  public String getFilePath()
  {
    return filePath;
  }

  /** Also takes the size of the file when it exists. */
  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
    if (filePath != null)
    {
      java.io.File file = new java.io.File(filePath);
      if (file.isFile())
      {
        fileSize = file.length();
      }
    }
  }

  public long getMessageId()
  {
    return messageId;
  }

  public void setMessageId(long messageId)
  {
    this.messageId = messageId;
  }

  public long getRecordId()
  {
    return recordId;
  }

  public void setRecordId(long recordId)
  {
    this.recordId = recordId;
  }

  public int getFileType()
  {
    return fileType;
  }

  public void setFileType(int fileType)
  {
    this.fileType = fileType;
  }

  public boolean isGroupInSession()
  {
    return groupInSession;
  }

  public void setGroupInSession(boolean groupInSession)
  {
    this.groupInSession = groupInSession;
  }

  public String getGlobalGroupId()
  {
    return globalGroupId;
  }

  public void setGlobalGroupId(String globalGroupId)
  {
    this.globalGroupId = globalGroupId;
  }

  public String getFileExtId()
  {
    return fileExtId;
  }

  public void setFileExtId(String fileExtId)
  {
    this.fileExtId = fileExtId;
  }

  public int getSessionType()
  {
    return sessionType;
  }

  public void setSessionType(int sessionType)
  {
    this.sessionType = sessionType;
  }

  public boolean isGroupInMsg()
  {
    return groupInMsg;
  }

  public void setGroupInMsg(boolean groupInMsg)
  {
    this.groupInMsg = groupInMsg;
  }

  public String getPreviewImage()
  {
    return previewImage;
  }

  public void setPreviewImage(String previewImage)
  {
    this.previewImage = previewImage;
  }
}
