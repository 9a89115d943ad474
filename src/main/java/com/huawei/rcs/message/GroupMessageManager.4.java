package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

public class GroupMessageManager {
  private static final String GROUP_NAME_PREFIX = "Group_";
  private static final String MASS_GROUP_NAME_PREFIX = "Mass_";
  static ContentResolver mContentResolver = null;
  private final static String TAG = "IM_" + GroupMessageManager.class.getSimpleName();
  static Context mContext = null;
  static boolean mbInited = false;

  private static String mAliasName = null;

  private static String mAccountAddressCache = null;
  private static String mAccountReferredByCache = null;

  private static Logger logger = Logger.getLogger(TAG);

  /**
   * The class contains a draft info.
   */
  public static class Draft {
    /** The flag of draft. */
    public boolean flag;
    /** The value of draft. */
    public String value;
  }

  /**
   * Add a mass message to data base.
   * 
   * @param groupId The group id.
   * @param type The message type.
   * @param body The message body.
   * @param globalMessageId The global message id.
   * @param filePath The attach file path.
   * @param contributionId The contribution id.
   * @return The mass message id.
   */
  public long addMassMessage(long groupId, int type, String body,
                             String globalMessageId, String filePath, String contributionId) {
    Uri uri = GroupMessageDao.insertMassMessage(mContentResolver, groupId, type, "", System
        .currentTimeMillis(), 1, 0, body, "", 0, "", "", 1, globalMessageId,
        filePath, contributionId, 0);
    // A null uri from the insert means the row was not stored, and -1 is returned; otherwise the
    // new row id is parsed from the last segment of the returned uri.
    long id = -1;
    if (null == uri) {
      id = -1;
    } else {
      // Long.parseLong throws NumberFormatException if the last uri segment is not a number, and
      // the exception is not caught here.
      id = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addAttachMassMessage type = " + type + " msgId = " + id + ",text:" + body);
    }
    return id;
  }

  /**
   * Gerenate group name.
   * 
   * @return The group name.
   */
  public String generateGroupName() {
    String groupName = null;
    SecureRandom rand = new SecureRandom();
    // Draws random numbers until a name is found that no stored group uses, so the result is
    // unique at the time of the check. Names run from Group_0 to Group_999999, for example
    // Group_48213.
    while (true) {
      groupName = GROUP_NAME_PREFIX + rand.nextInt(1000000); 
      boolean isGroupNameExist = isGroupNameExist(groupName);
      if (!isGroupNameExist) {
        break;
      }
    }

    return groupName;
  }
	
  /**
   * Gerenate mass group name.
   * 
   * @return The mass group name.
   */
  public String generateMassName() {
    String groupName = null;
    SecureRandom rand = new SecureRandom();
    // Same loop as generateGroupName with the Mass_ prefix, and it uses the same name lookup, so a
    // mass name can never match an existing group name.
    while (true) {
      groupName = MASS_GROUP_NAME_PREFIX + rand.nextInt(1000000);
      boolean isGroupNameExist = isGroupNameExist(groupName);
      if (!isGroupNameExist) {
        break;
      }
    }

    return groupName;
  }

