// Stand-in for org.videolan.libvlc.util.VLCInstance (the app-wide libVLC instance), which can't be had here.
package org.videolan.libvlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

/** One LibVLC for the whole app, made on first use. */
public class VLCInstance {

    private static LibVLC sLibVLC;

    public static synchronized LibVLC get(Context context) {
        if (sLibVLC == null || sLibVLC.isReleased()) {
            sLibVLC = new LibVLC(context, null);
        }
        return sLibVLC;
    }

    public static synchronized void restart(Context context) {
        if (sLibVLC != null) {
            sLibVLC.release();
        }
        sLibVLC = new LibVLC(context, null);
    }
}
