/*
 * Receives group file, image, Ptt and video share events through SciShareCb.GrpShareCallback and
 * forwards them to one FileTransferCallback listener held by a process-wide singleton. Each
 * handler returns 1 while no listener is set; otherwise it looks up a preview path with
 * SciImShareCbImpl.getPreviewImage where needed, calls one listener method, deletes the
 * participant list with SciPartp.lstDelete and returns 0. Generic group files are first checked
 * against GroupConversation's temporary exit-group list, and a share for a listed group is
 * rejected through SciShare.reject instead of being delivered.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.util.HashMap;

/**
 * Group file transfer event callback.
 */
public final class GroupShareCallback implements SciShareCb.GrpShareCallback {

    /**
     * Built on first use by the synchronized getInstance, so concurrent first calls still share
     * one instance.
     */
    private static GroupShareCallback instance = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Null until setListener is called; every handler checks it before touching the share or its
     * participant list.
     */
    private FileTransferCallback listener;

    static synchronized GroupShareCallback getInstance() {
        if (instance == null) {
            instance = new GroupShareCallback();
        }
        return instance;
    }

    private GroupShareCallback() {
    }

    public void setListener(FileTransferCallback listener) {
        this.listener = listener;
    }

    @Override
    public int sciShareCbSetRecvGrpFile(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerAddr,
            String pcFileName, long dwFileSize, String pcFileType, String pcFileIcon, String pcGlobalTransId,
            String pcGlobalGrpId, String pcGlobalMsgId, String pcMsgDateTime, long dwPartpLstId, long dwLocalStorge,
            long isGroupFt, String pcSystemMsg, long dwSendThumb, int iSvrMode, String pcUserAgent,
            String pcContId, String pcConvId, String pcRefContId) {

        if (listener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }

        // The preview lookup happens before the reject check, so it runs even for shares that are
        // then rejected.
        String previewImagePath = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
        logger.debug("sciShareCbSetRecvGrpFile pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                + ",pcUri = " + pcUri + ",pcFileName = " + pcFileName + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcGlobalTransId= " + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + previewImagePath + " contId = " + pcContId);

        // An empty path is normalized to null so the listener sees either a real path or null,
        // never an empty string.
        if (TextUtils.isEmpty(previewImagePath)) {
            previewImagePath = null;
        }

        // A rejected share is not passed to the listener; its participant list is still deleted.
        if (shouldRejectInvite(pcGlobalGrpId)) {
            // A rejected share never reaches the listener, yet its participant list is still freed
            // and 0 is returned.
            SciShare.reject(dwShareId);
            SciPartp.lstDelete(dwPartpLstId);
            return 0;
        }

        // isGroupFt picks the listener method: 0 goes to onRecvGroupFile, 6 to
        // onRecvGroupMediaWithPreview, 2 to onRecvGroupMedia, 7 to onRecvGroupFileNoPreview, and
        // any other value to onRecvGroupFileWithLocalStorage. Only branches 6, 2 and the fallback
        // receive dwLocalStorge, and branches 2 and 7 drop the preview path.
        if (isGroupFt == 0) {
            listener.onRecvGroupFile(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcFileName, dwFileSize,
                    pcFileType, pcFileIcon,
                    pcGlobalTransId, dwPartpLstId, previewImagePath, pcSystemMsg, dwSendThumb, iSvrMode, pcUserAgent, pcContId,
                    pcConvId, pcRefContId);
        } else if (isGroupFt == 6) {
            listener.onRecvGroupMediaWithPreview(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcFileName, dwFileSize, dwLocalStorge,
                    pcFileType, pcFileIcon,
                    pcGlobalTransId, dwPartpLstId, previewImagePath, pcSystemMsg, dwSendThumb, iSvrMode, pcUserAgent, pcContId,
                    pcConvId, pcRefContId);
        } else if (isGroupFt == 2) {
            listener.onRecvGroupMedia(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcFileName, dwFileSize, dwLocalStorge,
                    pcFileType, pcFileIcon,
                    pcGlobalTransId, dwPartpLstId, pcSystemMsg, dwSendThumb, iSvrMode, pcUserAgent, pcContId,
                    pcConvId, pcRefContId);
        } else if (isGroupFt == 7) {
            listener.onRecvGroupFileNoPreview(dwShareId, pcGlobalGrpId, pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcFileName, dwFileSize,
                    pcFileType, pcFileIcon,
                    pcGlobalTransId, dwPartpLstId, pcSystemMsg, dwSendThumb,
                    iSvrMode, pcUserAgent, pcContId, pcConvId, pcRefContId);
        } else {
            listener.onRecvGroupFileWithLocalStorage(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcFileName, dwFileSize,
                    pcFileType, pcFileIcon,
                    pcGlobalTransId, dwPartpLstId, previewImagePath,
                    pcSystemMsg, dwSendThumb, iSvrMode, pcUserAgent, pcContId, pcConvId, pcRefContId, dwLocalStorge);
        }
        // Runs after whichever branch was taken, so the listener must copy anything it needs from
        // the list during its call.
        SciPartp.lstDelete(dwPartpLstId);
        return 0;
    }

