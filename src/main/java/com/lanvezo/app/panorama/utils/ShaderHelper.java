package com.lanvezo.app.panorama.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shaders and links them into a program.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /** @return the shader's handle, 0 when it did not compile */
    public static int compileShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderSource);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /** Links the two shaders, binding the attributes in order; @return the program, 0 on failure */
    public static int createAndLinkProgram(int vertexShader, int fragmentShader, String[] attributes) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            for (int i = 0; attributes != null && i < attributes.length; i++) {
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }
}
