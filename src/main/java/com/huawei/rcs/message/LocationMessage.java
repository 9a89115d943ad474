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
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    if ((msgId > 0L) && (messaging != null)) {
      switch (getChatType())
      {
      default:
        break;
      case 1:
        messaging.reSendLocationMessage(getPeer().getNumber(), getBody(), msgId, getServiceKind());
        break;
      case 2:
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        if (groupName != null) {
          messaging.sendGroupLocationMessage(groupName, getBody(), msgId);
        }
        break;
      }
    }
  }
}
