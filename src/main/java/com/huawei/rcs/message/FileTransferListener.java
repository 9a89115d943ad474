package com.huawei.rcs.message;

/**
 * Receives the file transfer events of FileTransferManager, keyed by the transfer's record id, and
 * carries out what a transfer session is asked to do.
 */
public interface FileTransferListener
{
  void acceptFileTransferSession(long sessionId) throws Exception;

  void rejectFileTransferSession(long sessionId, int reason) throws Exception;

  void cancelFileTransferSession(long sessionId) throws Exception;

  void handleFileStarted(long recordId);

  void onFileTransferAccepted(long recordId);

  void onUpdateFileTransferProgress(long recordId, int direction, int progress);

  void onFileTransferCompleted(long recordId);

  void onFileTransferRejected(long recordId);

  void onFileTransferFailed(long recordId);

  void onFileTransferCanceled(long recordId);

  void onFileTransferTerminated(long recordId);

  void onReceiveIncomingFileTransfer(long recordId, long messageId, long threadId, int type, String remoteParty,
      String localPath, int sizeLimit, String thumbnail);

  void onReceiveIncomingImageFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
      String localPath, int sizeLimit, String thumbnail);

  void onReceiveIncomingPttFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
      String localPath, int duration, int sizeLimit, String thumbnail);

  void onReceiveIncomingVideoFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
      String localPath, int duration, String thumbnail);

  void onReceiveIncomingGroupTransfer(long recordId, long messageId, String groupId, String localPath, int sizeLimit,
      String thumbnail);
}
