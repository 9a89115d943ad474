/*
 * Thin static entry point to the native HME audio engine: setup prepares the engine and then the
 * platform audio layer, destroy tears the audio layer down, and loglevel forwards log settings;
 * each returns 0 whatever the underlying calls do.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.sci.SciHmeAudio;

public class HmeAudio
{
    public static final int CALL_LOG_MODE_DEFAULT = 3; //默认全量日志模式
    public static final int CALL_HME_LOG_LEVEL_NONE = 0;
    public static final int CALL_HME_LOG_LEVEL_ERR = 1;
    public static final int CALL_HME_LOG_LEVEL_INFO = 2;

    public static int setup(Context context) {
        SciHmeAudio.setup();
        Audio.onCreate(context);
        return 0;
    }

    public static int destroy(){
        Audio.onDestroy();
        return 0;
    }

    /**
     * Forwards level (compare the CALL_HME_LOG_LEVEL_* constants) and mode (compare
     * CALL_LOG_MODE_DEFAULT) unchanged.
     */
    public static int loglevel(long level, long mode) {
    	SciHmeAudio.loglevel(level, mode);
        return 0;
    }
}
