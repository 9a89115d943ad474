package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * File message of type 6 carrying a voice recording.
 */
public class VoiceMessage
  extends FileMessage
{
  protected VoiceMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, 6, chatType);
  }
}
