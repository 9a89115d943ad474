/*
 * Static dispatchers pass share events into two listener slots: Callback for one-to-one send and
 * receive events, and GrpShareCallback for the four group receive events (file, image, PTT,
 * video). Each dispatcher passes its arguments through in the same order and returns the
 * listener's own int unchanged. The two slots are set separately, so a program that registers only
 * Callback has every group receive dispatcher fall back to 1. Nothing here copies, checks or
 * converts the event data.
 */
package com.huawei.sci;

/**
 * Forwards native share events to the registered callbacks; each dispatcher
 * returns 1 when no callback is registered.
 */
public class SciShareCb {

    /**
     * Holds a single listener. A later setCallback replaces the earlier one, and setCallback(null)
     * sends every one-to-one dispatcher back to its fallback.
     */
    static Callback mCallback;

    /**
     * Used only by the four RecvGrp dispatchers. Cancel, progress and outcome events for group
     * shares still go through mCallback.
     */
    static GrpShareCallback mGrpShareCallback;

    /**
     * Replaces any earlier listener. One object that implements both interfaces must also be
     * passed to setGrpShareCallback to receive group events.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    public static void setGrpShareCallback(GrpShareCallback cb) {
        mGrpShareCallback = cb;
    }

    /**
     * Carries both the message id and the transfer id, so the callback can tie the acceptance to
     * an outgoing message without another lookup.
     */
    public static int shareCbSetAccepted(long palShareId, long pCookie,
            String GlobalMsgID, String GlobalTransferID) {
        return mCallback != null ? mCallback.sciShareCbSetAccepted(palShareId,
                pCookie, GlobalMsgID, GlobalTransferID) : 1;
    }

    public static int shareCbSetRejected(long palShareId, long pCookie) {
        return mCallback != null ? mCallback.sciShareCbSetRejected(palShareId,
                pCookie) : 1;
    }

    /**
     * The byte counts pass through untouched. For example, sentSize 512 with totalSize 2048
     * reaches the callback as 512 and 2048, and any percentage is computed there. Nothing divides
     * here, so a totalSize of 0 cannot throw in this method.
     */
    public static int shareCbSetSending(long palShareId, long pCookie,
            long sentSize, long totalSize) {
        return mCallback != null ? mCallback.sciShareCbSetSending(palShareId,
                pCookie, sentSize, totalSize) : 1;
    }

    public static int shareCbSetSendOk(long palShareId, long pCookie) {
        return mCallback != null ? mCallback.sciShareCbSetSendOk(palShareId,
                pCookie) : 1;
    }

    /**
     * The long state is forwarded as is and is not mapped onto SciShare.SHARE_SEND_FAIL. Its
     * meaning is whatever native code and the callback agree on.
     */
    public static int shareCbSetSendFailed(long palShareId, long pCookie,
            long state) {
        return mCallback != null ? mCallback.sciShareCbSetSendFailed(
                palShareId, pCookie, state) : 1;
    }

    /**
     * Although it carries a group id, this cancel event goes to mCallback, not mGrpShareCallback.
     * The same holds for shareCbSetSendCanceled, so group cancels are missed if only
     * GrpShareCallback is registered.
     */
    public static int shareCbSetRecvCanceled(long palShareId, long pCookie,
            String GrobalGrpId) {
        return mCallback != null ? mCallback.sciShareCbSetRecvCanceled(
                palShareId, pCookie, GrobalGrpId) : 1;
    }

    /**
     * This is the only dispatcher whose first argument is myUserName instead of palShareId. An
     * implementation copied from the image or PTT handler must shift every parameter by one. It
     * also carries the download URL, validity and transfer type that SciShare.downloadFile takes.
     */
    public static int shareCbSetRecvFile(String myUserName,
            long palShareId, String pcPeerDispName, String pcPeerUri,
            String pcPeerNum, String pcFileName, long lFileSize,
            String GlobalMsgID, String GlobalMsgTime, String GlobalTransferID,
            long lFileDuration, long lShareType, String FileDownloadUrl,
            long lFileValidity, int iTransferType, String ConvId,
            String ContId, String ReplyToContId, boolean bNeedDisp,
            String FileId, int serviceKind) {
        return mCallback != null ? mCallback.sciShareCbSetRecvFile(
                myUserName, palShareId, pcPeerDispName, pcPeerUri, pcPeerNum,
                pcFileName, lFileSize, GlobalMsgID, GlobalMsgTime,
                GlobalTransferID, lFileDuration, lShareType, FileDownloadUrl,
                lFileValidity, iTransferType, ConvId, ContId, ReplyToContId,
                bNeedDisp, FileId, serviceKind) : 1;
    }

