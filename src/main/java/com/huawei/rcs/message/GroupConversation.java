/*
 * Represents one group chat thread and turns caller requests into calls on the shared Messaging
 * service, then reads the stored record back through GroupMessageManager. Most send methods follow
 * one path: check groupId and the Messaging instance, validate any file, start a send or transfer,
 * then look the new row up by the returned message id or by the transfer session id and cast it to
 * the expected message type, returning null on any miss or type mismatch. Membership, topic and
 * lifecycle calls forward groupId and threadId to Messaging and update the matching local field. A
 * static map shared by every instance holds the global ids of recently exited groups, and a Timer
 * drops each one ten seconds after exit(boolean).
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.pubgroup.PubGroupTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both constructors fix chatType to 2; every other field starts at its default or comes from the
 * row constructor and the package-level setters.
 */
public class GroupConversation extends Conversation {
	/**
	 * Public, static and not final, so it holds whatever GroupMessageDao.groupMessageUri was when
	 * this class was initialised.
	 */
	public static Uri MESSAGE_CONTENT_URI =  GroupMessageDao.groupMessageUri;
	private static final String TAG = "IMGroupConversation";
	/**
	 * Filled lazily from GroupMessageManager.getMyAddress() by isOwner, isMember and isChairMan
	 * when empty, then reused on later calls.
	 */
	private String myAddr;
	private String groupId;
	/**
	 * A non-empty value makes isPermanent true, and it is the key used in exitGroupTempList by
	 * holdExitGroup.
	 */
	private String globalGroupId;
	/**
	 * Used as the group key by sendTextExt and loadMessages; getPubGroupConversationUri strips its
	 * parameters for the lookup.
	 */
	private String chatUri;
	private String subject;
	/**
	 * Last subject sent through updateServerTopic; a new server topic equal to this one is not
	 * sent again.
	 */
	private String serverSubject;
	private String chairMan;
	private String ownerAddr;
	private String dispName;
	private int memberCount;
	/**
	 * isInvalid reads codes 0, 3, 6 and 4 from this value; any other code counts as valid.
	 */
	private int status;
	/**
	 * 1 means saved, 0 means not saved; saveToContact and deleteFromContact write the same value
	 * to the store.
	 */
	private int contactSaved;
	/**
	 * Starts at 1 in the default constructor; hideFromConversationList sets it to 0 and writes 0
	 * to the store.
	 */
	private int listHidden;
	private int groupType;

	/**
	 * Shared by all instances and by the Timer threads; keys are global group ids and values are
	 * always null. Entries are added by holdExitGroup and removed ten seconds later by the timer
	 * task.
	 */
	private static HashMap<String, String> exitGroupTempList = new HashMap<String, String>();
	/**
	 * Replaced with a new Timer each time startHoldTimerTask runs.
	 */
	private Timer holdTimer;

	/**
	 * Leaves groupId, subject and the other strings null until the setters are called.
	 */
	protected GroupConversation() {
		chatType = 2;
		contactSaved = 0;
		listHidden = 1;
	}

	/**
	 * Copies a stored row into the object; subject and globalGroupId go through their setters,
	 * while chairMan, ownerAddr, memberCount, serverSubject and dispName stay at their defaults
	 * until set separately.
	 */
	protected GroupConversation(String groupId, String subject,
			String globalGroupId, String chatUri, Message lastMsg,
                                int messageCount, int unreadMessageCount, long threadId,
                                int status, int contactSaved, int listHidden, int groupType) {
		chatType = 2;
		this.groupId = groupId;
		this.lastMsg = lastMsg;
		this.messageCount = messageCount;
		this.unreadMessageCount = unreadMessageCount;
		this.threadId = threadId;
		this.status = status;
		this.contactSaved = contactSaved;
		this.listHidden = listHidden;
		setSubject(subject);
		setGlobalGroupId(globalGroupId);
		this.chatUri = chatUri;
		this.groupType = groupType;
	}

	@Override
	public TextMessage sendText(String text) {
		SciLog.logApi(TAG, "sendText groupName:" + groupId);
		return sendText(text, null);
	}

	/**
	 * Creates an outgoing text row without sending it. Each guard returns null: no group entry for
	 * groupId, null intent, messageType other than 1, a serviceKind extra different from
	 * SERVICE_KIND_MCLOUD_MSG, or no Messaging instance. The row is read back by its new id.
	 */
	public TextMessage creatMessage(int messageType, Intent intent) {
		TextMessage retmsg = null;
		ChatGroupInfo2 entry = GroupMessageManager.getInstance()
				.getChatGroupEntryByGroupName(groupId);
		if (entry == null) {
			return retmsg;
		}
		if (intent == null) {
			SciLog.logApi(TAG, "creatMessage intent null");
			return retmsg;
		}
		if (1 != messageType) {
			SciLog.logApi(TAG, "creatMessage type is not 1");
			return retmsg;
		}
		long ThreadId = entry.getThreadId();
		SciLog.logApi(TAG, "getMessage thread_id:" + ThreadId);

		int serviceKind = intent.getIntExtra("serviceKind", 0);
		if (SERVICE_KIND_MCLOUD_MSG != serviceKind) {
			SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
			return retmsg;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return retmsg;
		}

		SciLog.logApi(TAG, "addOutgoingTextGroupMessage groupName:" + groupId);
		// The row is written with null text fields and -1 placeholders. Its id is what sendMessage
		// later compares against the intent's "messageId" extra.
		long messageId = GroupMessageManager.getInstance()
				.addOrUpdateOutgoingTextGroupMessage(ThreadId, null, null, -1,
						-1L, serviceKind, 0);
		SciLog.logApi(TAG, "addGroupCloudTextMessage msgid:" + messageId);

		Message message = GroupMessageManager.getInstance()
				.queryMessageByMessageId(messageId, 2);
		if (message != null && message instanceof TextMessage) {
			retmsg = (TextMessage) message;
			// The id and serviceKind are set on the returned object explicitly, so callers see
			// them even if the queried object does not carry them.
			retmsg.setMessageId(messageId);
			retmsg.setServiceKind(serviceKind);
			SciLog.logApi(TAG, "CreatMessage messageId:"+ retmsg.getMessageId()
					+ " serviceKind:" + retmsg.getServiceKind());
		}
		return retmsg;
	}

