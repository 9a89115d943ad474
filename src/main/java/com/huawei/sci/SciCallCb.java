/*
 * Routes call events to one application listener and picks a speaker route. A single static
 * Callback, installed with setCallback, is shared by every callCb method. Each one forwards its
 * arguments to the matching Callback method and hands back that method's int result, or 1 when no
 * listener is set (callCbCheckReferredCall gives false instead). setCallback must therefore run
 * before events arrive, or they are answered with 1 and never reach the application. callCbSipInfo
 * first turns its byte body into a UTF-8 string. resetSpk stands apart: it reads speaker and call
 * state from SciMedia and SciCall, chooses a position and switches to it.
 */
package com.huawei.sci;

public class SciCallCb {
	/**
	 * The one listener shared by all forwarding methods; it is null until setCallback runs, and
	 * setting it back to null makes every event return 1 (or false) without reaching application
	 * code.
	 */
	static Callback mCallback;

	static public final int NET_QTY_GOOD = 0;
	static public final int NET_QTY_NORMAL = 1;
	static public final int NET_QTY_BAD = 2;
	static public final int LONG_TIME_NORTP = 3;

	/**
	 * Contract the application implements; every int it returns goes back unchanged to whoever
	 * called the matching callCb method, so the meaning of those return codes is set by that
	 * caller.
	 */
	static public interface Callback {
		public int sciCallCbIncoming(long dwCallId, boolean bPeerOfferAudio, boolean bPeerOfferVideo, boolean bConf, boolean bWithSDP, String pcPeerDispName, String pcPeerUri, String pcPeerNum, String pcFeatureCapsUri, String pcReferredByUri);
		public int sciCallCbAlerting(long dwCallId, long dwCookie, boolean bHasNetAudio, boolean bHasNetVideo);
		public int sciCallCbOutgoing(long dwCallId, long dwCookie);
		public int sciCallCbTalking(long dwCallId, long dwCookie, boolean bHasAudio, boolean bHasVideo, String pcFeatureCapsUri);
		public int sciCallCbTermed(long dwCallId, long dwCookie, long dwStatCode, long sipCause, long dwSipStatusCode, long q850Cause, String warningText, String reasonText);
		public int sciCallCbHoldResult(long dwCallId, long dwCookie, long dwStatCode);
		public int sciCallCbUnHoldResult(long dwCallId, long dwCookie, long dwStatCode);
		public int sciCallCbHeld(long dwCallId, long dwCookie);
		public int sciCallCbUnHeld(long dwCallId, long dwCookie);
		public int sciCallCbConfEnter(long dwCallId, long dwCookie);
		public boolean sciCallCbCheckReferredCall(String referredUri);
		public int sciCallCbNetQty(long dwCallId, long dwCookie, long dwStatCode);
		public int sciCallCbVideoArrived(long dwCallId, long dwCookie,long dwPayload);
		public int sciCallCbResolutionChange(long dwCallId, int iVideoType, int iWidth,int iHeight);
		public int sciCallCbEncodeResolutionChange(long dwCallId, int iVideoType,int iWidth, int iHeight, boolean bRestartCamera);
		public int sciCallCbFirstFrameArrived(long dwCallId, long dwCookie);
		public int sciCallCbAudioDelay(int iAudioDelay);
		public int sciCallCbNetStatusChange(long iCallId, int iNetStatus, int iStreamType);
		public int sciCallCbVideoAddReq(long dwCallId, long dwCookie);
		public int sciCallCbStopPictureDisplay(long dwCallId, long dwCookie);
		public int sciCallCbAssistantVideoAddReq(long dwCallId, long dwCookie);
		public int sciCallCbAssistantVideoRmvReq(long dwCallId,long dwCookie);
		public int sciCallCbAssistantStatusChange(long dwCallId, long assistStatus);
		public int sciCallCbAssistantErrStatusChange(long dwCallId, long assistStatus);
		public int sciCallCbVideoAdded(long dwCallId, long dwCookie);
		public int sciCallCbVideoRejected(long dwCallId, long dwCookie);
		public int sciCallCbVideoCanceled(long dwCallId, long dwCookie);
		public int sciCallCbVideoRemoved(long dwCallId, long dwCookie);
		public int sciCallCbForwarded(long dwCallId, long dwCookie);
		public int sciCallCbVideoStarted(long dwCallId, long dwCookie);
		public int sciCallCbCameraSwitched(long dwCallId, long dwCookie);
		public int sciCallCbCameraStarted(long dwCallId, long dwCookie);
		public int sciCallCbMediaErr(int iNetStatus, int iStreamType, int iMinorType);
		public int sciCallCbTransferResult(long dwCallId, long dwCookie, long dwStatCode);
		public int sciCallCbTransferTermed(long dwCallId, long dwCookie, long dwSipRet);
		public int sciCallCbSipInfo(long dwCallId, int iBodyType, int iMinorType, String pcInfoBody);
		public int sciCallCbDiagnosesReport(long dwCallId, int iDiagnosesResult, int iDiagnosesSrc);
		public int sciCallCbDtmfEventReport(long dwCallId, int iDtmfType);
	}