    /**
     * This image event carries textInImage as its last argument, which the group image event does
     * not. The one-to-one receive events carry bNeedDisp and serviceKind, while the group receive
     * events carry ReplyTo instead.
     */
    public static int shareCbSetRecvImage(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcImageName, long lImageSize, String GlobalMsgID,
            String GMTDateTime, String GlobalTransferID, String ConvId,
            String ContId, String ReplyToContId, boolean bNeedDisp,
            int serviceKind, String textInImage) {
        return mCallback != null ? mCallback.sciShareCbSetRecvImage(
                palShareId, pcPeerDispName, pcPeerUri, pcPeerNum, pcImageName,
                lImageSize, GlobalMsgID, GMTDateTime, GlobalTransferID, ConvId,
                ContId, ReplyToContId, bNeedDisp, serviceKind, textInImage) : 1;
    }

    public static int shareCbSetRecvPtt(long palShareId, String pcPeerDispName,
            String pcPeerUri, String pcPeerNum, String pcPttFileName,
            long lPttSize, long time, String GlobalMsgID, String GMTDateTime,
            String GlobalTransferID, String ConvId, String ContId,
            String ReplyToContId, boolean bNeedDisp, int serviceKind) {
        return mCallback != null ? mCallback.sciShareCbSetRecvPtt(palShareId,
                pcPeerDispName, pcPeerUri, pcPeerNum, pcPttFileName, lPttSize,
                time, GlobalMsgID, GMTDateTime, GlobalTransferID, ConvId, ContId,
                ReplyToContId, bNeedDisp, serviceKind) : 1;
    }

    /**
     * Works like shareCbSetSending but for incoming data: received and total sizes are passed
     * through without any check that iRecvSize does not exceed iTotalSize.
     */
    public static int shareCbSetRecving(long palShareId, long pCookie,
            long iRecvSize, long iTotalSize) {
        return mCallback != null ? mCallback.sciShareCbSetRecving(palShareId,
                pCookie, iRecvSize, iTotalSize) : 1;
    }

    public static int shareCbSetRecvOk(long palShareId, long pCookie) {
        return mCallback != null ? mCallback.sciShareCbSetRecvOk(palShareId,
                pCookie) : 1;
    }

    public static int shareCbSetRecvFailed(long palShareId, long pCookie,
            long state) {
        return mCallback != null ? mCallback.sciShareCbSetRecvFailed(
                palShareId, pCookie, state) : 1;
    }

    public static int shareCbSetSendCanceled(long palShareId, long pCookie,
            String GrobalGrpId) {
        return mCallback != null ? mCallback.sciShareCbSetSendCanceled(
                palShareId, pCookie, GrobalGrpId) : 1;
    }

    /**
     * The group receive events add the group id, chat URI, subject and a participant-list id to
     * the one-to-one fields. They return 1 whenever no GrpShareCallback is set, even if Callback
     * is set.
     */
    public static int shareCbSetRecvGrpFile(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcFileName, long lFileSize, String GlobalMsgID,
            String GlobalMsgTime, String GlobalTransferID, String GrobalGrpId,
            String pcChatUri, String pcSubject, long lPartpLstId,
            long lFileDuration, long lShareType, String FileDownloadUrl,
            long lFileValidity, int iTransferType, String ConvId,
            String ContId, String ReplyToContId, String ReplyTo) {
        return mGrpShareCallback != null ? mGrpShareCallback
                .sciShareCbSetRecvGrpFile(palShareId, pcPeerDispName, pcPeerUri,
                        pcPeerNum, pcFileName, lFileSize, GlobalMsgID,
                        GlobalMsgTime, GlobalTransferID, GrobalGrpId, pcChatUri,
                        pcSubject, lPartpLstId, lFileDuration, lShareType,
                        FileDownloadUrl, lFileValidity, iTransferType, ConvId,
                        ContId, ReplyToContId, ReplyTo) : 1;
    }

