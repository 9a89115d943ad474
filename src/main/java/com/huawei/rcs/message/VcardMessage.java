/*
 * A file message of type 8 that carries a contact card as JSON text, together with a VCardEntry
 * parsed from it. Every getter first calls init while the JSON is still null. init loads the
 * stored message through FileMessage.init and copies its JSON in through setvCardJsonData, which
 * parses the entry. reSend retransfers the card file to the peer number or, for chat type 2, to
 * the group found through the message's thread.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

import java.util.List;

public class VcardMessage
  extends FileMessage
{
  /**
   * Null until set. setvCardJsonData stores an empty string instead of null, so once it has run
   * the getters stop calling init.
   */
  private String vCardJson;
  private VCardEntry vCardEntry;
  
  protected VcardMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String globalMsgTime, int chatType)
  {
    super(keyId, isSender, peer, globalMsgId, globalMsgTime, 8, chatType);
  }
  
  protected String getvCardJsonData()
  {
    return this.vCardJson;
  }
  
  protected void setvCardJsonData(String jsonData)
  {
    if (jsonData == null) {
      jsonData = "";
    }
    this.vCardJson = jsonData;
    // Empty text leaves vCardEntry as it was rather than clearing it. Unparsable JSON sets it to
    // null, because VCardEntry.parse returns null.
    if (!TextUtils.isEmpty(jsonData)) {
      this.vCardEntry = VCardEntry.parse(jsonData);
    }
  }
  
  @Override
  protected FileMessage init()
  {
    FileMessage stored = super.init();
    if (stored != null) {
      // The cast requires the stored message to be a VcardMessage. If init returns null, the JSON
      // stays null and the next getter tries init again.
      setvCardJsonData(((VcardMessage)stored).getvCardJsonData());
    }
    return stored;
  }
  
  public String getName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String name = null;
    if (this.vCardEntry != null) {
      name = this.vCardEntry.vcardName;
    }
    return name;
  }
  
  public String getFirstName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String firstName = null;
    if (this.vCardEntry != null) {
      firstName = this.vCardEntry.firstName;
    }
    return firstName;
  }
  
  public String getFamilyName()
  {
    if (this.vCardJson == null) {
      init();
    }
    String familyName = null;
    if (this.vCardEntry != null) {
      familyName = this.vCardEntry.familyName;
    }
    return familyName;
  }
  
  public String getMobileTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String mobileTel = null;
    if (this.vCardEntry != null)
    {
      // Returns the first mobile number, or null when the list is empty or there is no entry.
      int count = this.vCardEntry.mobileTelList.size();
      mobileTel = null;
      if (count > 0) {
        mobileTel = this.vCardEntry.mobileTelList.get(0);
      }
    }
    return mobileTel;
  }
  
  public String getHomeTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String homeTel = null;
    if (this.vCardEntry != null)
    {
      int count = this.vCardEntry.homeTelList.size();
      homeTel = null;
      if (count > 0) {
        homeTel = this.vCardEntry.homeTelList.get(0);
      }
    }
    return homeTel;
  }
  
  public String getWorkTel()
  {
    if (this.vCardJson == null) {
      init();
    }
    String workTel = null;
    if (this.vCardEntry != null)
    {
      int count = this.vCardEntry.workTelList.size();
      workTel = null;
      if (count > 0) {
        workTel = this.vCardEntry.workTelList.get(0);
      }
    }
    return workTel;
  }
  
  public String getNumber()
  {
    if (this.vCardJson == null) {
      init();
    }
    String number = null;
    if (this.vCardEntry != null) {
      // Uses the entry's priority: mobile, then home, then work.
      number = this.vCardEntry.getVcardNumber();
    }
    return number;
  }
  
  public List<String> getMobileTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List mobileTels = null;
    if (this.vCardEntry != null) {
      // Returns the entry's own list, so a caller's changes alter the entry.
      mobileTels = this.vCardEntry.mobileTelList;
    }
    return mobileTels;
  }
  
  public List<String> getHomeTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List homeTels = null;
    if (this.vCardEntry != null) {
      homeTels = this.vCardEntry.homeTelList;
    }
    return homeTels;
  }
  
  public List<String> getWorkTelList()
  {
    if (this.vCardJson == null) {
      init();
    }
    List workTels = null;
    if (this.vCardEntry != null) {
      workTels = this.vCardEntry.workTelList;
    }
    return workTels;
  }
  
  @Override
  public void reSend(Context context)
  {
    // A transfer already in progress is not started again.
    if (getStatus() == STATUS_PROGRESSING)
    {
      SciLog.logApi(this.TAG, "reSend now is progressing, so return.");
      return;
    }
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    // A resend also needs a positive id, a Messaging instance and no share-file error for the file
    // name.
    if ((msgId > 0L) && (messaging != null) && (!MessagingApi.checkShareFileError(getFileName(), false))) {
      switch (getChatType())
      {
      default: 
        break;
      case 1: 
        messaging.transferVcardFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile());
        break;
      case 2: 
        long groupThreadId = GroupMessageDao.getGroupThreadIdByMsgId(context, msgId);
        String groupName = ChatGroupDao.getChatGroupNameByThreadId(context, groupThreadId);
        // The group path passes the file record id looked up for the message, not the message id
        // that single chats pass.
        long fileRecordId = GroupMessageManager.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        if (groupName != null) {
          messaging.transferGroupVcardFile(groupName, getFileName(), fileRecordId, getPreviewfile());
        }
        break;
      }
    }
  }
  
  @Override
  public boolean equals(Object other)
  {
    return super.equals(other);
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
}
