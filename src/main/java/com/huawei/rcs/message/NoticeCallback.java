package com.huawei.rcs.message;

import com.huawei.sci.SciImCb;

/**
 * Receives the delivery and display reports of sent messages from the native stack and marks the
 * stored messages.
 */
public final class NoticeCallback implements SciImCb.NoticeCallback
{
  /** The marks handed to {@link MessageStore#markMessage}: SMS statuses, then the display notice's. */
  public static final int DELIVERED = 8, FAILED = 64, DISPLAYED = 0, NOTICE_SENT = -1, NOTICE_FAILED = -2;
  private static final NoticeCallback instance = new NoticeCallback();
  private MessageStore chatListener;

  public static NoticeCallback getInstance()
  {
    return instance;
  }

  public void setChatListener(MessageStore chatListener)
  {
    this.chatListener = chatListener;
  }

  @Override
  public int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId)
  {
    return mark(pcGlobalMsgId, DELIVERED);
  }

  @Override
  public int sciImCbDeliverFailed(String pcGlobalMsgId)
  {
    return mark(pcGlobalMsgId, FAILED);
  }

  @Override
  public int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId)
  {
    return mark(pcGlobalMsgId, DISPLAYED);
  }

  @Override
  public int sciImCbSendDisplayOk(String pcGlobalMsgId)
  {
    return mark(pcGlobalMsgId, NOTICE_SENT);
  }

  @Override
  public int sciImCbSendDisplayFailed(String pcGlobalMsgId)
  {
    return mark(pcGlobalMsgId, NOTICE_FAILED);
  }

  private int mark(String globalMsgId, int mark)
  {
    if (chatListener == null)
    {
      return 1;
    }
    chatListener.markMessage(globalMsgId, mark);
    return 0;
  }
}
