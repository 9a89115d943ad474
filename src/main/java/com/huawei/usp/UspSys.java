package com.huawei.usp;

import java.util.HashMap;

/**
 * Static bridge between Java and the native usp base library. Outgoing messages are rebuilt as
 * native messages, and incoming native messages are rebuilt as UspMessage objects and routed to
 * the callback registered for their source pid. All state is static and held in a plain HashMap
 * with no locking.
 */
public class UspSys {
    // 系统类型  windows
    public static final int J_UGP_WINDOWS = 1;
    // 系统类型  android
    public static final int J_UGP_ANDROID = 2;
    // 系统类型  ios
    public static final int J_UGP_IOS = 3;
    // 系统类型  linux
    public static final int J_UGP_LINUX = 4;
    // 系统类型  vxworks
    public static final int J_UGP_VXWORKS = 5;
    // 系统类型  winphone
    public static final int J_UGP_WINPHONE = 6;
    // 系统类型  liteos
    public static final int J_UGP_LITEOS = 7;
    // 成功
    public static final int JUSP_OK = 0;
    // 失败
    public static final int JUSP_ERR = 1;
    // 数值
    private static final int JEN_TVAL_TYPE_UINT = 1;
    // 字符串
    private static final int JEN_TVAL_TYPE_STR = 2;
    // 二进制流
    private static final int JEN_TVAL_TYPE_BSTR = 3;
    // 句柄
    private static final int JEN_TVAL_TYPE_HANDLE = 4;
    // bundle
    private static final int JEN_TVAL_TYPE_BUNDLE = 5;
    // 空
    private static final int JEN_TVAL_TYPE_NULL = 0;
    // 错误类型
    private static final int JEN_TVAL_TYPE_BUTT = 255;
    // 主动节点
    private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
    // 被动节点
    private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
    // 无效节点
    private static final int JEN_GHOST_FLAG_BUTT = 255;
    // 跨进程发送消息
    public static final int JUSP_DIR_SEND_MESSAGE = 100;
    // 跨进程接收消息
    public static final int JUSP_DIR_RECV_MESSAGE = 101;
    // 进程内驱动消息
    public static final int JUSP_DIR_DRIVE_MESSAGE = 102;
    // UspSysInterface
    private static UspSysInterface mSysInterface = null;
    // path
    private static String mLibPath = null;
    // 回调map
    private static HashMap<Integer, UspSysCb> mCallBackPool = new HashMap<Integer, UspSysCb>();

    /**
     * loadLibrary
     *
     * @param lib lib
     */
    public static void loadLibrary(String lib) {
        // A null or empty path from the interface falls back to the system library search path.
        // Otherwise the file name is built as path + "/lib" + name + ".so", so "uspbase" under
        // "/data/x" loads "/data/x/libuspbase.so".
        if ((mLibPath == null) || "".equals(mLibPath)) {
            System.loadLibrary(lib);
        } else {
            System.load(mLibPath + "/lib" + lib + ".so");
        }
    }

    /**
     * 系统初始化
     *
     * @param workPath workPath
     * @param logPath LogPathTag
     * @param sysInterface sysInterface
     * @return 返回error code
     */
    public static int initial(String workPath, String logPath, UspSysInterface sysInterface) {
        // Store the interface first, because getLibPath must set mLibPath before loadLibrary runs
        // below. Third-party libraries are loaded ahead of uspbase, so anything uspbase depends on
        // is already present.
        mSysInterface = sysInterface;

        if (null != mSysInterface) {
            mLibPath = mSysInterface.getLibPath();
            mSysInterface.loadThirdLibrary();
        }

        loadLibrary("uspbase");
        // The native init needs uspbase loaded, so it must not move above loadLibrary. Any nonzero
        // native code is reduced to JUSP_ERR.
        int iRet = init(workPath);
        if (JUSP_OK != iRet) {
            UspLog.e("USP", "usp system load err iRet:" + iRet);
            return JUSP_ERR;
        }

        return JUSP_OK;
    }

    /**
     * 系统反初始化
     *
     * @return 返回error code
     */
    public static int deactivate() {
        return destroy();
    }