    public static int shareCbSetRecvGrpImage(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcImageName, long lImageSize, String GlobalMsgID,
            String GMTDateTime, String GlobalTransferID, String GrobalGrpId,
            String pcChatUri, String pcSubject, long lPartpLstId, String ConvId,
            String ContId, String ReplyToContId, String ReplyTo) {
        return mGrpShareCallback != null ? mGrpShareCallback
                .sciShareCbSetRecvGrpImage(palShareId, pcPeerDispName,
                        pcPeerUri, pcPeerNum, pcImageName, lImageSize,
                        GlobalMsgID, GMTDateTime, GlobalTransferID, GrobalGrpId,
                        pcChatUri, pcSubject, lPartpLstId, ConvId, ContId,
                        ReplyToContId, ReplyTo) : 1;
    }

    /**
     * The dispatcher names the clip length time while the interface method names it duration. Only
     * position matters, so the value arrives as the interface's duration.
     */
    public static int shareCbSetRecvGrpPtt(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcPttFileName, long lPttSize, long time, String GlobalMsgID,
            String GMTDateTime, String GlobalTransferID, String GrobalGrpId,
            String pcChatUri, String pcSubject, long lPartpLstId, String ConvId,
            String ContId, String ReplyToContId, String ReplyTo) {
        return mGrpShareCallback != null ? mGrpShareCallback
                .sciShareCbSetRecvGrpPtt(palShareId, pcPeerDispName, pcPeerUri,
                        pcPeerNum, pcPttFileName, lPttSize, time, GlobalMsgID,
                        GMTDateTime, GlobalTransferID, GrobalGrpId, pcChatUri,
                        pcSubject, lPartpLstId, ConvId, ContId, ReplyToContId,
                        ReplyTo) : 1;
    }

    public static int shareCbSetRecvVideo(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcFileName, long lFileSize, long time, String GlobalMsgID,
            String GMTDateTime, String GlobalTransferID, String ConvId,
            String ContId, String ReplyToContId, boolean bNeedDisp,
            int serviceKind) {
        return mCallback != null ? mCallback.sciShareCbSetRecvVideo(palShareId,
                pcPeerDispName, pcPeerUri, pcPeerNum, pcFileName, lFileSize,
                time, GlobalMsgID, GMTDateTime, GlobalTransferID, ConvId, ContId,
                ReplyToContId, bNeedDisp, serviceKind) : 1;
    }

    /**
     * Like the other group events, this forwards the duration as a long with no unit conversion.
     * The one-to-one video event uses the name time for the same position.
     */
    public static int shareCbSetRecvGrpVideo(long palShareId,
            String pcPeerDispName, String pcPeerUri, String pcPeerNum,
            String pcFileName, long lFileSize, long duration, String GlobalMsgID,
            String GMTDateTime, String GlobalTransferID, String GrobalGrpId,
            String pcChatUri, String pcSubject, long lPartpLstId, String ConvId,
            String ContId, String ReplyToContId, String ReplyTo) {
        return mGrpShareCallback != null ? mGrpShareCallback
                .sciShareCbSetRecvGrpVideo(palShareId, pcPeerDispName,
                        pcPeerUri, pcPeerNum, pcFileName, lFileSize,
                        duration, GlobalMsgID, GMTDateTime, GlobalTransferID,
                        GrobalGrpId, pcChatUri, pcSubject, lPartpLstId, ConvId,
                        ContId, ReplyToContId, ReplyTo) : 1;
    }
    
    /**
     * An implementer must supply every method, because none has a default. The int each method
     * returns is handed back unchanged through the matching dispatcher.
     */
    public interface Callback {