  /**
   * Judge if the group name exist or not.
   * 
   * @param groupName The group name.
   * @return True if the group name exist.
   */
  public boolean isGroupNameExist(String groupName) {
    boolean bFound = false;
    Cursor c = null;
    try {
      c = ChatGroupDao.queryByName(mContentResolver, groupName);

      if (null != c && c.moveToFirst()) {
        bFound = true;
      } else {
        bFound = false;
      }
    } catch (Exception e) {
      logger.error("isGroupNameExist", e);
      bFound = false;
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return bFound;
  }

  /**
   * Add group entry the this message is outgoing.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @param date The group create date.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referreid uri.
   * @param chatUri The chat uri.
   * @param capabilities The capabilities.
   * @return The inserted entry id.
   */
  public long addOutgoingGroupEntry(long groupId, String conversationId,
      String subject, long date, String contributionId,
      String refferedbyUri, String chatUri, int capabilities) {
    long lRet = -1L;
    // The group is stored under the current account as owner, with no master group id, so it can
    // later be found by global id and owner.
    Uri uri = ChatGroupDao
        .insertExtChatGroup(mContentResolver, getMyAddress(), groupId, 0L, null, null, date,
            conversationId, subject, 2, 0, 0, 1, contributionId, refferedbyUri, chatUri, capabilities);
    if (null == uri) {
      lRet = -1L;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
    }
    return lRet;
  }

  /**
   * Add group entry.
   * 
   * @param groupId The group id.
   * @param masterGroupId The master to client conversation id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referred uri.
   * @param date The group create date.
   * @param chatUri The chat uri.
   * @param admin The group administrator.
   * @param myDisplayName My display name in the group.
   * @param capabilities The capabilities.
   * @return The inserted entry id.
   */
  public long addIncomingChatGroupEntry(long groupId,
                                        long masterGroupId,
                                        String conversationId,
                                        String subject,
                                        String contributionId,
                                        String refferedbyUri,
                                        long date, String chatUri,
                                        String admin,
                                        String myDisplayName,
                                        int capabilities) {
    long lRet = -1;
    // Incoming groups also store the master group id, the admin and the display name the user
    // chose, all under the current account as owner.
    Uri uri = ChatGroupDao.insertExtChatGroup(mContentResolver, getMyAddress(), groupId, masterGroupId, subject,
        contributionId, date,conversationId, refferedbyUri, 1, 1, 0, 1, chatUri, admin, myDisplayName, capabilities);
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      LogApi.i(TAG, "addIncomingChatGroupEntry entryId =" + lRet);
    }

    return lRet;
  }