	/**
	 * Returns true only when the id returned by sendGroupTextMessage equals the intent's
	 * "messageId" extra. For example, with the extra absent it reads -1, so a send that returns 57
	 * yields false.
	 */
	public boolean sendMessage(String targetMsisdn, Intent intent) {
		if (TextUtils.isEmpty(groupId)) {
			return false;
		}
		if (intent == null) {
			SciLog.logApi(TAG, "sendMessage intent is null ");
			return false;
		}
		int serviceKind = intent.getIntExtra("serviceKind", 0);
		if (SERVICE_KIND_MCLOUD_MSG != serviceKind) {
			SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
			return false;
		}

		Messaging serv = Messaging.getInstance();
		long messageId = intent.getLongExtra("messageId", -1L);
		SciLog.logApi(TAG, "creatMessage msgId:" + messageId);
		if (null == serv) {
			SciLog.logApi(TAG, "instance is null ");
			return false;
		}

		long ret = serv.sendGroupTextMessage(groupId, targetMsisdn, intent);
		SciLog.logApi(TAG, "send Group Cloud Message msg_id:" + ret);
		if (messageId == ret) {
			return true;
		}
		return false;
	}

	@Override
	public TextMessage sendText(String text, Intent intent) {
		TextMessage retmsg = null;
		if (TextUtils.isEmpty(groupId)) {
			return retmsg;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return retmsg;
		}

		String locationMsg = getTextLocationJson(text,intent);
		SciLog.logApi(TAG, "locatiinMsg : "+locationMsg);
		Message message = null;
		FileTransferSession filetrans = null;
		long messageId = -1;
		// Stays 0 when no intent is passed.
		int serviceKind = 0;
		if (null != intent) {
			serviceKind = intent.getIntExtra("serviceKind", 0);
		}
		if (null != locationMsg) {
			SciLog.logApi(TAG, "sendGrpTextMsg locationMsg:"+locationMsg);
			filetrans = serv.transferGroupLocationFile(groupId,
					locationMsg, -1L, serviceKind);
			if (filetrans == null) {
				SciLog.logApi(TAG, "sendGrpTextMsg session is null, means need to send location via MSRP");
				messageId = serv.sendGroupTextMessage(groupId, text, intent);
				message = GroupMessageManager.getInstance()
						.queryMessageByMessageId(messageId, 2);
			}else {
				try {
					// The location transfer is stored as a file record, so it is read back as a
					// TextMessage through getFileMessageAsTextMessage.
					message = GroupMessageManager.getInstance()
							.getFileMessageAsTextMessage(
									filetrans.getSessionId());
				} catch (RemoteException e) {
				}
			}

		} else {
			messageId = serv.sendGroupTextMessage(groupId, text, intent);
			message = GroupMessageManager.getInstance()
					.queryMessageByMessageId(messageId, 2);
		}

		// instanceof is false for null, so a missing row or a non-text row both end as null.
		if (message != null && message instanceof TextMessage) {
			retmsg = (TextMessage) message;
		}
		return retmsg;

	}

	/**
	 * Unlike sendText, this passes chatUri as well as groupId to sendGroupTextMessageExt and skips
	 * the location check.
	 */
	public TextMessage sendTextExt(String text, Intent intent) {

		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		TextMessage textMessage = null;

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}

		long messageId = -1;

		Message message = null;
		messageId = serv.sendGroupTextMessageExt(groupId, chatUri, text, intent);
		message = GroupMessageManager.getInstance().queryMessageByMessageId(
				messageId, 2);

