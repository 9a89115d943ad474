package com.huawei.rcs.ipmessage;

/**
 * An SMS sent over IP (MessagingApi.sendIPMessage): its text and raw bytes, coding, class,
 * long-message parts, priority, delivery report request and times.
 */
public class IpMessage
{
  private byte[] byteArray;
  private String msgDataCoding;
  private int longMsgId;
  private int longMsgSeq;
  private int longMsgSum;
  private int msgClass;
  private int msgLen;
  private int priotity;
  private boolean bRequestDeliverReport;
  private String globalMsgTime;
  private String smsMsg;
  private String receiptDoneTime;

  public byte[] getByteArray()
  {
    return byteArray;
  }

  public void setByteArray(byte[] byteArray)
  {
    this.byteArray = byteArray;
    this.msgLen = byteArray == null ? 0 : byteArray.length;
  }

  public String getMsgDataCoding()
  {
    return msgDataCoding;
  }

  public void setMsgDataCoding(String msgDataCoding)
  {
    this.msgDataCoding = msgDataCoding;
  }

  public int getLongMsgId()
  {
    return longMsgId;
  }

  public void setLongMsgId(int longMsgId)
  {
    this.longMsgId = longMsgId;
  }

  public int getLongMsgSeq()
  {
    return longMsgSeq;
  }

  public void setLongMsgSeq(int longMsgSeq)
  {
    this.longMsgSeq = longMsgSeq;
  }

  public int getLongMsgSum()
  {
    return longMsgSum;
  }

  public void setLongMsgSum(int longMsgSum)
  {
    this.longMsgSum = longMsgSum;
  }

  public int getMsgClass()
  {
    return msgClass;
  }

  public void setMsgClass(int msgClass)
  {
    this.msgClass = msgClass;
  }

  public int getMsgLen()
  {
    return msgLen;
  }

  public int getPriotity()
  {
    return priotity;
  }

  public void setPriotity(int priotity)
  {
    this.priotity = priotity;
  }

  public boolean getbRequestDeliverReport()
  {
    return bRequestDeliverReport;
  }

  public void setbRequestDeliverReport(boolean bRequestDeliverReport)
  {
    this.bRequestDeliverReport = bRequestDeliverReport;
  }

  public String getGlobalMsgTime()
  {
    return globalMsgTime;
  }

  public void setGlobalMsgTime(String globalMsgTime)
  {
    this.globalMsgTime = globalMsgTime;
  }

  public String getSmsMsg()
  {
    return smsMsg;
  }

  public void setSmsMsg(String smsMsg)
  {
    this.smsMsg = smsMsg;
  }

  public String getReceiptDoneTime()
  {
    return receiptDoneTime;
  }

  public void setReceiptDoneTime(String receiptDoneTime)
  {
    this.receiptDoneTime = receiptDoneTime;
  }
}