	/**
	 * Forwards a new incoming call with the peer's display name, URI, number, feature capabilities
	 * and referrer in the same order; with no listener it returns 1 and the application never sees
	 * the call.
	 */
	static public int callCbIncoming(long dwCallId, boolean bPeerOfferAudio,boolean bPeerOfferVideo, boolean bConf,boolean bWithSDP,
			String pcPeerDispName, String pcPeerUri, String pcPeerNum,String pcFeatureCapsUri, 
			String pcReferredByUri) {
		return (mCallback != null) ? mCallback.sciCallCbIncoming(dwCallId, bPeerOfferAudio, bPeerOfferVideo, bConf, bWithSDP,pcPeerDispName, pcPeerUri, pcPeerNum, pcFeatureCapsUri, pcReferredByUri)
				: 1;
	}

	/**
	 * Chooses a speaker position and applies it through SciMedia.switchSpkTo, returning that
	 * call's error code, which the log lines treat as success when 0. The position starts at 2 and
	 * is then decided by three cases.
	 */
	static public int resetSpk(long dwCallId) {
		int pos = 2;
		// When the current position is 2, the call type picks the default: types 0 and 3 take the
		// audio-call default, type 1 the video-call default, and any other type keeps 2. For
		// example, a type-1 call replaces 2 with getVideoCallDftSpkPos().
		if (2 == SciMedia.getSpkPos()) {
			int calltype = SciCall.getCallType(dwCallId);
			if (0 == calltype || 3 == calltype) {
				pos = SciCall.getAudioCallDftSpkPos();
			} else if (1 == calltype) {
				pos = SciCall.getVideoCallDftSpkPos();
			}
		} else if (9 == SciCall.getCallStatus(dwCallId)
				&& 1 == SciCall.getCallCount()) {
			pos = 2;
		} else {
			pos = SciMedia.getSpkPos();
		}
		// Only the outcome is logged; a nonzero code is returned to the caller without any retry.
		int iErrCode = SciMedia.switchSpkTo(pos);
		if (0 != iErrCode) {
			SciLog.d("SCI_CALL", "resetSpk to %d failed.", pos);
		} else {
			SciLog.d("SCI_CALL", "resetSpk to %d ok.", pos);
		}
		return iErrCode;
	}

	static public int callCbAlerting(long dwCallId, long dwCookie,
			boolean bHasNetAudio, boolean bHasNetVideo) {
		return (mCallback != null) ? mCallback.sciCallCbAlerting(dwCallId,
				dwCookie, bHasNetAudio, bHasNetVideo) : 1;
	}

