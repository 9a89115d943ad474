package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * File message of type 5 carrying an image; the given name is stored as the file name.
 */
public class ImageMessage
  extends FileMessage
{
  protected ImageMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, String fileName, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, 5, chatType);
    setFileName(fileName);
  }
}
