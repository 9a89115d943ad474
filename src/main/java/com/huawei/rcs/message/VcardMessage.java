package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

import java.util.List;

/**
 * File message of type 8 carrying a contact card. The card JSON is loaded lazily through init.
 */
public class VcardMessage
  extends FileMessage
{
  /**
   * A null value means not loaded yet; setvCardJsonData turns null into "", so each getter calls
   * init at most once per successful load.
   */
  private String vCardJson;
  private VCardEntry vCardEntry;
  
  protected VcardMessage(long paramLong, boolean paramBoolean, PeerInfo paramPeerInfo, String paramString1, String paramString2, int paramInt)
  {
    super(paramLong, paramBoolean, paramPeerInfo, paramString1, paramString2, 8, paramInt);
  }
  
  protected String getvCardJsonData()
  {
    return this.vCardJson;
  }
  
  /**
   * An empty or null value keeps any entry parsed earlier. JSON that fails to parse leaves the
   * entry null, so the getters return null.
   */
  protected void setvCardJsonData(String paramString)
  {
    if (paramString == null) {
      paramString = "";
    }
    this.vCardJson = paramString;
    if (!TextUtils.isEmpty(paramString)) {
      this.vCardEntry = VCardEntry.parse(paramString);
    }
  }
  
  /**
   * Assumes super.init returns a VcardMessage when it returns anything non-null; the cast fails
   * otherwise.
   */
  @Override
  protected FileMessage init()
  {
    FileMessage localFileMessage = super.init();
    if (localFileMessage != null) {
      setvCardJsonData(((VcardMessage)localFileMessage).getvCardJsonData());
    }
    return localFileMessage;
  }
  
  public String getName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null) {
      str = this.vCardEntry.vcardName;
    }
    return str;
  }
  
  public String getFirstName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null) {
      str = this.vCardEntry.firstName;
    }
    return str;
  }
  
  public String getFamilyName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null) {
      str = this.vCardEntry.familyName;
    }
    return str;
  }
  
  public String getMobileTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null)
    {
      int i = this.vCardEntry.mobileTelList.size();
      str = null;
      if (i > 0) {
        str = (String)this.vCardEntry.mobileTelList.get(0);
      }
    }
    return str;
  }
  
  public String getHomeTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null)
    {
      int i = this.vCardEntry.homeTelList.size();
      str = null;
      if (i > 0) {
        str = (String)this.vCardEntry.homeTelList.get(0);
      }
    }
    return str;
  }
  
  public String getWorkTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null)
    {
      int i = this.vCardEntry.workTelList.size();
      str = null;
      if (i > 0) {
        str = (String)this.vCardEntry.workTelList.get(0);
      }
    }
    return str;
  }
  
  public String getNumber()
  {
    if (this.vCardJson == null) {
      init();
    }
    String str = null;
    if (this.vCardEntry != null) {
      str = this.vCardEntry.getVcardNumber();
    }
    return str;
  }
  
  /**
   * Returns the entry's own list rather than a copy, so changes made by the caller change this
   * message.
   */
  public List<String> getMobileTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List localList = null;
    if (this.vCardEntry != null) {
      localList = this.vCardEntry.mobileTelList;
    }
    return localList;
  }
  
  public List<String> getHomeTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List localList = null;
    if (this.vCardEntry != null) {
      localList = this.vCardEntry.homeTelList;
    }
    return localList;
  }
  
  public List<String> getWorkTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List localList = null;
    if (this.vCardEntry != null) {
      localList = this.vCardEntry.workTelList;
    }
    return localList;
  }
  
  /**
   * Status 32 means a resend is already in progress. A file share error check also blocks the
   * resend.
   */
  @Override
  public void reSend(Context paramContext)
  {
    if (getStatus() == 32)
    {
      SciLog.logApi(this.TAG, "reSend now is progressing, so return.");
      return;
    }
    long l = getMsgId();
    Messaging localMessaging = Messaging.getInstance();
    if ((l > 0L) && (localMessaging != null) && (!MessagingApi.checkShareFileError(getFileName(), false))) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        localMessaging.transferVcardFile(getPeer().getNumber(), getFileName(), l, getPreviewfile());
        break;
      case 2: 
        long l1 = GroupMessageDao.getGroupThreadIdByMsgId(paramContext, l);
        String str = ChatGroupDao.getChatGroupNameByThreadId(paramContext, l1);
        // A group resend uses the group file record id, not the message id; a single chat uses the
        // message id.
        long l2 = GroupMessageManager.queryFileRecordIdByMsgId(Long.toString(l), 2);
        if (str != null) {
          localMessaging.transferGroupVcardFile(str, getFileName(), l2, getPreviewfile());
        }
        break;
      }
    }
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    return super.equals(paramObject);
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
}
