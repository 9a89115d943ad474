// Stand-in for org.videolan.libvlc.LibVLC (the libVLC player engine), which can't be had here.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/** The engine instance the players are made from; it holds only its options. */
public class LibVLC {

    /** Told when hardware decoding fails. */
    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    private final ArrayList<String> mOptions;
    private HardwareAccelerationError mHardwareAccelerationError;
    private boolean mReleased;

    public LibVLC(ArrayList<String> options) {
        mOptions = options == null ? new ArrayList<String>() : options;
    }

    public LibVLC() {
        this(null);
    }

    public LibVLC(Context context, ArrayList<String> options) {
        this(options);
    }

    public ArrayList<String> getOptions() {
        return mOptions;
    }

    public void setOnHardwareAccelerationError(HardwareAccelerationError error) {
        mHardwareAccelerationError = error;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
