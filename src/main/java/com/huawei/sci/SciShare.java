/*
 * Declares integer codes for share status, transfer mode, IM mode and share type, plus static JNI
 * methods for sending, downloading, accepting, rejecting and cancelling shares and for reading
 * values tied to a share id. None of the methods has a Java body, so every result and side effect
 * comes from native code. The Java side checks no argument against the constants, so an
 * out-of-range code reaches native code unchanged. The class keeps no state of its own.
 */
package com.huawei.sci;

public class SciShare {

    // 0: Share Cancel
    public static final int SHARE_STATUS_CANCEL = 0;
    // 1: Share Sending/Receiving
    public static final int SHARE_STATUS_SENDING = 1;
    public static final int SHARE_STATUS_RECEIVING = 1;
    // 2: Share Ok
    public static final int SHARE_STATUS_SEND_OK = 2;
    public static final int SHARE_STATUS_RECV_OK = 2;
    // 3: Sending/Receiving Failed
    public static final int SHARE_SEND_FAIL = 3;
    public static final int SHARE_RECV_FAIL = 3;
    /**
     * ACCEPTED is 0, the same value as SHARE_STATUS_CANCEL, so a switch over status ints cannot
     * hold both as separate cases. REJECTED takes 4, which no other status constant uses.
     */
    public static final int SHARE_STATUS_ACCEPTED = 0;
    public static final int SHARE_STATUS_REJECTED = 4;

    /* Share Transfer Mode */
    public static final int SHARE_TRANSFER_MSRP = 0;
    public static final int SHARE_TRANSFER_HTTP = 1;
    public static final int SHARE_TRANSFER_UNKNOWN = 2;

    /* IM mode used for file sharing */
    public static final int SHARE_IM_MODE_PAGE = 0;
    public static final int SHARE_IM_MODE_SESSION = 1;
    public static final int SHARE_IM_MODE_MSX = 2;

    /* Share types */
    public static final int SHARE_TYPE_IMAGE = 0;
    public static final int SHARE_TYPE_FILE = 1;
    public static final int SHARE_TYPE_PTT = 2;
    /**
     * Each group type is the one-to-one type moved up: GRP_FILE is 3 for FILE 1, GRP_IMAGE is 4
     * for IMAGE 0, and GRP_PTT is 5 for PTT 2. VIDEO 6 and LOCATION 7 have no group counterpart
     * here.
     */
    public static final int SHARE_TYPE_GRP_FILE = 3;
    public static final int SHARE_TYPE_GRP_IMAGE = 4;
    public static final int SHARE_TYPE_GRP_PTT = 5;
    public static final int SHARE_TYPE_VIDEO = 6;
    public static final int SHARE_TYPE_LOCATION = 7;

    /**
     * There is no static initializer here, so the library that binds these natives must already be
     * loaded when any of them is first called. Otherwise the JVM throws UnsatisfiedLinkError.
     */
    public static native int downloadImage(String FileUrl, long ImageSize,
            String FileName, String FilePath, long ShareId,
            String GlobalTransId, long[] ImageMsgId, String ThumbNailPath);

    public static native int downloadVideo(String FileUrl, long ImageSize,
            String FileName, String FilePath, long ShareId, long Duration,
            String GlobalTransId, long[] ImageMsgId, String offset);

    public static native int downloadFile(String FileUrl, long FileSize,
            String FileName, String FilePath, long ShareId, long Duration,
            String GlobalTransId, long FileValidity, int TransferType,
            long[] Cookie, String ConvId, String ContId, String ReplyToContId);

    /**
     * Besides the int result, the long[] cookie arrays are the only parameters through which
     * native code could pass a value back to the caller. Primitives are passed by value and Java
     * strings cannot be changed.
     */
    public static native int sendImage(String path, long size, String filename,
            long[] cookie);

    public static native int sendVideoFile(String path, long size,
            String filename, long ShareId, String GlobalTransId, long[] cookie,
            String ReplyTo);

    public static native int sendFile(String path, long size, String filename,
            long ShareId, String FileType, long[] cookie, String GlobalTransId,
            boolean NeedDisp, int TransferType, String ConvId, String ContId,
            String ReplyToContId, int ServiceKind, String FileId);

    public static native int sendPtt(String path, long size, String filename,
            long ShareId, long[] cookie);

    public static native int accept(long flag, long cookie,
            String GlobalTransId);

    public static native int reject(long flag);

    public static native int cancel(long flag);

    public static native int saveRcsLocFile(String label, String addr,
            String latitude, String longitude, String thumb, String filepath);

    /**
     * The four String[] parameters match the label, addr, latitude and longitude that
     * saveRcsLocFile writes. Being arrays, they are the only way native code can return those four
     * strings. Unlike saveRcsLocFile, there is no thumb slot.
     */
    public static native int readRcsLocFile(String[] label, String[] addr,
            String[] latitude, String[] longitude, String filepath);

    public static native int saveIconFile(long shareid, String filepath);

    public static native int setDownFileSize(long cookie, long filesize);

    public static native int setDownRequestUrl(long cookie, String requestUrl);

    public static native boolean isSupIcon();

    public static native String genGlobalTransferId();

    public static native String getFileHash(long shareid);

    public static native String getSipInstance(long shareid);

    public static native int getTransferMode(long shareid);

    public static native String getThumbnail(long shareid);

    public static native String getOrgFile(long shareid);

    public static native int getImMode();

    public static native int sendFileForMass(String path, long size,
            long massId, String filename, long shareId, String globalTransId,
            long[] cookie, String convId, boolean needdisp, int transferType,
            String contentType, String alias, String fileId);

    public static native int reSendFile(String path, long size, String filename,
            String filetype, long[] cookie);

    public static native int sendGrpVideoFile(long groupId, String chatUri,
            String path, String filename, long size, String filetype,
            long duration, String globalTransId, long[] cookie, String convId);

    public static native int sendGrpFileX(long groupId, String chatUri,
            String path, String filename, long size, String filetype,
            String globalTransId, long[] cookie, String convId);

    public static native int sendGrpImageX(long groupId, String chatUri,
            String imgpath, String imgname, long imgsize, String imgtype,
            String globalTransId, long[] cookie, String convId);

    public static native int sendGrpFile(long groupId, String chatUri,
            String path, String filename, long size, String filetype,
            long shareId, String globalTransId, long[] cookie, String convId,
            boolean needDisp, int transferType, String contId,
            String replyToContId, String fileId);

    public static native int sendGrpImage(long groupId, String chatUri,
            String imgpath, String imgname, long imgsize, String imgtype,
            String globalTransId, long[] cookie);

    public static native int sendGrpPtt(long groupId, String chatUri,
            String pttpath, String pttname, long pttsize, String pttFileType,
            long pttduration, String globalTransId, long[] cookie);

    public static native int sendFileMXExt(String path, String filename,
            long size, String type, String ConvId, String ContId,
            String ReplyToContId, String ReplyTo, String xDeviceList,
            String xMessageExt, String EpmID);

    public static native int sendFileX(String path, long size, String filename,
            String filetype, long[] cookie, String ConvId);
}