		if (message != null && message instanceof TextMessage) {
			textMessage = (TextMessage) message;
		}
		return textMessage;
	}

	@Override
	public LocationMessage sendLocation(double latitude, double longitude,
			String address, String subTitle) {
		SciLog.logApi(TAG, "sendLocation groupName:" + groupId);

		if (TextUtils.isEmpty(groupId)) {
			return null;
		}

		// The string is built before the Messaging instance is checked, so it is discarded when no
		// instance exists.
		StringBuilder sb = new StringBuilder();
		sb.append("http://maps.google.com/?q=");
		sb.append(latitude);
		sb.append(",");
		sb.append(longitude);
		sb.append("&version=1.0");
		if (!TextUtils.isEmpty(address)) {
			sb.append("&title=");
			sb.append(address);
		}
		if (!TextUtils.isEmpty(subTitle)) {
			sb.append("&subTitle=");
			sb.append(subTitle);
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}

		long messageId = serv.sendGroupLocationMessage(groupId, sb.toString(),
				-1L);
		Message message = GroupMessageManager.getInstance()
				.queryMessageByMessageId(messageId, 2);
		if (message != null && message instanceof LocationMessage) {
			return (LocationMessage) message;
		}
		return null;
	}

	@Override
	public ImageMessage sendImage(String imageFile) {
		SciLog.logApi(TAG, "sendImage groupName:" + groupId + " imageFile:"+ imageFile);
		return sendImage(imageFile, null);
	}

	@Override
	public ImageMessage sendImage(String imagePath, String thumbnailPath) {
		if (thumbnailPath != null) {
			SciLog.logApi(TAG, "sendImage groupName:" + groupId + " imageFile:"
					+ imagePath + " previewImage:" + thumbnailPath);
		}

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(imagePath)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		if (MessagingApi.checGroupkShareFileError(imagePath, true)
				|| MessagingApi.checkPreviewFileSizeError(thumbnailPath)) {
			return null;
		}
		// A QoE marker logged only after validation passes, just before the transfer starts.
		SciLog.logQoePrint("ImageShare_sendstart");

		ImageMessage imageMessage = null;
		FileTransferSession trans = serv.transferGroupImageFile(groupId,
				imagePath, -1L, thumbnailPath);
		if (trans == null) {
			return null;
		}

		try {
			Message message = GroupMessageManager.getInstance()
					.getFileMessageByRecordId(trans.getSessionId());
			if (message instanceof ImageMessage) {
				imageMessage = (ImageMessage) message;
				// The local time is stamped with the current epoch milliseconds on the returned
				// object only.
				imageMessage.setLocalDateTime(System.currentTimeMillis());
				return imageMessage;
			} else {
				return null;
			}
		} catch (RemoteException e) {
			return null;
		}

	}

	@Override
	public VoiceMessage sendVoice(String voiceFile, int sec) {
		SciLog.logApi(TAG, "sendVoice groupName:" + groupId + " voiceFile:"
				+ voiceFile + " duration:" + sec);

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(voiceFile)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		if (MessagingApi.checGroupkShareFileError(voiceFile, false))
			return null;

		VoiceMessage voiceMessage = null;
		FileTransferSession trans = serv.transferGroupPttFile(groupId,
				voiceFile, sec, -1L);
		if (trans == null) {
			return null;
		}
		try {
			Message message = GroupMessageManager.getInstance()
					.getFileMessageByRecordId(trans.getSessionId());
			if (message instanceof VoiceMessage) {
				voiceMessage = (VoiceMessage) message;
			} else {
				return null;
			}
			if (voiceMessage != null) {
				voiceMessage.setLocalDateTime(System.currentTimeMillis());
			}
			return voiceMessage;
		} catch (RemoteException e) {
			return null;
		}
	}

	@Override
	public VcardMessage sendVcard(String vcardFile) {
		SciLog.logApi(TAG, "sendVcard groupName:" + groupId + " vcardFile:"
				+ vcardFile);

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(vcardFile)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}

		if (MessagingApi.checGroupkShareFileError(vcardFile, false))
			return null;

		VcardMessage vcardMessage = null;
		FileTransferSession trans = serv.transferGroupVcardFile(groupId,
				vcardFile, -1L, null);
		if (trans == null) {
			return null;
		}

		try {
			Message message = GroupMessageManager.getInstance()
					.getFileMessageByRecordId(trans.getSessionId());
			if (message instanceof VcardMessage) {
				vcardMessage = (VcardMessage) message;
			} else {
				return null;
			}
			if (vcardMessage != null) {
				vcardMessage.setLocalDateTime(System.currentTimeMillis());
			}
			return vcardMessage;
		} catch (RemoteException e) {
			return null;
		}
	}

	@Override
	public FileMessage sendFile(String file) {
		SciLog.logApi(TAG, "sendFile groupName:" + groupId + " file:" + file);
		return sendFile(file, null, null);
	}

	@Override
	public VideoMessage sendVideo(String videoFile) {
		SciLog.logApi(TAG, "sendVideo groupName:" + groupId + " videoFile:"+ videoFile);
		return sendVideo(videoFile, null);
	}

	@Override
	public VideoMessage sendVideo(String videoPath, String previewImage) {
		if (previewImage != null) {
			SciLog.logApi(TAG, "sendVideo groupName:" + groupId + " videoFile:"
					+ videoPath + " previewImage:" + previewImage);
		}

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(videoPath)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		if (MessagingApi.checGroupkShareFileError(videoPath, false)
				|| MessagingApi.checkShareTimeError(videoPath)
				|| MessagingApi.checkPreviewFileSizeError(previewImage)) {
			return null;
		}

		VideoMessage mvideoMessage = null;
		FileTransferSession trans = serv.transferGroupVideoFile(groupId,
				videoPath, -1L, previewImage);
		if (trans == null) {
			return null;
		}
		try {
			Message message = GroupMessageManager.getInstance()
					.getFileMessageByRecordId(trans.getSessionId());
			if (message instanceof VideoMessage) {
				mvideoMessage = (VideoMessage) message;
			} else {
				return null;
			}
			if (mvideoMessage != null) {
				mvideoMessage.setLocalDateTime(System.currentTimeMillis());
			}
			return mvideoMessage;
		} catch (RemoteException e) {
			return null;
		}
	}

	public String getGroupID() {
		return groupId;
	}

	protected void setGroupID(String groupID) {
		this.groupId = groupID;
	}

	/**
	 * True for any non-empty globalGroupId; null and "" both give false.
	 */
	public boolean isPermanent() {
		return !TextUtils.isEmpty(globalGroupId);
	}

	/**
	 * Statuses 0, 3 and 6 count as invalid. Status 4 also counts as invalid and first calls
	 * leaveGroup, so this check has a side effect for that status. Any other status returns false.
	 */
	public boolean isInvalid() {
		boolean ret = false;

		switch (status) {
		case 0:
		case 3:
		case 6:
			SciLog.logApi(TAG, "isInvalid groupName:" + groupId + " invalid");
			ret = true;
			break;

		case 4:
			Messaging.getInstance(MessagingApi.getContext()).leaveGroup(
					groupId);
			SciLog.logApi(TAG, "isInvalid groupName:" + groupId
					+ " will invalid");
			ret = true;
			break;

		default:
			break;
		}

		return ret;
	}

	protected void setGlobalGroupId(String globalGroupId) {
		this.globalGroupId = globalGroupId;
	}

	public String getTopic() {
		return subject;
	}

	protected void setSubject(String subject) {
		this.subject = subject;
	}

	protected void setServerSubject(String serverSubject) {
		this.serverSubject = serverSubject;
	}

	public String getGlobalGroupId() {
		return globalGroupId;
	}

	protected String getOwnerAddr() {
		return ownerAddr;
	}

	/**
	 * Returns true when no own address can be found. Otherwise it compares URIs through compareUri
	 * rather than by plain string equality.
	 */
	public boolean isOwner() {
		if(TextUtils.isEmpty(myAddr)){
			myAddr = GroupMessageManager.getInstance().getMyAddress();
		}
		return (null == myAddr) || SysApi.PhoneUtils.compareUri(myAddr, ownerAddr);
	}

	/**
	 * Membership is decided by the store: a non-empty member address for threadId and myAddr means
	 * a member.
	 */
	public boolean isMember() {

		if(TextUtils.isEmpty(myAddr)){
			myAddr = GroupMessageManager.getInstance().getMyAddress();
		}

		boolean bIsMember = true;
		if (TextUtils.isEmpty(GroupMessageDao.getGroupMemberAddress(threadId,
				myAddr))) {
			bIsMember = false;
		}
		SciLog.logApi(TAG, "isMember() bIsMember = " + bIsMember);
		return bIsMember;
	}

	/**
	 * Uses String.equals against chairMan, unlike isOwner's compareUri; a null own address still
	 * counts as chairman.
	 */
	protected boolean isChairMan() {

		if (TextUtils.isEmpty(myAddr)) {
			myAddr = GroupMessageManager.getInstance().getMyAddress();
		}

		return (null == myAddr) || myAddr.equals(chairMan);
	}

	public boolean isSavedToContact() {

		return (contactSaved == 1);
	}

	/**
	 * The field is set before the store update, so it reads 1 even if
	 * updateChatGroupIsSavedToContact returns false.
	 */
	public boolean saveToContact() {

		contactSaved = 1;
		SciLog.logApi(TAG, "saveToContact groupName:" + groupId);
		return GroupMessageManager.getInstance().updateChatGroupIsSavedToContact(threadId,1);
	}

	public boolean deleteFromContact() {
		contactSaved = 0;
		SciLog.logApi(TAG, "deleteFromContact groupName:" + groupId);
		return GroupMessageManager.getInstance().updateChatGroupIsSavedToContact(threadId,0);
	}

	/**
	 * Writes 0 for the list display flag and returns the store's result; nothing here sets the
	 * flag back.
	 */
	public boolean hideFromConversationList() {
		SciLog.logApi(TAG, "hideFromConversationList groupName:" + groupId);
		listHidden = 0;
		return GroupMessageManager.getInstance().updateChatGroupIsDispInChatList(threadId,0);
	}

	protected void setOwnerAddr(String ownerAddr) {
		this.ownerAddr = ownerAddr;
	}

	public int getMemberCount() {
		return memberCount;
	}

	protected void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * Exits with clearing set to true and calls ConversationIds.removeTop. Unlike exit(boolean),
	 * it does not add the group to exitGroupTempList.
	 */
	@Override
	public void remove() {
		SciLog.logApi(TAG, "remove groupName:" + groupId);
		Messaging.getInstance().exitGroup(groupId, true, threadId);
		ConversationIds.removeTop(getExtType(), threadId);
	}

	/**
	 * Always returns true. removeTop runs only when records are cleared.
	 */
	public boolean dismiss(boolean bClearRecord) {
		SciLog.logApi(TAG, "dismiss groupName:" + groupId + " bClearRecord = " + bClearRecord);
		
		if (bClearRecord) {
			Messaging.getInstance().dismissGroup(groupId, true);
			ConversationIds.removeTop(getExtType(), threadId);
		} else {
			Messaging.getInstance().dismissGroup(groupId, false);
		}
		return true;
	}

	/**
	 * Always clears records, but neither calls removeTop nor starts the ten-second hold.
	 */
	public void exit() {
		SciLog.logApi(TAG, "exit groupName:" + groupId);
		Messaging.getInstance().exitGroup(groupId, true, threadId);
	}

	/**
	 * After the exit call, holdExitGroup records the global id for ten seconds, whichever branch
	 * ran.
	 */
	public void exit(boolean bClearRecord) {
		SciLog.logApi(TAG, "exit groupName:" + groupId + " bClearRecord = " + bClearRecord);
		if (bClearRecord) {
			Messaging.getInstance().exitGroup(groupId, true, threadId);
			ConversationIds.removeTop(getExtType(), threadId);
		} else {
			Messaging.getInstance().exitGroup(groupId, false, threadId);
		}
		holdExitGroup();
	}

	@Override
	public int removeAllMessage() {
		SciLog.logApi(TAG, "removeAllMessage groupName:" + groupId);
		Messaging.getInstance().clearGroupChatHistory(groupId, threadId);
		return 0;
	}

	/**
	 * toMemberList drops duplicates and the user's own address; a null or all-filtered list only
	 * logs.
	 */
	public void addMembers(List<PeerInfo> list) {
		List<GroupMember> memberList = GroupConversation.toMemberList(list);
		if (memberList != null && !memberList.isEmpty()) {
			SciLog.logApi(TAG, "addMembers groupName:" + groupId);
			Messaging.getInstance().addParticipants(groupId, memberList);
		} else {
			SciLog.logApi(TAG, "addMembers groupName:" + groupId + " no member");
		}
	}

	public void addMembersByNumList(List<String> list) {
		List<GroupMember> memberList = GroupConversation.toMemberListByNum(list);
		if (memberList != null && !memberList.isEmpty()) {
			SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupId);
			Messaging.getInstance().addParticipants(groupId, memberList);
		} else {
			SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupId
					+ " no member");
		}
	}

	/**
	 * chairMan is updated locally and true is returned right after the request, without waiting
	 * for any result from transferChairRight.
	 */
	public boolean transferChairmanRight(String member) {
		GroupMember temp = new GroupMember(null, member);
		SciLog.logApi(TAG, "transferChairmanRight groupName:" + groupId);
		Messaging.getInstance().transferChairRight(groupId, temp);
		chairMan = member;
		return true;
	}

	public void removeMembersByNumList(List<String> list) {
		List<GroupMember> memberList = GroupConversation.toMemberListByNum(list);
		if (memberList != null && !memberList.isEmpty()) {
			SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupId);
			Messaging.getInstance().removeParticipants(groupId, memberList);
		} else {
			SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupId
					+ " no member");
		}
	}

	/**
	 * Topics up to 256 characters are accepted; 257 is rejected. An empty topic returns without a
	 * call and leaves subject unchanged. topic must be non-null because its length is read first.
	 */
	public void updateTopic(String topic) {
		SciLog.logApi(TAG, "updateTopic groupName:" + groupId + " topic:"+ topic);

		if (topic.length() > 256) {
			LogApi.e(TAG, "updateTopic topic is too long max length is 256");
			return;
		}
		if (!TextUtils.isEmpty(topic)) {
			Messaging.getInstance().updateGroupSubject(groupId, topic);
		}else{
			return;
		}
		subject = topic;
	}

	/**
	 * Returns false when the topic is empty, matches serverSubject or exceeds 256 characters.
	 * Otherwise it sends modifyGroupSubject and sets both subject and serverSubject. The argument
	 * must be non-null.
	 */
	public boolean updateServerTopic(String Servertopic) {
		SciLog.logApi(TAG, "chairman uri" + getChairMan() + ",my addr"
				+ GroupMessageManager.getInstance().getMyAddress()
				+ ",owner addr" + ownerAddr);

		if (Servertopic.length() > 256) {
			LogApi.e(TAG, "updateServerTopic topic is too long max length is 256");
			return false;
		}
		boolean isUpdate = false;
		if (TextUtils.isEmpty(Servertopic)||Servertopic.equals(serverSubject)) {
			SciLog.logApi(TAG, "you are not chair, you can not modify subject!");
		} else {
			SciLog.logApi(TAG, "updateServerTopic for groupName:" + groupId
					+ " with Servertopic:" + Servertopic);
			Messaging.getInstance().modifyGroupSubject(groupId, Servertopic);
			serverSubject = Servertopic;
			subject = Servertopic;
			isUpdate = true;
		}
		return isUpdate;
	}

	/**
	 * TextUtils.equals accepts a null dispName, so the first non-empty name is always sent. An
	 * empty or unchanged name returns false without a call.
	 */
	public boolean modifyDispName(String newDispName) {
		SciLog.logApi(TAG, "modifyDispName for groupName:" + groupId
				+ " with newDispName:" + newDispName);
		boolean isModify = false;
		if (TextUtils.isEmpty(newDispName)
				|| TextUtils.equals(dispName, newDispName)) {

		} else {
			Messaging.getInstance().modifyGroupMyDispName(groupId, newDispName);
			dispName = newDispName;
			isModify = true;
		}
		return isModify;
	}

	/**
	 * Returns null when no members remain after filtering, for example when the list holds only
	 * the user's own number.
	 */
	public static String createGroup(String topic, List<PeerInfo> list) {
		List<GroupMember> memberList = GroupConversation.toMemberList(list);
		if (memberList != null && !memberList.isEmpty()) {
			SciLog.logApi(TAG, "createGroup topic:" + topic);
			return Messaging.getInstance().initiateGroupChat(topic, memberList);
		} else {
			SciLog.logApi(TAG, "createGroup no member");
			return null;
		}
	}

	/**
	 * Returns null when peerList is null or empty; otherwise it returns whatever initiateGroupChat
	 * gives back.
	 */
	public static String createGroupByNumList(String topic,
			List<String> peerList) {
		List<GroupMember> memberList = GroupConversation
				.toMemberListByNum(peerList);
		if (peerList != null && !peerList.isEmpty()) {
			SciLog.logApi(TAG, "createGroupByNumList topic:" + topic);
			return Messaging.getInstance().initiateGroupChat(topic, memberList);
		} else {
			SciLog.logApi(TAG, "createGroupByNumList no member");
			return null;
		}
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns a list, possibly empty, that
	 * skips numbers matching the own address and numbers already seen. checkString stores each
	 * kept number after CountryCodeUtil adds the country code, and the GroupMember gets that
	 * normalised number with the peer's name.
	 */
	private static List<GroupMember> toMemberList(List<PeerInfo> list) {
		List<GroupMember> participantsList = null;
		if (list != null && !list.isEmpty()) {
			participantsList = new ArrayList<GroupMember>(list.size());
			List<String> checkString = new ArrayList<String>(list.size());
			String myAddress = GroupMessageManager.getInstance().getMyAddress();
			for (PeerInfo p : list) {
				if (!checkString.contains(p.getNumber())) {
					if (SysApi.PhoneUtils.compareUri(myAddress, p.getNumber()) == false) {
						String number = CountryCodeUtil.addCountryCodeToNumber(p.getNumber());
						checkString.add(number);
						participantsList.add(new GroupMember(p.getName(),number));
					}
				}
			}
		}
		return participantsList;
	}

	/**
	 * Like toMemberList, but numbers are kept as given with null names, and duplicates are found
	 * by exact string match.
	 */
	private static List<GroupMember> toMemberListByNum(List<String> user) {
		List<GroupMember> participantsList = null;
		if (user != null && !user.isEmpty()) {
			participantsList = new ArrayList<GroupMember>(user.size());
			List<String> checkString = new ArrayList<String>(user.size());
			String myAddress = GroupMessageManager.getInstance().getMyAddress();
			for (String number : user) {
				if (!checkString.contains(number)) {
					if (SysApi.PhoneUtils.compareUri(myAddress, number) == false) {
						checkString.add(number);
						participantsList
						.add(new GroupMember(null, number));
					}
				}
			}
		}
		return participantsList;
	}

	@Override
	public VoiceMessage sendVoiceAsFailed(String voiceFile, long duration) {
		SciLog.logApi(TAG, "sendVoiceAsFailed groupName:" + groupId
				+ " voiceFile:" + voiceFile + " duration" + duration);
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(voiceFile)) {
			return null;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		long recordId = serv.transferGroupPttFileAsFail(groupId, voiceFile,
				(int) duration);
		Message message = GroupMessageManager.getInstance()
				.getFileMessageByRecordId(recordId);
		if (message instanceof VoiceMessage) {
			return (VoiceMessage) message;
		} else {
			return null;
		}
	}

	@Override
	public VideoMessage sendVideoAsFailed(String videoPath) {
		SciLog.logApi(TAG, "sendVideoAsFailed groupName:" + groupId
				+ " voiceFile:" + videoPath);
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(videoPath)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}

		long recordId = serv.transferGroupVideoFileAsFail(groupId, videoPath);
		Message message = GroupMessageManager.getInstance()
				.getFileMessageByRecordId(recordId);
		VideoMessage videoMessage;
		if (message instanceof VideoMessage) {
			videoMessage = (VideoMessage) message;
		} else {
			return null;
		}
			
		if(videoMessage!=null){
			videoMessage.setLocalDateTime(System.currentTimeMillis());
		}
		return videoMessage;
		
	}

	@Override
	public FileMessage sendFileAsFailed(String file) {
		SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupId + " file:"
				+ file);
		return sendFileAsFailed(file, null);
	}

	@Override
	public VcardMessage sendVcardAsFailed(String vcardFile) {
		SciLog.logApi(TAG, "sendVcardAsFailed groupName:" + groupId
				+ " vcardFile:" + vcardFile);

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(vcardFile)) {
			return null;
		}
		if (MessagingApi.checGroupkShareFileError(vcardFile, false))
			return null;
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		long recordId = serv
				.transferGroupVcardFileAsFail(groupId, vcardFile, null);
		Message message = GroupMessageManager.getInstance()
				.getFileMessageByRecordId(recordId);
		VcardMessage vcardMessage;
		if (message instanceof VcardMessage) {
			vcardMessage = (VcardMessage) message;
		} else {
			return null;
		}
		if(vcardMessage!=null){
			vcardMessage.setLocalDateTime(System.currentTimeMillis());
		}
		return vcardMessage;
	}

	@Override
	public ImageMessage sendImageAsFailed(String imageFile) {
		SciLog.logApi(TAG, "sendImageAsFailed groupName:" + groupId
				+ " imageFile:" + imageFile);

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(imageFile)) {
			return null;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		long recordId = serv.transferGroupImageFileAsFail(groupId, imageFile);
		Message message = GroupMessageManager.getInstance()
				.getFileMessageByRecordId(recordId);
		ImageMessage imageMessage;
		if (message != null && message instanceof ImageMessage) {
			imageMessage = (ImageMessage) message;
		} else {
			return null;
		}
		if(imageMessage!=null){
			imageMessage.setLocalDateTime(System.currentTimeMillis());
		}
		return imageMessage;
	}

	@Override
	public TextMessage sendTextAsFailed(String text) {
		SciLog.logApi(TAG, "sendTextAsFailed groupName:" + groupId);
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		long recordId = serv.sendGroupTextMessageAsFail(groupId, text);
		Message message = GroupMessageManager.getInstance()
				.queryMessageByMessageId(recordId, 2);
		if (message instanceof TextMessage) {
			return (TextMessage) message;
		} else {
			return null;
		}
	}

	@Override
	public LocationMessage sendLocationAsFailed(double latitude,
			double longitude, String address, String subTitle) {
		SciLog.logApi(TAG, "sendLocationAsFailed groupName:" + groupId);
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://maps.google.com/?q=");
		sb.append(latitude);
		sb.append(",");
		sb.append(longitude);
		sb.append("&version=1.0");
		if (!TextUtils.isEmpty(address)) {
			sb.append("&title=");
			sb.append(address);
		}
		if (!TextUtils.isEmpty(subTitle)) {
			sb.append("&subTitle=");
			sb.append(subTitle);
		}
		long recordId = serv.sendGroupLocationMessageAsFail(groupId,
				sb.toString());
		Message message = GroupMessageManager.getInstance()
				.queryMessageByMessageId(recordId, 2);
		if (message instanceof LocationMessage) {
			return (LocationMessage) message;
		} else {
			return null;
		}
	}

	@Override
	public void read() {
		GroupMessageDao.markAllMessagesRead(null, getThreadId());
	}

	@Override
	public boolean saveDraft(String content) {
		SciLog.logApi(TAG, "saveDraft groupName:" + groupId);

		GroupMessageDao.addGroupDraftMessage(threadId, content);
		return true;
	}

    @Override
	public String getDraft() {
		TextMessage textMessage = GroupMessageDao.getDraftByConversationId(
				null, getThreadId());
		String sDraft = null;
		if (textMessage != null) {
			lastActiveTime = textMessage.getKeyId();
			sDraft = textMessage.getBody();
		}
		return sDraft;
	}

	@Override
	public boolean removeDraft() {
		GroupMessageDao.deleteDraftMessages(null, getThreadId());
		return true;
	}

	public List<String> getMembers() {
		return GroupMessageDao.getGroupMemberNumbers2(threadId);
	}

	/**
	 * true registers groupId as an active group with Messaging; false removes it.
	 */
	public void setIsActive(boolean isActive) {
		if (isActive) {
			Messaging.getInstance().registerActiveGroup(groupId);
		} else {
			Messaging.getInstance().removeActiveGroup(groupId);
		}
	}

	/**
	 * Makes the same leaveGroup call that isInvalid makes for status 4.
	 */
	public void releaseResource() {
		SciLog.logApi(TAG, "releaseResource groupName:" + groupId);
		Messaging.getInstance().leaveGroup(groupId);
	}

	public static GroupConversation getConversationByMessage(Message message) {
		return ConversationTable.getGroupConversationByMessageId(message
				.getKeyId());
	}

	/**
	 * Resolves the thread id for groupId and fetches a message list for it. The first element, if
	 * any, becomes the conversation's last message; an empty list passes null. The list returned
	 * must be non-null.
	 */
	public static GroupConversation getConversationByGroupId(String groupId) {
	    SciLog.logApi(TAG, "getConversationByGroupId groupId:"+groupId);
		 
		long threadId = GroupMessageDao.getThreadIdByGroupId(null, groupId);
		List<Message> result = GroupMessageManager.getMessageList2(threadId,
				2, -1L, 1, false);
		GroupConversation cv;
		if (result.size() >= 1) {
			SciLog.d(TAG, "getConversationByGroupId result.size():"+result.size());
			cv = ConversationTable.getGroupConversation(threadId, result.get(0));
		} else {
			cv = ConversationTable.getGroupConversation(threadId, null);
			
		}

		return cv;
	}

	/**
	 * Looks the thread up by group name and builds the conversation with no last message.
	 */
	public static GroupConversation getConversationByUri(String GroupUri) {
		SciLog.logApi(TAG, "getConversationByUri uri:"+ GroupUri);
		long threadId = GroupMessageDao.getThreadIdByGroupName(null, GroupUri);
		return ConversationTable.getGroupConversation(threadId,null);
	}

	/**
	 * Returns the live static map rather than a copy, so callers can change the entries the timer
	 * task checks.
	 */
	protected static HashMap<String, String> getExitGroupTempList() {
		return exitGroupTempList;
	}

	public String getChairMan() {

		return chairMan;
	}

	protected void setChairMan(String chairMan) {
		this.chairMan = chairMan;
	}

	public int getGroupType() {
		return groupType;
	}

	protected void setGroupType(int groupType) {
		this.groupType = groupType;
	}



	/**
	 * Does nothing when groupId is empty or no Messaging instance exists.
	 */
	public void sendComposing() {
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return;
		}
		serv.sendGroupComposingStatus(groupId);

	}


	public List<Message> searchMessage(String name_number, ArrayList<String> set, Message msg, int limit) {
		return GroupMessageManager.searchGroupMessages(threadId, name_number,set,msg,limit);
	}

	/**
	 * When Messaging reports getIsSuptPrvImExt as false, threadId is first reassigned from the
	 * inherited number field. The query itself uses only chatUri, an anchor record id, a limit and
	 * a direction flag; callers pass -1 for an unused anchor or limit.
	 */
	private List<Message> loadMessages(long fromRecordId, int limit, boolean decrement) {
		if (!Messaging.getInstance().getIsSuptPrvImExt()) {
			threadId = GroupMessageManager.getConversationIdByAddress(number);
		}

		return GroupMessageManager.getGroupMessageListExt2(
				chatUri, fromRecordId, limit, decrement);
	}

	public List<Message> getAllMessageListExt() {

		return loadMessages(-1, -1, false);
	}

	/**
	 * The start argument is passed through as the limit, with no anchor record.
	 */
	public List<Message> getMessageListExt(int start) {
		return loadMessages(-1, start, false);
	}

	public List<Message> getMessageListExt(Message msg) {
		return loadMessages(msg.getKeyId(), -1, false);
	}

	public List<Message> getMoreMessageListExt(Message msg, int count) {

		return loadMessages(msg.getKeyId(), count, false);
	}

	/**
	 * Returns null unless skipCount is positive and msg is non-null. It is the only caller that
	 * passes true for decrement.
	 */
	public List<Message> getLatestMessagesExt(Message msg, int skipCount) {
		List<Message> result = null;
		if (skipCount > 0 && msg != null) {
			result = loadMessages(msg.getKeyId(), skipCount, true);
		}
		return result;
	}

	@Override
	public FileMessage sendFile(String file, String previewImage) {
		if (previewImage != null) {
			SciLog.logApi(TAG, "sendFile groupName:" + groupId + " file:"
					+ file + " previewImage:" + previewImage);
		}
		return sendFile(file, previewImage, null);
	}

	/**
	 * The intent-taking location send is not implemented for groups and always returns null.
	 */
	@Override
	public LocationMessage sendLocation(double latitude, double longitude,String address, String subTitle, Intent intent) {
		return null;
	}

	/**
	 * Always returns null for groups.
	 */
	@Override
	public ImageMessage sendImage(String imageFile, String previewImage, Intent mIntent) {
		return null;
	}


	/**
	 * Always returns null for groups.
	 */
	@Override
	public VoiceMessage sendVoice(String voiceFile, int duration, Intent mIntent) {
		return null;
	}

	@Override
	public FileMessage sendFile(String file, String previewImage, Intent mIntent) {
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(file)) {
			return null;
		}
		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}
		int fileTimeLength = 0;
		if(null!= mIntent){
			fileTimeLength = mIntent.getIntExtra("fileDuration", -1);
		}
		fileTimeLength = fileTimeLength>-1?fileTimeLength:0;
		if (MessagingApi.checGroupkShareFileError(file, false)
				|| MessagingApi.checkPreviewFileSizeError(previewImage)) {
			return null;
		}
		// Logged only once validation has passed and just before the transfer starts.
		SciLog.logQoePrint("FileTransfer_sendStart");
		FileTransferSession trans = serv.transferGroupFile(groupId, file, -1L,
				previewImage, fileTimeLength);
		if (trans == null) {
			return null;
		}
		try {

			Message message = GroupMessageManager.getInstance()
					.getFileMessageByRecordId(trans.getSessionId());
			FileMessage fileMsg;
			if (message instanceof FileMessage) {
				fileMsg = (FileMessage) message;
			} else {
				return null;
			}
			if (fileMsg != null) {
				fileMsg.setLocalDateTime(System.currentTimeMillis());
			}
			return fileMsg;
		} catch (RemoteException e) {
			return null;
		}
	}

	/**
	 * Image sharing is not implemented for groups and always returns null.
	 */
	@Override
	public ImageMessage shareImage(String imagePath) {
		return null;
	}

	/**
	 * Always returns null for groups.
	 */
	@Override
	public VideoMessage sendVideo(String videoPath, String previewImage,
			Intent mIntent) {
		return null;
	}


	@Override
	public FileMessage sendFileAsFailed(String file, String previewImage) {
		if (previewImage != null) {
			SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupId
					+ " file:" + file + " previewImage:" + previewImage);
		}
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(file)
				|| MessagingApi.checGroupkShareFileError(file, false)
				|| MessagingApi.checkPreviewFileSizeError(previewImage)) {
			return null;
		}

		Messaging serv = Messaging.getInstance();
		if (null == serv) {
			return null;
		}

		long recordId = serv.transferGroupFileAsFail(groupId, file,
				previewImage);
		Message message = GroupMessageManager.getInstance()
				.getFileMessageByRecordId(recordId);
		FileMessage fileMsg;

		if (message instanceof FileMessage) {
			fileMsg = (FileMessage) message;
		} else {
			return null;
		}

		if (fileMsg != null) {
			fileMsg.setLocalDateTime(System.currentTimeMillis());
		}
		return fileMsg;
	}

	// Cuts the URI at its first ';', dropping any parameters.
	private String stripUriParams(String uri) {
		// Null or empty input comes back unchanged; "abc;x=1;y=2" becomes "abc".
		String newUri = uri;
		if (!TextUtils.isEmpty(uri)) {
			final String action = ";";
			final int actionIndex = uri.indexOf(action);
			if (actionIndex != -1) {
				newUri = uri.substring(0, actionIndex);
			}
		}
		return newUri;
	}

	/**
	 * Uses the stripped URI only for the PubGroupTable lookup; on a match it returns the original
	 * chatUri with its parameters, and null otherwise.
	 */
	public String getPubGroupConversationUri() {

		String formatUri = stripUriParams(chatUri);
		SciLog.logApi(TAG, "getPubGroupConversationUri chatUri :" + chatUri);
		SciLog.logApi(TAG, "getPubGroupConversationUri formatUri :" + formatUri);
		boolean isExist = PubGroupTable.getInstance().isGroupExist(formatUri);
		SciLog.logApi(TAG, "getPubGroupConversationUri isExist :" + isExist);
		if (!isExist) {
			return null;
		} else {
			return chatUri;
		}

	}

	/**
	 * Skips an empty global id and one already held, so only one timer is started per global id
	 * while its entry exists.
	 */
	private void holdExitGroup() {
		LogApi.i(TAG, "holdExitGroup globalGroupId : " + globalGroupId);
		if (TextUtils.isEmpty(globalGroupId)) {
			LogApi.e(TAG, "holdExitGroup globalGroupId is empty");
			return;
		}
		if (exitGroupTempList.containsKey(globalGroupId)) {
			LogApi.e(TAG,
					"holdExitGroup the group is already in exitGroupTempList");
			return;
		}
		exitGroupTempList.put(globalGroupId, null);
		startHoldTimerTask(globalGroupId);
	}

	// Keeps the exited group in the temp list for 10 seconds, then drops it.
	private void startHoldTimerTask(final String globalGroupId) {
		if (TextUtils.isEmpty(globalGroupId)) {
			LogApi.e(TAG, "startHoldTimerTask globalGroupId is empty");
			return;
		}
		LogApi.i(TAG, "startHoldTimerTask globalGroupId : " + globalGroupId);
		// Each call creates a new Timer, whose thread runs the task once after 10 000 ms.
		holdTimer = new Timer();
		holdTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Other code can remove the entry early through getExitGroupTempList, so the key
				// is checked again before removal.
				if (!exitGroupTempList.containsKey(globalGroupId)) {
					LogApi.e(TAG,
							"startHoldTimerTask end, but the group does not exist in exitGroupTempList globalGroupId : "
									+ globalGroupId);
					return;
				}
				LogApi.i(TAG, "startHoldTimerTask end, globalGroupId : "
						+ globalGroupId);
				exitGroupTempList.remove(globalGroupId);
				// Cancels the Timer the field points to, ending its thread after this single run.
				holdTimer.cancel();
			}
		}, 10 * 1000);
	}

}
