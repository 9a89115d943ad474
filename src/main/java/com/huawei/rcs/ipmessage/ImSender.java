package com.huawei.rcs.ipmessage;

import android.content.Context;

import com.huawei.sci.SciIm;

/**
 * Sends SMS over IP through the native stack (SciIm smsCt calls).
 */
public class ImSender
{
  private static Context context;

  public static void init(Context ctx)
  {
    context = ctx.getApplicationContext();
  }

  /** Sends msg from sendId to recvId; the stack's result code, 0 on success. */
  public static int sendIpMessage(String sendId, String recvId, SciIm.SmsCtSendMsg msg)
  {
    return SciIm.smsCtSendMsg(sendId, recvId, msg);
  }

  /** The longest message the stack takes, in bytes. */
  public static int getMaxMsgLen()
  {
    return SciIm.smsCtGetMaxMsgLen();
  }
}
