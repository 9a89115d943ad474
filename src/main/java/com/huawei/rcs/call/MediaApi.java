/*
 * Bridges the native USP layer for media. init stores a Context and registers a callback that
 * turns camera error messages into local broadcasts, while the static helpers write integer or
 * string settings into USP configuration. init must run before any message arrives, because the
 * callback needs the stored Context to get the LocalBroadcastManager.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * ClassName: MediaApi <br/>
 * Function: 管理媒体相关功能，如相机、视频功能等 <br/>
 */
public class MediaApi {

    /**
     * Set only by init and read by the callback; null until init runs.
     */
    private static Context context;

    public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
    public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";
    public static final int TYPE_HISI_CAMERA = 0;// HISICAMERA采集窗口
    public static final int TYPE_HISI_ASSIST = 1;// HISI辅助窗口
    /* 视频硬件渲染句柄窗口层级0 */
    public static final int VEDIO_RENDER_LAYER_TOP = 0;
    /* 视频硬件渲染句柄窗口层级1 */
    public static final int VEDIO_RENDER_LAYER_UP = 1;
    /* 视频硬件渲染句柄窗口层级2 */
    public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
    /* 视频硬件渲染句柄窗口层级3 */
    public static final int VEDIO_RENDER_LAYER_DOWN = 3;

    @SuppressWarnings("unused")
    private static UspSysCb callback = new UspSysCb() {

        @Override
        public int onRecvMsg(UspMessage msg) {
            int retVal = 0;
            // The result is read before the switch, so it is extracted even for message ids that
            // are not handled and is then unused.
            int result = msg.getUint(0, 0);

            switch (msg.getMsg()) {
                // Message id 0 is the only one handled: its result goes into the
                // MEDIA_PARAM_RESULT extra of the broadcast, and every other id is only logged.
                case 0:
                    Intent intent = new Intent(MEDIA_EVENT_CAMERA_ERROR);
                    intent.putExtra(MEDIA_PARAM_RESULT, result);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    SciLog.logNty("MediaApi", "MEDIA_EVENT_CAMERA_ERROR: result:" + result);
                    break;
                default:
                    LogApi.e("MediaApi", "recive undefine msg:" + msg.getMsg());
                    break;
            }
            // Always 0, whatever the message.
            return retVal;
        }
    };

    public static void init(Context context) {
        MediaApi.context = context;
        setCallback(callback);
    }

    public static final int MEDIA_CAMERA_ERR_CAPTURE = 0;// 采集错误
    public static final int MEDIA_CAMERA_ERR_DECODER = 1;// 解码本地图像出错

    /**********************************
     * USP 媒体回调及配置
     **********************************/
    public static int setCallback(UspSysCb callback) {
        return UspSys.registerCallBack(63, callback);
    }

    public static int setConfigInt(int key, int data) {
        SciLog.logApi("MediaApi", "setConfigInt type " + key + " value " + data);
        // Each call builds a fresh UspCfg on the initial instance and passes the return code of
        // setUint back unchanged.
        return new UspCfg(UspSys.getInitialInstanceId(), 40).setUint(key, data);
    }

    public static int setConfigString(int key, String data) {
        SciLog.logApi("MediaApi", "setConfigString type " + key + " value " + data);
        return new UspCfg(UspSys.getInitialInstanceId(), 40).setString(key, data);
    }

}
