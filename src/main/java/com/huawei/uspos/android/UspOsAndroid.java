/*
 * Adapts the USP system interface to Android. Messages passed to sendMessage from any thread are
 * queued on one static main-looper handler shared by all instances, and later handed to
 * UspSys.driveMsg on the main thread. The stored context is used only to build the native library
 * directory path.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import java.io.File;

/**
 * USP OS的Android实现
 **/
public class UspOsAndroid implements UspSysInterface {

    /**
     * Android主线程消息队列，将消息转交UspSys处理
     */
    private static final Handler mJniMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The what and obj fields carry the type and data given to sendMessage unchanged.
            UspSys.driveMsg(msg.what, msg.obj);
        }
    };

    /**
     * APP启动上下文
     */
    private Context mContext = null;

    /**
     * 构造函数，明确指定APP的启动上下文
     *
     * @param ctx APP启动上下文
     */
    public UspOsAndroid(Context ctx) {
        mContext = ctx;
    }

    /**
     * 发送事件通知
     *
     * @param type 事件类型
     * @param data 对象数据
     * @return 0-成功，1-失败
     */
    @Override
    public int sendMessage(int type, Object data) {
        boolean isSuccess = false;
        Message msg = mJniMsgHandler.obtainMessage(type, data);
        // Handler.sendMessage returns false when the main looper is exiting, which maps to the
        // failure code 1.
        isSuccess = mJniMsgHandler.sendMessage(msg);
        return isSuccess ? 0 : 1;
    }

    /**
     * 加载第三方库
     */
    @Override
    public void loadThirdLibrary() {
        UspSys.loadLibrary("hw_sys");
        UspSys.loadLibrary("cryptotsc");
        UspSys.loadLibrary("ssltsc");
        UspSys.loadLibrary("usptls");
    }

    /**
     * 获取LIBSO文件的存放目录
     *
     * @return 例如"/data/data/com.huawei.usp/lib"；无上下文或目录下无libuspbase.so时返回null
     */
    @Override
    public String getLibPath() {
        String libPath = null;

        if (mContext != null) {
            libPath = "/data/data/" + mContext.getPackageName() + "/lib";
            // Only libuspbase.so is checked; the other loaded libraries are not looked for here.
            File libFile = new File(libPath + "/libuspbase.so");

            if (!libFile.exists()) {
                libPath = null;
            }
        }

        return libPath;
    }
}