    /**
     * 驱动消息
     *
     * @param uiFlag 标识
     * @param objMsg 消息
     * @return 返回error code
     */
    public static int driveMsg(int uiFlag, Object objMsg) {
        // Unknown flags fall through to the default and return JUSP_ERR. The cast for each flag
        // must match the object type: UspMessage for send and recv, Long for drive. A mismatch
        // throws ClassCastException.
        int iRet = JUSP_ERR;

        switch (uiFlag) {
            case JUSP_DIR_SEND_MESSAGE: {
                iRet = driveJavaMessage((UspMessage) objMsg);
                break;
            }
            case JUSP_DIR_RECV_MESSAGE: {
                iRet = driveCjniMessage((UspMessage) objMsg);
                break;
            }
            case JUSP_DIR_DRIVE_MESSAGE: {
                iRet = dispatchMsg((Long) objMsg);
                break;
            }
            default:
                break;
        }

        return iRet;
    }

    /**
     * 收到消息
     *
     * @param uiFlag 标识
     * @param objMsg 消息
     * @return 返回error code
     */
    public static int onRecvMsg(int uiFlag, long objMsg) {
        // Native code calls this with a message handle. The main-drive flag passes the raw handle
        // on for in-process dispatch. The upper-run flag first converts the handle into a
        // UspMessage. Throwables are caught and logged so that nothing propagates back into native
        // code.
        int iRet = JUSP_ERR;
        switch (uiFlag) {
            // 进程内
            case JEN_GHOST_FLAG_MAIN_DRIVE:
                try {
                    iRet = sendMessage(UspSys.JUSP_DIR_DRIVE_MESSAGE, objMsg);
                } catch (Throwable e) {
                    UspLog.e("USP", "onRecvMsg Throwable " + e);
                }
                break;
            // 进程间
            case JEN_GHOST_FLAG_UPPER_RUN:
                try {
                    UspMessage uspMsg = convertJniMessage(objMsg);
                    // A null result means the header read failed, and the message is dropped with
                    // JUSP_ERR.
                    if (null != uspMsg) {
                        iRet = sendMessage(UspSys.JUSP_DIR_RECV_MESSAGE, uspMsg);
                    }
                } catch (Throwable e) {
                    UspLog.e("USP", "onRecvMsg Throwable " + e);
                }
                break;
            // 未知
            default:
                break;
        }

        return iRet;
    }

    private static int sendMessage(int uiTag, Object objMsg) {
        // With an interface set, delivery is handed to it, for example to post onto another
        // thread. That interface is then expected to call driveMsg with the same tag and object.
        // Without an interface, the message is driven synchronously on the current thread.
        return null != mSysInterface ? mSysInterface.sendMessage(uiTag, objMsg) : driveMsg(uiTag, objMsg);
    }

    /**
     * 发送消息
     *
     * @param uspMsg 消息
     * @return 返回error code
     */
    public static int sendMessage(UspMessage uspMsg) {
        return sendMessage(UspSys.JUSP_DIR_SEND_MESSAGE, uspMsg);
    }

    private static int driveJavaMessage(UspMessage uspMsg) {
        int iRet = JUSP_ERR;

        // The header fields are copied into a new native message. A zero handle means creation
        // failed.
        long objMsg = createMsg(uspMsg.getInstId(),
                uspMsg.getSrcPid(),
                uspMsg.getDstPid(),
                uspMsg.getSrcResId(),
                uspMsg.getDstResId(),
                uspMsg.getMsg());
        if (0 == objMsg) {
            return JUSP_ERR;
        }

        // Each field is copied into the native message, passing its handle as the cookie. Callback
        // return codes are not checked here, so sendMsg still runs if some fields failed to add.
        uspMsg.loopGetter(objMsg, new UspBundle.GetRunner() {
            @Override
            public int doUint(final Object cookie, final int uiTag, final int uiIdx, final int uiVal) {
                return msgAddUint((Long) cookie, uiTag, uiIdx, uiVal);
            }

            @Override
            public int doString(final Object cookie, final int uiTag, final int uiIdx, final String strVal) {
                return msgAddString((Long) cookie, uiTag, uiIdx, strVal);
            }

            @Override
            public int doByteArray(final Object cookie, final int uiTag, final int uiIdx, final byte[] bstrVal) {
                return msgAddByteArray((Long) cookie, uiTag, uiIdx, bstrVal);
            }

            @Override
            public int doHandle(final Object cookie, final int uiTag, final int uiIdx, final long hVal) {
                return msgAddHandle((Long) cookie, uiTag, uiIdx, hVal);
            }

            @Override
            public int doBundle(final Object cookie, final int uiTag, final int uiIdx, final UspBundle bund) {
                // Nested bundles are converted depth-first into their own native handle before
                // being attached.
                long hBund = convertJavaBundle(bund);
                if (0 == hBund) {
                    return JUSP_ERR;
                }

                return msgAddBundle((Long) cookie, uiTag, uiIdx, hBund);
            }
        });

        iRet = sendMsg(objMsg);

        return iRet;
    }

