/*
 * Tracks outgoing chat and file messages, and groups that still need creating, so they can be
 * retried or reported once a timeout passes or login comes back. All state is static: a list of
 * pending message entities, maps of groups waiting for creation, and a Handler whose messages
 * drive timeouts and delayed resends. addToResendList and addToReCreateGroupList queue work and
 * post timeout messages. When the login status becomes 1, the registered receiver re-creates
 * groups, auto-creates groups and reposts resends, which reach retrySend through the handler.
 * Resends and failure reports go out through the chatSender and fileSender listeners, so
 * setContext, setChatSender and setFileSender must run before any queued work fires.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRetryManager {
	private static Logger logger = Logger.getLogger(MessageRetryManager.class
			.getName());
	/**
	 * Obtained and used for registration only on the first setContext call.
	 */
	private static LocalBroadcastManager localBroadcastManager = null;

	/**
	 * Pending outgoing messages, one entity per global id; addToResendList refuses duplicates.
	 * This is a plain ArrayList shared by callers and the handler, so the loops over it catch
	 * ConcurrentModificationException instead of locking.
	 */
	private static List<MessageRetryEntity> sendMessageList = new ArrayList<MessageRetryEntity>();
	/**
	 * Groups waiting to be re-created, keyed by thread id; reCreateAllGroups walks this map on
	 * login.
	 */
	private static ConcurrentHashMap<Long, ChatGroupInfo2> groupWaitCreateMap = new ConcurrentHashMap<Long, ChatGroupInfo2>();
	/**
	 * Holds the exact Long instance posted as the obj of each group timeout message.
	 * Handler.removeMessages compares obj by reference, so cancelling needs that same instance and
	 * not a new Long.valueOf result.
	 */
	private static ConcurrentHashMap<Long, Long> groupTimeoutTokens = new ConcurrentHashMap<Long, Long>();

	/**
	 * Global ids that retrySend found out of retries; they are removed from sendMessageList only
	 * when resendChatMessages or resendGroupMsgForCreated flushes this list.
	 */
	private static List<String> pendingRemoveIds = new ArrayList<String>();
	/**
	 * Scratch list for markAllSendingFailed, cleared at the end of each call.
	 */
	private static List<String> markFailedIds = new ArrayList<String>();

	/**
	 * Threads whose groups should be created automatically after login; autoCreateGroups reads it,
	 * and nothing in this class adds to it.
	 */
	protected static ConcurrentHashMap<Long, ChatGroupInfo2> groupAutoCreateMap = new ConcurrentHashMap<Long, ChatGroupInfo2>();

	/**
	 * Number of creation attempts made per thread id by reCreateGroup; reset when the thread
	 * leaves the re-create list.
	 */
	private static HashMap<Long, Integer> createdTimesMap = new HashMap<Long, Integer>();
	/**
	 * Its size alone affects reCreateGroup: while it is non-empty a group may be re-created, even
	 * with no pending entity for that thread.
	 */
	private static HashMap<Long, GroupMessageInfo> groupMessageMap = new HashMap<Long, GroupMessageInfo>();

	public static HashMap<Long, GroupMessageInfo> getGroupMessageMap() {
		return groupMessageMap;
	}

	/**
	 * Receives text, location and group create requests as numeric update codes; must be set
	 * before the handler or a resend runs.
	 */
	private static TransferListener chatSender;

	private static TransferListener fileSender;

	/**
	 * Picks the wait type of new entities; cleared whenever a network check fails and set again by
	 * setContext or an online retrySend.
	 */
	private static boolean serverConnected;

	private static Context context = null;

	/**
	 * Recomputed from supAutoResend before each use: 3 when auto resend is on, 0 when it is off,
	 * which makes every entity count as out of retries.
	 */
	private static int maxRetryTimes = 3;

	/**
	 * Delay before the send and group timeouts fire, 180 s by default. It is static, so a value
	 * taken from the delivery timeout config stays in force for later calls.
	 */
	private static int retryTimeoutMs = 180 * 1000;

	private static boolean supAutoResend = true;
	/**
	 * Raw device-management config strings, read again on each enqueue; the timeout override
	 * applies only when the first is "0" and the second is non-empty.
	 */
	private static String dmSupOffline = null;
	private static String dmDeliTimeout = null;

	/**
	 * When true, exhausted entities stay in the list silently instead of being queued for removal
	 * or given a timeout.
	 */
	private static boolean supBroadFailure = false;

	/**
	 * One pending outgoing message. waitType is 1 when it was queued or retried while online and 2
	 * while offline; extraInfo is passed as the second numeric argument of a one-to-one text
	 * resend.
	 */
	public static class MessageRetryEntity {
		public MessageRetryEntity(String globalMsgId, int retryTimes,
				int msgType, int chatType, int waitType) {
			this.globalMsgId = globalMsgId;
			this.msgType = msgType;
			this.chatType = chatType;
			this.waitType = waitType;
		}

		/**
		 * Counts successful resends; compared against maxRetryTimes, and forced up to that limit
		 * when a timeout fires.
		 */
		public int retryTimes = 0;
		public String globalMsgId;
		public int msgType;
		public int chatType;
		public int waitType;
		public int extraInfo;

		public String toString() {
			return new StringBuilder("MessageRetryEntityInfo: ").append(
					"retryTime=").append(retryTimes).append("; strGlobalId=")
					.append(globalMsgId).append("; msgtype=").append(msgType)
					.append("; chatType=").append(chatType)
					.append("; waittype=").append(waitType).toString();
		}

		public void incrementRetryTime() {
			logger.debug(new StringBuilder().append(
					"addToReCreateGroupList before retryTime ").append(
					this.retryTimes).toString());
			this.retryTimes += 1;
		}

		public void setWaitType(int WaitType) {
			this.waitType = WaitType;
		}

		public int getExtraInfo() {
			return extraInfo;
		}

		public void setExtraInfo(int extraInfo) {
			this.extraInfo = extraInfo;
		}
	}

	// what: 1 send timeout, 2 group create timeout, 3/4/6 delayed resend, 5 forced failure
	static Handler handler = new Handler() {
		// Runs on the looper of the thread that first loads the class, since the Handler is built
		// with no Looper argument. Refreshes maxRetryTimes first, because every branch depends on
		// it.
		public void handleMessage(android.os.Message msg) {
			if (MessageRetryManager.getSupAutoResend()) {
				maxRetryTimes = 3;
			} else {
				maxRetryTimes = 0;
			}
			switch (msg.what) {
			case 5:
			case 1:
				String strGlobalMsgId = (String) msg.obj;
				if (sendMessageList.size() != 0) {
					MessageRetryEntity entry = MessageRetryManager
							.getMessageRetryEntity(strGlobalMsgId);
					if (entry == null) {
						logger.debug(new StringBuilder().append(
								"WHAT_MESSAGE_SEND_TIMEOUT entry is null,")
								.append("globalmsgid = ").append(strGlobalMsgId)
								.toString());
						return;
					}
					// Marks the entity as out of retries, so any resend still queued for it does
					// nothing when retrySend sees it.
					entry.retryTimes = maxRetryTimes;

					logger.debug(new StringBuilder().append(" : ").append(
							entry.toString()).append(" msg.what = ").append(
							msg.what).append(" msg.msgtype = ").append(
							entry.msgType).append(" chatType = ")
							.append(entry.chatType).toString());

					// A forced failure (what 5) always reports and removes. A timeout (what 1)
					// does so only when isNeedUpdateStatus agrees, which it does for any non-null
					// entity.
					if (5 == msg.what) {
						MessageRetryManager.dispatchResend(entry);
						MessageRetryManager.removeFromResendList(entry.globalMsgId);
					} else {
						// A timeout for an id already removed finds no entity above and returns,
						// so removal does not need to cancel what 5.
						if (MessageRetryManager.isNeedUpdateStatus(entry)) {
							MessageRetryManager.dispatchResend(entry);
							MessageRetryManager.removeFromResendList(entry.globalMsgId);
						}
					}
				}
				break;
			case 2:
				// The Long is the shared token from groupTimeoutTokens; removing the thread also
				// cancels any other timeout queued with that token.
				long timeOutThreadId = ((Long) msg.obj).longValue();
				logger.debug("create group timeout(WHAT_GROUP_CREATE_TIMEOUT)");
				MessageRetryManager.removeFromReCreateGroupList(timeOutThreadId);
				ServiceLocator.getMessageManager().removeGroupMessageList2(
						timeOutThreadId);
				break;
			case 3:
			case 4:
			case 6:
				MessageRetryEntity entry = (MessageRetryEntity) msg.obj;
				logger.debug("send message delay send");
				if (entry != null) {
					// A delayed resend carries the entity itself, so it can still run after
					// removal from the list; retrySend then finds no entity and returns false.
					int fileStatus = GroupMessageManager.getFileTransferStatus(
							entry.globalMsgId, 2 == entry.chatType);
					boolean bIsFile = MessageRetryManager.isFileMsgType(entry.msgType);
					logger.debug(new StringBuilder().append(
							"reSendChatMessage fileStatus = ").append(
							fileStatus).append(" bIsFile = ").append(bIsFile)
							.append(" chatType = ").append(entry.chatType)
							.toString());
					// File messages whose transfer status is 1 or 2 are left alone; any other
					// status, and every non-file message, goes on to retrySend.
					if (bIsFile) {
						if (1 == fileStatus){
							break;
						}
						if (2 == fileStatus){
							break;
						}
					}
					MessageRetryManager.retrySend(entry.globalMsgId, entry.msgType,
							entry.chatType);
				}
				break;
			}
		}

	};

	/**
	 * Only read by the receiver's log line.
	 */
	private int lastLoginStatus = 0;

	/**
	 * On each login status broadcast: a new status of 1 re-creates waiting groups, then
	 * auto-creates groups, then reposts resends if any messages are pending; a missing extra reads
	 * as -1 and does nothing.
	 */
	private BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int ims_new_status = intent.getIntExtra("new_status", -1);

			logger.debug(
					new StringBuilder().append(
							"mLoginStatusChangedReceiver ims_old_status = ")
							.append(MessageRetryManager.this.lastLoginStatus)
							.append(",newstats = ").append(ims_new_status)
							.toString());
			if (1 == ims_new_status) {
				logger.debug(new StringBuilder().append(
						"mGroupWaitCreateMap.size = ").append(
						MessageRetryManager.groupWaitCreateMap.size()).append(
						",mSendMessageMap.size = ").append(
						MessageRetryManager.sendMessageList.size()).toString());

				// Groups go first, so group messages can go out after their groups exist, while
				// one-to-one and mass messages are reposted right away.
				MessageRetryManager.this.reCreateAllGroups();

				MessageRetryManager.this.autoCreateGroups();

				if (sendMessageList.size() > 0) {
					MessageRetryManager.this.resendChatMessages();
				}
			}
			MessageRetryManager.this.lastLoginStatus = ims_new_status;
		}
	};

	protected static ConcurrentHashMap<Long, ChatGroupInfo2> getGroupCreateMap() {
		return groupWaitCreateMap;
	}

	/**
	 * Only the first call does anything, because context is static; a later instance's receiver is
	 * never registered. Needs a Context that LocalBroadcastManager accepts.
	 */
	public void setContext(Context context) {
		if (MessageRetryManager.context != null) {
			return;
		}
		MessageRetryManager.context = context;
		MessageRetryManager.localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		MessageRetryManager.localBroadcastManager.registerReceiver(
				this.loginStatusReceiver, new IntentFilter(
						"com.huawei.rcs.login.STATUS_CHANGED"));
		// Marks the server as connected, so entities queued before the first network check get
		// wait type 1.
		serverConnected = true;

		// Read here only for the log line; the enqueue methods read them again before use.
		dmSupOffline = SysApi
				.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
		dmDeliTimeout = SysApi
				.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
		logger.debug("setContext param default dmSupOffline = " + dmSupOffline
				+ " dmDeliTimeout = " + dmDeliTimeout);
	}

	public void setChatSender(TransferListener chatSender) {
		MessageRetryManager.chatSender = chatSender;
	}

	public void setFileSender(TransferListener fileListener) {
		MessageRetryManager.fileSender = fileListener;
	}

	/**
	 * Sends the entity's id to chatSender for text and location types and to fileSender for file
	 * types; any other message type reports nothing.
	 */
	private static void dispatchResend(MessageRetryEntity entry) {
		switch (entry.msgType) {
		case 1:
		case 3:
		case 18:
		case 17:
		case 20:
		case 19:
			resendByChatSender(entry);
			break;
		case 4:
		case 7:
		case 5:
		case 8:
		case 6:
			resendByFileSender(entry);
		}
	}

	/**
	 * Update code by chat type: 1 gives 2, 2 gives 4, 3 gives 15. Any other chat type sends
	 * nothing.
	 */
	public static void resendByFileSender(MessageRetryEntity entry) {
		switch (entry.chatType) {
		case 1:
			MessageRetryManager.fileSender.onTransferUpdate(2, -1L, -1L,
					entry.globalMsgId);
			break;
		case 2:
			MessageRetryManager.fileSender.onTransferUpdate(4, -1L, -1L,
					entry.globalMsgId);
			break;
		case 3:
			MessageRetryManager.fileSender.onTransferUpdate(15, -1L, -1L,
					entry.globalMsgId);
		}
	}

	/**
	 * Update code by chat type: 1 gives 1, 2 gives 3, 3 gives 14. Any other chat type sends
	 * nothing.
	 */
	public static void resendByChatSender(MessageRetryEntity entry) {
		switch (entry.chatType) {
		case 1:
			MessageRetryManager.chatSender.onTransferUpdate(1, -1L, -1L,
					entry.globalMsgId);
			break;
		case 2:
			MessageRetryManager.chatSender.onTransferUpdate(3, -1L, -1L,
					entry.globalMsgId);
			break;
		case 3:
			MessageRetryManager.chatSender.onTransferUpdate(14, -1L, -1L,
					entry.globalMsgId);
		}
	}

	/**
	 * Linear scan returning the first entity whose id equals the argument, or null for a null id
	 * or no match. For entities of message type 4 it also maps the argument to a file transfer id:
	 * with an entity "T1" of type 4 and a lookup of "M1" whose transfer id is "T1", that entity is
	 * returned.
	 */
	public static MessageRetryEntity getMessageRetryEntity(String strGlobalMsgId) {
		MessageRetryEntity entry = null;
		String strGlobalTransTd = null;
		if (strGlobalMsgId != null) {
			for (int i = 0; i < sendMessageList.size(); i++) {
				if (strGlobalMsgId.equals(sendMessageList
						.get(i).globalMsgId)) {
					entry = sendMessageList.get(i);
					logger.debug(new StringBuilder().append(
							"getMessageRetryEntity strGlobalMsgId = ").append(
							strGlobalMsgId).toString());
					break;
				}
				// This query runs once for every type 4 entity passed over, so lookups cost a
				// storage query per file entity.
				if (sendMessageList.get(i).msgType == 4) {
					strGlobalTransTd = GroupMessageManager.queryFileTransIdByGlobalMsgId(
							strGlobalMsgId,
							sendMessageList.get(i).chatType);
					if (!TextUtils.isEmpty(strGlobalTransTd)) {
						if (strGlobalTransTd
								.equals(sendMessageList
										.get(i).globalMsgId)) {
							entry = sendMessageList.get(i);
							logger.debug(new StringBuilder().append(
									"getMessageRetryEntity ").append(
									"FileMessage strGlobalTransTd = ").append(
									strGlobalTransTd).toString());
							break;
						}
					}
					entry = null;
				}
			}
		}
		return entry;
	}

	/**
	 * Ids are copied first and the list itself is left alone; each what 5 message removes its
	 * entity 100 ms later on the handler, so this loop never changes sendMessageList.
	 */
	public static void markAllSendingFailed(long threadId) {
		for (int i = 0; i < sendMessageList.size(); i++) {
			String globalId = sendMessageList.get(i).globalMsgId;
			markFailedIds.add(globalId);
		}
		for (String globalId : markFailedIds) {
			handler.sendMessageDelayed(
					handler.obtainMessage(5, globalId), 100L);
			logger.debug(new StringBuilder().append(
					"markAllSendingMessageAsFailed ").append(
					"MESSAGE_ALL send timeout,globalId = ").append(globalId)
					.toString());
		}
		markFailedIds.clear();
	}

	/**
	 * Only the six text and location types count as non-file; any other value, unknown ones
	 * included, is treated as a file.
	 */
	private static boolean isFileMsgType(int msgType) {
		if ((msgType == 1) || (msgType == 20) || (msgType == 19)
				|| (msgType == 18) || (msgType == 3) || (msgType == 17)) {
			return false;
		}
		return true;
	}

	/**
	 * Needs context from setContext; true when IMS is not connected or the device reports no
	 * network.
	 */
	private static boolean isNetworkUnavailable() {
		if ((!LoginApi.isImsConnected())
				|| (!SysApi.NetUtils.isNetworkAvailable(context))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false only for a null entity. The second check adds exactly the file cases the first
	 * one skips, so every non-null entity gives true.
	 */
	public static boolean isNeedUpdateStatus(MessageRetryEntity entry) {
		boolean isUpdate = false;
		if (entry != null) {
			boolean group = 2 == entry.chatType;
			int status = GroupMessageManager.getFileTransferStatus(entry.globalMsgId, group);

			boolean bIsFile = isFileMsgType(entry.msgType);
			logger.debug(new StringBuilder().append(
					"isNeedUpdateMessageStatus() status = ")
					.append(status).append(" bIsFile = ").append(bIsFile)
					.toString());
			if (bIsFile) {
				if ((1 != status) && (2 != status)) {
					isUpdate = true;
					logger.debug(new StringBuilder().append(
							"isNeedUpdateMessageStatus() isUpdate = ").append(
							isUpdate).toString());
				}
			} else {
				isUpdate = true;
				logger.debug(new StringBuilder().append(
						"isNeedUpdateMessageStatus() isUpdate = ").append(
						isUpdate).toString());
			}
			if ((bIsFile) && ((1 == status) || (2 == status))) {
				isUpdate = true;
				logger.debug(new StringBuilder().append(
						"isNeedUpdateMessageStatus() No Network isUpdate = ")
						.append(isUpdate).toString());
			}
			logger.debug(new StringBuilder().append(
					"isNeedUpdateMessageStatus() isUpdate = ").append(isUpdate)
					.toString());
		}
		return isUpdate;
	}

	/**
	 * Each call posts a new group timeout, even for a thread already waiting, so a repeated add
	 * leaves several timeouts queued under one token.
	 */
	public void addToReCreateGroupList(Long threadId, ChatGroupInfo2 groupInfo) {
		groupWaitCreateMap.put(threadId, groupInfo);

		dmSupOffline = SysApi
				.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
		dmDeliTimeout = SysApi
				.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
		logger.debug("addToReCreateGroupList threadId " + threadId
				+ " dmSupOffline = " + dmSupOffline + " dmDeliTimeout = "
				+ dmDeliTimeout);
		// Converts seconds to milliseconds, so a config of "60" gives 60000; a non-numeric value
		// makes Integer.parseInt throw.
		if (("0".equals(dmSupOffline)) && (!TextUtils.isEmpty(dmDeliTimeout))) {
			retryTimeoutMs = (Integer.parseInt(dmDeliTimeout) * 1000);
		}
		// putIfAbsent returns the token already stored, so every timeout for this thread uses one
		// Long instance that removeFromReCreateGroupList can cancel.
		Long timeoutToken = groupTimeoutTokens.putIfAbsent(threadId, threadId);
		if (timeoutToken == null) {
			timeoutToken = threadId;
		}
		handler.sendMessageDelayed(handler.obtainMessage(2, timeoutToken),
				retryTimeoutMs);
	}

	/**
	 * Clears the attempt count too, so a later add for the same thread starts again from zero
	 * attempts.
	 */
	public static void removeFromReCreateGroupList(long threadId) {
		logger.debug("removeReCreateGroupList threadId " + threadId);
		groupWaitCreateMap.remove(Long.valueOf(threadId));
		createdTimesMap.remove(Long.valueOf(threadId));
		Long timeoutToken = groupTimeoutTokens.remove(Long.valueOf(threadId));
		if (timeoutToken != null) {
			handler.removeMessages(2, timeoutToken);
		}
	}

	/**
	 * A second add of an id that already has an entity, directly or through its file transfer id,
	 * is ignored, so no second timeout is queued.
	 */
	public void addToResendList(String GlobalId, int msgtype, int chatType) {
		MessageRetryEntity repeatEntry = getMessageRetryEntity(GlobalId);
		if (repeatEntry != null) {
			logger.debug(new StringBuilder().append(
					"AddToResendList mSendMessageMap have ").append(GlobalId)
					.toString());
			return;
		}
		logger.debug(new StringBuilder().append(
				"AddToResendList bServerConnected = ").append(serverConnected)
				.toString());
		// 2 marks a message queued while the server was last seen as disconnected.
		int WaitType = 2;
		if (serverConnected) {
			WaitType = 1;
		}
		MessageRetryEntity entry = new MessageRetryEntity(GlobalId, 0, msgtype,
				chatType, WaitType);

		dmSupOffline = SysApi
				.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
		dmDeliTimeout = SysApi
				.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
		if (("0".equals(dmSupOffline)) && (!TextUtils.isEmpty(dmDeliTimeout))) {
			retryTimeoutMs = (Integer.parseInt(dmDeliTimeout) * 1000);
		}
		// The timeout's obj is the same String instance held in the entity, which
		// removeFromResendList needs so that removeMessages by reference can cancel it.
		handler.sendMessageDelayed(handler.obtainMessage(1, GlobalId),
				retryTimeoutMs);
		sendMessageList.add(entry);
		logger.debug(new StringBuilder().append("addToResendList strGlobalId =")
				.append(GlobalId).append(" msgtype=").append(msgtype)
				.append(" chatType = ").append(chatType).append(
						" dmSupOffline = ").append(dmSupOffline).append(
						" dmDeliTimeout = ").append(dmDeliTimeout).append(
						" sendMap count = ").append(sendMessageList.size())
				.toString());
	}

	/**
	 * Only group (2) and mass (3) entities are checked. Text and location ones are matched through
	 * the stored group message, all others through their file transfer entry. Ids are collected
	 * first and removed after the loop, so the list is not changed while it is being indexed.
	 */
	public static void removeGroupMsgFromList(long threadId) {
		List<String> removeIds = new ArrayList<String>();
		logger.debug("RemoveGroupMsgFromList threadid =" + threadId);
		try {
			for (int i = 0; i < sendMessageList.size(); i++) {
				MessageRetryEntity entry = sendMessageList
						.get(i);
				if ((2 == entry.chatType) || (3 == entry.chatType)) {
					if ((1 == entry.msgType) || (3 == entry.msgType)) {
						GroupMessage groupMessage = GroupMessageDao
								.getGroupMessageByGlobalId(context,
										entry.globalMsgId);
						if ((groupMessage != null)
								&& (groupMessage.getThreadId() == threadId)) {
							removeIds.add(groupMessage.getGlobalMsgId());
						}
					} else {
						FileTransferInfo fileTransferEntry = GroupMessageManager.getInstance()
								.getFileTransferEntryByAttachedMessageId(
										entry.globalMsgId);
						if ((fileTransferEntry != null)
								&& (fileTransferEntry.getThreadId() == threadId)) {
							removeIds.add(fileTransferEntry.getGlobalTransferId());
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			logger.debug("RemoveGroupMsgFromList ConcurrentModificationException");
		}
		// Removal looks up each id again with getMessageRetryEntity, so an id with no matching
		// entity is logged and skipped.
		for (String id : removeIds) {
			removeFromResendList(id);
		}
		removeIds.clear();
	}

	/**
	 * Removes the entity and cancels its pending timeout and delayed resends; a null or unknown id
	 * only logs.
	 */
	public static void removeFromResendList(String strGlobalMsgId) {
		if (sendMessageList.size() == 0) {
			logger.debug("RemoveFromResendList mSendMessageMap is empty");
			return;
		}
		MessageRetryEntity msgEntry = getMessageRetryEntity(strGlobalMsgId);
		if (msgEntry == null) {
			logger
					.debug(new StringBuilder()
							.append("RemoveFromResendList msgEntry is empty strGlobalMsgId = ")
							.append(strGlobalMsgId).toString());
			return;
		}
		sendMessageList.remove(msgEntry);
		if (!TextUtils.isEmpty(msgEntry.globalMsgId)) {
			// What 1 is keyed by the id string and 3, 4 and 6 by the entity, matching how they
			// were posted.
			handler.removeMessages(1, msgEntry.globalMsgId);
			handler.removeMessages(3, msgEntry);
			handler.removeMessages(4, msgEntry);
			handler.removeMessages(6, msgEntry);
		}
		logger.debug(new StringBuilder().append("RemoveFromResendList ")
				.append("strGlobalId =").append(msgEntry.globalMsgId).append(
						",msgtype=").append(msgEntry.msgType).append(
						",chatType = ").append(msgEntry.chatType).append(
						"; sendmap count = ").append(sendMessageList.size())
				.toString());
	}

	/**
	 * One-to-one text: resolves the local message id, where -1 means not found, loads its entry,
	 * puts the global id in its body and hands it to chatSender with code 5 and extraInfo.
	 */
	private static boolean resendTextMsg(MessageRetryEntity msgReEntry) {
		long mId = -1L;
		if (msgReEntry == null) {
			logger.debug("reSendTextMsg msgReEntry is empty");
			return false;
		}
		mId = GroupMessageManager.queryMsgId(msgReEntry.globalMsgId);
		if (-1L == mId) {
			logger.debug(new StringBuilder()
					.append("reSendTextMsg msgId is ").append(mId).toString());
			return false;
		}
		FileTransferInfo entry = GroupMessageManager.getMessageEntry(context, mId);
		entry.setBody(msgReEntry.globalMsgId);
		logger.debug(new StringBuilder().append("reSendTextMsg address = ")
				.append(entry.address).append(",mId = ").append(entry.recordId)
				.append(",strGlobalId:").append(msgReEntry.globalMsgId)
				.append(",getGlobalMsgId").append(entry.getBody()).toString());
		chatSender.onTransferUpdate(5, -1L,
				msgReEntry.getExtraInfo(), entry);
		return true;
	}

	/**
	 * One-to-one location: code 6, after copying the service kind from the contribution info of
	 * the same message.
	 */
	private static boolean resendLocationMsg(MessageRetryEntity msgReEntry) {
		long mId = -1L;
		if (msgReEntry == null) {
			logger.debug("reSendLocationMsg msgReEntry is empty");
			return false;
		}
		mId = GroupMessageManager.queryMsgId(msgReEntry.globalMsgId);
		if (-1L == mId) {
			logger.debug(new StringBuilder().append(
					"reSendLocationMsg msgId is ").append(mId).toString());
			return false;
		}
		FileTransferInfo entry = GroupMessageManager.getMessageEntry(context, mId);
		entry
				.setServiceKind(GroupMessageManager.getContributionInfo(mId).getServiceKind());
		chatSender.onTransferUpdate(6, -1L, -1L, entry);
		return true;
	}

	/**
	 * One-to-one file: the entry is found by the attached message id, given the contribution's
	 * service kind, and sent to fileSender with code 7.
	 */
	private static boolean resendFile(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendFile msgReEntry is empty!");
			return false;
		}
		FileTransferInfo groupMessage = GroupMessageManager.getInstance()
				.getFileTransferEntryByAttachedMessageId(msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendFile groupMessage is null!");
			return false;
		}
		groupMessage.setServiceKind(GroupMessageManager.getContributionInfo(
				GroupMessageManager.queryMsgId(msgReEntry.globalMsgId)).getServiceKind());
		fileSender.onTransferUpdate(7, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Group text, code 8 to chatSender, with the group message loaded by global id.
	 */
	private static boolean resendGroupText(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendTextMsg msgReEntry is empty!");
			return false;
		}
		GroupMessage groupMessage = GroupMessageDao.getGroupMessageByGlobalId(
				context, msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendTextMsg groupMessage is null!");
			return false;
		}
		chatSender.onTransferUpdate(8, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Mass text, code 16 to chatSender.
	 */
	private static boolean resendMassTextMsg(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendMassMsg msgReEntry is empty!");
			return false;
		}
		GroupMessage groupMessage = GroupMessageDao.getGroupMessageByGlobalId(
				context, msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendMassTextMsg MassMessage is null!");
			return false;
		}
		chatSender.onTransferUpdate(16, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Group location, which retrySend routes here for chat type 2, code 11 to chatSender.
	 */
	private static boolean resendGroupChatText(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendTextMsg msgReEntry is empty!");
			return false;
		}
		GroupMessage groupMessage = GroupMessageDao.getGroupMessageByGlobalId(
				context, msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendTextMsg groupMessage is null!");
			return false;
		}
		chatSender.onTransferUpdate(11, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Group file, code 9 to fileSender; unlike resendFile it sets no service kind.
	 */
	private static boolean resendGroupFile(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendFile msgReEntry is empty!");
			return false;
		}
		FileTransferInfo groupMessage = GroupMessageManager.getInstance()
				.getFileTransferEntryByAttachedMessageId(msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendFile groupMessage is null!");
			return false;
		}
		fileSender.onTransferUpdate(9, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Mass file, code 17 to fileSender.
	 */
	private static boolean resendMassFile(MessageRetryEntity msgReEntry) {
		if (msgReEntry == null) {
			logger.debug("reSendMassFile msgReEntry is empty!");
			return false;
		}
		FileTransferInfo groupMessage = GroupMessageManager.getInstance()
				.getFileTransferEntryByAttachedMessageId(msgReEntry.globalMsgId);
		if (groupMessage == null) {
			logger.debug("reSendMassFile MassMessage is null!");
			return false;
		}
		fileSender.onTransferUpdate(17, -1L, -1L,
				groupMessage);
		return true;
	}

	/**
	 * Offline: records the disconnect and returns false with nothing queued. Online: posts what 3
	 * for one-to-one entities and what 6 for mass entities. Group entities are left to
	 * reCreateGroup and resendGroupMsgForCreated.
	 */
	public boolean resendChatMessages() {
		MessageRetryEntity entry = null;
		if (isNetworkUnavailable()) {
			logger.debug("reSendChatMessage server disconnect");
			serverConnected = false;
			return false;
		} else {
			logger.debug("reSendChatMessage mSendMessageMap.size ="
					+ sendMessageList.size());
			try {
				for (int i = 0; i < sendMessageList.size(); i++) {
					entry = sendMessageList.get(i);
					if (entry != null) {
						// 8 becomes the second numeric argument of a one-to-one text resend.
						entry.setExtraInfo(8);
						logger.debug(new StringBuilder().append(
								"reSendChatMessage chatType = ").append(
								entry.chatType).toString());
						// The delay i * 0 is always 0, so all resends queue at once and run in
						// list order.
						if (1 == entry.chatType) {
							handler.sendMessageDelayed(handler.obtainMessage(
									3, entry), i * 0);
						}
						if (3 == entry.chatType) {
							handler.sendMessageDelayed(handler.obtainMessage(
									6, entry), i * 0);
						}
					}
				}
			} catch (ConcurrentModificationException e) {
				logger
						.debug("reSendSingleChatMessage ConcurrentModificationException");
			}
			// Flushes ids that earlier retrySend calls found out of retries; resends posted just
			// above have not run yet.
			for (String id : pendingRemoveIds) {
				removeFromResendList(id);
			}
			pendingRemoveIds.clear();
		}
		return true;
	}

	/**
	 * Same as resendChatMessages but posts what 4 for every entity, whatever its chat type.
	 */
	public boolean resendGroupMsgForCreated() {
		MessageRetryEntity entry = null;
		if (isNetworkUnavailable()) {
			logger.debug("reSendGroupMsgForCreated server disconnect");
			serverConnected = false;
			return false;
		} else {
			logger.debug("reSendGroupMsgForCreated mSendMessageMap.size ="
					+ sendMessageList.size());
			try {
				for (int i = 0; i < sendMessageList.size(); i++) {
					entry = sendMessageList.get(i);
					handler.sendMessageDelayed(handler.obtainMessage(4, entry),
							i * 0);
				}
			} catch (ConcurrentModificationException e) {
				logger
						.debug("reSendGroupMsgForCreated ConcurrentModificationException");
			}
			for (String id : pendingRemoveIds) {
				removeFromResendList(id);
			}
			pendingRemoveIds.clear();
		}
		return true;
	}

	/**
	 * Iterating the ConcurrentHashMap key set stays valid while reCreateGroup removes threads from
	 * it. Always returns true.
	 */
	public boolean reCreateAllGroups() {
		for (Long mThreadId : groupWaitCreateMap.keySet()) {
			logger.debug("reLoopCreateGroup lThreadId = " + mThreadId);
			reCreateGroup(mThreadId.longValue());
		}
		return true;
	}

	/**
	 * The network is checked for each thread, so while offline every thread is skipped and logged
	 * and none is retried later by this method.
	 */
	public void autoCreateGroups() {
		for (Long autoThreadId : groupAutoCreateMap.keySet()) {
			logger.debug("reLoopAutoCreateGroup lThreadId = " + autoThreadId);
			if (isNetworkUnavailable()) {
				logger
						.debug("reLoopAutoCreateGroup server disconnected, wait server connected.");
			} else {
				chatSender.onTransferUpdate(13, autoThreadId
						.longValue(), -1L, null);
			}
		}
	}

	/**
	 * Decides whether to ask chatSender (code 10) to create the group again. The loop over group
	 * entities can set the flag for this thread, but the later checks on createdTimes and the list
	 * sizes override it. Returns false only when the group is dropped.
	 */
	public boolean reCreateGroup(long threadId) {
		Integer createdTimes = Integer.valueOf(0);

		boolean bNeedCreate = false;
		MessageRetryEntity entry = null;

		logger.debug("reCreateGroup threadId = " + threadId);

		// With 0, every entity is out of retries and only the first creation attempt can happen.
		if (MessageRetryManager.getSupAutoResend()) {
			maxRetryTimes = 3;
		} else {
			maxRetryTimes = 0;
		}
		try {
			for (int i = 0; i < sendMessageList.size(); i++) {
				entry = sendMessageList.get(i);
				logger.debug(new StringBuilder()
						.append("mSendMessageMap mSendMessageMap.size = ")
						.append(sendMessageList.size()).toString());
				if (2 == entry.chatType) {
					if ((1 == entry.msgType) || (3 == entry.msgType)) {
						GroupMessage groupMessage = GroupMessageDao
								.getGroupMessageByGlobalId(context,
										entry.globalMsgId);
						if ((groupMessage != null)
								&& (groupMessage.getThreadId() == threadId)
								&& (entry.retryTimes < maxRetryTimes)) {
							bNeedCreate = true;
							break;
						}
						// This exhausted check does not test the thread, so any group text entity
						// out of retries gets a timeout in 100 ms.
						if ((entry.retryTimes >= maxRetryTimes)
								&& (!getSupBroadFailure())) {
							handler.sendMessageDelayed(
									handler.obtainMessage(1,
											entry.globalMsgId), 100L);
						}
					} else {
						// A file entity counts only while its transfer status is 7 or 0.
						FileTransferInfo fileTransferEntry = FileTransferTable
								.getFileTransferInfoByGlobalTransferid(context,
										entry.globalMsgId, 2);
						if ((fileTransferEntry != null)
								&& (fileTransferEntry.getThreadId() == threadId)
								&& (entry.retryTimes < maxRetryTimes)
								&& ((7 == fileTransferEntry.getStatus()) || (0 == fileTransferEntry
										.getStatus()))) {
							bNeedCreate = true;
							break;
						}
						if ((entry.retryTimes >= maxRetryTimes)
								&& (!getSupBroadFailure())) {
							handler.sendMessageDelayed(
									handler.obtainMessage(1,
											entry.globalMsgId), 100L);
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			logger.debug("reCreateGroup ConcurrentModificationException");
		}
		createdTimes = createdTimesMap.get(Long.valueOf(threadId));
		if (createdTimes == null) {
			createdTimes = Integer.valueOf(0);
		}
		// Example with maxRetryTimes 3: counts 0 to 3 allow an attempt, 4 stops it. A thread waits
		// at most four attempts before it is dropped.
		if ((groupWaitCreateMap.containsKey(Long.valueOf(threadId)))
				&& (createdTimes.intValue() > maxRetryTimes)) {
			bNeedCreate = false;
		}
		// Any pending entity or group message is enough here, whatever its thread, so the loop
		// result above matters only when both collections are empty.
		if ((groupMessageMap.size() > 0) || (sendMessageList.size() > 0)) {
			if (createdTimes.intValue() <= maxRetryTimes) {
				bNeedCreate = true;
			}
		}
		logger.debug(new StringBuilder().append("reCreateGroup ").append(
				"bNeedCreate = ").append(bNeedCreate).toString());
		// Offline keeps the group waiting without counting an attempt; the next login broadcast
		// tries again.
		if (bNeedCreate) {
			if (isNetworkUnavailable()) {
				logger
						.debug("reCreateGroup server disconnected, wait server connected.");
				serverConnected = false;
			} else {
				createdTimes = Integer.valueOf(createdTimes.intValue() + 1);
				createdTimesMap.put(Long.valueOf(threadId), createdTimes);
				logger
						.debug(new StringBuilder()
								.append("reCreateGroup createdTimes = ")
								.append(createdTimes).toString());
				chatSender.onTransferUpdate(10, threadId, -1L, null);
			}
		} else {
			// Dropping a group also cancels its pending group timeout through its token.
			removeFromReCreateGroupList(threadId);
			ServiceLocator.getMessageManager().removeGroupMessageList2(threadId);
			return false;
		}
		return true;
	}

	/**
	 * Sends one entity again when it has retries left and the network is up. It returns false for
	 * an empty id, an unknown id, or an entity out of retries when broad failure is off. Otherwise
	 * it returns true, even when nothing could be sent.
	 */
	public static boolean retrySend(String strGlobalMsgId, int msgType,
			int chatType) {
		logger.debug(new StringBuilder().append("retrySend strGlobalMsgId = ")
				.append(strGlobalMsgId).append(",msgType = ").append(msgType)
				.append(",chatType = ").append(chatType).toString());
		if (TextUtils.isEmpty(strGlobalMsgId)) {
			logger.debug("retrySend strGlobalMsgId is null!");
			return false;
		}

		MessageRetryEntity entry = getMessageRetryEntity(strGlobalMsgId);
		if (entry == null) {
			logger.debug(new StringBuilder().append(
					"retrySend mSendMessageMap is empty with strGlobalMsgId:")
					.append(strGlobalMsgId).toString());
			return false;
		}

		if (MessageRetryManager.getSupAutoResend()) {
			maxRetryTimes = 3;
		} else {
			maxRetryTimes = 0;
		}
		logger.debug(new StringBuilder().append("retrySend ").append(
				"retry times = ").append(entry.retryTimes).append(
				", mMaxRetryTimes = ").append(maxRetryTimes).toString());

		// Out of retries: with broad failure on, the entity stays silently; otherwise its id is
		// queued for the next flush in resendChatMessages or resendGroupMsgForCreated.
		if (entry.retryTimes >= maxRetryTimes) {
			if (getSupBroadFailure()) {
				return true;
			}
			pendingRemoveIds.add(strGlobalMsgId);
			return false;
		}

		// Offline only marks the entity as waiting; the retry count is unchanged, so the attempt
		// is not used up.
		if (isNetworkUnavailable()) {
			logger.debug("retrySend server disconnected, wait server connected!");
			serverConnected = false;
			entry.setWaitType(2);
		} else {
			serverConnected = true;
			entry.setWaitType(1);

			boolean bSuccess = false;
			// An unknown message type leaves bSuccess false, so nothing is sent and no retry is
			// counted.
			switch (entry.msgType) {
			case 18:
			case 17:
			case 20:
			case 19:
			case 1:
				bSuccess = MessageRetryManager.resendTextByChatType(entry);
				break;
			case 3:
				bSuccess = MessageRetryManager.resendLocationByChatType(entry);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				bSuccess = MessageRetryManager.resendFileByChatType(entry);
			}
			// Only an attempt the listener was actually given counts toward maxRetryTimes.
			if (bSuccess) {
				entry.incrementRetryTime();
			}
			logger.debug(new StringBuilder().append("retrySend ")
					.append(entry.toString()).toString());
		}
		return true;
	}

	/**
	 * Chat types 1, 2 and 3 go to one-to-one, group and mass text; any other gives false.
	 */
	public static boolean resendTextByChatType(MessageRetryEntity entry) {
		boolean bSuccess = false;
		switch (entry.chatType) {
		case 1:
			bSuccess = resendTextMsg(entry);
			break;
		case 2:
			bSuccess = resendGroupText(entry);
			break;
		case 3:
			bSuccess = resendMassTextMsg(entry);
		}
		return bSuccess;
	}

	public static boolean resendFileByChatType(MessageRetryEntity entry) {
		switch (entry.chatType) {
		case 1:
			return resendFile(entry);
		case 2:
			return resendGroupFile(entry);
		case 3:
			return resendMassFile(entry);
		}
		return false;
	}

	/**
	 * No mass location path exists here, so chat type 3 returns false.
	 */
	public static boolean resendLocationByChatType(MessageRetryEntity entry) {
		switch (entry.chatType) {
		case 1:
			return resendLocationMsg(entry);
		case 2:
			return resendGroupChatText(entry);
		}
		return false;
	}

	/**
	 * Read again each time maxRetryTimes is recomputed, so a change takes effect on the next
	 * handler message, recreate or retry.
	 */
	public static void setSupAutoResend(boolean bSupAutoResend) {
		MessageRetryManager.supAutoResend = bSupAutoResend;
	}

	public static boolean getSupAutoResend() {
		logger.debug("getSupAutoResend bSupAutoResend " + supAutoResend);
		return supAutoResend;
	}

	public static void setSupBroadFailure(boolean bSupBroadFailure) {
		logger.debug("SetSupBroadFailure bSupBroadFailure "
				+ bSupBroadFailure);
		supBroadFailure = bSupBroadFailure;
	}

	public static boolean getSupBroadFailure() {
		logger.debug("getSupBroadFailure bSupBroadFailure "
				+ supBroadFailure);
		return supBroadFailure;
	}

}
