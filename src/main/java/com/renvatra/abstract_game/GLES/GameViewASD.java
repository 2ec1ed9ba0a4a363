/*
 * Game view bound to the current activity; initialization creates the renderer through the
 * overridable createRenderer, requests an ES 2.0 context, attaches the renderer, and redraws only
 * on request.
 */
package com.renvatra.abstract_game.GLES;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.renvatra.abstract_game.ActivityAbstract;

@SuppressLint("ViewConstructor")
public class GameViewASD extends GLSurfaceView {
    public GameRendererASD gameRendererASD;

    public GameViewASD() {
        super(ActivityAbstract.getActivity());
    }

    @SuppressLint("NewApi")
    public void initialization() {
        // Runs first so that setRenderer below receives a renderer, which subclasses can supply by
        // overriding createRenderer.
        createRenderer();
        // Create an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);

        setRenderer(gameRendererASD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setPreserveEGLContextOnPause(true);

        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void createRenderer() {
        gameRendererASD = new GameRendererASD();
    }
}
