/*
 * Holds the fields of one file transfer record on top of MessageBase; other code fills it through
 * setters and reads it through getters, with no logic beyond storing values. Some accessors share
 * a field: body and peerName are one field, and the thumbnail path and localPath are another. A
 * few values are exposed twice under different names, such as getGlobalTransId and
 * getGlobalTransferId, or getChatUri returning chatGroupUri.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class FileTransferInfo extends MessageBase
{
  /**
   * Columns of the transfer record, each set through a public setter below; boxType, content,
   * date, dateString, expireTime, id, locked, number, priority and several others have no getter,
   * so nothing in this class reads them back.
   */
  private int boxType;
  private String chatGroupUri;
  private int chatType;
  private String compressPath;
  private String content;
  private String contributionId;
  private String conversationId;
  private long date;
  private String dateString;
  private int direction;
  private long expireTime;
  private String fileDownloadUrl;
  private int fileDuration;
  private String fileHash;
  private String fileId;
  private int fileStatus;
  private String fileType;
  private long fileValidity;
  private String globalDate;
  private String globalId;
  private String globalMsgId;
  private String globalTransId;
  private long id;
  private String instanceId;
  private long lastUpdateTime;
  private boolean locked;
  private String mappedPath;
  private long messageId;
  private long msgId;
  private boolean needDisplay;
  private String number;
  private String originalChatId;
  private String originalChatUri;
  private String peerUri;
  private int priority;
  private String readload;
  private String refferedByUri;
  private String replyTo;
  private String replyToContributionId;
  private String serviceCenter;
  private int serviceKind;
  private String smsFilePath;
  private int status;
  private long threadId;
  private long transferId;
  private long transferProgress;
  private int transferStatus;
  private int transferType;
  private int type;
  /**
   * Nothing in this class assigns these two, so isCloudMessage and isReportSent return their
   * default false.
   */
  private boolean cloudMessage;
  private boolean reportSent;

  /**
   * description, fileName, fileSize and progress back the accessors below, while filePath2 and
   * resumable are written but not read in this class.
   */
  private String description;
  private int fileSize;
  private String fileName;
  private String filePath2;
  private String localPath;
  private String peerName;
  private int progress;
  private boolean resumable;
  private String thumbnailPath2;

  /**
   * Passes a null context to MessageBase; the other constructor passes the given one.
   */
  public FileTransferInfo()
  {
    super(null);
  }

  public FileTransferInfo(Context context)
  {
    super(context);
  }

  /**
   * The body is kept in peerName, so setBody and setPeerName overwrite each other and getBody and
   * getPeerName return the same string.
   */
  @Override
  public String getBody()
  {
    return this.peerName;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public int getFileSize()
  {
    return this.fileSize;
  }

  /**
   * Returns localPath, which setThumbnailPath and setLocalPath both assign; the separate
   * thumbnailPath2 field is not involved.
   */
  @Override
  public String getThumbnailPath()
  {
    return this.localPath;
  }

  @Override
  public void setBody(String body)
  {
    this.peerName = body;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * fileName, filePath2, fileSize, progress, resumable and thumbnailPath2 change only through
   * protected setters, so only same-package code and subclasses can set them.
   */
  protected void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  protected void setFilePath2(String filePath2)
  {
    this.filePath2 = filePath2;
  }

  /**
   * Narrowing keeps the low 32 bits, so sizes of 2^31 bytes or more wrap: 2147483648L becomes
   * -2147483648 and 4294967396L becomes 100.
   */
  protected void setFileSize(long size)
  {
    setFileSize((int) size);
  }

  protected void setFileSize(int fileSize)
  {
    this.fileSize = fileSize;
  }

  protected void setProgress(int progress)
  {
    this.progress = progress;
  }

  protected void setResumable(boolean resumable)
  {
    this.resumable = resumable;
  }

  @Override
  public void setThumbnailPath(String thumbnailPath)
  {
    this.localPath = thumbnailPath;
  }

  protected void setThumbnailPath2(String thumbnailPath2)
  {
    this.thumbnailPath2 = thumbnailPath2;
  }

  protected String getThumbnailPath2()
  {
    return this.thumbnailPath2;
  }

  /**
   * progress is readable only by the package and subclasses, like its setter.
   */
  protected int getProgress()
  {
    return this.progress;
  }

  public void setBoxType(int boxType)
  {
    this.boxType = boxType;
  }

  public void setChatGroupUri(String chatGroupUri)
  {
    this.chatGroupUri = chatGroupUri;
  }

  public void setChatType(int chatType)
  {
    this.chatType = chatType;
  }

  public void setCompressPath(String compressPath)
  {
    this.compressPath = compressPath;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setContributionId(String contributionId)
  {
    this.contributionId = contributionId;
  }

  public void setConversationId(String conversationId)
  {
    this.conversationId = conversationId;
  }

  public void setDate(long date)
  {
    this.date = date;
  }

  public void setDateString(String dateString)
  {
    this.dateString = dateString;
  }

  public void setDirection(int direction)
  {
    this.direction = direction;
  }

  public void setExpireTime(long expireTime)
  {
    this.expireTime = expireTime;
  }

  public void setFileDownloadUrl(String fileDownloadUrl)
  {
    this.fileDownloadUrl = fileDownloadUrl;
  }

  public void setFileDuration(int fileDuration)
  {
    this.fileDuration = fileDuration;
  }

  public void setFileHash(String fileHash)
  {
    this.fileHash = fileHash;
  }

  public void setFileId(String fileId)
  {
    this.fileId = fileId;
  }

  public void setFileStatus(int fileStatus)
  {
    this.fileStatus = fileStatus;
  }

  public void setFileType(String fileType)
  {
    this.fileType = fileType;
  }

  public void setFileValidity(long fileValidity)
  {
    this.fileValidity = fileValidity;
  }

  public void setGlobalDate(String globalDate)
  {
    this.globalDate = globalDate;
  }

  public void setGlobalId(String globalId)
  {
    this.globalId = globalId;
  }

  public void setGlobalMsgId(String globalMsgId)
  {
    this.globalMsgId = globalMsgId;
  }

  public void setGlobalTransId(String globalTransId)
  {
    this.globalTransId = globalTransId;
  }

  public void setId(long id)
  {
    this.id = id;
  }

  public void setInstanceId(String instanceId)
  {
    this.instanceId = instanceId;
  }

  public void setLastUpdateTime(long lastUpdateTime)
  {
    this.lastUpdateTime = lastUpdateTime;
  }

  public void setLocalPath(String localPath)
  {
    this.localPath = localPath;
  }

  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public void setMappedPath(String mappedPath)
  {
    this.mappedPath = mappedPath;
  }

  public void setMessageId(long messageId)
  {
    this.messageId = messageId;
  }

  public void setMsgId(long msgId)
  {
    this.msgId = msgId;
  }

  public void setNeedDisplay(boolean needDisplay)
  {
    this.needDisplay = needDisplay;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  public void setOriginalChatId(String originalChatId)
  {
    this.originalChatId = originalChatId;
  }

  public void setOriginalChatUri(String originalChatUri)
  {
    this.originalChatUri = originalChatUri;
  }

  public void setPeerName(String peerName)
  {
    this.peerName = peerName;
  }

  public void setPeerUri(String peerUri)
  {
    this.peerUri = peerUri;
  }

  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public void setReadload(String readload)
  {
    this.readload = readload;
  }

  public void setRefferedByUri(String refferedByUri)
  {
    this.refferedByUri = refferedByUri;
  }

  public void setReplyTo(String replyTo)
  {
    this.replyTo = replyTo;
  }

  public void setReplyToContributionId(String replyToContributionId)
  {
    this.replyToContributionId = replyToContributionId;
  }

  public void setServiceCenter(String serviceCenter)
  {
    this.serviceCenter = serviceCenter;
  }

  public void setServiceKind(int serviceKind)
  {
    this.serviceKind = serviceKind;
  }

  public void setSmsFilePath(String smsFilePath)
  {
    this.smsFilePath = smsFilePath;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  /**
   * Public setters store values as given; null strings and negative numbers are not rejected.
   */
  public void setThreadId(long threadId)
  {
    this.threadId = threadId;
  }

  public void setTransferId(long transferId)
  {
    this.transferId = transferId;
  }

  public void setTransferProgress(long transferProgress)
  {
    this.transferProgress = transferProgress;
  }

  public void setTransferStatus(int transferStatus)
  {
    this.transferStatus = transferStatus;
  }

  public void setTransferType(int transferType)
  {
    this.transferType = transferType;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getChatType()
  {
    return chatType;
  }

  public String getCompressPath()
  {
    return compressPath;
  }

  public String getContributionId()
  {
    return contributionId;
  }

  public int getDirection()
  {
    return direction;
  }

  public String getFileDownloadUrl()
  {
    return fileDownloadUrl;
  }

  public int getFileDuration()
  {
    return fileDuration;
  }

  public String getFileHash()
  {
    return fileHash;
  }

  public String getFileId()
  {
    return fileId;
  }

  public String getFileType()
  {
    return fileType;
  }

  public long getFileValidity()
  {
    return fileValidity;
  }

  public String getGlobalDate()
  {
    return globalDate;
  }

  public String getGlobalMsgId()
  {
    return globalMsgId;
  }

  public String getGlobalTransId()
  {
    return globalTransId;
  }

  public long getMessageId()
  {
    return messageId;
  }

  /**
   * msgId and messageId are separate fields with their own setters and getters.
   */
  public long getMsgId()
  {
    return msgId;
  }

  public String getPeerName()
  {
    return peerName;
  }

  public String getPeerUri()
  {
    return peerUri;
  }

  public String getReplyTo()
  {
    return replyTo;
  }

  public String getReplyToContributionId()
  {
    return replyToContributionId;
  }

  public int getServiceKind()
  {
    return serviceKind;
  }

  /**
   * status, transferStatus and fileStatus are independent fields; setting one leaves the others
   * unchanged, and fileStatus has no getter.
   */
  public int getStatus()
  {
    return status;
  }

  public long getThreadId()
  {
    return threadId;
  }

  public long getTransferId()
  {
    return transferId;
  }

  /**
   * transferProgress is a long kept apart from the int progress field; setProgress does not update
   * it.
   */
  public long getTransferProgress()
  {
    return transferProgress;
  }

  public int getTransferStatus()
  {
    return transferStatus;
  }

  public int getTransferType()
  {
    return transferType;
  }

  public int getType()
  {
    return type;
  }

  public boolean isCloudMessage()
  {
    return cloudMessage;
  }

  public boolean isNeedDisplay()
  {
    return needDisplay;
  }

  public boolean isReportSent()
  {
    return reportSent;
  }
  /**
   * Returns the filePath field inherited from MessageBase, not filePath2, which setFilePath2
   * assigns.
   */
  public String getFilePath()
  {
    return filePath;
  }

  /**
   * Same value as chatGroupUri set through setChatGroupUri.
   */
  public String getChatUri()
  {
    return chatGroupUri;
  }

  /**
   * Same value as getGlobalTransId.
   */
  public String getGlobalTransferId()
  {
    return globalTransId;
  }
}
