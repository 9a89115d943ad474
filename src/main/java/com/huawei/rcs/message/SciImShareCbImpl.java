/*
 * Receives share events through SciShareCb.Callback and forwards each one to a single
 * FileTransferCallback listener, turning the stack's cookie into a message id where needed. One
 * lazily created instance holds that listener, so setListener must run before events arrive; until
 * then every callback logs an error and returns 1. Each callback returns 0 once it has passed the
 * event to the listener and 1 when it has not. The new-transfer callbacks that carry a
 * conversation id first resolve the peer's thread through GroupMessageManager and call
 * addSingleChatConversation or updateSingleChatConversationId with that id. Only then do they
 * notify the listener.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

public final class SciImShareCbImpl implements SciShareCb.Callback {
    private Logger logger = Logger.getLogger("IM_SciImShareCbImpl");
    /**
     * Shared instance, assigned only inside getInstance when still null.
     */
    private static SciImShareCbImpl instance = null;

    /**
     * ShareEventListener
     */
    private FileTransferCallback listener;

    private SciImShareCbImpl() {
        // Singleton, use getInstance().
    }

    /**
     * Synchronized so that two threads calling at once still get one instance. It is
     * package-private, so only code in com.huawei.rcs.message can reach it.
     */
    static synchronized SciImShareCbImpl getInstance() {
        if (null == instance) {
            instance = new SciImShareCbImpl();
        }
        return instance;
    }

    /**
     * Replaces the one listener that all callbacks forward to. Passing null makes every callback
     * return 1 again.
     */
    public void setListener(FileTransferCallback listener) {
        this.listener = listener;
    }

    /**
     * Maps a global message id to the local cookie. Without a listener it returns -1, the same
     * value sciShareCbSetAccepted treats as having no cookie.
     */
    private long findCookieByMsgId(String messageId) {
        if (null == listener) {
            logger.error("share feature event listener is NOT ready. Please check.");
            return -1L;
        }
        return listener.getCookieByGlobalMsgId(messageId);
    }

    /**
     * Returns 1 without a listener, otherwise the listener's result narrowed to int.
     * sciShareCbSetAccepted ignores this result.
     */
    private int updateGlobalMsgId(long cookie, String globalMsgId) {
        if (null == listener) {
            logger.error("share feature event listener is NOT ready. Please check.");
            return 1;
        }
        return (int) listener.updateGlobalMsgId(cookie, globalMsgId);
    }

    /**
     * Works out which local message the acceptance belongs to: a real cookie is used directly,
     * while a -1 cookie falls back to looking up pcGlobalMsgId. For example, cookie 12 with global
     * id G stores G (and any transfer id) on message 12, then reports acceptance of message 12.
     * Cookie -1 with a global id that the lookup maps to -1 returns 1 and reports nothing.
     */
    @Override
    public int sciShareCbSetAccepted(long dwShareId, long dwCookie, String pcGlobalMsgId, String pcGlobalTransId) {
        logger.debug("sciShareCbSetAccepted dwCookie = " + dwCookie + ", dwShareId=" + dwShareId
                + ",pcGlobalTransId=" + pcGlobalTransId + ",pcGlobalMsgId:" + pcGlobalMsgId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        } else {
            long msgId;
            if ((dwCookie == -1) || (dwCookie == 0xFFFFFFFFL)) {// -1L 也可能以 32 位形式 0xFFFFFFFF 传入
                // Without a cookie the global id is the only key left, so a null or empty one ends
                // the callback here.
                if (pcGlobalMsgId == null || pcGlobalMsgId.equals("")) {
                    return 1;
                } else {
                    msgId = findCookieByMsgId(pcGlobalMsgId);
                }
            } else {
                msgId = dwCookie;
            }
            // Ids are written back only when a message was found and a global message id came with
            // the event. A transfer id that arrives alone is not stored.
            if (msgId != -1 && (pcGlobalMsgId != null) && !pcGlobalMsgId.equals("")) {
                if (!TextUtils.isEmpty(pcGlobalMsgId)) {
                    updateGlobalMsgId(msgId, pcGlobalMsgId);
                }
                if (!TextUtils.isEmpty(pcGlobalTransId)) {
                    listener.updateTransferGlobalId(msgId, pcGlobalTransId);
                }
            }
            // Reached with -1 only when the global-id lookup failed; the listener then never hears
            // of the acceptance.
            if (msgId == -1) {
                return 1;
            }
            listener.onFileTransferAccepted(msgId, dwShareId);
            return 0;
        }
    }

    /**
     * A -1 cookie is dropped with result 1; there is no fallback lookup by global id here.
     */
    @Override
    public int sciShareCbSetRejected(long dwShareId, long dwCookie) {
        logger.debug("sciShareCbSetRejected dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
        } else if (dwCookie != -1) {
            listener.onFileTransferRejected2(dwCookie, dwShareId);
            return 0;
        }
        return 1;
    }

    /**
     * A -1 cookie is dropped with 1. dwCur and dwTotal are narrowed to int before the listener
     * sees them.
     */
    @Override
    public int sciShareCbSetSending(long dwShareId, long dwCookie, long dwCur, long dwTotal) {
        logger.debug("sciShareCbSetSending dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        if (dwCookie == -1) {
            return 1;
        }
        listener.onUpdateFileTransferProgress2(dwCookie, dwShareId, (int) dwCur, (int) dwTotal);
        return 0;
    }

    /**
     * Reports a completed send for a known cookie; a -1 cookie or a missing listener gives 1.
     */
    @Override
    public int sciShareCbSetSendOk(long dwShareId, long dwCookie) {
        logger.debug("sciShareCbSetSendOk dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
        } else if (dwCookie != -1) {
            logger.debug("sa_shareSendOK::shareId = " + dwShareId +
                    " msgId = " + dwCookie);
            listener.onFileTransferCompleted2(dwCookie, dwShareId);
            return 0;
        }
        return 1;
    }

    /**
     * dwStateCode goes to the listener unchanged, and a -1 cookie is dropped.
     */
    @Override
    public int sciShareCbSetSendFailed(long dwShareId, long dwCookie, long dwStateCode) {
        logger.debug("sciShareCbSetSendFailed dwCookie = " + dwCookie + ", dwShareId = " + dwShareId
                + ", dwStateCode = " + dwStateCode);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
        } else if (dwCookie != -1) {
            listener.onFileTransferFailed2(dwCookie, dwShareId, dwStateCode);
            return 0;
        }
        return 1;
    }

    /**
     * A cancelled receive is reported through the same onFileTransferCanceled2 used for cancelled
     * sends, and pcReason is not passed on.
     */
    @Override
    public int sciShareCbSetRecvCanceled(long dwShareId, long dwCookie, String pcReason) {
        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
        } else if (dwCookie != -1) {
            listener.onFileTransferCanceled2(dwCookie, dwShareId);
            return 0;
        }
        return 1;
    }

    /**
     * Announces an incoming transfer. When a conversation id is present, the peer's thread must
     * resolve to a positive id, or the event is dropped with 1 before the listener is told.
     * dwShareType then picks the listener method: 0 goes to onReceiveImageFileTransfer2, 6 to
     * onReceiveVideoFileTransfer2, 2 to onReceivePttFileTransfer2, 7 to onReceiveLocationTransfer
     * and any other value to onReceiveFileTransfer.
     */
    @Override
    public int sciShareCbSetRecvFile(String pcPeerIdentity, long dwShareId, String pcPeerDispName, String pcUri,
            String pcShareId,
            String pcFileName, long dwSize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            long dwTimeLen, long dwShareType,
            String pcFileDownloadUrl, long dwFileValidity,
            int iTransferType, String pcConvId, String pcContId,
            String pcReplyToContId, boolean bNeedDisp, String pcFileId, int iServiceKind) {

        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        // Runs before the thread check below, so saving the icon is attempted even for events that
        // then return 1.
        String previewImage = getPreviewImage(pcFileName, dwShareId);
        logger.debug("sciShareCbSetRecvFile pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri + ",pcFileName = " + pcFileName
                + " pcGlobalMsgId = " + pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime + ", previewImage:" + previewImage
                + ", dwShareType" + dwShareType
                + ", pcFileDownloadUrl = " + pcFileDownloadUrl + " dwFileValidity = " + dwFileValidity
                + ", iTransferType = " + iTransferType + ", convId = " + pcConvId + ", contId = "
                + pcContId + ", replyToContId = " + pcReplyToContId + " bNeedDisp = " + bNeedDisp
                + " pcFileId = " + pcFileId + " iServiceKind = "
                + iServiceKind + " dwTimeLen = " + dwTimeLen);
        if (!TextUtils.isEmpty(pcConvId)) {
            // Only the user part of the peer URI keys the thread lookup.
            String uri = MessageUtil.getUriUserPart(pcUri);
            long threadId = GroupMessageManager.getInstance().getThreadId(uri);
            if (threadId <= 0) {
                logger.debug("sciShareCbSetRecvFile exception thread_id:" + threadId);
                return 1;
            }
            // The boolean from deleteMessage3 decides between adding a conversation entry and
            // updating the stored conversation id for this thread.
            boolean exists = GroupMessageManager.getInstance().deleteMessage3(threadId, false);
            logger.debug("sciShareCbSetRecvFile from db thread_id:" + threadId + " existConv = "
                    + exists);
            if (!exists) {
                // A new entry is stamped with System.currentTimeMillis(), not with the event's
                // pcGlobalMsgTime.
                GroupMessageManager.getInstance().addSingleChatConversation(threadId, pcConvId, uri, null,
                        System.currentTimeMillis(),
                        0, null, null);
            } else {
                GroupMessageManager.getInstance().updateSingleChatConversationId(threadId, pcConvId);
            }
        }

        // Every handler gets the size narrowed to int: a size of 3000000000 arrives as 3000000000
        // - 4294967296 = -1294967296. The image handler gets null as its last argument, where
        // sciShareCbSetRecvImage passes pcCid.
        if (dwShareType == 0) {
            listener.onReceiveImageFileTransfer2(dwShareId, pcUri, pcPeerDispName, pcFileName, (int) dwSize,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, previewImage,
                    pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId, pcReplyToContId,
                    bNeedDisp, iServiceKind, null);
        } else if (dwShareType == 6) {
            // Video carries dwTimeLen just before the preview path.
            listener.onReceiveVideoFileTransfer2(dwShareId, pcUri, pcPeerDispName, pcFileName, (int) dwSize,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, dwTimeLen, previewImage,
                    pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId, pcReplyToContId,
                    bNeedDisp, iServiceKind);
        } else if (dwShareType == 2) {
            // This handler gets no preview image, and dwTimeLen sits right after the size.
            listener.onReceivePttFileTransfer2(dwShareId, pcUri, pcPeerDispName, pcFileName, (int) dwSize,
                    dwTimeLen, pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                    pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId, pcReplyToContId,
                    bNeedDisp, iServiceKind);
        } else if (dwShareType == 7) {
            listener.onReceiveLocationTransfer(dwShareId, pcUri, pcPeerDispName, pcFileName, (int) dwSize,
                    pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, previewImage,
                    pcFileDownloadUrl, dwFileValidity, iTransferType, pcContId, pcReplyToContId,
                    bNeedDisp, iServiceKind);
        } else {
            // Only this generic handler receives pcFileId, and dwTimeLen goes last.
            listener.onReceiveFileTransfer(dwShareId, pcUri, pcPeerDispName, pcFileName, (int) dwSize, pcGlobalMsgId,
                    pcGlobalMsgTime, pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType, pcContId, pcReplyToContId, bNeedDisp, pcFileId, iServiceKind, dwTimeLen);
        }
        return 0;
    }

    /**
     * Same conversation handling as sciShareCbSetRecvFile, but always routed to the image handler.
     * Null, 0 and 0 fill the download-URL, validity and transfer-type positions that
     * sciShareCbSetRecvFile fills from the event, and pcCid is the last argument.
     */
    @Override
    public int sciShareCbSetRecvImage(long dwShareId, String pcPeerDispName, String pcUri, String pcFileId,
            String pcImageName, long dwSize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            String pcConvId, String pcContId, String pcReplyToContId,
            boolean bNeedDisp, int iServiceKind, String pcCid) {
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        String previewImage = getPreviewImage(pcImageName, dwShareId);
        if (!TextUtils.isEmpty(pcConvId)) {
            String uri = MessageUtil.getUriUserPart(pcUri);
            long threadId = GroupMessageManager.getInstance().getThreadId(uri);
            if (threadId <= 0) {
                logger.debug("sciShareCbSetRecvImage exception thread_id:" + threadId);
                return 1;
            }
            boolean exists = GroupMessageManager.getInstance().deleteMessage3(threadId, false);
            logger.debug("sciShareCbSetRecvImage from db thread_id:" + threadId + " existConv = "
                    + exists);
            if (!exists) {
                GroupMessageManager.getInstance().addSingleChatConversation(threadId, pcConvId, uri, null,
                        System.currentTimeMillis(),
                        0, null, null);
            } else {
                GroupMessageManager.getInstance().updateSingleChatConversationId(threadId, pcConvId);
            }
        }

        logger.debug("sciShareCbSetRecvImage() pcPeerDispName:" + pcPeerDispName + ",dwShareId:" + dwShareId
                + ",pcUri: " + pcUri + ",pcImageName:" + pcImageName + " pcGlobalMsgId:" + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime + ",previewImage:" + previewImage
                + " pcConvId = " + pcConvId + " pcContId = " + pcContId+" iServiceKind = "+iServiceKind);
        listener.onReceiveImageFileTransfer2(dwShareId, pcUri, pcPeerDispName, pcImageName, (int) dwSize,
                pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId,
                previewImage, null, 0, 0, pcContId, pcReplyToContId, bNeedDisp,iServiceKind, pcCid);
        return 0;
    }

    /**
     * Returns a preview path only when icons are supported and SciShare.saveIconFile reports 0 for
     * this share. In every other case it returns null, so callers hand null to the listener when
     * no icon was written.
     */
    protected static String getPreviewImage(String originalFileName, long shareId) {
        String previewPath = null;
        if (ImSender.isIconSupported()) {
            previewPath = SysApi.BitmapUtils.createPreviewImagePath(originalFileName);
            // Any nonzero result counts as failure and discards the path.
            boolean haveImage = SciShare.saveIconFile(shareId, previewPath) == 0;
            LogApi.d("IM_SciImShareCbImpl", "getPreviewImage havePreviewImage:" + haveImage);
            if (!haveImage) {
                previewPath = null;
            }
        }
        return previewPath;
    }

    /**
     * Unlike the image and video callbacks, it creates no preview and calls
     * onReceivePttFileTransfer, not the ...2 variant. It narrows both size and duration to int,
     * and null, 0 and 0 fill the URL, validity and transfer-type positions.
     */
    @Override
    public int sciShareCbSetRecvPtt(long dwShareId, String pcPeerDispName, String pcUri, String pcFileId,
            String pcImageName, long dwSize, long dwDuration, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            String pcConvId, String pcContId, String pcReplyToContId,
            boolean bNeedDisp, int iServiceKind) {
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        logger.debug("sciShareCbSetRecvPtt pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcImageName + ",pcImageName = " + pcImageName
                + " pcGlobalMsgId = " + pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime + " pcConvId = " + pcConvId + " pcContId = " + pcContId+" iServiceKind = "+iServiceKind);
        if (!TextUtils.isEmpty(pcConvId)) {
            String uri = MessageUtil.getUriUserPart(pcUri);
            long threadId = GroupMessageManager.getInstance().getThreadId(uri);
            if (threadId <= 0) {
                logger.debug("sciShareCbSetRecvPtt exception thread_id:" + threadId);
                return 1;
            }
            boolean exists = GroupMessageManager.getInstance().deleteMessage3(threadId, false);
            logger.debug("sciShareCbSetRecvPtt from db thread_id:" + threadId + " existConv = "
                    + exists);
            if (!exists) {
                GroupMessageManager.getInstance().addSingleChatConversation(threadId, pcConvId, uri, null,
                        System.currentTimeMillis(),
                        0, null, null);
            } else {
                GroupMessageManager.getInstance().updateSingleChatConversationId(threadId, pcConvId);
            }
        }

        listener.onReceivePttFileTransfer(dwShareId, pcUri, pcPeerDispName, pcImageName,
                (int) dwSize, (int) dwDuration, pcGlobalMsgId,
                pcGlobalMsgTime, pcGlobalTransId, null, 0, 0, pcContId, pcReplyToContId, bNeedDisp,iServiceKind);
        return 0;
    }

    /**
     * Receive progress goes to the same onUpdateFileTransferProgress2 as send progress, with the
     * cookie forwarded as is and no -1 check.
     */
    @Override
    public int sciShareCbSetRecving(long dwShareId, long dwCookie, long dwCur, long dwTotal) {
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        logger.debug("sciShareCbSetRecving dwCookie = " + dwCookie);
        listener.onUpdateFileTransferProgress2(dwCookie, dwShareId, (int) dwCur, (int) dwTotal);
        return 0;
    }

    /**
     * Shares onFileTransferCompleted2 with sciShareCbSetSendOk; any cookie, including -1, is
     * forwarded.
     */
    @Override
    public int sciShareCbSetRecvOk(long dwShareId, long dwCookie) {
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        logger.debug("sciShareCbSetRecvOk dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        logger.debug("sa_shareReceiveShareOK::shareId = " + dwShareId +
                " msgId = " + dwCookie);
        listener.onFileTransferCompleted2(dwCookie, dwShareId);
        return 0;
    }

    /**
     * Forwards even a -1 cookie, unlike sciShareCbSetSendFailed.
     */
    @Override
    public int sciShareCbSetRecvFailed(long dwShareId, long dwCookie, long dwStateCode) {
        logger.debug("sciShareCbSetRecvFailed dwCookie = " + dwCookie + ", dwShareId=" + dwShareId
                + ", dwStateCode=" + dwStateCode);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        listener.onFileTransferFailed2(dwCookie, dwShareId, dwStateCode);
        return 0;
    }

    /**
     * Forwards any cookie, and pcReason is not passed on.
     */
    @Override
    public int sciShareCbSetSendCanceled(long dwShareId, long dwCookie, String pcReason) {
        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie + ", dwShareId=" + dwShareId);
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        listener.onFileTransferCanceled2(dwCookie, dwShareId);
        return 0;
    }

    /**
     * Mirrors sciShareCbSetRecvImage but passes dwDuration and routes to
     * onReceiveVideoFileTransfer2. Here serviceKind takes the role iServiceKind has in the other
     * callbacks.
     */
    @Override
    public int sciShareCbSetRecvVideo(long dwShareId, String pcPeerDispName, String pcUri, String pcFileId,
            String pcImageName, long dwSize, long dwDuration, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            String pcConvId, String pcContId, String pcReplyToContId, boolean bNeedDisp, int serviceKind) {
        if (null == listener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        String previewImage = getPreviewImage(pcImageName, dwShareId);
        if (!TextUtils.isEmpty(pcConvId)) {
            String uri = MessageUtil.getUriUserPart(pcUri);
            long threadId = GroupMessageManager.getInstance().getThreadId(uri);
            if (threadId <= 0) {
                logger.debug("sciShareCbSetRecvVideo exception thread_id:" + threadId);
                return 1;
            }
            boolean exists = GroupMessageManager.getInstance().deleteMessage3(threadId, false);
            logger.debug("sciShareCbSetRecvVideo from db thread_id:" + threadId + " existConv = "
                    + exists);
            if (!exists) {
                GroupMessageManager.getInstance().addSingleChatConversation(threadId, pcConvId, uri, null,
                        System.currentTimeMillis(),
                        0, null, null);
            } else {
                GroupMessageManager.getInstance().updateSingleChatConversationId(threadId, pcConvId);
            }
        }

        logger.debug("sciShareCbSetRecvVideo pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri + ",pcImageName = " + pcImageName
                + " pcGlobalMsgId = " + pcGlobalMsgId + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime + ",previewImage:" + previewImage+",iServiceKind:"+serviceKind);
        listener.onReceiveVideoFileTransfer2(dwShareId, pcUri, pcPeerDispName, pcImageName, (int) dwSize,
                pcGlobalMsgId, pcGlobalMsgTime, pcGlobalTransId, dwDuration,
                previewImage, null, 0, 0, pcContId, pcReplyToContId, bNeedDisp,serviceKind);
        return 0;
    }

}
