/*
 * Compiles GLES 2.0 shaders and links them into a program. Each method returns a nonzero GL
 * handle, or logs the info log and throws a RuntimeException carrying it.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.util.Log;

@SuppressWarnings("WeakerAccess")
public class ShaderHelperASD {
    /**
     * If glCreateShader itself returns 0, no log is read, so the exception's message is null.
     */
    public static int compileShader(final int shaderType, final String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(shaderType);
        String info = null;
        if (shaderHandle != 0) {
            GLES20.glShaderSource(shaderHandle, shaderSource);
            GLES20.glCompileShader(shaderHandle);
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                info = "Error compiling shader " + shaderType + ":" + GLES20.glGetShaderInfoLog(shaderHandle);
                Log.e("ShaderHelper", info);
                GLES20.glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }
        if (shaderHandle == 0) {
            throw new RuntimeException(info);
        }
        return shaderHandle;
    }

    public static int createAndLinkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes) {
        int programHandle = GLES20.glCreateProgram();
        int i = 0;
        String info = null;
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            // Attributes get locations 0, 1, 2 in array order, so {"a_Position", "a_Normal"} binds
            // them to 0 and 1; binding must come before glLinkProgram because locations take
            // effect at link time.
            if (attributes != null) {
                for (String attribute : attributes) {
                    GLES20.glBindAttribLocation(programHandle, i, attribute);
                    i++;
                }
            }
            GLES20.glLinkProgram(programHandle);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                info = "Error creating program:" + GLES20.glGetProgramInfoLog(programHandle);
                Log.e("ShaderHelper", info);
                // The failed program is deleted before the throw, so its handle is not left
                // behind.
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        if (programHandle == 0) {
            throw new RuntimeException(info);
        }
        return programHandle;
    }
}