    private static long convertJavaBundle(UspBundle bund) {
        long hBund = createBundle();
        if (0 == hBund) {
            return 0;
        }
        // Same walk as driveJavaMessage, but targeting the bundle handle. Recursion depth follows
        // the nesting depth of the Java bundles.
        bund.loopGetter(hBund, new UspBundle.GetRunner() {
            @Override
            public int doUint(final Object cookie, final int uiTag, final int uiIdx, final int uiVal) {
                return bundleAddUint((Long) cookie, uiTag, uiIdx, uiVal);
            }

            @Override
            public int doString(final Object cookie, final int uiTag, final int uiIdx, final String strVal) {
                return bundleAddString((Long) cookie, uiTag, uiIdx, strVal);
            }

            @Override
            public int doByteArray(final Object cookie, final int uiTag, final int uiIdx, final byte[] bstrVal) {
                return bundleAddByteArray((Long) cookie, uiTag, uiIdx, bstrVal);
            }

            @Override
            public int doHandle(final Object cookie, final int uiTag, final int uiIdx, final long hVal) {
                return bundleAddHandle((Long) cookie, uiTag, uiIdx, hVal);
            }

            @Override
            public int doBundle(final Object cookie, final int uiTag, final int uiIdx, final UspBundle bund) {
                long hBund = convertJavaBundle(bund);
                if (0 == hBund) {
                    return JUSP_ERR;
                }

                return bundleAddBundle((Long) cookie, uiTag, uiIdx, hBund);
            }
        });

        return hBund;
    }

    private static int driveCjniMessage(UspMessage uspMsg) {
        int iRet = JUSP_ERR;
        // Routing is keyed by the message's source pid. With no callback registered, the message
        // is dropped and the method returns JUSP_ERR.
        UspSysCb callback = mCallBackPool.get(uspMsg.getSrcPid());
        if (null != callback) {
            iRet = callback.onRecvMsg(uspMsg);
        }

        return iRet;
    }