    @Override
    public int sciShareCbSetRecvGrpImage(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerAddr,
            String pcImageName, long dwFileSize, String pcFileType, String pcFileIcon, String pcGlobalTransId,
            String pcGlobalGrpId, String pcGlobalMsgId, String pcMsgDateTime, long dwPartpLstId, String pcUserAgent,
            String pcContId, String pcConvId, String pcRefContId) {

        if (listener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }

        // Unlike the generic file handler, images skip the exit-group check and are always
        // delivered.
        String previewImagePath = SciImShareCbImpl.getPreviewImage(pcImageName, dwShareId);
        logger.debug("sciShareCbSetRecvGrpImage pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                + ",pcUri = " + pcUri + ",pcImageName = " + pcImageName + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcGlobalTransId= " + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + previewImagePath);
        // Both branches call onRecvGroupFile with identical arguments except the preview, which is
        // null when the lookup returned empty; system message is null and the send-thumb and
        // server-mode values are 0 in both.
        if (TextUtils.isEmpty(previewImagePath)) {
            listener.onRecvGroupFile(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcImageName, dwFileSize, pcFileType,
                    pcFileIcon, pcGlobalTransId,
                    dwPartpLstId, null, null, 0, 0, pcUserAgent, pcContId, pcConvId, pcRefContId);
        } else {
            listener.onRecvGroupFile(dwShareId, pcGlobalGrpId,
                    pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                    pcImageName, dwFileSize, pcFileType,
                    pcFileIcon, pcGlobalTransId,
                    dwPartpLstId, previewImagePath, null, 0, 0, pcUserAgent, pcContId, pcConvId, pcRefContId);
        }
        SciPartp.lstDelete(dwPartpLstId);
        return 0;
    }

    @Override
    public int sciShareCbSetRecvGrpPtt(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerAddr,
            String pcPttFileName, long dwFileSize, long dwTimeLen, String pcFileType, String pcFileIcon,
            String pcGlobalTransId, String pcGlobalGrpId, String pcGlobalMsgId, String pcMsgDateTime,
            long dwPartpLstId, String pcUserAgent, String pcContId, String pcConvId, String pcRefContId) {

        if (listener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }
        logger.debug("sciShareCbSetRecvGrpPtt pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                + ",pcUri = " + pcUri + ",pcPttFileName = " + pcPttFileName + " dwTimeLen = " + dwTimeLen
                + " pcGlobalGrpId = " + pcGlobalGrpId + " pcGlobalTransId= " + pcGlobalTransId + " dwPartpLstId = "
                + dwPartpLstId);
        // No preview lookup is done for Ptt shares; dwTimeLen follows the file size, and system
        // message, send-thumb and server mode are filled with null, 0 and 0.
        listener.onRecvGroupMedia(dwShareId, pcGlobalGrpId,
                pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                pcPttFileName, dwFileSize, dwTimeLen, pcFileType,
                pcFileIcon, pcGlobalTransId,
                dwPartpLstId, null, 0, 0, pcUserAgent, pcContId, pcConvId, pcRefContId);
        SciPartp.lstDelete(dwPartpLstId);
        return 0;
    }

    @Override
    public int sciShareCbSetRecvGrpVideo(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerAddr,
            String pcFileName, long dwFileSize, long dwTimeLen, String pcFileType, String pcFileIcon,
            String pcGlobalTransId, String pcGlobalGrpId, String pcGlobalMsgId, String pcMsgDateTime,
            long dwPartpLstId, String pcUserAgent, String pcContId, String pcConvId, String pcRefContId) {

        if (listener == null) {
            logger.error("sciShareCbSetRecvGrpVideo File Transfer Feature Listener is NOT ready. Please check.");
            return 1;
        }

        String previewImagePath = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
        logger.debug("sciShareCbSetRecvGrpVideo pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                + ",pcUri = " + pcUri + ",pcFileName = " + pcFileName + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcGlobalTransId= " + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId
                + ",previewImage:" + previewImagePath + ",dwTimeLen:" + dwTimeLen);

        // The preview path is passed as returned, without the empty-to-null step used for files
        // and images.
        listener.onRecvGroupMediaWithPreview(dwShareId, pcGlobalGrpId,
                pcGlobalMsgId, pcMsgDateTime, pcPeerDispName, pcPeerAddr,
                pcFileName, dwFileSize, dwTimeLen,
                pcFileType, pcFileIcon,
                pcGlobalTransId, dwPartpLstId, previewImagePath,
                null, 0, 0, pcUserAgent, pcContId, pcConvId, pcRefContId);
        SciPartp.lstDelete(dwPartpLstId);
        return 0;
    }

    /**
     * Returns true only when the id is non-empty, the exit-group list exists and the list contains
     * the id as a key. Example: with key "g1" present, "g1" returns true, while "g2", an empty id
     * or a null list each return false.
     */
    private boolean shouldRejectInvite(String globalGrpid) {
        if (TextUtils.isEmpty(globalGrpid)) {
            LogApi.e("SciImGroupShareCbImpl", "isNeedReject globalGrpid is empty");
            return false;
        }
        // Only the keys of this map are consulted; its values are never read here.
        HashMap<String, String> exitGroupTempList = GroupConversation.getExitGroupTempList();
        if (exitGroupTempList == null) {
            LogApi.e("SciImGroupShareCbImpl", "isNeedReject exitGroupTempList is null");
            return false;
        }
        if (exitGroupTempList.containsKey(globalGrpid)) {
            LogApi.i("SciImGroupShareCbImpl", "isNeedReject the group exists in exitGroupTempList, just reject the "
                    + "invite, globalGrpid : " + globalGrpid);
            return true;
        }
        return false;
    }
}
