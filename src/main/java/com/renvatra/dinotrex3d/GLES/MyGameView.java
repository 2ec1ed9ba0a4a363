/*
 * Game view that keeps the owning MainActivity and supplies MyRenderer as its renderer; the
 * activity is stored before initialization() runs.
 */
package com.renvatra.dinotrex3d.GLES;

import android.annotation.SuppressLint;

import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.dinotrex3d.MainActivity;

@SuppressLint("ViewConstructor")
public class MyGameView extends GameViewASD {
    MainActivity gameActivity;

    public MyGameView(MainActivity gameActivity) {
        super();
        this.gameActivity = gameActivity;
        initialization();
    }

    @Override
    public void createRenderer() {
        gameRendererASD = new MyRenderer();
    }
}
