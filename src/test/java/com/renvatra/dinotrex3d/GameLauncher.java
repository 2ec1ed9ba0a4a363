package com.renvatra.dinotrex3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameRendererASD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the game as Android would. It plays the device's parts (the GL
 * thread's surface and frame calls, the media decoder), runs a few seconds of game time and writes
 * a picture of the window to target/screen.png. It touches nothing and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
    static final int SECONDS = 3;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric's media player needs media info for every data source it is given; this
        // gives each one a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();

        GameRendererASD renderer = ActivityAbstract.getGameViewASD().gameRendererASD;
        // These calls stand in for the GL thread, which Robolectric does not run. The surface is
        // created before it is sized, and both happen before any frame is drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());
        // SECONDS * 60 frames is 180 frames. Each sleep is 1000 / 60 = 16 ms in integer division,
        // so the run takes about 2.9 s of wall time.
        for (int tick = 0; tick < SECONDS * 60; tick++) {
            Thread.sleep(1000 / 60);
            // Robolectric's main looper runs posted work only when idled. This runs what the game
            // posted before each frame is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            renderer.onDrawFrame(null);
        }

        View window = controller.get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.pause().stop().destroy();
    }
}
