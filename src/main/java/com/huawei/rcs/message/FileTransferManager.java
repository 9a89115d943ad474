package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The file engine behind Messaging: each file sent gets a message row and a row in the file
 * transfer table (its record id names the transfer) and goes to ImSender; the reports of the
 * native share stack update that row and reach the FileTransferListener.
 */
public class FileTransferManager implements FileTransferCallback
{
  private static final String TAG = "IM_FileTransferManager";

  /** Message types of the transfers, as Messaging passes them. */
  private static final int MSG_IMAGE = 0;
  private static final int MSG_PTT = 1;
  private static final int MSG_VCARD = 2;
  private static final int MSG_FILE = 3;
  private static final int MSG_VIDEO = 4;
  private static final int MSG_LOCATION = 5;

  private static String fallbackPreviewImage;
  private static boolean failureReportEnabled;
  private static boolean autoAcceptGroupVcard;
  private static boolean addAfterCompleted = true;

  private Context context;
  private final List<FileTransferListener> listeners = new ArrayList<FileTransferListener>();
  private final Set<String> filterUris = new HashSet<String>();
  private boolean imageShareAutoAccept;
  private boolean videoShareAutoAccept;
  private boolean supGroupLocationViaFt;
  private boolean groupFileAutoAccept;
  private boolean vcardAnalysisDisabled;

  public static void setFallbackPreviewImage(String path)
  {
    fallbackPreviewImage = path;
  }

  public static void setFailureReportEnabled(boolean enabled)
  {
    failureReportEnabled = enabled;
  }

  public static void setAutoAcceptGroupVcard(boolean enabled)
  {
    autoAcceptGroupVcard = enabled;
  }

  public static void setAddAfterCompleted(boolean enabled)
  {
    addAfterCompleted = enabled;
  }

