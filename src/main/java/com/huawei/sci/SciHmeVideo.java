/*
 * Native video entry points whose code lives in four libraries loaded by the static initialiser,
 * so the libraries are in place before any of these methods can run. Surfaces, renders and
 * previews come in create/delete pairs that take an opaque Object. The one exception is
 * deleteLocalPreviewSurface, which takes no argument.
 */
package com.huawei.sci;

public class SciHmeVideo{
    /**
     * The libraries are always loaded by name through SciSys. Unlike SciDefaultTls, this
     * initialiser never consults SciSys.getLibPath().
     */
    static
    {
        //HME
        SciSys.loadLib("hw_media");
        SciSys.loadLib("HME-Video");
        SciSys.loadLib("mvd_hme");
        SciSys.loadLib("sci_call_hme_video");
    }

    public native static int setup();
    
    public native static int createLocalSurface(Object s);

    public native static int deleteLocalSurface(Object s);

    public native static int createRemoteSurface(Object s);

    public native static int deleteRemoteSurface(Object s);

    public native static int createHMERender(Object ptt);

    public native static int deleteHMERender(Object ptt);

    public native static int createLocalRender(Object local);

    public native static int deleteLocalRender(Object local);
    
    public native static int createLocalPreview(Object local);

    public native static int deleteLocalPreview(Object local);

    public native static int createAssistantHMERender(Object ptt);

    public native static int deleteAssistantHMERender(Object ptt);

    public native static int createLocalPreviewSurface(Object s);

    public native static int deleteLocalPreviewSurface();

    public native static int setModeNativeRcs();
    
    public native static int setVideoMode(int mode);

    public native static String getVersion();
    
    public native static int loglevel(long l);
}
