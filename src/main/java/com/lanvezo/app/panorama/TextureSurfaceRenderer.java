package com.lanvezo.app.panorama;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * Renders into a TextureView's SurfaceTexture on a thread of its own: sets up an OpenGL ES 2.0
 * context on the texture, lets the subclass build its geometry and GL objects, then draws about
 * 60 frames a second until {@link #onPause()}.
 */
public abstract class TextureSurfaceRenderer implements Runnable {
    private static final String TAG = TextureSurfaceRenderer.class.getSimpleName();
    private static final long FRAME_MILLIS = 1000 / 60;

    protected final SurfaceTexture texture;
    protected int width;
    protected int height;
    private volatile boolean running;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    public TextureSurfaceRenderer(SurfaceTexture texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.running = true;
        initVertexAndTexture();
    }

    @Override
    public void run() {
        if (!initGL()) {
            Log.e(TAG, "no EGL context for the surface; nothing is drawn");
            return;
        }
        initGLComponents();
        while (running) {
            long start = System.currentTimeMillis();
            if (draw()) {
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        deinitGLComponents();
        deinitGL();
    }

    /** Stops the drawing thread, which then releases its GL objects and context. */
    public void onPause() {
        running = false;
    }

    private boolean initGL() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == null || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            return false;
        }
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 0, EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], texture, new int[] {EGL14.EGL_NONE}, 0);
        return eglContext != null && eglSurface != null
                && EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private void deinitGL() {
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
    }

    /** Builds the geometry; called before the drawing thread starts. */
    public abstract void initVertexAndTexture();

    /** Draws one frame; true when there was a new frame to show. */
    protected abstract boolean draw();

    protected abstract void initGLComponents();

    protected abstract void deinitGLComponents();

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void SetAxisRotationX(double degree);

    public abstract void SetAxisRotationY(double degree);

    public abstract void SetAxisRotationZ(double degree);

    public abstract boolean IsGlassMode();

    public abstract void SetGlassMode(boolean bGlassMode);

    public abstract boolean Is3dMode();

    public abstract void Set3dMode(boolean b3dMode);

    public abstract void SetSize(int w, int h);
}