  /**
   * The preview image and duration (in seconds) of a video: { preview path, Integer duration }.
   * The preview is its first frame saved beside it as a JPEG, or the fallback preview when no frame
   * can be read.
   */
  public static Object[] getVideoImageAndDuration2(Context context, String filePath)
  {
    String preview = fallbackPreviewImage;
    int duration = 0;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try
    {
      retriever.setDataSource(filePath);
      String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      if (!TextUtils.isEmpty(value))
      {
        duration = (int) (Long.parseLong(value) / 1000);
      }
      Bitmap frame = retriever.getFrameAtTime();
      if (frame != null)
      {
        File out = new File(filePath + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try
        {
          frame.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        finally
        {
          stream.close();
        }
        preview = out.getPath();
      }
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "getVideoImageAndDuration2 " + e.getMessage());
    }
    finally
    {
      try
      {
        retriever.release();
      }
      catch (Exception e)
      {
        LogApi.e(TAG, "release " + e.getMessage());
      }
    }
    return new Object[] { preview, Integer.valueOf(duration) };
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void addListener(FileTransferListener listener)
  {
    synchronized (listeners)
    {
      if (listener != null && !listeners.contains(listener))
      {
        listeners.add(listener);
      }
    }
  }

  private List<FileTransferListener> listeners()
  {
    synchronized (listeners)
    {
      return new ArrayList<FileTransferListener>(listeners);
    }
  }

  /** Makes this manager the receiver of the share stack's reports. */
  public void initStatusReporter()
  {
    ImSender.getInstance().setTransferListener(this);
  }

  private static ContentResolver resolver()
  {
    return GroupMessageManager.resolver;
  }

  private static GroupMessageManager db()
  {
    return GroupMessageManager.getInstance();
  }

  private static String serviceType(int msgType)
  {
    switch (msgType)
    {
      case MSG_IMAGE:
        return "rcs.image";
      case MSG_PTT:
        return "rcs.ptt";
      case MSG_VCARD:
        return "rcs.vcard";
      case MSG_VIDEO:
        return "rcs.video";
      case MSG_LOCATION:
        return "rcs.location";
      default:
        return "rcs.file";
    }
  }

  private static long fileSize(String path)
  {
    File file = path == null ? null : new File(path);
    return file != null && file.isFile() ? file.length() : 0;
  }

  /**
   * Stores the transfer row of a file of a message; returns its record id, or -1. Its file name is
   * the file's path, as a resend and the conversation's file list read it back.
   */
  private static long addTransfer(long msgId, long threadId, int direction, String filePath, String preview,
      int duration, int msgType, String peerUri, String globalMsgId, int chatType, int serviceKind)
  {
    Uri uri = FileTransferTable.addFileTransferEntry(resolver(), msgId, threadId, direction, filePath, preview,
        serviceType(msgType), fileSize(filePath), filePath, duration, 0, FileTransferTable.STATUS_READY, null, peerUri,
        globalMsgId, String.valueOf(System.currentTimeMillis()), SciIm.imGenerateGlobalMsgId(), chatType, null, 0, 0,
        null, null, null, null, true, null, serviceKind);
    return GroupMessageManager.getIdFromUri(uri);
  }

  /**
   * Sends a file in a single chat: a message row (or rowId's when positive), a transfer row and the
   * hand-over to ImSender. chatLongMsgId[0] gets the message id; the record id is returned.
   */
  private long transferSingle(String contact, String filePath, String body, long[] chatLongMsgId, long rowId,
      String preview, int duration, int msgType, int serviceKind)
  {
    String number = GroupMessageManager.normalizeAddress(contact);
    long threadId = db().getThreadId(number);
    String globalId = SciIm.imGenerateGlobalMsgId();
    long msgId = db().saveMessage(threadId, number, body, serviceType(msgType), null, preview, true, false, null,
        null, null, null, true, rowId > 0 ? rowId : -1, serviceKind, globalId, 0);
    if (chatLongMsgId != null && chatLongMsgId.length > 0)
    {
      chatLongMsgId[0] = msgId;
    }
    if (msgId <= 0)
    {
      return -1;
    }
    long recordId = addTransfer(msgId, threadId, FileTransferTable.TYPE_OUTGOING, filePath, preview, duration, msgType,
        number, globalId, FileTransferTable.CHAT_TYPE_SINGLE, serviceKind);
    if (recordId > 0 && !ImSender.getInstance().transferFile(recordId, number, filePath, preview, duration, msgType,
        serviceKind, globalId))
    {
      markFailed(recordId, msgId);
    }
    return recordId;
  }

  private void markFailed(long recordId, long msgId)
  {
    db().updateTransferStatus(recordId, FileTransferTable.STATUS_FAILED);
    if (msgId > 0)
    {
      db().markOutgoingMessageAsFailed(msgId);
    }
  }

  public long transferImageFile2(String contact, String filePath, long[] chatLongMsgId, long rowId, String thumbnail,
      int subType, String additional)
  {
    return transferSingle(contact, filePath, filePath, chatLongMsgId, rowId, thumbnail, 0, MSG_IMAGE, subType);
  }

  public long transferVideoFile2(String contact, String filePath, long[] chatLongMsgId, long rowId, String thumbnail,
      int duration)
  {
    return transferSingle(contact, filePath, filePath, chatLongMsgId, rowId, thumbnail, duration, MSG_VIDEO, 0);
  }

  public long transferPttFile2(String contact, String filePath, long[] chatLongMsgId, int duration, long rowId,
      int oldSrvKind)
  {
    return transferSingle(contact, filePath, filePath, chatLongMsgId, rowId, null, duration, MSG_PTT, oldSrvKind);
  }

  public long transferVcardFile2(String contact, String filePath, long[] chatLongMsgId, long rowId, String thumbnail)
  {
    return transferSingle(contact, filePath, filePath, chatLongMsgId, rowId, thumbnail, 0, MSG_VCARD, 0);
  }

  public long transferRcsFile(String contact, String filePath, long[] chatLongMsgId, long rowId, String additional,
      int msgType, int oldServiceKind)
  {
    return transferSingle(contact, filePath, filePath, chatLongMsgId, rowId, null, 0, msgType, oldServiceKind);
  }

  /** A file sent the default way; its message is userdata's when positive. */
  public long transferFileDefault(String recipient, String filePath, long userdata, String previewPath)
  {
    return transferSingle(recipient, filePath, filePath, null, userdata, previewPath, 0, MSG_FILE, 0);
  }

  /** A location resent as a file; its text is the message body. */
  public long transferLocation(String contact, String locationText, long[] chatLongMsgId, long rowId,
      String additional, int msgType, int oldServiceKind)
  {
    return transferSingle(contact, additional, locationText, chatLongMsgId, rowId, null, 0, MSG_LOCATION,
        oldServiceKind);
  }

  public long transferLocationFile2(String contact, String locationText, String filePath, long[] chatLongMsgId,
      long rowId, int oldServiceKind)
  {
    return transferSingle(contact, filePath, locationText, chatLongMsgId, rowId, null, 0, MSG_LOCATION, oldServiceKind);
  }

  /** Stores a file message as failed, without sending it; returns its message id. */
  public long transferShareFileAsFailed(String contact, String filePath, int rowId, int msgType, String thumbnail)
  {
    String number = GroupMessageManager.normalizeAddress(contact);
    long threadId = db().getThreadId(number);
    long msgId = db().saveMessage(threadId, number, filePath, serviceType(msgType), null, thumbnail, true, false, null,
        null, null, null, true, rowId > 0 ? rowId : -1, 0, SciIm.imGenerateGlobalMsgId(), 0);
    if (msgId > 0)
    {
      long recordId = addTransfer(msgId, threadId, FileTransferTable.TYPE_OUTGOING, filePath, thumbnail, 0, msgType,
          number, null, FileTransferTable.CHAT_TYPE_SINGLE, 0);
      markFailed(recordId, msgId);
    }
    return msgId;
  }

  /** Sends a file to every number of a mass conversation. */
  public long transferMassFile(long threadId, List<String> recipient, String filePath, int msgType, int duration,
      long rowId, long[] chatLongMsgId, String thumbnail, String groupId, String replyTo)
  {
    long msgId = rowId > 0 ? rowId : db().addMassMessage(threadId, msgType, filePath, SciIm.imGenerateGlobalMsgId(),
        filePath, null);
    if (chatLongMsgId != null && chatLongMsgId.length > 0)
    {
      chatLongMsgId[0] = msgId;
    }
    long recordId = addTransfer(msgId, threadId, FileTransferTable.TYPE_OUTGOING, filePath, thumbnail, duration,
        msgType, null, null, FileTransferTable.CHAT_TYPE_MASS, 0);
    if (recordId > 0 && !ImSender.getInstance().transferMassFile(recordId, groupId, recipient, filePath, duration,
        null, thumbnail, msgType, null, null, replyTo))
    {
      markFailed(recordId, -1);
    }
    return recordId;
  }

  public long transferMassLocation(long threadId, List<String> recipient, String locationText, String filePath,
      int msgType, int msgSubType, int duration, long[] rowId, String thumbnail, String groupId, String replyTo)
  {
    return transferMassFile(threadId, recipient, filePath, msgType, duration, -1, rowId, thumbnail, groupId, replyTo);
  }

  private static ChatGroupInfo2 group(String groupId)
  {
    ChatGroupInfo2 info = GroupMessageManager.getInstance().getChatGroupEntryByGroupName(groupId);
    if (info == null)
    {
      info = GroupMessageManager.getInstance().getChatGroupEntryByGlobalGroupId(groupId);
    }
    return info;
  }

  /** Sends a file to a group; rowId's message is reused when positive. */
  public long transferGroupFile(String groupId, String filePath, int msgType, int msgSubType, long rowId,
      long[] chatLongMsgId, String previewImage, String globalGroupId, String fileExtId)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    long msgId = rowId > 0 ? rowId : db().addOutgoingAttachGroupMessage(info.getThreadId(), msgType, filePath,
        filePath, 0);
    if (chatLongMsgId != null && chatLongMsgId.length > 0)
    {
      chatLongMsgId[0] = msgId;
    }
    long recordId = addTransfer(msgId, info.getThreadId(), FileTransferTable.TYPE_OUTGOING, filePath, previewImage, 0,
        msgType, null, null, FileTransferTable.CHAT_TYPE_GROUP, 0);
    List<String> members = GroupMessageDao.getGroupMemberNumbers2(info.getThreadId());
    if (recordId > 0 && !ImSender.getInstance().transferGroupFile(recordId, info.getGlobalGroupId(), null,
        info.getThumbnail(), members.toArray(new String[members.size()]), filePath, 0, null, previewImage, msgType, null,
        null, null))
    {
      markFailed(recordId, -1);
    }
    return recordId;
  }

  public long transferGroupFileNew(String groupId, String filePath, int msgType, int msgSubType,
      long[] chatLongMsgId, String previewImage, String globalGroupId, String fileExtId, String replyTo)
  {
    return transferGroupFile(groupId, filePath, msgType, msgSubType, -1, chatLongMsgId, previewImage, globalGroupId,
        fileExtId);
  }

  public long transferGroupLocation(String groupId, String filePath, int msgType, int msgSubType, long rowId,
      long[] chatLongMsgId, String previewImage, String globalGroupId, String fileExtId, String locationText,
      int supportFile)
  {
    return transferGroupFile(groupId, filePath, msgType, msgSubType, rowId, chatLongMsgId, previewImage,
        globalGroupId, fileExtId);
  }

  public long transferGroupLocationNew(String groupId, String filePath, int msgType, int msgSubType,
      long[] chatLongMsgId, String previewImage, String globalGroupId, String fileExtId, String replyTo,
      String locationText)
  {
    return transferGroupFile(groupId, filePath, msgType, msgSubType, -1, chatLongMsgId, previewImage, globalGroupId,
        fileExtId);
  }

  /** Stores a group file message that waits for its group; returns its message id. */
  public long transferGroupFileAuto(String groupId, String filePath, int msgType, int msgSubType, long[] msgId,
      String thumbnail)
  {
    ChatGroupInfo2 info = group(groupId);
    if (info == null)
    {
      return -1;
    }
    long id = db().addOutgoingAttachGroupMessage(info.getThreadId(), msgType, filePath, filePath, 0);
    msgId[0] = id;
    return id;
  }

  /** Sets the transfer of a stored group file back to ready; returns its record id. */
  public long resetTransferGroupFileToDb(String groupId, long rowId, long[] chatLongMsgId, int msgType)
  {
    long recordId = GroupMessageManager.queryFileRecordIdByMsgId(String.valueOf(rowId), FileTransferTable.CHAT_TYPE_GROUP);
    if (chatLongMsgId != null && chatLongMsgId.length > 0)
    {
      chatLongMsgId[0] = rowId;
    }
    if (recordId > 0)
    {
      db().updateTransferStatus(recordId, FileTransferTable.STATUS_READY);
    }
    return recordId;
  }

  /** A group file waiting for its group is cancelled: failed, or back to ready when it is to be reset. */
  public void resetFileTransferState(String groupId, long fileDbId, int fileType, long messageId, boolean needReset)
  {
    db().updateTransferStatus(fileDbId,
        needReset ? FileTransferTable.STATUS_READY : FileTransferTable.STATUS_FAILED);
  }

  public void setFilterUri(String uri)
  {
    synchronized (filterUris)
    {
      filterUris.add(uri);
    }
  }

  public void resetFilterUri(String uri)
  {
    synchronized (filterUris)
    {
      filterUris.remove(uri);
    }
  }

  // ------------------------------------------------------------------ accept, reject, cancel

  private static FileTransferInfo transfer(long recordId)
  {
    return db().getFileTransferEntryByRecordId(recordId);
  }

  public void acceptFileByRecordId(long recordId)
  {
    FileTransferInfo info = transfer(recordId);
    if (info != null && ImSender.getInstance().acceptFileTransfer(info.getMsgId(), info.getTransferId(),
        info.getFilePath(), info.getType()))
    {
      db().updateTransferStatus(recordId, FileTransferTable.STATUS_ACCEPTED);
    }
  }

  public void rejectFileSessionByRecord(long recordId, int reason)
  {
    FileTransferInfo info = transfer(recordId);
    if (info != null)
    {
      ImSender.getInstance().rejectFileTransfer(info.getMsgId(), info.getTransferId(), reason);
      db().updateTransferStatus(recordId, FileTransferTable.STATUS_REJECTED);
    }
  }

  public void cancelFileTransferSession2(long recordId)
  {
    FileTransferInfo info = transfer(recordId);
    if (info != null)
    {
      ImSender.getInstance().cancelFileTransfer2(info.getMsgId(), info.getTransferId());
      db().updateTransferStatus(recordId, FileTransferTable.STATUS_CANCELED);
    }
  }

  private static long recordOfMessage(long messageId, int serviceKind)
  {
    return GroupMessageManager.queryFileRecordIdByMsgId(String.valueOf(messageId), FileTransferTable.CHAT_TYPE_SINGLE);
  }

  public void acceptFileByMsgId(long messageId, int serviceKind)
  {
    acceptFileByRecordId(recordOfMessage(messageId, serviceKind));
  }

  public void rejectFileByMsgId(long messageId, int serviceKind)
  {
    rejectFileSessionByRecord(recordOfMessage(messageId, serviceKind), 0);
  }

  public void cancelFileTransferByMsgId(long messageId, int serviceKind)
  {
    cancelFileTransferSession2(recordOfMessage(messageId, serviceKind));
  }

  // ------------------------------------------------------------------ settings

  public boolean getImageShareAutoAccept()
  {
    return imageShareAutoAccept;
  }

  public void setImageShareAutoAccept(boolean value)
  {
    imageShareAutoAccept = value;
  }

  public boolean getVideoShareAutoAccept()
  {
    return videoShareAutoAccept;
  }

  public void setVideoShareAutoAccept(boolean value)
  {
    videoShareAutoAccept = value;
  }

  public boolean getSupGroupLocationViaFt()
  {
    return supGroupLocationViaFt;
  }

  public void setSupGroupLocationViaFt(boolean value)
  {
    supGroupLocationViaFt = value;
  }

  public boolean getGroupFileAutoAccept()
  {
    return groupFileAutoAccept;
  }

  public void setGroupFileAutoAccept(boolean value)
  {
    groupFileAutoAccept = value;
  }

  public void setVcardAnalysisDisabled(boolean value)
  {
    vcardAnalysisDisabled = value;
  }

  // ------------------------------------------------------------------ reports of the stack

  @Override
  public long getCookieByGlobalMsgId(String globalMsgId)
  {
    return GroupMessageManager.queryFileRecordIdByGlobalMsgId(globalMsgId, FileTransferTable.CHAT_TYPE_SINGLE);
  }

  @Override
  public long updateGlobalMsgId(long cookie, String globalMsgId)
  {
    FileTransferInfo info = transfer(cookie);
    return info == null ? 0 : db().saveFileGlobalMsgId(cookie, globalMsgId, info.getChatType(), info.getMsgId());
  }

  @Override
  public void updateTransferGlobalId(long cookie, String globalTransId)
  {
    android.content.ContentValues values = new android.content.ContentValues(1);
    values.put(FileTransferTable.GLOBAL_TRANS_ID, globalTransId);
    resolver().update(Uri.withAppendedPath(FileTransferTable.CONTENT_URI, String.valueOf(cookie)), values, null, null);
  }

  @Override
  public void onTransferStarted(long recordId, long transferId)
  {
    db().saveFileTransferId(recordId, transferId);
    db().updateTransferStatus(recordId, FileTransferTable.STATUS_TRANSFERRING);
    for (FileTransferListener listener : listeners())
    {
      listener.handleFileStarted(recordId);
    }
  }

  @Override
  public void onTransferRejected(long msgId, long transferId)
  {
    finish(recordOfTransfer(transferId), FileTransferTable.STATUS_REJECTED);
  }

  @Override
  public void onTransferCancelled(long msgId, long transferId)
  {
    finish(recordOfTransfer(transferId), FileTransferTable.STATUS_CANCELED);
  }

  private static long recordOfTransfer(long transferId)
  {
    FileTransferInfo info = db().queryFileTransferEntryByTransferId(transferId);
    return info == null ? -1 : info.getRecordId();
  }

  @Override
  public void onFileTransferAccepted(long cookie, long shareId)
  {
    db().saveFileTransferId(cookie, shareId);
    db().updateTransferStatus(cookie, FileTransferTable.STATUS_ACCEPTED);
    for (FileTransferListener listener : listeners())
    {
      listener.onFileTransferAccepted(cookie);
    }
  }

  @Override
  public void onFileTransferRejected2(long cookie, long shareId)
  {
    finish(cookie, FileTransferTable.STATUS_REJECTED);
  }

  /** Progress as bytes done of total; the listeners get it in per cent. */
  @Override
  public void onUpdateFileTransferProgress2(long cookie, long shareId, int current, int total)
  {
    db().updateTransferStatusAndProgress(cookie, FileTransferTable.STATUS_TRANSFERRING, current, total);
    int percent = total > 0 ? (int) (current * 100L / total) : 0;
    FileTransferInfo info = transfer(cookie);
    int direction = info == null ? 0 : info.getType();
    for (FileTransferListener listener : listeners())
    {
      listener.onUpdateFileTransferProgress(cookie, direction, percent);
    }
  }

  @Override
  public void onFileTransferCompleted2(long cookie, long shareId)
  {
    finish(cookie, FileTransferTable.STATUS_COMPLETED);
  }

  @Override
  public void onFileTransferFailed2(long cookie, long shareId, long stateCode)
  {
    LogApi.d(TAG, "onFileTransferFailed2 cookie:" + cookie + ", state:" + stateCode);
    finish(cookie, FileTransferTable.STATUS_FAILED);
  }

  @Override
  public void onFileTransferCanceled2(long cookie, long shareId)
  {
    finish(cookie, FileTransferTable.STATUS_CANCELED);
  }

  /** Stores the final status of a transfer and its message, and tells the listeners. */
  private void finish(long recordId, int status)
  {
    if (recordId <= 0)
    {
      return;
    }
    db().updateTransferStatus(recordId, status);
    FileTransferInfo info = transfer(recordId);
    boolean outgoing = info != null && info.getType() == FileTransferTable.TYPE_OUTGOING;
    if (info != null && outgoing && info.getChatType() == FileTransferTable.CHAT_TYPE_SINGLE)
    {
      if (status == FileTransferTable.STATUS_COMPLETED)
      {
        GroupMessageManager.markOutgoingMessageAsSent(info.getMsgId());
      }
      else
      {
        db().markOutgoingMessageAsFailed(info.getMsgId());
      }
    }
    for (FileTransferListener listener : listeners())
    {
      switch (status)
      {
        case FileTransferTable.STATUS_COMPLETED:
          listener.onFileTransferCompleted(recordId);
          break;
        case FileTransferTable.STATUS_REJECTED:
          listener.onFileTransferRejected(recordId);
          break;
        case FileTransferTable.STATUS_CANCELED:
          listener.onFileTransferCanceled(recordId);
          break;
        default:
          listener.onFileTransferFailed(recordId);
          break;
      }
    }
  }

  /**
   * A file offered in a single chat: a received message row and a transfer row waiting to be
   * accepted; returns its record id.
   */
  private long receive(long shareId, String uri, String peerName, String fileName, int size, String globalMsgId,
      String globalMsgTime, String globalTransId, String previewImage, int duration, int msgType, int serviceKind)
  {
    String number = GroupMessageManager.normalizeAddress(MessageUtil.getUriUserPart(uri));
    long threadId = db().getThreadId(number);
    long msgId = db().saveMessage(threadId, number, fileName, serviceType(msgType), null, previewImage, false, false,
        null, null, null, null, true, -1, serviceKind, globalMsgId, 0);
    if (msgId <= 0)
    {
      return -1;
    }
    Uri row = FileTransferTable.addFileTransferEntry(resolver(), msgId, threadId, FileTransferTable.TYPE_INCOMING,
        fileName, previewImage, serviceType(msgType), size, null, duration, shareId, FileTransferTable.STATUS_READY,
        peerName, uri, globalMsgId, globalMsgTime, globalTransId, FileTransferTable.CHAT_TYPE_SINGLE, null, 0, 0, null,
        null, null, null, true, null, serviceKind);
    long recordId = GroupMessageManager.getIdFromUri(row);
    for (FileTransferListener listener : listeners())
    {
      switch (msgType)
      {
        case MSG_IMAGE:
          listener.onReceiveIncomingImageFileTransfer(recordId, msgId, threadId, number, fileName, size, previewImage);
          break;
        case MSG_PTT:
          listener.onReceiveIncomingPttFileTransfer(recordId, msgId, threadId, number, fileName, duration, size,
              previewImage);
          break;
        case MSG_VIDEO:
          listener.onReceiveIncomingVideoFileTransfer(recordId, msgId, threadId, number, fileName, duration,
              previewImage);
          break;
        default:
          listener.onReceiveIncomingFileTransfer(recordId, msgId, threadId, msgType, number, fileName, size,
              previewImage);
          break;
      }
    }
    if ((msgType == MSG_IMAGE && imageShareAutoAccept) || (msgType == MSG_VIDEO && videoShareAutoAccept))
    {
      acceptFileByRecordId(recordId);
    }
    return recordId;
  }

  @Override
  public void onReceiveFileTransfer(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, String previewImage, String downloadUrl,
      long validity, int transferType, String contId, String replyToContId, boolean needDisp, String fileId,
      int serviceKind, long timeLen)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, previewImage,
        (int) timeLen, MSG_FILE, serviceKind);
  }

  @Override
  public void onReceiveImageFileTransfer2(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, String previewImage, String downloadUrl,
      long validity, int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind,
      String fileId)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, previewImage, 0,
        MSG_IMAGE, serviceKind);
  }

  @Override
  public void onReceiveVideoFileTransfer2(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, long timeLen, String previewImage,
      String downloadUrl, long validity, int transferType, String contId, String replyToContId, boolean needDisp,
      int serviceKind)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, previewImage,
        (int) timeLen, MSG_VIDEO, serviceKind);
  }

  @Override
  public void onReceivePttFileTransfer2(long shareId, String uri, String peerName, String fileName, int size,
      long timeLen, String globalMsgId, String globalMsgTime, String globalTransId, String downloadUrl, long validity,
      int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, null, (int) timeLen,
        MSG_PTT, serviceKind);
  }

  @Override
  public void onReceivePttFileTransfer(long shareId, String uri, String peerName, String fileName, int size,
      int timeLen, String globalMsgId, String globalMsgTime, String globalTransId, String downloadUrl, int validity,
      int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, null, timeLen, MSG_PTT,
        serviceKind);
  }

  @Override
  public void onReceiveLocationTransfer(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, String previewImage, String downloadUrl,
      long validity, int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind)
  {
    receive(shareId, uri, peerName, fileName, size, globalMsgId, globalMsgTime, globalTransId, previewImage, 0,
        MSG_LOCATION, serviceKind);
  }

  /** A file offered in a group: a received group message and a waiting transfer row. */
  private void receiveGroup(long shareId, String globalGrpId, String globalMsgId, String peerAddr, String fileName,
      long fileSize, String globalTransId, String previewImage, int duration, String contId)
  {
    ChatGroupInfo2 info = GroupMessageManager.getInstance().getChatGroupEntryByGlobalGroupId(globalGrpId);
    if (info == null)
    {
      SciShare.reject(shareId);
      return;
    }
    long msgId = db().addIncomingTextGroupMessage(info.getThreadId(), peerAddr, fileName, globalMsgId,
        System.currentTimeMillis(), false, contId, null, 0, 0);
    Uri row = FileTransferTable.addFileTransferEntry(resolver(), msgId, info.getThreadId(),
        FileTransferTable.TYPE_INCOMING, fileName, previewImage, serviceType(MSG_FILE), fileSize, null, duration,
        shareId, FileTransferTable.STATUS_READY, null, peerAddr, globalMsgId, null, globalTransId,
        FileTransferTable.CHAT_TYPE_GROUP, null, 0, 0, contId, null, null, null, true, null, 0);
    long recordId = GroupMessageManager.getIdFromUri(row);
    for (FileTransferListener listener : listeners())
    {
      listener.onReceiveIncomingGroupTransfer(recordId, msgId, info.getName(), fileName, (int) fileSize, previewImage);
    }
    if (groupFileAutoAccept)
    {
      acceptFileByRecordId(recordId);
    }
  }

  @Override
  public void onRecvGroupFile(long shareId, String globalGrpId, String globalMsgId, String msgDateTime, String peerName,
      String peerAddr, String fileName, long fileSize, String fileType, String fileIcon, String globalTransId,
      long partpLstId, String previewImage, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId)
  {
    receiveGroup(shareId, globalGrpId, globalMsgId, peerAddr, fileName, fileSize, globalTransId, previewImage, 0,
        contId);
  }

  @Override
  public void onRecvGroupFileNoPreview(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId)
  {
    receiveGroup(shareId, globalGrpId, globalMsgId, peerAddr, fileName, fileSize, globalTransId, null, 0, contId);
  }

  @Override
  public void onRecvGroupFileWithLocalStorage(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String previewImage, String systemMsg, long sendThumb, int svrMode,
      String userAgent, String contId, String convId, String refContId, long localStorage)
  {
    receiveGroup(shareId, globalGrpId, globalMsgId, peerAddr, fileName, fileSize, globalTransId, previewImage, 0,
        contId);
  }

  @Override
  public void onRecvGroupMedia(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, long timeLen, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId)
  {
    receiveGroup(shareId, globalGrpId, globalMsgId, peerAddr, fileName, fileSize, globalTransId, null, (int) timeLen,
        contId);
  }

  @Override
  public void onRecvGroupMediaWithPreview(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, long timeLen, String fileType,
      String fileIcon, String globalTransId, long partpLstId, String previewImage, String systemMsg, long sendThumb,
      int svrMode, String userAgent, String contId, String convId, String refContId)
  {
    receiveGroup(shareId, globalGrpId, globalMsgId, peerAddr, fileName, fileSize, globalTransId, previewImage,
        (int) timeLen, contId);
  }
}
