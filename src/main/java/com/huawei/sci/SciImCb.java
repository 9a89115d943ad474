/*
 * Routes instant-messaging events to whichever listeners have been registered. Four static slots
 * hold one listener each: a general Callback, a GrpChatCallback for group chats, an SmsCtCallback,
 * and a NoticeCallback for delivery and display notices. Each static imCb*, imSessChangeStatus and
 * imSmsCtCb* method checks its slot and forwards its arguments to the matching interface method.
 * It then returns that method's int, or returns 1 without doing anything when the slot is null.
 * Listeners therefore have to be installed through the setters before events are raised, because
 * anything raised earlier is dropped with a result of 1.
 */
package com.huawei.sci;

public class SciImCb {
    /**
     * Read by the non-group dispatchers, including imCbRecvComposingState and imCbRecvConfInvite.
     * It stays null until setCallback runs, and each of those dispatchers returns 1 while it is
     * null.
     */
    static Callback mCallback;
    /**
     * Read by every imCbGroup* dispatcher and by imCbRecvGrpMsg and imCbRecvGrpRcsLoc; a null
     * value makes all of them return 1.
     */
    static GrpChatCallback mGrpChatCallback;
    /**
     * Read only by the three imSmsCtCb* dispatchers.
     */
    static SmsCtCallback mSmsCtCallback;
    /**
     * Read only by the imCbSet* dispatchers; each of them reports on a message by its global
     * message id.
     */
    static NoticeCallback mNoticeCallback;

    /**
     * Mutable data holder passed by reference to Callback.sciImCbRecvIPSMSMsg alongside the
     * message bytes, so the listener sees exactly what the producer filled in and nothing here
     * validates the three counters.
     */
    public static class IPSMS
    {
        public String pcMsgType;
        public String pcMsgId;
        public String pcTimeToDeliver;
        public String pcMsgReport;
        public int dwTotalNum;
        public int dwCurrentSeqNum;
        public int dwRefNum;
    }

	/**
	 * Received-message data handed as one object to SmsCtCallback.sciImSmsCtCbRecvMsg; the content
	 * is held both as the String pcSmsMsg and as the byte array array, with iMsgLen kept as a
	 * separate field.
	 */
	public static class SmsCtRecvMsg
	{
		public int  iLongMsgId;
		public int	iLongMsgSum;
		public int	iLongMsgSeq;
		public int	iMsgClass;
		public int	iPriority;
		public int	iMsgLen;
		public String pcScheduleDeliverTime;
		public String pcDataCoding;
		public String pcSmsMsg;
		public byte[] array;
	};

	/**
	 * Receipt data handed whole to SmsCtCallback.sciImSmsCtCbRecvReceipt; like SmsCtRecvMsg, it
	 * holds content both as pcSmsMsg and as array, plus a separate iMsgLen.
	 */
	public static class SmsCtReceipt
	{
		public int	iErrCode;
		public String pcMsgId;
		public int	iMsgStatus;
		public String pcSubmitTime;
		public String pcDoneTime;
		public String pcDataCoding;
		public String pcSmsMsg;
		public byte[] array;
		public int	iMsgLen;
	};