	static public int callCbOutgoing(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbOutgoing(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbTalking(long dwCallId, long dwCookie,
			boolean bHasAudio, boolean bHasVideo, String pcFeatureCapsUri) {
		return (mCallback != null) ? mCallback.sciCallCbTalking(dwCallId,
				dwCookie, bHasAudio, bHasVideo, pcFeatureCapsUri) : 1;
	}

	/**
	 * Passes the end-of-call status, SIP cause, SIP status code, Q.850 cause, warning text and
	 * reason text through unchanged and in this order.
	 */
	static public int callCbTermed(long dwCallId, long dwCookie,
			long dwStatCode, long sipCause, long dwSipStatusCode,
			long q850Cause, String warningText, String reasonText) {
		return (mCallback != null) ? mCallback.sciCallCbTermed(dwCallId,
				dwCookie, dwStatCode, sipCause, dwSipStatusCode, q850Cause,
				warningText, reasonText) : 1;
	}

	static public int callCbHoldResult(long dwCallId, long dwCookie,
			long dwStatCode) {
		return (mCallback != null) ? mCallback.sciCallCbHoldResult(dwCallId,
				dwCookie, dwStatCode) : 1;
	}

	static public int callCbUnHoldResult(long dwCallId, long dwCookie,
			long dwStatCode) {
		return (mCallback != null) ? mCallback.sciCallCbUnHoldResult(dwCallId,
				dwCookie, dwStatCode) : 1;
	}

	static public int callCbHeld(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbHeld(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbUnHeld(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbUnHeld(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbConfEnter(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbConfEnter(dwCallId,
				dwCookie) : 1;
	}

	/**
	 * Unlike the others, this asks the listener a yes/no question about the referring URI; with no
	 * listener the answer is false, so the check fails.
	 */
	static public boolean callCbCheckReferredCall(String referredUri) {
		return (mCallback != null) ? mCallback.sciCallCbCheckReferredCall(referredUri)
				: false;
	}

	static public int callCbNetQty(long dwCallId, long dwCookie, long dwStatCode) {
		return (mCallback != null) ? mCallback.sciCallCbNetQty(dwCallId,
				dwCookie, dwStatCode) : 1;
	}

	static public int callCbVideoArrived(long dwCallId, long dwCookie, long dwPayload) {
		return (mCallback != null) ? mCallback.sciCallCbVideoArrived(dwCallId,
				dwCookie, dwPayload) : 1;
	}

	static public int callCbResolutionChange(long dwCallId, int iVideoType, int iWidth,int iHeight) {
		return (mCallback != null) ? mCallback.sciCallCbResolutionChange(dwCallId, iVideoType, iWidth, iHeight) : 1;
	}
	
	/**
	 * bRestartCamera is only forwarded; this class does nothing with the camera itself.
	 */
	static public int callCbEncodeResolutionChange(long dwCallId, int iVideoType, int iWidth,int iHeight,boolean bRestartCamera) {
		return (mCallback != null) ? mCallback.sciCallCbEncodeResolutionChange(dwCallId, iVideoType, iWidth, iHeight,bRestartCamera) : 1;
	}
	static public int callCbFirstFrameArrived(long dwCallId, long dwCookie){
		return (mCallback != null) ? mCallback.sciCallCbFirstFrameArrived(dwCallId, dwCookie) : 1;
	}
	static public int callCbAudioDelay(int iAudioDelay){
		return (mCallback != null) ? mCallback.sciCallCbAudioDelay(iAudioDelay) : 1;
	}
	static public int callCbNetStatusChange(long iCallId, int iNetStatus, int iStreamType){
		return (mCallback != null) ? mCallback.sciCallCbNetStatusChange(iCallId, iNetStatus, iStreamType) : 1;
	}
	static public int callCbVideoAddReq(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoAddReq(dwCallId, dwCookie) : 1;
	}
	static public int callCbStopPictureDisplay(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbStopPictureDisplay(dwCallId, dwCookie) : 1;
	}
	static public int callCbAssistantVideoAddReq(long dwCallId, long dwCookie){
		return (mCallback != null) ? mCallback.sciCallCbAssistantVideoAddReq(dwCallId, dwCookie) : 1;
	}
	static public int callCbAssistantVideoRmvReq(long dwCallId, long dwCookie){
		return (mCallback != null) ? mCallback.sciCallCbAssistantVideoRmvReq(dwCallId, dwCookie) : 1;
	}
	static public int callCbAssistantStatusChange(long dwCallId, long assistStatus) {
		return (mCallback != null) ? mCallback.sciCallCbAssistantStatusChange(dwCallId, assistStatus) : 1;
	}

	static public int callCbAssistantErrStatusChange(long dwCallId, long assistStatus) {
		return (mCallback != null) ? mCallback.sciCallCbAssistantErrStatusChange(dwCallId, assistStatus) : 1;
	}

	static public int callCbVideoAdded(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoAdded(dwCallId,
				dwCookie) : 1;
	}

	/**
	 * Delivers a failed video add to sciCallCbVideoRejected; the Java and listener names differ,
	 * so search for both when tracing this event.
	 */
	static public int callCbVideoAddFailed(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoRejected(dwCallId,
				dwCookie) : 1;
	}

	/**
	 * Maps to sciCallCbVideoCanceled, again under a different name.
	 */
	static public int callCbVideoAddCanceled(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoCanceled(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbVideoRemoved(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoRemoved(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbForwarded(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbForwarded(dwCallId,
				dwCookie) : 1;
	}

	static public int callCbVideoStarted(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbVideoStarted(dwCallId,
				dwCookie) : 1;
	}
	static public int callCbCameraSwitched(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbCameraSwitched(dwCallId,
				dwCookie) : 1;
	}
	static public int callCbCameraStarted(long dwCallId, long dwCookie) {
		return (mCallback != null) ? mCallback.sciCallCbCameraStarted(dwCallId,
				dwCookie) : 1;
	}

	/**
	 * Arguments are passed by position: dwErrCode, dwMediaType and iType arrive in the listener as
	 * iNetStatus, iStreamType and iMinorType.
	 */
	static public int callCbMediaErr(int dwErrCode, int dwMediaType, int iType){
		return (mCallback != null) ? mCallback.sciCallCbMediaErr(dwErrCode, dwMediaType, iType) : 1;
	}
	
	static public int callCbTransferResult(long dwCallId, long dwCookie, long dwStatCode){
		return (mCallback != null) ? mCallback.sciCallCbTransferResult(dwCallId, dwCookie, dwStatCode) : 1;
	}
	
	static public int callCbTransferTermed(long dwCallId, long dwCookie, long dwSipRet){
		return (mCallback != null) ? mCallback.sciCallCbTransferTermed(dwCallId, dwCookie, dwSipRet) : 1;
	}
	
	/**
	 * The body arrives as bytes and is decoded as UTF-8 only when a listener exists; without one
	 * nothing is decoded and 1 is returned.
	 */
	static public int callCbSipInfo(long dwCallId, int iBodyType, int iMinorType, byte[] infoBody){
		if(mCallback != null){
			String pcInfoBody;
			// A null body makes the String constructor throw NullPointerException, which this
			// catch also takes: the failure is logged and 1 is returned without calling the
			// listener. Malformed UTF-8 does not throw; such bytes become replacement characters.
			try {
				pcInfoBody = new String(infoBody, "utf-8");
			} catch (Exception e) {
				SciLog.d("SCI_CALL","callCbSipInfo: get pcInfoBody failed.");
				return 1;
			}
			return mCallback.sciCallCbSipInfo(dwCallId, iBodyType, iMinorType, pcInfoBody);
		}
		else
			return 1;
	}
	
	static public int callCbDiagnosesReport(long dwCallId, int iDiagnosesResult, int iDiagnosesSrc){
		return (mCallback != null) ? mCallback.sciCallCbDiagnosesReport(dwCallId, iDiagnosesResult, iDiagnosesSrc) : 1;
	}
	static public int callCbDtmfEventReport(long dwCallId, int iDtmfType){
		return (mCallback != null) ? mCallback.sciCallCbDtmfEventReport(dwCallId, iDtmfType) : 1;
	}

	/**
	 * Replaces any previous listener; there is only one slot, so a second registration silently
	 * displaces the first.
	 */
	static public void setCallback(Callback c) {
		mCallback = c;
	}
}