        int sciShareCbSetAccepted(long palShareId, long pCookie,
                String GlobalMsgID, String GlobalTransferID);

        int sciShareCbSetRejected(long palShareId, long pCookie);

        int sciShareCbSetSending(long palShareId, long pCookie, long sentSize,
                long totalSize);

        int sciShareCbSetSendOk(long palShareId, long pCookie);

        int sciShareCbSetSendFailed(long palShareId, long pCookie, long state);

        int sciShareCbSetRecvCanceled(long palShareId, long pCookie,
                String GrobalGrpId);

        int sciShareCbSetRecvFile(String myUserName, long palShareId,
                String pcPeerDispName, String pcPeerUri, String pcPeerNum,
                String pcFileName, long lFileSize, String GlobalMsgID,
                String GlobalMsgTime, String GlobalTransferID,
                long lFileDuration, long lShareType, String FileDownloadUrl,
                long lFileValidity, int iTransferType, String ConvId,
                String ContId, String ReplyToContId, boolean bNeedDisp,
                String FileId, int serviceKind);

        int sciShareCbSetRecvImage(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcImageName,
                long lImageSize, String GlobalMsgID, String GMTDateTime,
                String GlobalTransferID, String ConvId, String ContId,
                String ReplyToContId, boolean bNeedDisp, int serviceKind,
                String textInImage);

        int sciShareCbSetRecvPtt(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcPttFileName,
                long lPttSize, long time, String GlobalMsgID, String GMTDateTime,
                String GlobalTransferID, String ConvId, String ContId,
                String ReplyToContId, boolean bNeedDisp, int serviceKind);

        int sciShareCbSetRecving(long palShareId, long pCookie, long iRecvSize,
                long iTotalSize);

        int sciShareCbSetRecvOk(long palShareId, long pCookie);

        int sciShareCbSetRecvFailed(long palShareId, long pCookie, long state);

        int sciShareCbSetSendCanceled(long palShareId, long pCookie,
                String GrobalGrpId);

        int sciShareCbSetRecvVideo(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcFileName,
                long lFileSize, long time, String GlobalMsgID, String GMTDateTime,
                String GlobalTransferID, String ConvId, String ContId,
                String ReplyToContId, boolean bNeedDisp, int serviceKind);
    }

    /**
     * Covers only incoming group shares. Outgoing group progress, success, failure and cancel
     * reach the listener registered as Callback.
     */
    public interface GrpShareCallback {
        int sciShareCbSetRecvGrpFile(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcFileName,
                long lFileSize, String GlobalMsgID, String GlobalMsgTime,
                String GlobalTransferID, String GrobalGrpId, String pcChatUri,
                String pcSubject, long lPartpLstId, long lFileDuration,
                long lShareType, String FileDownloadUrl, long lFileValidity,
                int iTransferType, String ConvId, String ContId,
                String ReplyToContId, String ReplyTo);

        int sciShareCbSetRecvGrpImage(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcImageName,
                long lImageSize, String GlobalMsgID, String GMTDateTime,
                String GlobalTransferID, String GrobalGrpId, String pcChatUri,
                String pcSubject, long lPartpLstId, String ConvId,
                String ContId, String ReplyToContId, String ReplyTo);

        int sciShareCbSetRecvGrpPtt(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcPttFileName,
                long lPttSize, long duration, String GlobalMsgID,
                String GMTDateTime, String GlobalTransferID, String GrobalGrpId,
                String pcChatUri, String pcSubject, long lPartpLstId,
                String ConvId, String ContId, String ReplyToContId,
                String ReplyTo);

        int sciShareCbSetRecvGrpVideo(long palShareId, String pcPeerDispName,
                String pcPeerUri, String pcPeerNum, String pcFileName,
                long lFileSize, long duration, String GlobalMsgID, String GMTDateTime,
                String GlobalTransferID, String GrobalGrpId, String pcChatUri,
                String pcSubject, long lPartpLstId, String ConvId,
                String ContId, String ReplyToContId, String ReplyTo);
    }
}