    /**
     * Each method returns an int that the matching dispatcher hands straight back to its own
     * caller. An implementer has to define every method, including both sciImSessChangeStatus
     * overloads.
     */
    public interface Callback {
        int sciImSessChangeStatus(int iStateCode);
        int sciImSessChangeStatus(int iStateCode, String peerUri);
        int sciImCbMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId, String pcConvId, String pcContId);
        int sciImCbMassMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId);
        /**
         * pcMsg arrives as raw bytes; nothing in this class decodes it, so character decoding is
         * up to the listener.
         */
        int sciImCbRecvMsg(String pcGlobalMsgId, String pcDateTime,
                                String pcName, String pcUri, byte[] pcMsg, String pcConvId, String pcContId,
                                String pcReplyToContId, String pcReplyTo, boolean bNeedDisp,
                                int iServiceKind);
        int sciImCbRecvFileMsg(String pcPeerName, String pcPeerUri,
                                    String pcPeerNumber, boolean bNeedDisp, String pcGlobalMsgId,
                                    String pcGlobalMsgTime, String pcInstanceId, String pcFileName,
                                    String pcFileId, long dwFileSize, int iFileStatus);
        int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcDateTime,
                                     String pcName, String pcUri, byte[] pcMsg, IPSMS mIPSMS);
        int sciImCbRecvRcsLoc(String pcGlobalMsgId, String pcDateTime,
                                   String pcName, String pcUri, byte[] pcMsg,
                                   String pcLongitude, String pcLatitude, String pcAccuracy);
        int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName);
        int sciImCbRecvNetForbiddenNtf();
        int sciImCbInstanceId(String globalMsgId, String instanceId, String reserved1, String reserved2);
        int sciImCbRecvSubGroupLIst(long dwPartpLstId);
        int sciImCbRecvComposingState(String pcUri, boolean bIsComposing, int sessType, long groupId);
        int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcDateTime,
                                    String pcName,String pcUri, byte[] pcMsg);
        int sciImCbRecvGrpMsg(long dwGroupId, String pcGlobalMsgId,
                                String pcMsgDateTime, byte[] pcMsg);
        int sciImCbRecvConfInvite(byte[] pcMsg);
        int sciImCbGroupUpdate(long dwGroupId, int dwCookie, long dwPartpLstIdS, int grpConfState);

        int sciImCbRecvEnterpriseBulletinMsg(long ulServiceType,
                                                    String pcMsgContent,
                                                    String pcDisplayName,
                                                    String pcPeerUri,
                                                    String pcCreateTime);

        /**
         * Unlike sciImCbRecvMsg, this method receives the body as a String rather than as bytes.
         */
        int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime,
                                    String pcName,
                                    String pcUri,
                                    String pcMsg,
                                    String pcConvId,
                                    String pcContId,
                                    String pcReplyToContId,
                                    String pcReplyTo,
                                    boolean bNeedDisp,
                                    int iServiceKind);
        int sciImCbGroupCanceled(long dwGroupId, long dwCookie, String pcGlobalGrpId);
        int sciImCbRecvMissCall(int iReason,
                                      String pcOrig,
                                      String pcDest,
                                      String pcCaller,
                                      String pcCallee,
                                      long ulTimeSec);
    }

    /**
     * dwGroupId and dwCookie reach these methods exactly as the dispatchers received them. The
     * only value the dispatchers add is pcNum, on the two group receive methods.
     */
    public interface GrpChatCallback {
        int sciImCbGroupCreated(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcChatUri, String pcConversationId, String pcContId, String pcReplyToContId);
        int sciImCbGroupInvited(long dwGroupId, String pcSubject, String pcGlobalGrpId, String pcChatUri, String pcConvId, String pcContId, String pcReplyToContId);
        int sciImCbGroupUpdate(long dwGroupId, long dwCookie, long dwPartpLstIdS, int grpConfState);
        int sciImCbGroupSubjectChange(long dwGroupId, String pcSubject);
        /**
         * The event source never supplies pcNum; imCbRecvGrpMsg derives it from pcUri before
         * calling this.
         */
        int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId,  String pcName, String pcUri, String pcNum, byte[] pcMsg, String pcRefferedByUri, int iServiceKind);
        int sciImCbRecvGrpRcsLoc(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcName, String pcUri, String pcNum, byte[] pcMsg, String pcLongitude, String pcLatitude, String pcAccuracy);
        int sciImCbGroupSubjectModifyStat(long dwGroupId, boolean bIsSucceed);
        int sciImCbGroupPartpAddOk(long dwGroupId, long dwCookie, long dwPartpLstId);
        int sciImCbGroupPartpAddFailed(long dwGroupId, long dwCookie, long dwStatCode, String pcUri);
        int sciImCbGroupPartpRemoveOk(long dwGroupId, long dwCookie, long dwPartpLstId);
        int sciImCbGroupPartpRemoveFailed(long dwGroupId, long dwCookie, long dwStatCode, String pcUri);
        int sciImCbGroupPartpEnter(long dwGroupId, long dwCookie, String pcName, String pcUri, String pcNum);
        int sciImCbGroupPartpLeave(long dwGroupId, long dwCookie, String pcName, String pcUri, String pcNum);
        int sciImCbGroupCanceled(long dwGroupId, long dwCookie, String pcGlobalGrpId);
        int sciImCbGroupDeleted(long dwGroupId, long dwCookie, long dwStatCode, long dwNotAllowReJoin, String pcGlobalGrpId, String pcConversationId);
        int sciImCbGroupNotFound(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcConversationId);
        int sciImCbGroupSendMsgOk(long dwMsgId);
        int sciImCbGroupSendMsgFailed(long dwMsgId);
        int sciImCbGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject, String pcUri, String pcConvId, String pcChatUri);
        int sciImCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId, String pcGlobalMsgId, String pcMsg);
    }

	/**
	 * Message ids in this interface are Strings, whereas the other interfaces use long dwMsgId
	 * values.
	 */
	public interface SmsCtCallback {
	    int sciImSmsCtCbMsgStatus(String dwMsgId, int iStateCode);
        int sciImSmsCtCbRecvMsg(String dwMsgId, String pcName, String pcUri, String pcNum, SmsCtRecvMsg smsCtRecvMsg);
        int sciImSmsCtCbRecvReceipt(SmsCtReceipt smsCtReceipt);
    }

    /**
     * Every method is keyed by a global message id; only sciImCbDeliverOk and sciImCbDisplayOk
     * also carry the peer URI.
     */
    public interface NoticeCallback {
	    int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId);
	    int sciImCbDeliverFailed(String pcGlobalMsgId);
        int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId);
		int sciImCbSendDisplayOk(String pcGlobalMsgId);
		int sciImCbSendDisplayFailed(String pcGlobalMsgId);
    }

    /**
     * Replaces any earlier listener, and passing null makes every mCallback dispatcher return 1
     * again. Because the field is static, all callers share a single listener.
     */
    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the group listener; null turns all group dispatchers back to returning 1.
     */
    public static void setGrpChatCallback(GrpChatCallback grpChatCallback) {
        mGrpChatCallback = grpChatCallback;
    }

	public static void setSmsCtCallback(SmsCtCallback  smsCtCallback) {
		mSmsCtCallback = smsCtCallback;
	}

	public static void setNoticeCallback(NoticeCallback noticeCallback) {
		mNoticeCallback = noticeCallback;
	}

    /**
     * Calls only the two-argument overload. When no listener is set it returns 1, so a listener
     * that itself returns 1 gives a result the caller cannot tell apart from no listener.
     */
    public static int imSessChangeStatus(int iStateCode, String peerUri) {
    	if(mCallback != null)
    		return mCallback.sciImSessChangeStatus(iStateCode, peerUri);
    	else
    		return 1;    	
    }

    /**
     * Forwards to sciImCbMsgStatus. The message is identified both by the long dwMsgId and by the
     * String global id, in the interface's argument order.
     */
    public static int imCbSendMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId, String pcConvId, String pcContId) {
    	if(mCallback != null)
    		return mCallback.sciImCbMsgStatus(dwMsgId, iStateCode, dwGlobalMsgId, pcConvId, pcContId);
    	else
    		return 1;    	
    }
    
    /**
     * Follows the same pattern as imCbSendMsgStatus, without pcConvId and pcContId.
     */
    public static int imCbSendMassMsgStatus(long dwMsgId, int iStateCode, String dwGlobalMsgId) {
    	if(mCallback != null)
    		return mCallback.sciImCbMassMsgStatus(dwMsgId, iStateCode, dwGlobalMsgId);
    	else
    		return 1;    	
    }    
    
    /**
     * All eleven arguments go through in the same order; pcMsg is an array reference, so the
     * listener and the caller share the same bytes.
     */
    public static int imCbRecvMsg(String pcGlobalMsgId, String pcDateTime,String pcName, String pcUri, byte[] pcMsg,
            String pcConvId, String pcContId, String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvMsg(pcGlobalMsgId, pcDateTime, pcName, pcUri, pcMsg, pcConvId, pcContId, pcReplyToContId, pcReplyTo, bNeedDisp, iServiceKind);
    	else
    		return 1;    	
    }

    /**
     * bNeedDisp sits fourth here, between pcPeerNumber and pcGlobalMsgId, not near the end as in
     * imCbRecvMsg, so match the interface order exactly when editing.
     */
    public static int imCbRecvFileMsg(String pcPeerName, String pcPeerUri, String pcPeerNumber, boolean bNeedDisp, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcInstanceId, String pcFileName, String pcFileId, long dwFileSize, int iFileStatus) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvFileMsg(pcPeerName, pcPeerUri, pcPeerNumber, bNeedDisp, pcGlobalMsgId,
    	            pcGlobalMsgTime, pcInstanceId, pcFileName, pcFileId, dwFileSize, iFileStatus);
    	else
    		return 1;
    }

    /**
     * The IPSMS object is passed by reference, so any changes the listener makes to its fields are
     * visible to the caller afterwards.
     */
    public static int imCbRecvIPSMSMsg(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri, byte[] pcMsg, IPSMS mIPSMS) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvIPSMSMsg(pcGlobalMsgId, pcDateTime, pcName, pcUri, pcMsg, mIPSMS);
    	else
    		return 1;
    }

    /**
     * The coordinates and accuracy stay Strings here and are forwarded without parsing or range
     * checks.
     */
    public static int imCbRecvRcsLoc(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri, byte[] pcMsg,
            String pcLongitude, String pcLatitude, String pcAccuracy) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvRcsLoc(pcGlobalMsgId, pcDateTime, pcName, pcUri, pcMsg, pcLongitude, pcLatitude, pcAccuracy);
    	else
    		return 1;
    }

    /**
     * Forwards an incoming one-to-one invitation keyed by dwSessId, together with the peer's pcUrl
     * and pcName.
     */
    public static int imCbSingleInvite(long dwSessId, String pcUrl, String pcName) {
    	if(mCallback != null)
    		return mCallback.sciImCbSingleInvite(dwSessId, pcUrl, pcName);
    	else
    		return 1;    	
    }

    /**
     * Carries no payload, so the only thing that decides between the listener's result and 1 is
     * whether a listener is set.
     */
    public static int imCbRecvNetForbiddenNtf() {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvNetForbiddenNtf();
    	else
    		return 1;
    }

    /**
     * reserved1 and reserved2 are forwarded exactly as received, with no interpretation.
     */
    public static int imCbInstanceId(String globalMsgId, String instanceId, String reserved1, String reserved2) {
    	if(mCallback != null)
    		return mCallback.sciImCbInstanceId(globalMsgId, instanceId, reserved1, reserved2);
    	else
    		return 1;
    }

    /**
     * Passes only the list id; no list contents flow through here.
     */
    public static int imCbRecvSubGroupLIst(long dwPartpLstId) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvSubGroupLIst(dwPartpLstId);
    	else
    		return 1;
    }

    /**
     * Follows the same pattern as imCbRecvMsg, minus the conversation, reply and display
     * arguments.
     */
    public static int imCbRecvSysMsg(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri, byte[] pcMsg) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvSysMsg(pcGlobalMsgId, pcDateTime, pcName, pcUri, pcMsg);
    	else
    		return 1;
    }

    /**
     * ulServiceType is forwarded unchanged; no filtering by service type happens here.
     */
    public static int imCbRecvEnterpriseBulletinMsg(long ulServiceType, String pcMsgContent, String pcDisplayName, String pcPeerUri, String pcCreateTime) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvEnterpriseBulletinMsg(ulServiceType, pcMsgContent, pcDisplayName, pcPeerUri, pcCreateTime);
    	else
    		return 1;
    }

    /**
     * ulTimeSec goes through as a long with no unit conversion.
     */
    public static int imCbRecvMissCall(int iReason, String pcOrig, String pcDest, String pcCaller, String pcCallee, long ulTimeSec) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvMissCall(iReason, pcOrig, pcDest, pcCaller, pcCallee, ulTimeSec);
    	else
    		return 1;
    }

    /**
     * Mirrors imCbRecvMsg argument for argument, except that pcMsg is a String.
     */
    public static int imCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime, String pcName, String pcUri, String pcMsg,
            String pcConvId, String pcContId, String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {
    	if(mCallback != null)
    		return mCallback.sciImCbRecvLocMsg(pcGlobalMsgId, pcDateTime, pcName, pcUri, pcMsg, pcConvId, pcContId, pcReplyToContId, pcReplyTo, bNeedDisp, iServiceKind);
    	else
    		return 1;
    }

    /**
     * Routes to mGrpChatCallback. pcNum is computed only inside the non-null branch, so no URI
     * work is done for events that end up dropped.
     */
    public static int imCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId,  String pcName, String pcUri, byte[] pcMsg, String pcRefferedByUri, int iServiceKind) {
        if (null != mGrpChatCallback) {
        	// The event supplies only the URI, so the listener's pcNum is whatever
        	// SciCfg.getUriUserPart returns for pcUri.
        	String pcNum = SciCfg.getUriUserPart(pcUri);
            return mGrpChatCallback.sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId,  pcName, pcUri, pcNum, pcMsg, pcRefferedByUri, iServiceKind);
        } else {
            return 1;
        }
    }

    /**
     * Derives pcNum the same way as imCbRecvGrpMsg, and forwards the location values as Strings.
     */
    public static int imCbRecvGrpRcsLoc(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcName, String pcUri, byte[] pcMsg, String pcLongitude, String pcLatitude, String pcAccuracy) {
        if (null != mGrpChatCallback) {
        	String pcNum = SciCfg.getUriUserPart(pcUri);
            return mGrpChatCallback.sciImCbRecvGrpRcsLoc(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcName, pcUri, pcNum, pcMsg, pcLongitude, pcLatitude, pcAccuracy);
        } else {
            return 1;
        }
    }

    /**
     * Forwards all seven arguments in interface order; dwCookie is passed through without being
     * looked at.
     */
    public static int imCbGroupCreated(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcChatUri, String pcConversationId, String pcContId, String pcReplyToContId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupCreated(dwGroupId, dwCookie, pcGlobalGrpId, pcChatUri, pcConversationId, pcContId, pcReplyToContId);
        } else {
            return 1;
        }
    }  
    
    public static int imCbGroupInvited(long dwGroupId, String pcSubject, String pcGlobalGrpId, String pcChatUri, String pcConvId, String pcContId, String pcReplyToContId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupInvited(dwGroupId, pcSubject, pcGlobalGrpId, pcChatUri, pcConvId, pcContId, pcReplyToContId);
        } else {
            return 1;
        }
    }
    
    /**
     * dwPartpLstIdS and grpConfState reach the group listener unchanged.
     */
    public static int imCbGroupUpdate(long dwGroupId, long dwCookie, long dwPartpLstIdS, int grpConfState) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupUpdate(dwGroupId, dwCookie, dwPartpLstIdS, grpConfState);
        } else {
            return 1;
        }
    }
    
    public static int imCbGroupSubjectChange(long dwGroupId, String pcSubject) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupSubjectChange(dwGroupId, pcSubject);
        } else {
            return 1;
        }
    }
    
    /**
     * Forwards the boolean outcome for dwGroupId; nothing here acts on its value.
     */
    public static int imCbGroupSubjectModifyStat(long dwGroupId, boolean bIsSucceed) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupSubjectModifyStat(dwGroupId, bIsSucceed);
        } else {
            return 1;
        }
    }

    public static int imCbGroupPartpAddOk(long dwGroupId, long dwCookie, long dwPartpLstId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpAddOk(dwGroupId, dwCookie, dwPartpLstId);
        } else {
            return 1;
        }
    }

    /**
     * Unlike the Ok variant, the failure carries a status code and the affected URI instead of a
     * participant list id.
     */
    public static int imCbGroupPartpAddFailed(long dwGroupId, long dwCookie, long dwStatCode, String pcUri) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpAddFailed(dwGroupId, dwCookie, dwStatCode, pcUri);
        } else {
            return 1;
        }
    }

    public static int imCbGroupPartpRemoveOk(long dwGroupId, long dwCookie, long dwPartpLstId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpRemoveOk(dwGroupId, dwCookie, dwPartpLstId);
        } else {
            return 1;
        }
    }

    /**
     * Takes the same shape as imCbGroupPartpAddFailed: a status code and the URI instead of a list
     * id.
     */
    public static int imCbGroupPartpRemoveFailed(long dwGroupId, long dwCookie, long dwStatCode, String pcUri) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpRemoveFailed(dwGroupId, dwCookie, dwStatCode, pcUri);
        } else {
            return 1;
        }
    }

    /**
     * Unlike imCbRecvGrpMsg, this method takes pcNum from the caller and does not derive it from
     * pcUri.
     */
    public static int imCbGroupPartpEnter(long dwGroupId, long dwCookie, String pcName, String pcUri, String pcNum) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpEnter(dwGroupId, dwCookie, pcName, pcUri, pcNum);
        } else {
            return 1;
        }
    }

    public static int imCbGroupPartpLeave(long dwGroupId, long dwCookie, String pcName, String pcUri, String pcNum) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupPartpLeave(dwGroupId, dwCookie, pcName, pcUri, pcNum);
        } else {
            return 1;
        }
    }

    public static int imCbGroupCanceled(long dwGroupId, long dwCookie, String pcGlobalGrpId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupCanceled(dwGroupId, dwCookie, pcGlobalGrpId);
        } else {
            return 1;
        }
    }

    /**
     * dwNotAllowReJoin and dwStatCode are forwarded as longs without interpretation.
     */
    public static int imCbGroupDeleted(long dwGroupId, long dwCookie, long dwStatCode, long dwNotAllowReJoin, String pcGlobalGrpId, String pcConversationId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupDeleted(dwGroupId, dwCookie, dwStatCode, dwNotAllowReJoin, pcGlobalGrpId, pcConversationId);
        } else {
            return 1;
        }
    }

    public static int imCbGroupNotFound(long dwGroupId, long dwCookie, String pcGlobalGrpId, String pcConversationId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupNotFound(dwGroupId, dwCookie, pcGlobalGrpId, pcConversationId);
        } else {
            return 1;
        }
    }

    /**
     * The outcome of a group send is split between this method and imCbGroupSendMsgFailed, both
     * keyed by the same dwMsgId.
     */
    public static int imCbGroupSendMsgOk(long dwMsgId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupSendMsgOk(dwMsgId);
        } else {
            return 1;
        }
    }

    /**
     * Separate from imCbGroupInvited: this method is keyed by dwSessId and a participant list id
     * rather than by dwGroupId, although both go to the group listener.
     */
    public static int imCbGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject, String pcUri, String pcConvId, String pcChatUri) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupInvite(dwSessId, dwPartpLstId, pcGlobalGrpId, pcSubject, pcUri, pcConvId, pcChatUri);
        } else {
            return 1;
        }
    }

    public static int imCbGroupSendMsgFailed(long dwMsgId) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupSendMsgFailed(dwMsgId);
        } else {
            return 1;
        }
    }

    /**
     * dwUserMsgId, the two global ids and pcMsg are forwarded unchanged.
     */
    public static int imCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId, String pcGlobalMsgId, String pcMsg) {
        if (null != mGrpChatCallback) {
            return mGrpChatCallback.sciImCbGroupSendFtHttpMsg(dwUserMsgId, pcGlobalGrpId, pcGlobalMsgId, pcMsg);
        } else {
            return 1;
        }
    }

    /**
     * Composing state for every session type goes to mCallback, not to the group listener; a group
     * case is marked only by the sessType and groupId values passed along.
     */
    public static int imCbRecvComposingState(String pcUri, boolean bIsComposing, int sessType, long groupId) {
        if (mCallback != null) {
            return mCallback.sciImCbRecvComposingState(pcUri, bIsComposing, sessType, groupId);
        } else {
            return 1;
        }
    }

	/**
	 * The String dwMsgId here differs from the long ids used by imCbSendMsgStatus.
	 */
	public static int imSmsCtCbSendMsgStatus(String dwMsgId, int iStateCode) {
		if(mSmsCtCallback != null)
			return mSmsCtCallback.sciImSmsCtCbMsgStatus(dwMsgId, iStateCode);
		else
			return 1;
	}

	/**
	 * The SmsCtRecvMsg object is passed by reference together with the sender's pcName, pcUri and
	 * pcNum.
	 */
	public static int imSmsCtCbRecvMsg(String dwMsgId, String pcName, String pcUri, String pcNum, SmsCtRecvMsg smsCtRecvMsg) {
		if(mSmsCtCallback != null)
			return mSmsCtCallback.sciImSmsCtCbRecvMsg(dwMsgId, pcName, pcUri, pcNum, smsCtRecvMsg);
		else
			return 1;
	}

	public static int imSmsCtCbRecvReceipt(SmsCtReceipt smsCtReceipt) {
		if(mSmsCtCallback != null)
			return mSmsCtCallback.sciImSmsCtCbRecvReceipt(smsCtReceipt);
		else
			return 1;
	}

    /**
     * Despite the imCbSet* names, these methods store nothing locally; they only forward to
     * mNoticeCallback and return its result or 1.
     */
    public static int imCbSetDeliverOk(String pcPeerUri, String pcGlobalMsgId) {
        if (mNoticeCallback != null) {
            return mNoticeCallback.sciImCbDeliverOk(pcPeerUri, pcGlobalMsgId);
        } else {
            return 1;
        }
	}

    public static int imCbSetDeliverFailed(String pcGlobalMsgId) {
        if (mNoticeCallback != null) {
            return mNoticeCallback.sciImCbDeliverFailed(pcGlobalMsgId);
        } else {
            return 1;
        }
    }

    public static int imCbSetDisplayOk(String pcPeerUri, String pcGlobalMsgId){
        if(mNoticeCallback!=null){
            return mNoticeCallback.sciImCbDisplayOk(pcPeerUri, pcGlobalMsgId);
        }else {
            return 1;
        }
    }

    public static int imCbSetSendDisplayOk(String pcGlobalMsgId){
        if(mNoticeCallback!=null){
            return mNoticeCallback.sciImCbSendDisplayOk(pcGlobalMsgId);
        }else {
            return 1;
        }
    }

    /**
     * Follows the same pattern as imCbSetSendDisplayOk: only the global message id goes through.
     */
    public static int imCbSetSendDisplayFailed(String pcGlobalMsgId){
        if(mNoticeCallback!=null){
            return mNoticeCallback.sciImCbSendDisplayFailed(pcGlobalMsgId);
        }else {
            return 1;
        }
    }

    /**
     * Conference invitations arrive as raw bytes and go through mCallback rather than the group
     * listener.
     */
    public static int imCbRecvConfInvite(byte[] pcMsg) {
        if (mCallback != null) {
            return mCallback.sciImCbRecvConfInvite(pcMsg);
        } else {
            return 1;
        }
    }
}
