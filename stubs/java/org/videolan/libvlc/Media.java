// Stand-in for org.videolan.libvlc.Media (a media of the libVLC engine), which can't be had here.
package org.videolan.libvlc;

import android.net.Uri;

/** A media to play: its address and decoding choice. */
public class Media {

    private final LibVLC mLibVLC;
    private final Uri mUri;
    private boolean mHWDecoderEnabled;
    private boolean mHWDecoderForced;
    private int mRefs = 1;

    public Media(LibVLC libVLC, Uri uri) {
        mLibVLC = libVLC;
        mUri = uri;
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.parse(path));
    }

    public Uri getUri() {
        return mUri;
    }

    public LibVLC getLibVLC() {
        return mLibVLC;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        mHWDecoderEnabled = enabled;
        mHWDecoderForced = force;
    }

    public boolean isHWDecoderEnabled() {
        return mHWDecoderEnabled;
    }

    public synchronized void retain() {
        mRefs++;
    }

    public synchronized void release() {
        if (mRefs > 0) {
            mRefs--;
        }
    }

    public synchronized boolean isReleased() {
        return mRefs == 0;
    }
}
