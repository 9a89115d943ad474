package com.huawei.rcs.message;

/**
 * The listener ChatManager reports chat and group events to.
 */
public interface ChatGroupEventListener
  extends ChatGroupListener
{
}
