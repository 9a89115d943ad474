package com.huawei.rcs.message;

import android.content.Context;

/**
 * One row of the group message table (rcs_group_message).
 */
public class GroupMessage
  extends MessageBase
{
  private long threadId;
  private int status;
  private int flags;
  private String description;
  private int fileType;
  private String nickname;
  private String rcsUri;
  private String globalMsgId;
  private String globalDate;
  private int version;
  private int operateCode;
  private String metaData;
  private int serviceKind;
  private int chatType = 2;
  private String contributionId;
  private String replyToContributionId;
  private String replyTo;
  private String referredByUri;

  public GroupMessage(Context context)
  {
    super(context);
  }

  public GroupMessage(Context context, long msgId, long threadId, String address, String body, int read, int type,
      long dateTime, int status, int operateCode, int errorCode, String metaData, String globalMsgId,
      String globalDate, int serviceKind, int chatType)
  {
    super(context);
    this.recordId = msgId;
    this.threadId = threadId;
    this.address = address;
    this.body = body;
    this.readState = read;
    this.messageType = type;
    this.dateTime = dateTime;
    this.status = status;
    this.operateCode = operateCode;
    this.errorCode = errorCode;
    this.metaData = metaData;
    this.globalMsgId = globalMsgId;
    this.globalDate = globalDate;
    this.serviceKind = serviceKind;
    this.chatType = chatType;
  }

  public long getThreadId()
  {
    return threadId;
  }

  public void setThreadId(long threadId)
  {
    this.threadId = threadId;
  }

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public int getFlags()
  {
    return flags;
  }

  public void setFlags(int flags)
  {
    this.flags = flags;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public int getFileType()
  {
    return fileType;
  }

  public void setFileType(int fileType)
  {
    this.fileType = fileType;
  }

  public String getNickname()
  {
    return nickname;
  }

  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public String getRcsUri()
  {
    return rcsUri;
  }

  public void setRcsUri(String rcsUri)
  {
    this.rcsUri = rcsUri;
  }

  public String getGlobalMsgId()
  {
    return globalMsgId;
  }

  public void setGlobalMsgId(String globalMsgId)
  {
    this.globalMsgId = globalMsgId;
  }

  public String getGlobalDate()
  {
    return globalDate;
  }

  public int getVersion()
  {
    return version;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }

  public int getOperateCode()
  {
    return operateCode;
  }

  public String getMetaData()
  {
    return metaData;
  }

  public int getServiceKind()
  {
    return serviceKind;
  }

  public int getChatType()
  {
    return chatType;
  }

  public String getContributionId()
  {
    return contributionId;
  }

  public void setContributionId(String contributionId)
  {
    this.contributionId = contributionId;
  }

  public String getReplyToContributionId()
  {
    return replyToContributionId;
  }

  public void setReplyToContributionId(String replyToContributionId)
  {
    this.replyToContributionId = replyToContributionId;
  }

  public String getReplyTo()
  {
    return replyTo;
  }

  public void setReplyTo(String replyTo)
  {
    this.replyTo = replyTo;
  }

  public String getReferredByUri()
  {
    return referredByUri;
  }

  public void setReferredByUri(String referredByUri)
  {
    this.referredByUri = referredByUri;
  }
}
