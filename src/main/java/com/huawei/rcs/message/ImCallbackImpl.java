/*
 * Receives instant-messaging events from the SCI stack through the SciImCb.Callback interface and
 * forwards them to the MessageStore set by setChatListener. One shared instance is created lazily
 * by getInstance. Every callback that uses the store checks it first and returns 1 while it is
 * unset, and 0 once the event is handled. Byte payloads are decoded as UTF-8, and one-to-one text,
 * IP-SMS and RCS location payloads all go through dispatchOneToOneMsg. Duplicate checks rely on
 * findMsgIdByGlobalId: any result other than -1 means the message is already known.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciPartp;

/**
 * Implements every SciImCb.Callback entry point; the int each one returns is 0 on success and 1 on
 * failure, and the SCI stack reads it.
 */
public final class ImCallbackImpl implements SciImCb.Callback {
	/**
	 * Holds the single shared instance; getInstance fills it on first use, and the private
	 * constructor keeps other classes from creating more.
	 */
	private static ImCallbackImpl instance = null;

	private Logger logger = Logger.getLogger("IM_SciImCbImpl");

	/**
	 * Target of almost every callback; it stays null until setChatListener is called, so events
	 * that arrive earlier are rejected with 1.
	 */
	private MessageStore chatListener;
    private FileTransferCallback sessionListener;
    

	private ImCallbackImpl() {

	}

	/**
	 * Synchronized so two threads calling this for the first time at once still share one
	 * instance; later calls return the cached object.
	 */
	static synchronized ImCallbackImpl getInstance() {
		if (null == instance) {
			instance = new ImCallbackImpl();
		}
		return instance;
	}

	/**
	 * Plain assignment read at each callback, so a listener set later takes effect from the next
	 * event on.
	 */
	public void setChatListener(MessageStore listener) {
		this.chatListener = listener;
	}
	
    public void setSessionListener(FileTransferCallback listener) {
        this.sessionListener = listener;
    }
	