    private static UspMessage convertJniMessage(long objMsg) {
        // Header out-array: indices 0–5 feed the UspMessage constructor in order. Index 6 is
        // filled natively but not read here. pobjHdrNext[0] receives the first tval handle, or 0
        // if there are no fields.
        int[] puiHdrPara = new int[7];
        long[] pobjHdrNext = new long[1];

        if (JUSP_OK != msgGetHdr(objMsg, puiHdrPara, pobjHdrNext)) {
            return null;
        }

        UspMessage uspMsg = new UspMessage(puiHdrPara[0],
                puiHdrPara[1],
                puiHdrPara[2],
                puiHdrPara[3],
                puiHdrPara[4],
                puiHdrPara[5]);

        if (0 == pobjHdrNext[0]) {
            return uspMsg;
        }

        long objTval = pobjHdrNext[0];
        // Tval out-array: [0] is the value type, [1] the field tag, and [2] the field index.
        // pobjTvalNext[0] receives the next tval, and 0 ends the list.
        int[] puiTValPara = new int[3];
        long[] pobjTvalNext = new long[1];

        do {
            // If a read fails midway, the fields converted so far are kept and the partial message
            // is returned.
            if (JUSP_OK != tvalGetPara(objTval, puiTValPara, pobjTvalNext)) {
                return uspMsg;
            }

            try {
                // An unknown type, or an IllegalArgumentException from add, skips only that field,
                // and the loop continues with the next one.
                switch (puiTValPara[0]) {
                    case JEN_TVAL_TYPE_UINT: {
                        uspMsg.addUint(puiTValPara[1], puiTValPara[2], tvalGetUint(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_STR: {
                        uspMsg.addString(puiTValPara[1], puiTValPara[2], tvalGetString(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_BSTR: {
                        uspMsg.addByteArray(puiTValPara[1], puiTValPara[2], tvalGetByteArray(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_HANDLE: {
                        uspMsg.addHandle(puiTValPara[1], puiTValPara[2], tvalGetHandle(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_BUNDLE: {
                        UspBundle bund = convertJniBundle(tvalGetBundle(objTval));
                        // A nested bundle that fails to convert is left out rather than added as
                        // empty.
                        if (null != bund) {
                            uspMsg.addBundle(puiTValPara[1], puiTValPara[2], bund);
                        }
                        break;
                    }
                    default: {
                        UspLog.d("USP", "not support type " + puiTValPara[0]);
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                UspLog.e("USP", "convertJniMessage exception");
            }

            objTval = pobjTvalNext[0];
        } while (0 != objTval);

        return uspMsg;
    }

    private static UspBundle convertJniBundle(long objBund) {
        long[] pobjBundNext = new long[1];

        // Returns null on failure, which lets callers drop the field. A bundle with no fields
        // comes back as an empty UspBundle.
        if (JUSP_OK != bundleGetStart(objBund, pobjBundNext)) {
            return null;
        }

        UspBundle uspBund = new UspBundle();

        if (0 == pobjBundNext[0]) {
            return uspBund;
        }

        long objTval = pobjBundNext[0];
        int[] puiTValPara = new int[3];
        long[] pobjTvalNext = new long[1];

        // Same tval walk as convertJniMessage, recursing for nested bundles.
        do {
            if (JUSP_OK != tvalGetPara(objTval, puiTValPara, pobjTvalNext)) {
                return uspBund;
            }

            try {
                switch (puiTValPara[0]) {
                    case JEN_TVAL_TYPE_UINT: {
                        uspBund.addUint(puiTValPara[1], puiTValPara[2], tvalGetUint(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_STR: {
                        uspBund.addString(puiTValPara[1], puiTValPara[2], tvalGetString(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_BSTR: {
                        uspBund.addByteArray(puiTValPara[1], puiTValPara[2], tvalGetByteArray(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_HANDLE: {
                        uspBund.addHandle(puiTValPara[1], puiTValPara[2], tvalGetHandle(objTval));
                        break;
                    }
                    case JEN_TVAL_TYPE_BUNDLE: {
                        UspBundle bund = convertJniBundle(tvalGetBundle(objTval));
                        if (null != bund) {
                            uspBund.addBundle(puiTValPara[1], puiTValPara[2], bund);
                        }
                        break;
                    }
                    default: {
                        UspLog.d("USP", "not support bundle type " + puiTValPara[0]);
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                UspLog.e("USP", "convertJniBundle exception");
            }

            objTval = pobjTvalNext[0];
        } while (0 != objTval);

        return uspBund;
    }

    /**
     * 注册回调
     *
     * @param uiPid uiPid
     * @param callback 回调
     * @return 返回error code
     */
    public static int registerCallBack(int uiPid, UspSysCb callback) {
        // Re-registering a pid replaces the earlier callback. Registration always returns JUSP_OK.
        mCallBackPool.put(uiPid, callback);
        return JUSP_OK;
    }

    /**
     * 注销回调
     *
     * @param uiPid uiPid
     * @return 返回error code
     */
    public static int unregisterCallBack(int uiPid) {
        // Removing a pid that was never registered is a no-op and still returns JUSP_OK.
        mCallBackPool.remove(uiPid);
        return JUSP_OK;
    }

    /**
     * 系统初始化
     *
     * @param workPath 工作路径
     * @return 返回error code
     */
    private static native int init(String workPath);

    /**
     * 获取初始实例ID
     *
     * @return 返回值
     */
    public static native int getInitialInstanceId();

    /**
     * 主动分配实例ID
     *
     * @return 返回值
     */
    public static native int instanceAlloc();

    /**
     * 主动释放实例ID
     *
     * @param uiInstId 实例ID
     */
    public static native void instanceFree(int uiInstId);

    /**
     * 获取操作系统
     *
     * @return 返回值
     */
    public static native int getOsPlatform();

    /**
     * 消息分发
     *
     * @param msg 消息
     * @return 返回错误码
     */
    private static native int dispatchMsg(long msg);

    /**
     * 系统反初始化
     *
     * @return 返回错误码
     */
    private static native int destroy();

    /**
     * 创建消息
     *
     * @param uiInstId 实例ID
     * @param uiSrcPid 消息源
     * @param uiDstPid 消息目地
     * @param uiSrcResId 源资源ID
     * @param uiDstResId 目标资源ID
     * @param uiMsg 消息内容
     * @return 消息句柄
     */
    private static native long createMsg(int uiInstId,
                                         int uiSrcPid,
                                         int uiDstPid,
                                         int uiSrcResId,
                                         int uiDstResId,
                                         int uiMsg);

    /**
     * 发送消息
     *
     * @param msg 消息句柄
     * @return 返回值
     */
    private static native int sendMsg(long msg);

    /**
     * 增加数值
     *
     * @param msg 消息句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param uiVal 字段值
     * @return 标识位
     */
    private static native int msgAddUint(long msg, int uiFid, int uiIdx, int uiVal);

    /**
     * 增加字符串
     *
     * @param msg 消息句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param strVal 字段值
     * @return 标识位
     */
    private static native int msgAddString(long msg, int uiFid, int uiIdx, String strVal);

    /**
     * 增加数值流
     *
     * @param msg 消息句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param bstrVal 字段值
     * @return 标识位
     */
    private static native int msgAddByteArray(long msg, int uiFid, int uiIdx, byte[] bstrVal);

    /**
     * 增加句柄
     *
     * @param msg 消息句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param hVal 字段值
     * @return 标识位
     */
    private static native int msgAddHandle(long msg, int uiFid, int uiIdx, long hVal);

    /**
     * 增加bundle
     *
     * @param msg 消息句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param hBund 字段值
     * @return 标识位
     */
    private static native int msgAddBundle(long msg, int uiFid, int uiIdx, long hBund);

    /**
     * 获取消息头
     *
     * @param msg 消息句柄
     * @param puiHdrPara 消息头参数
     * @param pobjHdrNext 参数索引
     * @return 标识位
     */
    private static native int msgGetHdr(long msg, int[] puiHdrPara, long[] pobjHdrNext);

    /**
     * 获取参数
     *
     * @param tval 参数句柄
     * @param puiTValPara 参数
     * @param pobjTvalNext 索引
     * @return 标识位
     */
    private static native int tvalGetPara(long tval, int[] puiTValPara, long[] pobjTvalNext);

    /**
     * 获取值
     *
     * @param tval 句柄
     * @return 值
     */
    private static native int tvalGetUint(long tval);

    /**
     * 获取值
     *
     * @param tval 句柄
     * @return 值
     */
    private static native String tvalGetString(long tval);

    /**
     * 获取值
     *
     * @param tval 句柄
     * @return 值
     */
    private static native byte[] tvalGetByteArray(long tval);

    /**
     * 获取值
     *
     * @param tval 句柄
     * @return 值
     */
    private static native long tvalGetHandle(long tval);

    /**
     * 获取值
     *
     * @param tval 句柄
     * @return 值
     */
    private static native long tvalGetBundle(long tval);

    /**
     * 创建bundle
     *
     * @return 值
     */
    private static native long createBundle();

    /**
     * bundle增加字符串
     *
     * @param bundle bundle
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param strVal 值
     * @return 标识位
     */
    private static native int bundleAddString(long bundle, int uiFid, int uiIdx, String strVal);

    /**
     * bundle增加数值
     *
     * @param bundle bundle
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param uiVal 值
     * @return 标识位
     */
    private static native int bundleAddUint(long bundle, int uiFid, int uiIdx, int uiVal);

    /**
     * bundle增加值
     *
     * @param bundle 句柄
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param bstrVal 值
     * @return 标识位
     */
    private static native int bundleAddByteArray(long bundle, int uiFid, int uiIdx, byte[] bstrVal);

    /**
     * bundle增加句柄
     *
     * @param bundle bundle
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param hVal 值
     * @return 标识位
     */
    private static native int bundleAddHandle(long bundle, int uiFid, int uiIdx, long hVal);

    /**
     * bundle增加bundle
     *
     * @param bundle bundle
     * @param uiFid  字段ID
     * @param uiIdx 字段索引
     * @param hBund 值
     * @return 标识位
     */
    private static native int bundleAddBundle(long bundle, int uiFid, int uiIdx, long hBund);

    /**
     * 获取bundle头
     *
     * @param bundle bundle
     * @param pobjBundOut 出参
     * @return 标识位
     */
    private static native int bundleGetStart(long bundle, long[] pobjBundOut);
}
