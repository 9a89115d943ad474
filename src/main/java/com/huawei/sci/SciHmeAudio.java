package com.huawei.sci;

public class SciHmeAudio {
    /**
     * Runs once, when the class is first used; the media base goes first, the call-audio bridge
     * last.
     */
    static {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("sci_call_hme_audio");
    }

    public native static int setup();

    public native static int loglevel(long level, long mode);
}
