/*
 * Static entry point to the native HME video engine that forwards setup, version, log level and
 * video flow mode calls to SciHmeVideo and returns its results. setVideoMode is the one call with
 * its own logic: before passing the mode down it logs it and, for the H264 camera mode, switches
 * the call layer's OpenGL ES rendering off so that the standard video path uses the Java-side
 * decoder.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;

public class HmeVideo {
    public static final int VIDEO_MODE_DEFAULT = 0;        // Video flow mode:default
    public static final int VIDEO_MODE_VT = 1;             // Video flow mode:VT
    public static final int VIDEO_MODE_NATIVE_RCS = 2;     // Video flow mode:native RCS
    public static final int VIDEO_MODE_STB = 3;            // Video flow mode:STB
    public static final int VIDEO_MODE_H264_CAMERA = 4;    // Video flow mode: 标准视频分支上移

    public static final int CALL_HME_V_LOG_NONE = 0;       // 默认不打印日志
    public static final int CALL_HME_V_LOG_API = 1;        // 打印接口日志
    public static final int CALL_HME_V_LOG_ERROR = 2;      // 打印关键信息日志和错误日志
    public static final int CALL_HME_V_LOG_IO = 3;         // 打印关键信息日志和交互消息日志
    public static final int CALL_HME_V_LOG_ALL = 4;        // 打印所有日志


    /**
     * The context argument is not passed on; only SciHmeVideo.setup() runs, and its status code is
     * returned.
     */
    public static int setup(Context context) {
        //系统方案类型在应用初始化时调用
        return SciHmeVideo.setup();
    }

    public static String getVersion() {
        return SciHmeVideo.getVersion();
    }

    public static int setModeNativeRcs() {

        return SciHmeVideo.setModeNativeRcs();
    }

    /**
     * Takes one of the VIDEO_MODE_* values; any other value is still passed through to SciHmeVideo
     * without local checking.
     */
    public static int setVideoMode(int mode) {
        SciLog.logApi("HmeVideo", "setVideoMode " + mode);
        /* 标准的视频通路必须走java侧的解码器 */
        if (VIDEO_MODE_H264_CAMERA == mode) {
            // Must happen before the native mode switch so that rendering is already set up for
            // the Java decoder when the engine enters mode 4.
            _CallApi.setOpenGles(false);
        }
        return SciHmeVideo.setVideoMode(mode);
    }

    public static int loglevel(long level) {
        return SciHmeVideo.loglevel(level);
    }
}