	@Override
	public int sciImCbMsgStatus(long dwMsgId, int iStateCode,
			String pcGlobalMsgId, String pcConvId, String pcContId) {
		// When Messaging.getSupDb() is true the local id is checked and resolved before use; state
		// code 0 marks the thread with 1, code 1 marks it with -1, and any other code is ignored
		// but still returns 0.
		this.logger.debug("sciImCbMsgStatus iStateCode = " + iStateCode);
		if (chatListener == null) {
			this.logger
					.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		this.logger.debug(" sciImCbMsgStatus dwMsgId = " + dwMsgId
				+ " dwGlobalMsgId = " + pcGlobalMsgId + " pcConvId = "
				+ pcConvId + " pcContId = " + pcContId);

		if (Messaging.getSupDb()) {
			// an invalid local id is resolved through the global message id
			if (dwMsgId == -1L || dwMsgId == 4294967295L) {
				// Without a global id there is nothing to resolve the message by, so the status is
				// dropped with 1.
				if (pcGlobalMsgId == null || pcGlobalMsgId.equals("")) {
					return 1;
				}

				dwMsgId = findMsgIdByGlobalId(pcGlobalMsgId);
			}

			// Also catches a lookup that failed: findMsgIdByGlobalId returns -1 both when nothing
			// matches and when no listener is set.
			if (dwMsgId == -1L) {
				return 1;
			} else {
				logger.debug(" sciImCbMsgStatus iStateCode = " + iStateCode
						+ " msgId = " + dwMsgId);
			}

		}
		switch(iStateCode){
	    	case 0:{
				if (Messaging.getSupDb()) {
					if (dwMsgId != -1L
							&& pcGlobalMsgId != null
							&& !pcGlobalMsgId.equals("")) {
						// The value from saveMsgState is not checked, so updateThreadType runs
						// whether or not the store reports the message.
						saveMsgState(dwMsgId, pcGlobalMsgId);
					}
				}
				// Without SupDb, dwMsgId reaches here exactly as the stack sent it, unresolved.
				chatListener.updateThreadType(dwMsgId, 1);
	    		break;
	    	}
    		case 1:{
    			if (Messaging.getSupDb() && dwMsgId != -1L
    					&& pcGlobalMsgId != null && !pcGlobalMsgId.equals("")) {
    				saveMsgState(dwMsgId, pcGlobalMsgId);
    			}
    			chatListener.updateThreadType(dwMsgId, -1);
    			break;
    		}
    		default:
    			break;
    	}
		return 0;
	}

	/* 群发发送结果回调 */
	@Override
	public int sciImCbMassMsgStatus(long dwMsgId, int iStateCode,
			String pcGlobalMsgId) {
		// Follows the same id resolution and state-code split as sciImCbMsgStatus, but uses
		// saveMassMsgState and updateGroupRole with a null second argument, passing 1 for state 0
		// and -1 for state 1.
		logger.debug("sci_ImCbSetSendMassMsgStatus iStateCode = " + iStateCode);
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		logger.debug(" sciImCbMassMsgStatus dwMsgId = " + dwMsgId
				+ " dwGlobalMsgId = " + pcGlobalMsgId);

		if (Messaging.getSupDb()) {
			if (dwMsgId == -1L || dwMsgId == 4294967295L) {
				if (pcGlobalMsgId == null || pcGlobalMsgId.equals("")) {
					return 1;
				}

				dwMsgId = findMsgIdByGlobalId(pcGlobalMsgId);
			}

			if (dwMsgId == -1L) {
				return 1;
			} else {
				logger.debug(" sciImCbMassMsgStatus iStateCode = " + iStateCode
						+ " msgId = " + dwMsgId);
			}

		}
		switch(iStateCode){
    		case 0:{
				if (Messaging.getSupDb()) {
				
					if (dwMsgId != -1L
							&& pcGlobalMsgId != null
							&& !pcGlobalMsgId.equals("")) {
						saveMassMsgState(dwMsgId, pcGlobalMsgId);
					}
				}
				chatListener.updateGroupRole(dwMsgId, null, 1);
	    		break;
	    	}
    		case 1:{
    			if(Messaging.getSupDb()){
	    			if(dwMsgId != -1L
	    					&& pcGlobalMsgId != null && !pcGlobalMsgId.equals("")){
	    				saveMassMsgState(dwMsgId, pcGlobalMsgId);
	    			}
				}
    			chatListener.updateGroupRole(dwMsgId, null, -1);
	    		break;
	    	}
    		default:
    			break;
    	}
		return 0;

	}

	/**
	 * 更新数据库的消息状态
	 * 
	 * @param msgId
	 *            消息ID
	 * @param globalMessageId
	 *            全局消息ID
	 * @return 0 表示更新消息状态成功，非0表示更新消息状态失败
	 */
	private int saveMsgState(long msgId, String globalMessageId) {
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}

		// The result depends only on hasMessage: 0 when the listener reports the id and global id
		// pair, and 1 otherwise.
		boolean bRet = chatListener.hasMessage(msgId, globalMessageId);
		if (bRet) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 更新数据库的群发的消息状态
	 * 
	 * @param msgId
	 *            消息ID
	 * @param globalMessageId
	 *            全局消息ID
	 * @return 0 表示更新消息状态成功，非0表示更新消息状态失败
	 */
	private int saveMassMsgState(long msgId, String globalMessageId) {
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}

		// Same contract as saveMsgState, but asks isMessageExists, which the mass-message path
		// uses.
		boolean bRet = chatListener.isMessageExists(msgId, globalMessageId);
		if (bRet) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 根据全局的消息ID，获取 消息内部ID
	 * 
	 * @param globalID
	 *            全局消息ID
	 * @return msg消息ID
	 */
	private long findMsgIdByGlobalId(String globalID) {
		// -1 is the "not found" value that every caller compares against, and it is also what
		// comes back when no listener is set.
		long msgId = -1L;
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return msgId;
		}
		// Returns whatever findThreadIdByAddress yields for the global id string; the callers
		// treat any value other than -1 as an existing message.
		msgId = chatListener.findThreadIdByAddress(globalID);
		return msgId;
	}

