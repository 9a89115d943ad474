// Stand-in for org.videolan.libvlc.IVLCVout (the libVLC video output), which can't be had here.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/** The video output of a player: the view it draws into and who is told of its layout. */
public interface IVLCVout {

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void setVideoView(TextureView videoTextureView);

    void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
