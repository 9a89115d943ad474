package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A file sent through the extended file path of a single chat. Its SMS row keeps the body
 * "name size:length"; the timer task marks it failed when no answer comes in time.
 */
public class FileMessageExt
  extends FileMessage
{
  private static final String FILE_SIZE_NAME = " size:";
  /** How long an outgoing file waits for its answer before it is marked failed. */
  private static final long FILE_TIMEOUT = 60 * 1000L;
  private static Context context;
  private static final Timer timer = new Timer("FileMessageExt", true);

  private String fileId;
  private TimerTask timerTask;

  protected FileMessageExt(Message msg, String fileName, long length, String fileId, int status)
  {
    this(msg.getMsgId(), msg.isSender(), msg.getPeer(), msg.getGlobalMsgId(), msg.getGlobalMsgTime(), 0,
        msg.getType(), fileName, length, fileId, status);
    this.conversationId = msg.getConversationId();
    this.dateTime = msg.getDateTime();
  }

  protected FileMessageExt(long msgId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime,
      int timeStamp, int type, String fileName, long length, String fileId, int status)
  {
    super(msgId, isSender, peer, globalMsgId, globalMsgTime, type, 1);
    this.fileName = fileName;
    this.fileSize = length;
    this.fileId = fileId;
    this.status = status;
    this.fileStatus = status;
  }

  protected static void setContext(Context ctx)
  {
    context = ctx;
  }

  public String getFileId()
  {
    return fileId;
  }

  public long getFileSize()
  {
    return fileSize;
  }

  /** The file name part of a body "name size:length", or null. */
  protected static String getFilePathFromBody(String body)
  {
    if (TextUtils.isEmpty(body))
    {
      return null;
    }
    int index = body.indexOf(FILE_SIZE_NAME);
    return index > 0 ? body.substring(0, index) : null;
  }

  /** The length part of a body "name size:length", or 0. */
  protected static long getFileSizeFromBody(String body)
  {
    if (TextUtils.isEmpty(body))
    {
      return 0L;
    }
    int index = body.indexOf(FILE_SIZE_NAME);
    if (index < 0)
    {
      return 0L;
    }
    try
    {
      return Long.parseLong(body.substring(index + FILE_SIZE_NAME.length()).trim());
    }
    catch (NumberFormatException e)
    {
      return 0L;
    }
  }

  /**
   * Starts the answer timeout of an outgoing file: when it runs out and the stored message is
   * still being sent, it is marked failed.
   */
  protected void setFileTimerTask()
  {
    if (!isSender || keyId <= 0L)
    {
      return;
    }
    final long msgId = keyId;
    timerTask = new TimerTask()
    {
      @Override
      public void run()
      {
        int current = GroupMessageManager.getInstance().queryFileStatus(msgId);
        if (current == status)
        {
          GroupMessageManager.getInstance().markOutgoingMessageAsFailed(msgId);
        }
      }
    };
    timer.schedule(timerTask, FILE_TIMEOUT);
  }
}
