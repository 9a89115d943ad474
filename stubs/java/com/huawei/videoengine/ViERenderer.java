// Stand-in for the HME video engine's renderers (com.huawei.videoengine.ViERenderer), which
// can't be had here: it hands out plain SurfaceViews for the local preview and the remote video,
// on which the engine would draw.
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    private static SurfaceView localRenderer = null;

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGles) {
        return new SurfaceView(context);
    }

    /**
     * One local renderer at a time; it is kept until FreeLocalRenderResource.
     */
    public static SurfaceView CreateLocalRenderer(Context context) {
        if (localRenderer == null) {
            localRenderer = new SurfaceView(context);
        }
        return localRenderer;
    }

    public static void FreeLocalRenderResource() {
        localRenderer = null;
    }

    public static void setSurfaceNull(SurfaceView view) {
        if (view == localRenderer) {
            localRenderer = null;
        }
    }
}
