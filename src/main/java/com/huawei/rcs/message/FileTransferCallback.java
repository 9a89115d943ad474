package com.huawei.rcs.message;

/**
 * Receives the file transfer reports of the native share stack (through SciImShareCbImpl,
 * GroupShareCallback and ImSender). A transfer is known by its cookie, the record id of its row
 * in the file transfer table, and by the share id of the stack.
 */
public interface FileTransferCallback
{
  long getCookieByGlobalMsgId(String globalMsgId);

  long updateGlobalMsgId(long cookie, String globalMsgId);

  void updateTransferGlobalId(long cookie, String globalTransId);

  void onTransferStarted(long recordId, long transferId);

  void onTransferRejected(long msgId, long transferId);

  void onTransferCancelled(long msgId, long transferId);

  void onFileTransferAccepted(long cookie, long shareId);

  void onFileTransferRejected2(long cookie, long shareId);

  void onUpdateFileTransferProgress2(long cookie, long shareId, int current, int total);

  void onFileTransferCompleted2(long cookie, long shareId);

  void onFileTransferFailed2(long cookie, long shareId, long stateCode);

  void onFileTransferCanceled2(long cookie, long shareId);

  void onReceiveFileTransfer(long shareId, String uri, String peerName, String fileName, int size, String globalMsgId,
      String globalMsgTime, String globalTransId, String previewImage, String downloadUrl, long validity,
      int transferType, String contId, String replyToContId, boolean needDisp, String fileId, int serviceKind,
      long timeLen);

  void onReceiveImageFileTransfer2(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, String previewImage, String downloadUrl,
      long validity, int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind,
      String fileId);

  void onReceiveVideoFileTransfer2(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, long timeLen, String previewImage,
      String downloadUrl, long validity, int transferType, String contId, String replyToContId, boolean needDisp,
      int serviceKind);

  void onReceivePttFileTransfer2(long shareId, String uri, String peerName, String fileName, int size, long timeLen,
      String globalMsgId, String globalMsgTime, String globalTransId, String downloadUrl, long validity,
      int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind);

  void onReceivePttFileTransfer(long shareId, String uri, String peerName, String fileName, int size, int timeLen,
      String globalMsgId, String globalMsgTime, String globalTransId, String downloadUrl, int validity,
      int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind);

  void onReceiveLocationTransfer(long shareId, String uri, String peerName, String fileName, int size,
      String globalMsgId, String globalMsgTime, String globalTransId, String previewImage, String downloadUrl,
      long validity, int transferType, String contId, String replyToContId, boolean needDisp, int serviceKind);

  void onRecvGroupFile(long shareId, String globalGrpId, String globalMsgId, String msgDateTime, String peerName,
      String peerAddr, String fileName, long fileSize, String fileType, String fileIcon, String globalTransId,
      long partpLstId, String previewImage, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId);

  void onRecvGroupFileNoPreview(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId);

  void onRecvGroupFileWithLocalStorage(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String previewImage, String systemMsg, long sendThumb, int svrMode,
      String userAgent, String contId, String convId, String refContId, long localStorage);

  void onRecvGroupMedia(long shareId, String globalGrpId, String globalMsgId, String msgDateTime, String peerName,
      String peerAddr, String fileName, long fileSize, long timeLen, String fileType, String fileIcon,
      String globalTransId, long partpLstId, String systemMsg, long sendThumb, int svrMode, String userAgent,
      String contId, String convId, String refContId);

  void onRecvGroupMediaWithPreview(long shareId, String globalGrpId, String globalMsgId, String msgDateTime,
      String peerName, String peerAddr, String fileName, long fileSize, long timeLen, String fileType,
      String fileIcon, String globalTransId, long partpLstId, String previewImage, String systemMsg, long sendThumb,
      int svrMode, String userAgent, String contId, String convId, String refContId);
}
