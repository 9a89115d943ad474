/*
 * Plays video as a panorama by mapping each decoded frame onto the inside of a unit sphere, drawn
 * once or as a side-by-side stereo pair. initVertexAndTexture builds the sphere grid and index
 * list, and initGLComponents then copies them into direct buffers, creates the external OES
 * texture, attaches the SurfaceTexture to it and links the shader program. The SurfaceTexture's
 * frame callback sets a flag under the object lock, and draw consumes that flag before drawing.
 * The rotation setters, the mode flags and SetSize change matrices and flags that drawTexture
 * reads on every frame.
 */
package com.lanvezo.app.panorama;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.lanvezo.app.panorama.utils.RawResourceReader;
import com.lanvezo.app.panorama.utils.ShaderHelper;
import com.example.bestvplayerpanorama.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The constructor starts a thread named panorama-renderer on this object, so the superclass is
 * expected to be Runnable and to drive initGLComponents and draw from that thread.
 */
public class VideoTextureSurfaceRenderer extends TextureSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture surfaceTexture;
    public static final String TAG = VideoTextureSurfaceRenderer.class.getSimpleName();

    private int shaderProgram;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer textureBuffer_3dl;
    private FloatBuffer textureBuffer_3dr;
    private ShortBuffer drawListBuffer;

    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int SHORT_SIZE_BYTES = 2;

    /**
     * Static, so every instance shares and overwrites the same index and vertex arrays each time
     * initVertexAndTexture runs.
     */
    private static short[] drawOrder;
    private float[] textureCoords;
    private float[] textureCoords_3dl;
    private float[] textureCoords_3dr;
    private static float[] vetexCoords;

    /**
     * Filled by getTransformMatrix on each new frame and passed to the shader, which lets it
     * correct the orientation and cropping of the video texture coordinates.
     */
    private float[] videoTextureTransform = {
                    1f, 0, 0, 0,
                    0, 1f, 0, 0,
                    0, 0, 1f, 0,
                    0, 0, 0, 1f};
    /**
     * The rotation and projection arrays are column-major 4x4 matrices, uploaded with transpose
     * set to false; each starts as identity, and the setters overwrite only the entries they need.
     */
    private float[] rotationMatrixX = {
                    1f, 0, 0, 0,
                    0, 1f, 0, 0,
                    0, 0, 1f, 0,
                    0, 0, 0, 1f};

    private float[] rotationMatrixY = {
                    1f, 0, 0, 0,
                    0, 1f, 0, 0,
                    0, 0, 1f, 0,
                    0, 0, 0, 1f};

    private float[] rotationMatrixZ = {
                    1f, 0, 0, 0,
                    0, 1f, 0, 0,
                    0, 0, 1f, 0,
                    0, 0, 0, 1f};

    private float[] projectionMatrix = {
                    1f, 0, 0, 0,
                    0, 1f, 0, 0,
                    0, 0, 1f, 0,
                    0, 0, 0, 1f};

    /**
     * Per-eye projections for glass mode: each is squeezed to half width and shifted sideways by
     * the eye offset.
     */
    private float[] projectionMatrixLeft = {
            1f, 0, 0, 0,
            0, 1f, 0, 0,
            0, 0, 1f, 0,
            0, 0, 0, 1f};

    private float[] projectionMatrixRight = {
            1f, 0, 0, 0,
            0, 1f, 0, 0,
            0, 0, 1f, 0,
            0, 0, 0, 1f};

    /**
     * Holds the single GL texture name; it stays 0 until setupTexture calls glGenTextures.
     */
    private int[] textures = new int[1];

    private Context context;
    private boolean frameAvailable = false;
    /**
     * Glass mode defaults to on, so a new renderer draws the split-screen stereo pair until
     * SetGlassMode(false) is called.
     */
    private boolean IsGlassEquipped = true;
    private boolean Is3dMode = false;


    public VideoTextureSurfaceRenderer(Context context, SurfaceTexture previewSurface, int width, int height) {
        super(previewSurface, width, height);
        this.context = context;
        // Mono view: 130 degree field, zoom 1.42, no x scaling and no shift.
        initProjectionMatrix(projectionMatrix, 130, 1.42f, 1, 0);
        initProjectionMatrix(projectionMatrixLeft, 150, 2.0f, 0.5f, -1.0f*GetOffsetX());
        initProjectionMatrix(projectionMatrixRight, 150, 2.0f, 0.5f, GetOffsetX());
        // At this point textures[0] is still 0; setupTexture later detaches the SurfaceTexture and
        // reattaches it to the generated texture name.
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        new Thread(this, "panorama-renderer").start();
    }

    private float GetOffsetX()
    {
        // Converts the surface width in pixels to millimetres. For example, 1920 px at 480 dpi is
        // 4 inches, or 101.6 mm.
        float d_mm = ((float)width/ (float)VideoViewPanorama.xdpi)*25.4f;
        // Gives the eye offset as a fraction of a half-screen width. With a lr_distance_mm of 63
        // and a width of 101.6 mm, the result is 63 / 203.2 ≈ 0.31.
        float res =  (float) ((float)VideoViewPanorama.lr_distance_mm/(d_mm*2.0));
        return res;
    }

    @Override
    public void initVertexAndTexture() {
        // The steps are 360/40 = 9 and 180/20 = 9 degrees, so the loops produce 21 latitude rows
        // of 41 longitude columns, 861 vertices in all. The array sizes below are hard-coded to
        // the same counts and must change together with them.
        int horizontalResoluation = 360;
        int verticalResoluation = 180;
        short helper = 0;
        int helper_float = 0;
        float R = 1.0f;

        int dx = horizontalResoluation/40;
        int dy = verticalResoluation/20;
        R = R*1.0f;
        vetexCoords = new float[(20+1)*(40+1)*3];
        textureCoords = new float[(20+1)*(40+1)*4];
        textureCoords_3dl = new float[(20+1)*(40+1)*4];
        textureCoords_3dr = new float[(20+1)*(40+1)*4];
        helper = 0;
        helper_float = 0;
        int v = 0;
        short u = 0;

        for (int j = -90; j <= 90; j += dy) {
            for (int i = 0; i <= 360; i += dx) {
                // Spherical to Cartesian on a unit sphere: j is latitude from -90 to 90 and i is
                // longitude. The 360-degree column repeats the 0-degree position so that the seam
                // gets its own texture u of 1.0.
                float h = (float) (R * Math.cos(Math.toRadians(j)));
                float x = (float) (h * Math.cos(Math.toRadians(i)));
                float z = (float) (h * Math.sin(Math.toRadians(i)));
                float y = (float)(R * Math.sin(Math.toRadians(j)));

                {
                    vetexCoords[helper_float*3] = x;
                    vetexCoords[helper_float*3+1] = y;
                    vetexCoords[helper_float*3+2] = z;

                    // Texture coordinates have four components (s, t, 0, 1) so the 4x4
                    // textureTransform can be applied to them. u/40 and v/20 both run from 0 to 1
                    // across the grid.
                    textureCoords[helper_float*4+0] = (float)u/40.0f;;
                    textureCoords[helper_float*4+1] = (float)v/20.0f;;
                    textureCoords[helper_float*4+2] = 0.0f;
                    textureCoords[helper_float*4+3] = 1.0f;

                    // For 3D mode the frame is taken to hold two images stacked vertically. The
                    // left-eye set maps t into 0.5..1.0 and the right-eye set (below) into 0..0.5.
                    // For example, v=20 gives 1.0 on the left and 0.5 on the right.
                    textureCoords_3dl[helper_float*4+0] = (float)u/40.0f;
                    textureCoords_3dl[helper_float*4+1] = ((float)v/20.0f)/2.0f+0.50f;
                    textureCoords_3dl[helper_float*4+2] = 0.0f;
                    textureCoords_3dl[helper_float*4+3] = 1.0f;

                    textureCoords_3dr[helper_float*4+0] = (float)u/40.0f;
                    textureCoords_3dr[helper_float*4+1] = ((float)v/20.0f)/2.0f;
                    textureCoords_3dr[helper_float*4+2] = 0.0f;
                    textureCoords_3dr[helper_float*4+3] = 1.0f;

                    helper_float++;
                }
                u++;
            }
            u = 0;
            v++;
        }

        // There are 20 × 40 quads, each split into two triangles of three indices, which gives
        // 4800 shorts. The largest index is 20*41+40 = 860, well within short range.
        drawOrder = new short[20*40*2*3];
        helper = 0;
        for(short m = 0; m < 20; m++){
            for(u = 0; u < 40; u++)
            {
                // Rows are 41 vertices wide, so the vertex above index k is k+41 and the one to
                // the right is k+1.
                short   leftBottom = (short) (m*41+u+0);
                short   leftTop = (short) ((m+1)*41+u+0);
                short   rightTop = (short) ((m+1)*41+u+1);
                short   rightBottom = (short) (m*41+u+1);

                // The two triangles share the leftTop–rightTop/leftBottom diagonal and keep one
                // consistent winding for the quad.
                drawOrder[helper*6+0] = leftTop;
                drawOrder[helper*6+1] = leftBottom;
                drawOrder[helper*6+2] = rightTop;
                drawOrder[helper*6+3] = rightTop;
                drawOrder[helper*6+4] = leftBottom;
                drawOrder[helper*6+5] = rightBottom;
                helper++;
            }
        }
    }

    private void loadShaders() {
        String vertexShaderCode = RawResourceReader.readTextFileFromRawResource(context, R.raw.vetext_sharder);
        String fragmentShaderCode = RawResourceReader.readTextFileFromRawResource(context, R.raw.fragment_sharder);
        int vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        // These names are passed to ShaderHelper along with the two compiled shaders. drawTexture
        // later looks up the uniform and attribute locations by the same names, so they must match
        // the raw shader sources.
        shaderProgram = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[] {"texture", "vPosition", "vTexCoordinate", "textureTransform", "projectionMatrix", "rotationMatrixX", "rotationMatrixY", "rotationMatrixZ"});
    }

    /**
     * Requires initVertexAndTexture to have run first; otherwise drawOrder and vetexCoords are
     * null here.
     */
    private void setupVertexBuffer() {
        // Draw list buffer
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * SHORT_SIZE_BYTES);
        // GL reads client-side arrays in native byte order from direct buffers, and position(0)
        // rewinds each buffer after put so GL reads from the start.
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        // Vertex buffer
        ByteBuffer bb = ByteBuffer.allocateDirect(vetexCoords.length * FLOAT_SIZE_BYTES);
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vetexCoords);
        vertexBuffer.position(0);
    }

    private void setupTexture() {
        ByteBuffer texturebb = ByteBuffer.allocateDirect(textureCoords.length * FLOAT_SIZE_BYTES);
        texturebb.order(ByteOrder.nativeOrder());

        textureBuffer = texturebb.asFloatBuffer();
        textureBuffer.put(textureCoords);
        textureBuffer.position(0);

        ByteBuffer texturebb1 = ByteBuffer.allocateDirect(textureCoords_3dl.length * FLOAT_SIZE_BYTES);
        texturebb1.order(ByteOrder.nativeOrder());

        textureBuffer_3dl = texturebb1.asFloatBuffer();
        textureBuffer_3dl.put(textureCoords_3dl);
        textureBuffer_3dl.position(0);

        ByteBuffer texturebb2 = ByteBuffer.allocateDirect(textureCoords_3dr.length * FLOAT_SIZE_BYTES);
        texturebb2.order(ByteOrder.nativeOrder());

        textureBuffer_3dr = texturebb2.asFloatBuffer();
        textureBuffer_3dr.put(textureCoords_3dr);
        textureBuffer_3dr.position(0);

        // Generate the actual texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("Texture generate");

        // The video frames from SurfaceTexture must be sampled through GL_TEXTURE_EXTERNAL_OES
        // rather than GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        checkGlError("Texture bind");

        if(surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(textures[0]);
            surfaceTexture.setOnFrameAvailableListener(this);
        } else {
            // Rebinds the SurfaceTexture made in the constructor to the texture name generated
            // just above.
            surfaceTexture.detachFromGLContext();
            surfaceTexture.attachToGLContext(textures[0]);
        }
    }

    @Override
    protected boolean draw() {
        // The lock pairs with onFrameAvailable, which SurfaceTexture may call on another thread.
        // updateTexImage runs here, on the thread that owns the GL context.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(videoTextureTransform);
                frameAvailable = false;

            } else {
                // With no new frame, it returns false at once and issues no clear or draw call.
                return false;
            }
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);

        drawTexture();

        return true;
    }

    private void drawTexture() {

        // Draw texture
        GLES20.glUseProgram(shaderProgram);

        // Locations are queried on every frame rather than cached. A name missing from the program
        // returns -1.
        int textureParamHandle = GLES20.glGetUniformLocation(shaderProgram, "texture");
        int textureCoordinateHandle = GLES20.glGetAttribLocation(shaderProgram, "vTexCoordinate");
        int positionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
        int textureTranformHandle = GLES20.glGetUniformLocation(shaderProgram, "textureTransform");
        int projectionMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "projectionMatrix");
        int rotationMatrixXHandle = GLES20.glGetUniformLocation(shaderProgram, "rotationMatrixX");
        int rotationMatrixYHandle = GLES20.glGetUniformLocation(shaderProgram, "rotationMatrixY");
        int rotationMatrixZHandle = GLES20.glGetUniformLocation(shaderProgram, "rotationMatrixZ");

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * FLOAT_SIZE_BYTES, vertexBuffer);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureParamHandle, 0);

        // In mono mode the full-frame coordinates are bound once. In 3D mode the binding is chosen
        // per eye below.
        if(Is3dMode == false) {
            GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
            GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, textureBuffer);
        }

        GLES20.glUniformMatrix4fv(textureTranformHandle, 1, false, videoTextureTransform, 0);
        GLES20.glUniformMatrix4fv(rotationMatrixXHandle, 1, false, rotationMatrixX, 0);
        GLES20.glUniformMatrix4fv(rotationMatrixYHandle, 1, false, rotationMatrixY, 0);
        GLES20.glUniformMatrix4fv(rotationMatrixZHandle, 1, false, rotationMatrixZ, 0);

        // Glass mode keeps the viewport at full size and uses the scissor test to confine each
        // draw to one half. Each eye's projection has x halved and shifted, so the sphere lands
        // centred in its own half.
        if(IsGlassEquipped) {
        if(Is3dMode == true) {
            GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
            GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, textureBuffer_3dl);
        }
            GLES20.glScissor(0, 0, width/2, height);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glUniformMatrix4fv(projectionMatrixHandle, 1, false, projectionMatrixLeft, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

            // The attribute array is already enabled from the left-eye draw, so only the pointer
            // is swapped to the right-eye coordinates.
            if(Is3dMode == true) {
                GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, textureBuffer_3dr);
            }
            GLES20.glScissor(width/2, 0, width/2, height);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glUniformMatrix4fv(projectionMatrixHandle, 1, false, projectionMatrixRight, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }else{
            // Without glass, 3D mode shows only the left-eye half of the frame.
            if(Is3dMode == true) {
                GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
                GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, textureBuffer_3dl);
            }
            GLES20.glUniformMatrix4fv(projectionMatrixHandle, 1, false, projectionMatrix, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
    }

    @Override
    protected void initGLComponents() {
        // The order matters: the buffers need the arrays from initVertexAndTexture, and
        // setupTexture must generate the texture before the SurfaceTexture is attached to it.
        setupVertexBuffer();
        setupTexture();
        loadShaders();
    }

    @Override
    protected void deinitGLComponents() {
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glDeleteProgram(shaderProgram);
        surfaceTexture.release();
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    public void checkGlError(String op) {
        int error;
        // glGetError returns one pending error flag per call, so the loop drains every queued
        // error.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("SurfaceTest", op + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
        }
    }

    @Override
    public void SetAxisRotationX(double degree) {
        final double angle = degree;
        double rad_x = Math.toRadians(angle);
        // Sets the y/z block of the column-major matrix for a rotation about X; the other entries
        // stay as identity.
        rotationMatrixX[1*4+1] = (float) Math.cos(rad_x);
        rotationMatrixX[1*4+2] = (float) Math.sin(rad_x);

        rotationMatrixX[2*4+1] = -(float) Math.sin(rad_x);
        rotationMatrixX[2*4+2] = (float) Math.cos(rad_x);
    }

    @Override
    public void SetAxisRotationY(double degree) {
        final double angle = degree;
        double rad_y = Math.toRadians(angle);
        // Sets the x/z block for a rotation about Y. The sign of the sine terms is mirrored
        // relative to the X and Z setters.
        rotationMatrixY[0*4+0] = (float) Math.cos(rad_y);
        rotationMatrixY[0*4+2] =  -(float) Math.sin(rad_y);

        rotationMatrixY[2*4+0] = (float) Math.sin(rad_y);
        rotationMatrixY[2*4+2] = (float) Math.cos(rad_y);
    }

    @Override
    public void SetAxisRotationZ(double degree) {
        final double angle = degree;
        double rad_z = Math.toRadians(angle);
        rotationMatrixZ[0*4+0] = (float) Math.cos(rad_z);
        rotationMatrixZ[0*4+1] = (float) Math.sin(rad_z);

        rotationMatrixZ[1*4+0] = -(float) Math.sin(rad_z);
        rotationMatrixZ[1*4+1] = (float) Math.cos(rad_z);
    }


    private void initProjectionMatrix(float[] matrix, float fFov, float fZoom, float scale, float zTrans) {
        // The frustum is built from the half-angle: near = cos(fov/2) and half-extent =
        // sin(fov/2)/zoom. For 130 degrees and zoom 1.42, near ≈ 0.423 and dr ≈ 0.906/1.42 ≈
        // 0.638. For 150 degrees and zoom 2, near ≈ 0.259 and dr ≈ 0.483.
        float dz = (float)Math.cos(Math.toRadians(fFov/2));
        float dr = (float)(Math.sin(Math.toRadians(fFov/2))/fZoom);
        // zTrans moves left and right together, which makes the frustum asymmetric; the eye offset
        // acts through matrix[8].
        float left = -dr-zTrans;
        float right = dr-zTrans;
        float bottom = -dr;
        float top = dr;
        float near = dz;
        float far = 1;
        initProjectionMatrix(matrix, left, right, bottom, top, near, far);
        matrix[0] *= scale; // X軸scale
    }

    private void initProjectionMatrix(float[] matrix, float left, float right, float bottom, float top, float near, float far){
        //透視投影変換行列
        matrix[0] = 2*near/(right-left);
        matrix[5] = 2*near/(top-bottom);
        matrix[8] = (right+left)/(right-left);
        matrix[9] = (top+bottom)/(top-bottom);
        matrix[10] = -((far+near)/(far-near));
        matrix[11] = -1;
        matrix[14] = -(2*near*far/(far-near));
        matrix[15] = 0;
    }

    @Override
    public boolean IsGlassMode()
    {
        return IsGlassEquipped;
    }

    @Override
    public void SetGlassMode(boolean bGlassMode)
    {
        IsGlassEquipped = bGlassMode;
    }

    @Override
    public boolean Is3dMode()
    {
        return Is3dMode;
    }

    @Override
    public void Set3dMode(boolean b3dMode)
    {
        Is3dMode = b3dMode;
    }

    @Override
    public void SetSize(int w, int h) {
        // Only the stereo matrices depend on width, through GetOffsetX, so those two are rebuilt
        // here; the mono projection is not.
        width = w;
        height = h;
        initProjectionMatrix(projectionMatrixLeft, 150, 2.0f, 0.5f, -1.0f*GetOffsetX());
        initProjectionMatrix(projectionMatrixRight, 150, 2.0f, 0.5f, GetOffsetX());
    }
}
