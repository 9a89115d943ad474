/*
 * Relays four call-event notifications (incoming, alerting, talking, terminated) from static entry
 * points to one registered Callback and returns its int result. When no callback is registered,
 * each entry point returns 1 and the event goes nowhere; setCallback installs or clears the one
 * receiver that all of them share.
 */
package com.huawei.sci;

public class SciVshrCb {
    public interface Callback {
        public int sciVshrCbIncoming(long dwCallId, String pcPeerDispName, String pcPeerUri, String pcPeerNum, int Bcc_Status, String pcPeerCaps, String pcPAIUri);
        public int sciVshrCbAlerting(long dwCallId, long dwCookie, boolean bHasNetAudio, boolean bRemoteAlerting);
        public int sciVshrCbTalking(long dwCallId, long dwCookie, String pcNegCaps);
        public int sciVshrCbTermed(long dwCallId, long dwCookie, long dwStatCode, long dwIpCode, long dwStatInfoCode, long dwLoadErrInfo);
    }

    /**
     * Shared by every entry point, and null until setCallback is called.
     */
    static Callback mCallback = null;

    /**
     * Arguments go across by position, so shareDir arrives as Bcc_Status and pcReferredByUri
     * arrives as pcPAIUri.
     */
    public static int vshrCbIncoming(long dwCallId, String pcPeerDispName, String pcPeerUri, String pcPeerNum, int shareDir, String pcFeatureCapsUri, String pcReferredByUri) {
        return (null == mCallback) ?
            1 : mCallback.sciVshrCbIncoming(dwCallId, pcPeerDispName, pcPeerUri, pcPeerNum, shareDir, pcFeatureCapsUri, pcReferredByUri);
    }

    public static int vshrCbAlerting(long dwCallId, long dwCookie, boolean bHasNetAudio, boolean bHasNetVideo) {
     return (null == mCallback) ?
            1 : mCallback.sciVshrCbAlerting(dwCallId, dwCookie, bHasNetAudio, bHasNetVideo);
    }

    public static int vshrCbTalking(long dwCallId, long dwCookie, String pcFeatureCapsUri) {
     return (null == mCallback) ?
            1 : mCallback.sciVshrCbTalking(dwCallId, dwCookie, pcFeatureCapsUri);
    }

    public static int vshrCbTermed(long dwCallId, long dwCookie, long dwStatCode, long sipCause, long dwSipStatusCode, long q850Cause) {
         return (null == mCallback) ?
             1 : mCallback.sciVshrCbTermed(dwCallId, dwCookie, dwStatCode, sipCause, dwSipStatusCode, q850Cause);
    }

    /**
     * Replaces any earlier receiver; passing null makes every entry point return 1 again.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }
}
