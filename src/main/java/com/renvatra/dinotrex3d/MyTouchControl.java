/*
 * Turns touches into dino actions for the level held in ActivityAbstract.anyLevel. A press starts
 * a jump, a vertical swipe sets the jump state directly, and a pinch stores and applies the camera
 * zoom. In control type 1, press and move also pass the point to steerTo.
 */
package com.renvatra.dinotrex3d;

import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.TouchControlAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.dinotrex3d.GLES.MyRenderer;

public class MyTouchControl extends TouchControlAbstract {
    private ActivityAbstract activity;

    public MyTouchControl(ActivityAbstract activity) {
        super();
        this.activity = activity;
    }

    void steerTo(float x, float y){
    }

    @Override
    public void up(float x, float y) {
    }

    @Override
    public void down(float x, float y) {
        if (((MainActivity)activity).controlType == 1)//телепорт
            steerTo(x, y);

        ((Level.Dino)((Level)ActivityAbstract.anyLevel).ballASD).jump();
    }



    @Override
    public void click(float x, float y){
    }

    @Override
    public void move(float x, float y) {
        if (((MainActivity)activity).controlType == 1)//телепорт
            steerTo(x, y);
    }

    @Override
    public void drag(float dx, float dy) {
    }

    @Override
    public void horizontalSwipe(boolean right) {
    }

    @Override
    public void verticalSwipe(boolean up) {
        // Unlike Dino.jump, this leaves stepDistanceZ unchanged and plays no sound; it only
        // switches a running dino to the jump action.
        if (ActivityAbstract.anyLevel.isStarted() &&
                !((Level)ActivityAbstract.anyLevel).isGameOver &&
                ((Level.Dino)(((Level) ActivityAbstract.anyLevel).ballASD)).action == 0){
            ((Level.Dino)((Level)ActivityAbstract.anyLevel).ballASD).action = 2;
            ((Level.Dino)((Level)ActivityAbstract.anyLevel).ballASD).frame = 0;
        }
    }



    @Override
    public void zoom(float zoom) {
        Log.d("MyTouchControl", "zoom=" + zoom);
        // The zoom is saved under the key zoom and also set on the renderer at once, so the change
        // shows without a reload.
        Storage.setFloat("zoom", ActivityAbstract.getActivity(), zoom);
        ((MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD).cameraZoom = zoom;
    }
}