  /**
   * Add a single chat conversation.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param account The user account.
   * @param displayName The user display name.
   * @param date The chat create date.
   * @param type The chat type.
   * @param capabilities The capabilities.
   * @param refferedbyUri The referred uri.
   * @return The inserted entry id.
   */
  public long addSingleChatConversation(long groupId, String conversationId, String account,
                            String displayName, long date,
                            int type, String capabilities, String refferedbyUri) {
    long lRet = -1;
    Uri uri = SingleChatDao.insertExtSingleChat(mContentResolver,
      groupId, conversationId, account, date, displayName, type, capabilities, refferedbyUri);
    if (null == uri) {
      logger.error("addSingleChatConversation failed");
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addSingleChatConversation threadId =" + groupId + " conversationId = "
          + conversationId + " entryId = " + lRet);
    }
    return lRet;
  }

  /**
   * Add a outgoing text message.
   * 
   * @param groupId The group id.
   * @param body The message body.
   * @param globalMessageId The global message id.
   * @param flags The message flags.
   * @param refferedbyUri The referred uri.
   * @param iServiceKind The service kind.
   * @return The message id.
   */
  public long addOutgoingTextGroupMessage(long groupId, String body, String globalMessageId,
                                          int flags, String refferedbyUri,
                                          int iServiceKind) {
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
       4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0,
        "", "", 0, null, null, null, refferedbyUri, iServiceKind, 0);
    
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingTextGroupMessage text = "
          + body + " msgId = " + lRet
          + " strGlobalMsgId=" + globalMessageId+"refferedbyUri=" + refferedbyUri);
    }
    
    return lRet;
  }

	// Inserts a new outgoing text message when lMsgId is -1, otherwise updates the existing one.
	public long addOrUpdateOutgoingTextGroupMessage(long groupId, String body, String globalMessageId, int flags, long lMsgId, int iServiceKind, int deliveryPendingAction) {
	
		Uri uri;
		int count = 0;
		long lRet = -1;
		// A message id of -1 means no row exists yet, so a new one is inserted; any other id means
		// the existing row is rewritten.
		if (lMsgId == -1) {
		
			uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
				4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0,
				 "", "", 0, null, null, null, null, iServiceKind, deliveryPendingAction);
			 if (null == uri) {
			 	 lRet = -1;
			 	 return lRet;
			 } else {
			 	 lRet = Long.parseLong(uri.getLastPathSegment());
			 }
		} else {
			// The update is keyed by the thread id read back from the stored message, not by the
			// groupId argument, which is only logged here.
			long threadId = GroupMessageDao.getGroupThreadIdByMsgId(mContext, lMsgId);
			logger.debug("updateOutgoingTextGroupMessage threadId = " + groupId + " msgId = " + lMsgId);						
			count = GroupMessageDao.updateCloudGroupMessage(mContentResolver, threadId,
				4, "", System.currentTimeMillis(), 1, flags, body, globalMessageId, 0, 
				"", "", 0, null, null, null, null, lMsgId, iServiceKind);
			// A count of zero means no row matched the id, and the caller gets -1 just as for a
			// failed insert.
			if (count == 0) {
				lRet = -1;
				return lRet;
			} else {
				// On a successful update the caller gets back the same id it passed in.
				lRet = lMsgId;
        logger.debug("updateOutgoingTextGroupMessage msgId = " + lMsgId
            + " strGlobalMsgId=" + globalMessageId+" count = " + count + " serviceKind="+iServiceKind);
			}
		}			
		logger.debug("addOutgoingTextGroupMessage msgId = " + lRet
				+ " strGlobalMsgId=" + globalMessageId + " serviceKind="+iServiceKind
				+ " date = " + System.currentTimeMillis());
		return lRet;
	}


  /**
   * Add incoming text message in group chat.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param body The message content.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param contributionId The contribution id.
   * @param refferedbyUri The referred uri.
   * @param iServiceKind The service kind.
   * @param deliveryPendingAction The delivery pending action.
   * @return The message id.
   */
  public long addIncomingTextGroupMessage(long groupId, String account, String body,
                                          String globalMessageId, long date,
                                          boolean bIsTactool, String contributionId,
                                          String refferedbyUri, int iServiceKind, int deliveryPendingAction) {
	int subIsTactool = 1;
    long lRet = -1;
    // Service kind 27 selects a different stored type value; every other service kind keeps the
    // default type.
    if(27 == iServiceKind) {
      subIsTactool = 65;
    }
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
    	subIsTactool, account, date, bIsTactool ? 1 : 0, 2 , body, globalMessageId, 0,
        "", contributionId, 0, null, null, null, refferedbyUri, iServiceKind, deliveryPendingAction);
    if (null == uri) {
      lRet = -1;
    } else {
    	
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addIncomingTextGroupMessage text = "
          + body + ", threadId = " + groupId + ", msgId = " + lRet + ", address = " + account
          + ", globalMsgId = " + globalMessageId + ", iServiceKind = " + iServiceKind);

	  // When the backup flag is set, the received text is also copied into a separate backup group
	  // thread; the method still returns the original message id, but returns 1 or 0 early if the
	  // backup copy cannot be completed.
	  if (true == SciIm.getIMBackUpFlag()) {
        ChatGroupInfo2 chatGroupInfo2 = getInstance().getGroupChatInfo(groupId);
        // Without stored group info there is nothing to build the backup group from, so the method
        // stops here and returns 1 instead of the new message id.
        if (chatGroupInfo2 == null) {
          return 1;
        }       
        // The backup group entry is built from the stored group info, with the receive date of
        // this message as its date.
        Uri GroupUri = createGroupChatEntry(getMyAddress(), 0L, 0L, chatGroupInfo2.getAvatarUrl(),
        						   chatGroupInfo2.getAvatarPath(), date, chatGroupInfo2.getName(), chatGroupInfo2.getIcon(),
						    	   chatGroupInfo2.getType(), chatGroupInfo2.getStatus(), chatGroupInfo2.getFlags(),
								   chatGroupInfo2.getMessageCount(), chatGroupInfo2.getSubject(), 
								   chatGroupInfo2.getAvatarUrl(), null);

		long groupThreadId = getIdFromUri(GroupUri);
        
        SciLog.d(TAG,"Receive backup message report group threadId:" + groupThreadId);
        // A zero or negative id means the backup group row was not created, so the method stops
        // with 1 and skips the message and member copies.
        if (groupThreadId <= 0) {
          return 1;
        }

		// The backup group's thread id is set to its own row id before any message or member row
		// is tied to that thread.
		resetGroupThreadId(groupThreadId, groupThreadId);
			
		// The backup copy keeps the sender, body, global id, contribution id and service kind of
		// the original message, and uses the same type value chosen above.
		Uri groupMsgUri = createGroupMessageEntry(2, groupThreadId, subIsTactool, account, date, false, 4, body, globalMessageId, 
	                                         0, null, contributionId, 0, chatGroupInfo2.getAvatarUrl(), null,
	 	                                     null, null, iServiceKind); 
	
		long backupMsgId = getIdFromUri(groupMsgUri);
		
		SciLog.d(TAG,"backup message msgId:" + backupMsgId);
		// The member list is read from the original group, not the backup one, and is then copied
		// under the backup thread id.
		List<ChatMemberInfo> members = getInstance().getGroupMembers(groupId, -1);
		if (members == null) {
			SciLog.d(TAG,"addIncomingTextGroupMessage to get members");
			return 0;
		}              
		Iterator<ChatMemberInfo> iterator = members.iterator();
		if (iterator == null) {
			return 0;
		}

		// Members are copied only when the backup thread has none yet, so repeated backups of the
		// same group add no duplicate member rows.
		if(true != chatMemberExistsInTmp(groupThreadId) ) {
			while (iterator.hasNext()) {		    
				ChatMemberInfo chatMember = iterator.next();
				// A null member ends the copy at once with 0, so members after it in the list are
				// not copied.
				if (chatMember == null) {
					return 0;
				}                  
			getIdFromUri(createChatMemberEntry(groupThreadId, 0L, null, chatMember.getRcsUri(), 0, 0));
			}
		}
      }
    }
    
    return lRet;
  }

  /**
   * Add outgoing attach message.
   * 
   * @param groupId The group id.
   * @param type The message type.
   * @param body The message content.
   * @param filePath The attach file path.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addOutgoingAttachGroupMessage(long groupId, int type, String body,
      String filePath, int deliveryState) {
    // Only type 4 gets service kind 6; every other attach type is stored with service kind 0.
    int iServiceKindNew = 0;
    if (4 == type) {
    	iServiceKindNew = 6;
    } else {
    	iServiceKindNew = 0;
    }
    
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
        type, "", System.currentTimeMillis(), 1, 0, body, "", 0,
        "", "", 1, null, null, null, filePath, iServiceKindNew, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + lRet);
    }
    
    return lRet;
  }

  /**
   * Add incoming attach group message.
   * 
   * @param groupInfo The group info.
   * @param type The message type.
   * @param account The message sender.
   * @param body The message content.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param bIsThumbnailUri is thumbnail or fileuri.
   * @param contributionId The contribution id.
   * @param fileUri The attach file's uri.
   * @param thumbnailUri The thumbnail's uri.
   * @param geolocUri The geoloc uri.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addIncomingAttachGroupMessage2(ChatGroupInfo2 groupInfo, int type,
                                             String account, String body,
                                             String globalMessageId, long date,
                                             boolean bIsTactool, boolean bIsThumbnailUri,
                                             String contributionId, String fileUri,
                                             String thumbnailUri,String geolocUri, int deliveryState) {
    long lRet = -1;
    int flags = 2;
    int iServiceKind = 0;
    int subIsThumbNailUri = 2;
    // With no group info, nothing is inserted and -1 is returned.
    if (null == groupInfo) {
    	 LogApi.e(TAG, "addIncomingAttachGroupMessage globalEntry is empty");
    }
    else {
    	 long groupId = groupInfo.getThreadId();
      // Whether the attachment is a thumbnail uri decides both the stored flags and the uri kind,
      // so the two values always change together.
      if (bIsThumbnailUri) {
        flags = 6;
        subIsThumbNailUri = 3;
      } else {
        flags = 2;
        subIsThumbNailUri = 2;
      }
      String avatarPath = groupInfo.getAvatarPath();

      // Only type 1 gets service kind 6; every other type keeps 0.
      if (1 == type) {
      	iServiceKind = 6;
      }

      Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
          type, account, date, 0, flags, body,
          globalMessageId, 0, "", contributionId, subIsThumbNailUri, fileUri,
          thumbnailUri, geolocUri, avatarPath, iServiceKind, deliveryState);

      if (null == uri) {
        lRet = -1;
      } else {
        lRet = Long.parseLong(uri.getLastPathSegment());
        LogApi.d(TAG, "addIncomingAttachGroupMessage() type = "
        						+ type
        						+ " threadId = "
        						+ groupId
        						+ " msgId = "
        						+ lRet);
      }
    }
    
    return lRet;
  }

  /**
   * Add outgoing location message.
   * 
   * @param groupId The group id.
   * @param text The message body.
   * @param flags The message flags.
   * @param globalMessageId The global message id.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addOutgoingLocationGroupMessage(long groupId, String text, int flags, String globalMessageId, int deliveryState) {
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId, 108,
        "", System.currentTimeMillis(), 1, flags, text, globalMessageId, 0,
        "", "", 0, null, null, null, null, 0, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addOutgoingLocationGroupMessage text = " + text + " msgId = " + lRet);
    }
    

    return lRet;
  }

  /**
   * Add incoming location message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param text The message body.
   * @param globalMessageId The global message id.
   * @param date The receive date.
   * @param bIsTactool is advertisement.
   * @param pcMsgDateTime The message date.
   * @param deliveryState The delivery state.
   * @return The message id.
   */
  public long addIncomingLocationGroupMessage(long groupId, String account, String text,
                                              String globalMessageId, long date,
                                              boolean bIsTactool, String pcMsgDateTime, int deliveryState) {
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId,
        109, account, date, bIsTactool ? 1 : 0, 2, text, globalMessageId, 0, "",
         pcMsgDateTime, 0, null, null, null, null, 0, deliveryState);
    long lRet = -1;
    if (null == uri) {
      lRet = -1;
    } else {
      lRet = Long.parseLong(uri.getLastPathSegment());
      logger.debug("addIncomingLocationGroupMessage text = "
          + text + " threadId = " + groupId + " msgId = "
          + lRet + "pcMsgDateTime = " + pcMsgDateTime);
    }
    
    return lRet;
  }

  /**
   * Insert group message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param bIsTactool is advertisement.
   * @param type The message type.
   * @param text The message body.
   * @param date The receive date.
   * @return The message id.
   */
  long insertGroupMessageAt(long groupId, String account, boolean bIsTactool,
                                   int type, String text, long date) {
    long msgId = -1;

    // The flags argument is -1 for these system notices, unlike the 1 or 2 used for outgoing and
    // incoming user messages.
    Uri uri = GroupMessageDao.insertGroupMessage(mContentResolver, groupId, type, account, date,
        bIsTactool ? 1 : 0, -1, text, "", 0, "", "", 0, null, null, null, null, 0, 0);

    if (uri != null) {
      msgId = Long.parseLong(uri.getLastPathSegment());
    }

    return msgId;
  }

  /**
   * Insert group message.
   * 
   * @param groupId The group id.
   * @param account The message sender.
   * @param bIsTactool is advertisement.
   * @param type The message type.
   * @param text The message body.
   * @return The message id.
   */
  long insertGroupMessageNow(long groupId, String account, boolean bIsTactool,
                                    int type, String text) {
    // This stamps the notice with the current time; use insertGroupMessageAt when the time comes
    // from the event itself.
    return insertGroupMessageAt(groupId, account, bIsTactool, type,
        text, System.currentTimeMillis());
  }

  /**
   * Add group subject change group message.
   * 
   * @param groupId The group id.
   * @param changer The account who change the subject.
   * @param newSubject The group new subject.
   * @return The message id.
   */
  long addSubjectChangeTextGroupMessage(long groupId, String changer,
      String newSubject) {
    // The returned value is the local row id of the notice, or -1 on failure, not a network-wide
    // message id.
    long globalMsgId = insertGroupMessageNow(groupId, changer, true, 64,
        newSubject);
    LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = "
        + newSubject + " who change the subject = " + changer + " threadId = "
        + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member enter group texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who enter the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  public long addMemberEnterTextGroupMessage(long groupId, String account,
                                             boolean bIsTactool) {
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 50, account
        + " join this group chat");
    LogApi.d(TAG, "addMemberEnterTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member leave group texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who leave the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addMemberLeaveTextGroupMessage(long groupId, String account,
                                             boolean bIsTactool) {
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 51, account
        + " left this group chat");
    LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member reject texte group message.
   * 
   * @param groupId The group id.
   * @param account The account who reject the group chat.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addMemberRejectTextGroupMessage(long groupId, String account,
                                              boolean bIsTactool) {
    long globalMsgId = insertGroupMessageNow(groupId, account, bIsTactool, 53, account
        + " reject to join this group chat");
    LogApi.d(TAG, "addMemberRejectTextGroupMessage address = "
        + account + " threadId = "
        + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add member invite texe group message.
   * 
   * @param groupId The group id.
   * @param account The account who invite the group chat.
   * @return The message id.
   */
  long addMemberInviteTextGroupMessage(long groupId, String account) {
    long globalMsgId = insertGroupMessageNow(groupId, account, true, 52, account
        + " is invited to this group chat");
    LogApi.d(TAG, "addMemberInviteTextGroupMessage address = "
        + account + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group inited texe group message.
   * 
   * @param groupId The group id.
   * @param from The inviter.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupInviteTextGroupMessage(long groupId, String from,boolean bIsTactool) {
    long globalMsgId = insertGroupMessageNow(groupId, from, bIsTactool, 60,
        "You are invited to this group chat");
    LogApi.d(TAG, "addGroupInviteTextGroupMessage address = "
        + from + " threadId = " + groupId + " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group end texe group message.
   * 
   * @param groupId The group id.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupEndTextGroupMessage(long groupId, boolean bIsTactool) {
    // Group end and removal share type 61 and differ only in body text.
    long globalMsgId = insertGroupMessageNow(groupId, "", bIsTactool, 61, "This group is end");
    LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group removed texe group message.
   * 
   * @param groupId The group id.
   * @param bIsTactool is advertisement.
   * @return The message id.
   */
  long addGroupRemovedTextGroupMessage(long groupId, boolean bIsTactool) {
    // Same type 61 as addGroupEndTextGroupMessage; only the text tells the two apart.
    long globalMsgId = insertGroupMessageNow(groupId, "", bIsTactool, 61,
        "You are kicked in the group chat");
    LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add group clear mask texe group message.
   * 
   * @param groupId The group id.
   * @param date The receive date.
   * @return The message id.
   */
  long addClearMarkTextGroupMessage(long groupId, long date) {
    // The clear mark has an empty body and uses the given date, so it sorts at that point in the
    // thread and not at the current time.
    long globalMsgId = insertGroupMessageAt(groupId, "", true, 30, "", date);
    LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  /**
   * Add transfer right group message.
   * 
   * @param groupId The group id.
   * @param newAdmin The new group admin.
   * @return The message id.
   */
  long addGroupTransferRightGroupMessage(long groupId, String newAdmin) {
    long globalMsgId = insertGroupMessageNow(groupId, newAdmin, true, 63,
        "The chairman of this group is changed");
    LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = "
        + groupId+ " msgId = " + globalMsgId);
    return globalMsgId;
  }

  public boolean updateSingleChatConversationId(long threadID, String conversationId) {
    int iRet = SingleChatDao.updateConversationId(mContentResolver, threadID, conversationId);
    LogApi.d(TAG, "updateSingleChatConversationId threadId = " + threadID+ " conversationId = " + conversationId);
    // True when at least one row was changed; false when no thread matched the id.
    return iRet > 0 ? true : false;
  }

  /**
   * Update the thread id of group entries.
   * 
   * @param threadId The group thread id.
   * @param dbId The database id.
   * @return True if update success.
   */
  public boolean deleteGroupEntries(long threadId, long dbId) {
    // Only dbId is used, as both the row key and the new thread id; the threadId argument is
    // ignored. No rows are deleted here.
    int iRet = ChatGroupDao.updateThreadId(mContentResolver, dbId, dbId);
    return iRet > 0 ? true : false;
  }

  /**
   * Update the sc group id of a group entry.
   * 
   * @param groupId The group id.
   * @param scGroupId The sc group id.
   * @return True if update success.
   */
  public boolean deleteGroupEntry(long groupId, long scGroupId) {
    // The scGroupId is written to the group entry; nothing is deleted here.
    int iRet = ChatGroupDao.updateScGroupId(mContentResolver, groupId, scGroupId);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group entry data by group id.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @param subject The group subject.
   * @return True if update success.
   */
  public boolean updateGroupEntry(long groupId, String conversationId, String subject) {
    int iRet = ChatGroupDao.updateGlobalGroupId(mContentResolver, groupId, conversationId, subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group contribution id by group thread id.
   * 
   * @param groupId The group id.
   * @param contributionId The contribution id.
   * @return True if save successfully.
   */
  public boolean saveGroupContributionId(long groupId, String contributionId) {
    int iRet = ChatGroupDao.updateContributionId(mContentResolver, groupId, contributionId);
    LogApi.d(TAG, "saveGroupContributionId threadId = " + groupId+ " contributionId = " + contributionId + "count =" + iRet);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group conversation id by group thread id.
   * 
   * @param groupId The group id.
   * @param conversationId The conversation id.
   * @return True if save successfully.
   */
  public boolean saveGroupConversationId(long groupId, String conversationId) {
    int iRet = ChatGroupDao.updateConversationId(mContentResolver, groupId, conversationId);
    LogApi.d(TAG, "saveGroupConversationId threadId = " + groupId+ " conversationId = " + conversationId + " count =" + iRet);
    return iRet > 0 ? true : false;
  }

  public boolean saveGroupReplyToContributionId(long groupId, String replyToId) {
    int iRet = ChatGroupDao.updateReplyToContributionId(mContentResolver, groupId, replyToId);
    LogApi.d(TAG, "saveGroupReplyToContributionId threadId = " + groupId+ " replyToContributionId = " + replyToId + "count =" + iRet);
    return iRet > 0 ? true : false;
  }

  /**
   * Save group chat uri by group id.
   * 
   * @param groupId The group id.
   * @param chatUri The group chat uri.
   * @return True if save successfully.
   */
  public boolean saveGroupChatUri(long groupId, String chatUri) {
    int iRet = ChatGroupDao.updateChatUri(mContentResolver, groupId, chatUri);
    logger.error("saveGroupChatUri count = " + iRet + " chatUri = " + chatUri);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group subject by group id.
   * 
   * @param groupId The group id.
   * @param subject The group subject.
   * @return True if save successfully.
   */
  public boolean updateGroupSubject(long groupId, String subject) {
    int iRet = ChatGroupDao.updateSubject(mContentResolver, groupId, subject);
    logger.error("updateGroupSubject threadId = " + groupId+ " subject = " + subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group mydisplayname by group id.
   * @param groupId The group id.
   * @param myDispName The my display name in the group.
   * @return True if save successfully.
   */
  public boolean updateChatGroupMyDispName(long groupId, String myDispName) {
    int iRet = ChatGroupDao.updateMyDisplayName(mContentResolver, groupId, myDispName);
    logger.debug("udpateChatGroupMyDispName threadId = " + groupId + " MyDispName = "
        + myDispName);
    return iRet > 0 ? true : false;
  }

  /**
   * Update group server subject by group id.
   * @param groupId The group id.
   * @param subject The group subject.
   * @return True if save successfully.
   */
  public boolean updateServerGroupSubject(long groupId, String subject) {
    int iRet = ChatGroupDao.updateServerSubject(mContentResolver, groupId, subject);
    logger.error("updateServerGroupSubject threadId = " + groupId+ " subject = " + subject);
    return iRet > 0 ? true : false;
  }

  /**
   * Get the group server subject by group id.
   * 
   * @param groupId The group id.
   * @return The group subject.
   */
  public String getServerSubjectByThreadId(long groupId) {
    Cursor c = null;
    String serverSubject = null;

    LogApi.d(TAG, "getServerSubjectByThreadId entry");
    try {
      c = ChatGroupDao.queryByThreadId(mContentResolver, groupId);

      if (null != c && c.moveToFirst()) {
        LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
        // getColumnIndexOrThrow throws when the column is missing; that is caught below and null
        // is returned.
        int scGroupIdColumn = c.getColumnIndexOrThrow("server_subject");
        serverSubject = c.getString(scGroupIdColumn);
        LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
      } else {
        serverSubject = null;
      }
    } catch (Exception e) {
      logger.error("getServerSubjectByThreadId", e);
    } finally {
      if (c != null) {
        c.close();
      }
    }

    return serverSubject;
  }

  /**
   * Get the group entry data information by the group name.
   * 
   * @param name The group name.
   * @return The group entry data.
   */
  public ChatGroupInfo2 getChatGroupEntryByGroupName(String name) {

    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      cursor = ChatGroupDao.queryByName(mContentResolver, name);
      // Only the first matching row is read; if several groups share the name, the rest are
      // ignored.
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryByGroupName", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  /**
   * Get the group entry information by thread id.
   * 
   * @param groupId The group id.
   * @return The group entry information.
   */
  public ChatGroupInfo2 getChatGroupEntryByThreadId(long groupId) {
    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      cursor = ChatGroupDao.queryByThreadId(mContentResolver, groupId);
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();
        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryByThreadId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return info;
  }

  /**
   * Get the group entry information by group id.
   * 
   * @param groupId The group id.
   * @return The group entry information.
   */
  public ChatGroupInfo2 getChatGroupEntryGlobalGroupId(String groupId) {
    Cursor cursor = null;
    ChatGroupInfo2 info = null;
    try {
      // The lookup is limited to rows owned by the current account, so groups stored under another
      // account are not returned.
      cursor = ChatGroupDao.queryByGlobalGroupIdAndOwner(mContentResolver, groupId, getMyAddress());
      if (null != cursor && cursor.moveToFirst()) {
        info = new ChatGroupInfo2();

        readChatGroupFromCursor(cursor, info);
      } else {
        info = null;
      }
    } catch (Exception e) {
      logger.error("getChatGroupEntryGlobalGroupId", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // Logs null when no group matched or the query failed.
    logger.info("getChatGroupEntryGlobalGroupId info = " + info);

    return info;
  }
}