	@Override
	public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime,
			String pcConvId, String pcContUri, byte[] pcInMsg, String pcContId,
			String pcReplyToContId, String pcReplyTo, String pcReplyToConv,
			boolean bNeedDisp, int iServiceKind) {
		String pcMsg = null;
		try {
			// The String constructor throws NullPointerException on a null array, so a missing
			// payload ends in the catch block and returns 1.
			pcMsg = new String(pcInMsg, "utf-8");
		} catch (Exception e) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvMsg: get pcMsg failed.");
			return 1;
		}
		// Sends the message with no IP-SMS data (null type, zero counters), so dispatchOneToOneMsg
		// never marks it as SM.
		return dispatchOneToOneMsg(pcGlobalMsgId, pcMsgDateTime, pcConvId,
				pcContUri, pcMsg, null, 0L, 0L, 0L, null, pcContId,
				pcReplyToContId, pcReplyTo, pcReplyToConv, bNeedDisp,
				iServiceKind);

	}

	/**
	 * A known global id with an empty file id means the message already exists, so nothing is
	 * inserted. A known global id with a file id is inserted again. For example, id 12 with
	 * pcFileId "" returns early, while id 12 with "f1" is inserted.
	 */
	@Override
	public int sciImCbRecvFileMsg(String pcConvId, String pcPeerUri,
			String pcChatUri, boolean bNeedDisp, String pcGlobalMsgId,
			String pcGlobalMsgTime, String pcInstanceId, String pcFileName,
			String pcFileId, long dwFileSize, int iFileStatus) {
		LogApi.d("IM_SciImCbImpl",
				"sciImCbRecvFileMsg pcPeerUri : " + pcPeerUri
						+ " pcFileName : " + pcFileName + " pcFileId : "
						+ pcFileId + " dwFileSize : " + dwFileSize
						+ " iFileStatus : " + iFileStatus + " pcGlobalMsgId : "
						+ pcGlobalMsgId + " pcGlobalMsgTime : "
						+ pcGlobalMsgTime + " pcInstanceId : " + pcInstanceId);

		if (chatListener == null) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvFileMsg"
					+ " Chat feature event listener is NOT ready. Please check.");
			return 1;
		}

		long msgId = -1L;
		// With no global id, no lookup happens and msgId stays -1, so the message is always
		// inserted.
		if (!TextUtils.isEmpty(pcGlobalMsgId)) {
			msgId = findMsgIdByGlobalId(pcGlobalMsgId);
		}

		if (msgId != -1L
				&& TextUtils.isEmpty(pcFileId)) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvFileMsg"
					+ " msg is exist pcGlobalMsgId : " + pcGlobalMsgId);
			return 0;
		}
		chatListener.insertFileMessage(pcConvId,pcPeerUri,
    			pcChatUri,bNeedDisp,pcGlobalMsgId,pcGlobalMsgTime,
    			pcInstanceId,pcFileName,dwFileSize,pcFileId,iFileStatus);
		return 0;
	}

	/**
	 * 接收IPSMS消息处理
	 */
	@Override
	public int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime,
			String pcConvId, String pcContUri, byte[] pcMsg, SciImCb.IPSMS sciIPsms) {
		String pcMsgStr = null;
		try {
			pcMsgStr = new String(pcMsg, "utf-8");
		} catch (Exception e) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvIPSMSMsg: get pcMsg failed.");
			return 1;
		}

		// Reads the segment fields from sciIPsms, so a null sciIPsms throws NullPointerException
		// here; display is forced on and the service kind is 0.
		return dispatchOneToOneMsg(pcGlobalMsgId, pcMsgDateTime, pcConvId,
				pcContUri, pcMsgStr, sciIPsms.pcMsgType, sciIPsms.dwRefNum,
				sciIPsms.dwTotalNum, sciIPsms.dwCurrentSeqNum,
				sciIPsms.pcTimeToDeliver, null, null, null, null, true, 0);
	}

	/**
	 * Public so callers outside the stack's callbacks can reuse it. It reduces the IP-SMS data to
	 * an SM flag and int counters, optionally strips HTML, and creates the chat entry with
	 * conversation type 0.
	 */
	public int dispatchOneToOneMsg(String pcGlobalMsgId, String pcMsgDateTime,
			String pcConvId, String pcContUri, String pcMsg, String pcMsgType,
			long dwRefNum, long dwTotalNum, long dwCurrentSeqNum,
			String pcTimeToDeliver, String pcConvIdArg, String pcContId,
			String pcReplyToContId, String pcReplyTo, boolean bNeedDisp,
			int iServiceKind) {
		logger.debug("sciImCbRecvMsg 1-1 pcGlobalMsgId = " + pcGlobalMsgId
				+ ",pcMsgDateTime = " + pcMsgDateTime
				+ ",pcMsgType:" + pcMsgType
				+ ",dwRefNum:" + dwRefNum
				+ ",dwTotalNum:" + dwTotalNum
				+ ",dwCurrentSeqNum:" + dwCurrentSeqNum
				+ ",pcConvId:" + pcConvIdArg
				+ ",pcContId:" + pcContId
				+ ",pcReplyToContId:" + pcReplyToContId
				+ ",pcReplyTo:" + pcReplyTo
				+ ",bNeedDisp:" + bNeedDisp
				+ ",iServiceKind:" + iServiceKind
				);

		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		boolean bIsSm = false;
		// Calling equals on the constant makes a null pcMsgType simply false; the match is
		// case-sensitive, so only "SM" sets the flag.
		if ("SM".equals(pcMsgType)) {
			bIsSm = true;
		}
		// Narrowing keeps the low 32 bits: a total of 3 stays 3, but 4294967297L becomes 1, and
		// values above Integer.MAX_VALUE turn negative.
		int seq = (int)dwCurrentSeqNum;
		int total = (int)dwTotalNum;
		int ref = (int)dwRefNum;
		// strip html from the received text when the html filter is enabled
		if (Messaging.getInstance().getIsSuptHtmlFilter()) {
			pcMsg = ChatManager.htmlToText(pcMsg);
		}
		
		// The trailing 0 is the conversation type; the enterprise bulletin callback passes 7 in
		// this position.
		chatListener.createChatGroupWithOptions(pcGlobalMsgId,
				pcConvId,
				pcContUri, // sender
				pcMsg, pcMsgDateTime,
				bIsSm, seq, total, ref,
				pcConvIdArg,
				pcContId, pcReplyToContId, pcReplyTo, bNeedDisp,
				iServiceKind,
				0);
		return 0;
	}

	@Override
	public int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcMsgDateTime,
			String pcConvId, String pcUri, byte[] msg) {
		// One-element out-parameter array that SciLogin.getServicesNumber fills with the service
		// number.
		String[] pcServicesNumber = new String[1];

		logger.debug("sciImCbRecvSysMsg pcGlobalMsgId = " + pcGlobalMsgId
				+ ",pcMsgDateTime = " + pcMsgDateTime);
		try {
			// Runs before the listener check, so a failure here returns 1 even when a listener is
			// set.
			SciLogin.getServicesNumber(pcServicesNumber);
		} catch (Exception e) {
			logger.error("sciImCbRecvSysMsg() SciCapq.getServicesNumber error pcUri = "
					+ pcUri + "\n" + e.getMessage());
			return 1;
		}
		if (chatListener == null) {
			logger.error("sciImCbRecvSysMsg Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		
		long iMsgId = -1L;
				
		// The sender recorded for a system message is this service number, not pcUri; pcUri
		// appears only in the error log.
		String strAddress = pcServicesNumber[0];
		String pcMsg = null;
		try {
			pcMsg = new String(msg, "utf-8");
		} catch (Exception e) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvSysMsg: get pcMsg failed.");
			return 1;
		}
				
		logger.debug("sciImCbRecvSysMsg content = " + pcMsg);

		if (pcGlobalMsgId != null && !pcGlobalMsgId.equals("")) {
			iMsgId = findMsgIdByGlobalId(pcGlobalMsgId);
		}
		
		// A message is created only when its global id is unknown; a known id is logged and still
		// returns 0.
		if(iMsgId == -1L){
			if (!Messaging.getSupDb()) {
				// Without SupDb the conversation id is stored as an empty string instead of
				// pcConvId.
				chatListener.createChatGroupWithOptions(pcGlobalMsgId, "", strAddress, pcMsg, pcMsgDateTime,
						false, 0, 0, 0, null, null, null, null, false, 0, 0);				

			} else {

				chatListener.createChatGroupWithOptions(pcGlobalMsgId, pcConvId, strAddress, pcMsg, pcMsgDateTime,
						false, 0, 0, 0, null, null, null, null, false, 0, 0);
			}

		}
		else {
			
			logger.debug("sciImCbRecvSysMsg 1-1 msg is exist pcGlobalMsgId = " + pcGlobalMsgId
					+ ",pcMsgDateTime = " + pcMsgDateTime);
		}
		
		return 0;
	}

	@Override
	public int sciImCbRecvMissCall(int iloopnum, String strUri,
			String strDisplayname, String strStartime, String straddress,
			long ulcallduration) {

		if (chatListener == null) {
			logger.error("sciImCbRecvSmsMsg Chat feature event listener is NOT ready. Please check.");
			return 1;
		}


		// Passes every call-record field through unchanged; nothing is checked or converted here.
		chatListener.insertChatGroup(iloopnum, strUri, strDisplayname, strStartime, straddress, ulcallduration);
       
		return 0;

	}

	/**
	 * 
	 * 服务器侧1-N消息的回调接口
	 * 
	 * @param dwGroupId
	 *            Chat Group Id
	 * @param pcGlobalMsgId
	 *            全局Message Id，用于识别消息状态
	 * @param pcMsgDateTime
	 *            消息时间
	 * @param pcInMsg
	 * @return 0 成功，1 失败
	 */
	@Override
	public int sciImCbRecvGrpMsg(long dwGroupId, String pcGlobalMsgId,
			String pcMsgDateTime, byte[] pcInMsg) {

		String pcMsg = null;
		logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId);

		// Checks the listener before decoding, unlike the one-to-one handlers, and does no
		// duplicate check by global id.
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		
		try {
			pcMsg = new String(pcInMsg, "utf-8");
		} catch (Exception e) {
			LogApi.e("IM_SciImCbImpl", "sciImCbRecvGrpMsg: get pcMsg failed.");
			return 1;
		}
		logger.debug("sciImCbRecvGrpMsg content = " + pcMsg);
		// Stores the group message with null extras and type 0, keyed by the numeric group id.
		chatListener.insertChatMessageWithType(dwGroupId,
				pcGlobalMsgId, pcMsgDateTime, pcMsg, null, null, null,
				0);
		return 0;
	}

	/* 群成员更新回调 */
	@Override
	public int sciImCbGroupUpdate(long dwGroupId, int iMemberCount,
			long ulRevField, int iOptType) {
		logger.debug("Error nouse now sci_ImCbSetGroupChatUpdate dwGroupId = "
				+ dwGroupId + ",iMemberCount = " + iMemberCount);

		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}

		// Returns 1 whether or not the listener is set; the update is only logged.
		return 1;
	}

	/* 群组取消回调 */
	@Override
	public int sciImCbGroupCanceled(long dwGroupId, long dwOptUserId,
			String pcGlobalGrpId) {
		logger.debug("Error nouse now sciImCbGroupCanceled, dwGroupId = "
				+ dwGroupId + ",pcGlobalGrpId = " + pcGlobalGrpId);

		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}

		// Like the group-update callback, this returns 1 in both branches and changes nothing.
		return 1;
	}

	/* 输入状态回调 */
	@Override
	public int sciImCbRecvComposingState(String pcUri, boolean bComposingStat,
			int state, long refresh) {
		logger.debug("sci_ImCbSetRecvComposingState pcUri = " + pcUri
				+ ",bComposingStat = " + bComposingStat);
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		// Forwards the composing flag, state and refresh value to the store without changes.
		chatListener.updateComposingState(pcUri, bComposingStat, state, refresh);
		return 0;
	}

	/* 接收位置消息 */
	@Override
	public int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime,
			String pcPeerUri, String pcContUri, String pcMsg, 		
			String pcLatitude, String pcLongitude, String pcLabel,
			String pcAddress, boolean bNeedDisp, int enumType) {
		logger.debug("sciImCbRecvLocMsg location pcGlobalMsgId = "
              + pcGlobalMsgId + ",pcDateTime=" + pcDateTime + ",pcMsg= "
              + pcMsg + " bNeedDisp = " + bNeedDisp);
		if (chatListener == null) {
			logger.error("IM Feature Listener is NOT ready. Please check.");
			return 1;
		}

		long msgId = -1L;
		if (pcGlobalMsgId != null && !pcGlobalMsgId.equals("")) {
			msgId = findMsgIdByGlobalId(pcGlobalMsgId);
		}

		// A known global id means the location was already stored, so it is skipped with 0; with
		// no global id it is always inserted.
		if (msgId != -1L) {
			logger.debug("sciImCbRecvLocMsg location msg is exist pcGlobalMsgId = " + pcGlobalMsgId
              + ",pcDateTime = " + pcDateTime);
			return 0;
		}

		// Only the id, both URIs, text, time and display flag are stored; the other location
		// arguments are not passed on.
		chatListener.insertLocationMessage(pcGlobalMsgId, pcContUri, pcPeerUri, pcMsg,
			pcDateTime, bNeedDisp);

		return 0;
	}

	
	
	
	
	/* 接收网络侧消息禁止 */
	@Override
	public int sciImCbRecvNetForbiddenNtf() {
		// Takes no action and reports success.
		return 0;
	}

	/* 其它 */
	@Override
	public int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName) {
		logger.debug("sciImCbSingleInvite dwSessId = " + dwSessId + ",pcUrl="
              + pcUrl + ",pcName= "
              + pcName);

		// Like most callbacks here, returns 1 while the listener is not set.
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		// Passes the session id, URI and name to updateNickname.
		chatListener.updateNickname(dwSessId, pcUrl, pcName);
		return 0;
	}

	@Override
	public int sciImSessChangeStatus(int status) {
		// The single-argument overload ignores the status and returns 0.
		return 0;
	}

	@Override
	public int sciImCbInstanceId(String pcGlobalMsgId, String pcInstanceId, String pcContId, String pcConvId) {
		logger.debug("sciImCbInstanceId globalMsgId = " + pcGlobalMsgId
                + ",instanceId = " + pcInstanceId);
		// Needs no chat listener; the global id to instance id mapping is saved only when both are
		// non-empty, and 0 is returned either way.
		if (!TextUtils.isEmpty(pcGlobalMsgId) && !TextUtils.isEmpty(pcInstanceId)) {
			GroupMessageManager.getInstance().saveInstanceIdByGlobalMsgId(pcGlobalMsgId, pcInstanceId);
		}
		return 0;
	}

	@Override
	public int sciImCbRecvRcsLoc(String pcGlobalMsgId,
			String pcMsgDateTime, String pcContUri,
			String pcContId, byte[] pcMsg, String locationName, String latitude,
			String longitude) {
		String pcMsgStr = null;

        try {
            pcMsgStr = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e("IM_SciImCbImpl", "sciImCbRecvRcsLoc: get msg failed.");
            return 1;
        }
        
        // Combines the decoded text with the location name and coordinates through
        // Conversation.getTextLocationJson, then sends the result as a one-to-one message with
        // display enabled.
        String msgBody = Conversation.getTextLocationJson(pcMsgStr,
                locationName, latitude, longitude);
        
        LogApi.d("IM_SciImCbImpl", "sciImCbRecvRcsLoc");  

        return dispatchOneToOneMsg(pcGlobalMsgId, pcMsgDateTime, pcContUri, pcContId, 
                    msgBody, null, 0L, 0L, 0L, null, null, null, null, null, 
                    true, 0);
	}

	@Override
	public int sciImSessChangeStatus(int status, String uri) {
		// The two-argument overload forwards the status and peer URI to updateStatusByRcsId.
		LogApi.d("IM_SciImCbImpl", "sciImSessChangeStatus statusCode = " + status
                + " peerUri = " + uri);
		// Returns 1 while the listener is not set.
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		chatListener.updateStatusByRcsId(status, uri);
		return 0;
	}

	@Override
	public int sciImCbRecvConfInvite(byte[] pcMsg) {
		String pcMsgStr = null;

        try {
            // Decoding happens before the listener check, so a null payload returns 1 from the
            // catch block.
            pcMsgStr = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e("IM_SciImCbImpl", "sciImCbRecvConfInvite: get msg failed.");
            return 1;
        }
        if (chatListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return 1;
        }
        // The decoded payload text is used as the address passed to deleteThreadByAddress.
        chatListener.deleteThreadByAddress(pcMsgStr);
		return 0;
	}

	/**
	 * 功能描述:接收后台上报订阅到的子群列表
	 */
	@Override
	public int sciImCbRecvSubGroupLIst(long ssParam) {
		// 列表长度
		int size = SciPartp.lstGetSize(ssParam);
		// ssParam is a list handle owned by SciPartp; its size comes from lstGetSize.
		LogApi.d("IM_SciImCbImpl", "sciImCbRecvSubGroupLIst:" + size);
		// 列表为空，返回
		if (size <= 0) {
			// An empty list returns here, so lstDelete is reached only when the size is positive.
			return 0;
		}

		// 参与者详细信息
		String[] partp = new String[4];
		// The four-slot array is reused and overwritten for each entry. Slot 1 holds the chat URI;
		// an entry with an empty slot 1 is logged and skipped.
		for (int i = 0; i < size; i++) {
			SciPartp.lstGetPartp(ssParam, i, partp);
			if (!TextUtils.isEmpty(partp[1])) {
				// 获取群会话串
				String chatUri = partp[1];
				SciLog.d("IM_SciImCbImpl",
						"Receive backup message report group chaturi:"
								+ chatUri);
				// 将群主更为自己
				GroupMessageManager.getInstance()
						.updateChatGroupOwnerByChatUri(
								chatUri,
								GroupMessageManager.getInstance()
										.getMyAddress());
			} else {
				SciLog.e("IM_SciImCbImpl",
						"Receive backup message report, group chat uri == null");
			}
		}
		// 删除列表
		SciPartp.lstDelete(ssParam);
		return 0;
	}

	@Override
	public int sciImCbRecvEnterpriseBulletinMsg(long ulServiceType, String pcmsg, String displayName, String peerUri,String createTime) {
		// Stores the bulletin as a new chat with no global id, using displayName as the
		// conversation id, peerUri as the sender and conversation type 7, so no duplicate check by
		// global id is possible.
		logger.debug("sciImCbRecvEnterpriseBulletinMsg ulServiceType = " + ulServiceType
	              + ",pcmsg = "
	              + pcmsg + ",displayName:" + displayName + ",peerUri:" + peerUri + ", createTime = " + createTime);
				
		if (chatListener == null) {
			logger.error("Chat feature event listener is NOT ready. Please check.");
			return 1;
		}
		// null-->pcGlobalMsgId, display-->pcConvId, iConvType = Bulletin
		chatListener.createChatGroupWithOptions(null, displayName, peerUri,
				pcmsg, createTime, false, 0, 0, 0, null, null, null, null,
				false, 0, 7);
		return 0;
	}
}
