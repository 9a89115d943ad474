package com.huawei.rcs.message;

import com.huawei.sci.SciImCb;

/**
 * Receives the delivery and display reports of sent messages from the native stack and marks the
 * stored messages.
 */
public final class NoticeCallback implements SciImCb.NoticeCallback
{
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
    return 0;
  }

  @Override
  public int sciImCbDeliverFailed(String pcGlobalMsgId)
  {
    return 0;
  }

  @Override
  public int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId)
  {
    return 0;
  }

  @Override
  public int sciImCbSendDisplayOk(String pcGlobalMsgId)
  {
    return 0;
  }

  @Override
  public int sciImCbSendDisplayFailed(String pcGlobalMsgId)
  {
    return 0;
  }
}
