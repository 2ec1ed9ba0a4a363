/*
 * Base GLSurfaceView renderer: on creation it enables culling, depth testing and alpha blending;
 * on each size change it rebuilds the shared projection from the surface shape and the view from
 * the eye fields; on each frame it clears and calls the drawGame hook, reporting any throwable
 * through analytics. Static createBuffers prepares a mesh once by scaling, optionally flipping
 * normals, rotating, colouring, building float buffers and attaching a texture. isLoaded reports
 * ready once the creation flag is set and the mesh loader queue is empty.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRendererASD implements GLSurfaceView.Renderer {
    /**
     * Multiplied into every scale given to createBuffers.
     */
    public static float gameScale = 1;
    private final float[] defaultColor = {1, 1, 1, 1};
    /**
     * Eye, target and up are in game units; setEye scales the first two by WORLD_SCALE but leaves
     * the up vector, which is only a direction.
     */
    public float[] eyePosition = {0, -1, 5};
    public float[] lookTo = {0, 0, 0};
    public float[] upVector = {0, 0, 1};
    /**
     * frustumSize is the half extent of the near plane before the aspect ratios apply; near and
     * far become 100 and 2,000,000 after WORLD_SCALE.
     */
    public float frustumSize = 0.05f, near = 0.1f, far = 2000f;
    protected int frame;

    protected static TexturesCash texturesCash=new TexturesCash();

    public static float widthRatio, heightRatio;

    /**
     * Chooses which side keeps ratio 1; fitW wins when both are set.
     */
    public boolean fitH, fitW;//Over w-h

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d("GLES", "onSurfaceCreated.");

        GLES20.glClearColor(0, 0, 0, 0);
        // use culling to remove back faces
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // enable depth testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // translucency enabled
        GLES20.glEnable(GLES20.GL_BLEND);
        // change blend func
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * volatile so a write from one thread is seen by a caller of isLoaded on another.
     */
    public static volatile boolean isCreateComplite = false;

    public static boolean isLoaded() {
        boolean isLoaded = isCreateComplite && MeshLoader.allTascks.isEmpty();

        if (isLoaded)
            Log.d("Loading", "isLoaded()=" + isLoaded);
        else
            Log.d("Loading", "isLoaded()=" + isLoaded + "   MeshLoader.allTascks.isEmpty()=" + MeshLoader.allTascks.isEmpty() + "   isCreateComplite=" + isCreateComplite);
        return isCreateComplite && MeshLoader.allTascks.isEmpty();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d("GLES", "onSurfaceChanged width" + width + "   height" + height);
        GLES20.glViewport(0, 0, width, height);

        // With neither flag on a 1080 by 1920 surface, averageSide is 1500 (the sum is halved in
        // integer arithmetic, so 3001 would also give 1500), widthRatio 0.72 and heightRatio 1.28.
        if (fitW) {
            widthRatio = 1;
            heightRatio = 1f * height / width;
        } else if (fitH) {
            widthRatio = 1f * width / height;
            heightRatio = 1;
        } else {
            float averageSide = (width + height) / 2;
            widthRatio = 1f * width / averageSide;
            heightRatio = 1f * height / averageSide;
        }


        // Continuing that example, left is -0.036 and becomes -36 after WORLD_SCALE, against a
        // near plane at 100.
        float left = -frustumSize * widthRatio;
        float right = frustumSize * widthRatio;
        float bottom = -frustumSize * heightRatio;
        float top = frustumSize * heightRatio;
        Matrix.frustumM(GLES_Programs.Program.projectionMatrix, 0, left * GLES_Programs.WORLD_SCALE, right * GLES_Programs.WORLD_SCALE,
                bottom * GLES_Programs.WORLD_SCALE, top * GLES_Programs.WORLD_SCALE, near * GLES_Programs.WORLD_SCALE, far * GLES_Programs.WORLD_SCALE);

        // The view matrix is rebuilt on every surface change, so eye fields changed before this
        // point take effect here.
        setEye();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        frame++;
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Catching Error as well as Exception keeps the render thread alive after a failing frame,
        // which then shows only the cleared background.
        try {
            drawGame();
        } catch (Exception | Error e) {
            ActivityAbstract.getMyAnalitics().sendError(e, "Renderer|drawGame()");
        }
    }

    public void allModelsLoaded() {
        if (ActivityAbstract.menuAbstract != null) {
            Log.d("Loading", "ActivityAbstract.menu.removeWait()");
            ActivityAbstract.menuAbstract.removeWait();
        }
    }


    public void setEye() {
        Matrix.setLookAtM(GLES_Programs.Program.viewMatrix, 0, eyePosition[0] * GLES_Programs.WORLD_SCALE,
                eyePosition[1] * GLES_Programs.WORLD_SCALE, eyePosition[2] * GLES_Programs.WORLD_SCALE,
                lookTo[0] * GLES_Programs.WORLD_SCALE, lookTo[1] * GLES_Programs.WORLD_SCALE, lookTo[2] * GLES_Programs.WORLD_SCALE,
                upVector[0], upVector[1], upVector[2]);
    }


    /**
     * Empty hook that subclasses fill with their per-frame drawing.
     */
    public void drawGame() {
    }


    public static void createBuffers(List<Mesh> meshes, float scale, float[] color, Integer texture, float[] rotate, boolean invertNormals) {
        for (Mesh m : meshes)
            createBuffers(m, scale, color, texture, rotate, invertNormals);
    }

    /**
     * Builds a fresh array for each call, so the in-place gameScale multiply below never compounds
     * across meshes.
     */
    public static void createBuffers(Mesh mesh, float scale, float[] color, Integer texture, float[] rotate, boolean invertNormals) {
        createBuffers(mesh, new float[]{scale, scale, scale}, color, texture, rotate, invertNormals);
    }

    /**
     * A mesh that already has vertex coordinates is left unchanged, so later calls with other
     * arguments are ignored. The scale array is multiplied by gameScale in place, so passing one
     * array to several meshes scales each later mesh by gameScale again.
     */
    public static void createBuffers(final Mesh mesh, final float[] scale, final float[] color, final Integer texture, final float[] rotates, final boolean invertNormals) {
        if (mesh.mVertexCoords != null)
            return;

        mesh.createArrays();

        if (scale != null) {
            scale[0] *= gameScale;
            scale[1] *= gameScale;
            scale[2] *= gameScale;
            Mesh.preScale(mesh, scale);
        }

        // Negates every component, turning a normal of (0, 0, 1) into (0, 0, -1).
        if (invertNormals) {
            for (int i = 0; i < mesh.normalVertices.length; i++) {
                mesh.normalVertices[i] *= -1;
            }
        }

        if (rotates != null)
            Mesh.preTurn(mesh, rotates[0], rotates[1], rotates[2]);
        // A null colour keeps the mesh's existing one, and the textured program skips meshes
        // without a colour.
        if (color != null)
            mesh.color = color;

        // Scaling, normal inversion and rotation all act on the arrays before this step.
        mesh.createFloatBuffers();

        if (texture != null)
            mesh.setTexture(texture);
    }

}
