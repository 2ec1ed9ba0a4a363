package com.renvatra.dinotrex3d;

import android.os.Looper;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.MyTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity as the start does, with the media decoder's part played. The timer's
 * thread is stopped so that tests run its ticks one by one; the renderer is left to the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected MyTimer timer;

    @Before
    public void launch() throws Exception {
        // This must be set before the activity is built: Robolectric's media player needs media
        // info for each source the game opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        activity = controller.get();
        timer = ActivityAbstract.getMyTimer();
        // Joining waits until the timer's thread has ended. After that, only ticks() advances the
        // game, so no tick from that thread can land in the middle of a test.
        timer.interrupt();
        timer.join();
        idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // The flag is static, so without this reset its value would carry over into the next
        // test's activity.
        GameRendererASD.isCreateComplite = false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) {
            timer.tick();
            // The main looper is idled after each tick so that work posted by one tick runs before
            // the next tick starts.
            idle();
        }
    }

    /** A private field of the game's, read where no public member shows the state. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Class<?> type, String name, Object owner) throws Exception {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones.
        // type must therefore be the class that declares the field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    protected Level level() {
        return (Level) ActivityAbstract.getLevel();
    }

    protected Level.Dino dino() {
        return (Level.Dino) level().ballASD;
    }
}
