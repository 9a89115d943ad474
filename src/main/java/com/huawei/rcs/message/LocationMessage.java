package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;

/**
 * A location (type 3): its body is the JSON or text the location was sent as.
 */
public class LocationMessage
  extends Message
{
  protected LocationMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int type, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
  }

  @Override
  public void reSend(Context context)
  {
  }
}
