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

  /** Sends the location again to the peer or the group. */
  @Override
  public void reSend(Context context)
  {
    long l = getMsgId();
    Messaging localMessaging = Messaging.getInstance();
    if ((l > 0L) && (localMessaging != null)) {
      switch (getChatType())
      {
      default:
        break;
      case 1:
        localMessaging.reSendLocationMessage(getPeer().getNumber(), getBody(), l, getServiceKind());
        break;
      case 2:
        long l1 = GroupMessageDao.getGroupThreadIdByMsgId(context, l);
        String str = ChatGroupDao.getChatGroupNameByThreadId(context, l1);
        if (str != null) {
          localMessaging.sendGroupLocationMessage(str, getBody(), l);
        }
        break;
      }
    }
  }
}
