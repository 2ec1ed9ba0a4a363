/*
 * Plays the launched game end to end through its real entry points. These are the start button,
 * touches dispatched to the main frame, timer ticks, configuration changes and renderer callbacks.
 * The outcome is read from static ActivityAbstract state, Storage, analytics hits and the
 * Robolectric shadows of the media and sound pools. Helpers below start a level, rotate the screen
 * and build touch events. ticks() from GameTestBase drives the game loop that MyTimer runs in the
 * app, so a level steps only while the active view stack is empty.
 */
package com.renvatra.dinotrex3d;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.AdsControl;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.dinotrex3d.GLES.MyRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFlowTest extends GameTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchShowsFullScreenGameWithMenuBehindLoadingOverlay() throws Exception {
        // A relaunch in the same process, as after the exit screen's finish.
        close();
        // Static views and services must be rebuilt on the second launch, or the checks below
        // would see the first launch's objects.
        launch();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(ActivityAbstract.getGameViewASD(), ActivityAbstract.getMainFrame().getChildAt(0));
        assertEquals("Score: 0", ActivityAbstract.score.getText().toString());
        assertEquals("Level: 0", ActivityAbstract.level.getText().toString());
        assertSame(ActivityAbstract.getMainFrame(), ActivityAbstract.score.getParent());
        assertSame(ActivityAbstract.getMainFrame(), ActivityAbstract.level.getParent());
        // Each box must take the largest text that fits: no wider than the box, one line high, and
        // at least 60% of its height.
        for (TextView box : new TextView[]{ActivityAbstract.score, ActivityAbstract.level}) {
            // The text fills its box, neither spilling nor tiny.
            assertTrue(box.getPaint().measureText(box.getText().toString()) <= box.getWidth());
            assertTrue(box.getLineHeight() <= box.getHeight());
            assertTrue(box.getTextSize() >= box.getHeight() * 0.6f);
        }
        MenuAbstract menu = ActivityAbstract.menuAbstract;
        assertSame(ActivityAbstract.getMainFrame(), menu.menuFrame.getParent());
        assertSame(menu.menuFrame, menu.startButton.buttonFrame.getParent());
        assertSame(menu.menuFrame, menu.settingsButton.buttonFrame.getParent());
        assertSame(menu.menuFrame, menu.gpgButton.buttonFrame.getParent());
        // The menu stays hidden, under one RelativeLayout overlay, until the GL surface exists.
        assertEquals(View.INVISIBLE, menu.menuFrame.getVisibility());
        assertEquals(1, overlays());

        // Creating the surface and running the posted work shows the menu and removes the overlay.
        ActivityAbstract.getGameViewASD().gameRendererASD.onSurfaceCreated(null, null);
        idle();
        assertEquals(View.VISIBLE, menu.menuFrame.getVisibility());
        assertEquals(0, overlays());
    }

    @Test
    public void startRemovesMenuAndBoxesAndPlaysTheLevelsMusic() throws Exception {
        MenuAbstract menu = ActivityAbstract.menuAbstract;
        View scoreBox = ActivityAbstract.score;
        start();
        assertTrue(level().isStarted());
        assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
        assertNull(ActivityAbstract.menuAbstract);
        assertNull(menu.menuFrame.getParent());
        // Starting removes the score and level boxes from the frame and clears their static fields
        // to null, so code must check for null before using them.
        assertEquals(-1, ActivityAbstract.getMainFrame().indexOfChild(scoreBox));
        assertNull(ActivityAbstract.score);
        assertNull(ActivityAbstract.level);
        MediaPlayer even = music();
        // Level 0 plays music1, and level 1 below plays music2.
        assertEquals(R.raw.music1, shadowOf(even).getSourceResId());
        assertTrue(even.isPlaying());

        // The stored levelId picks the level the next start opens.
        Storage.setInt("levelId", activity, 1);
        activity.showMenu();
        idle();
        start();
        assertEquals(1, level().levelId);
        assertEquals(R.raw.music2, shadowOf(music()).getSourceResId());
        // Starting again releases the earlier player instead of leaving it alive.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(even).getState());
    }

    @Test
    public void dinoRunsEachTickAndJumpsOnTouch() throws Exception {
        // Before start, ticks step only the idle level, so the dino stays at 0.
        ticks(5);
        assertEquals(0, dino().x, 0);
        start();
        level().road.pregradi.clear();
        ticks(10);
        // Ten ticks give x = 1.0, so the dino runs 0.1 per tick.
        assertEquals(1.0f, dino().x, 1e-4);

        sounds().clearPlayed();
        ActivityAbstract.getMainFrame().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // A touch on the frame starts a jump (action 2) and plays one of the two jump sounds.
        assertEquals(2, dino().action);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound_jump1) || sounds().wasResourcePlayed(R.raw.sound_jump2));
        ticks(1);
        // After 45 ticks in the air (1 + 44) the jump is over. x = 1.0 + 45 * 0.1 = 5.5 shows that
        // running speed is kept through the jump.
        assertEquals(0.285f, dino().z, 1e-4);
        ticks(44);
        assertEquals(0, dino().action);
        assertEquals(0, dino().z, 0);
        assertEquals(5.5f, dino().x, 1e-3);
        ticks(5);
        assertEquals(6.0f, dino().x, 1e-3);
        assertFalse(level().isGameOver);
    }

    @Test
    public void hittingACactusEndsTheGameAndBringsBackTheMenuWithAnAd() throws Exception {
        start();
        Level lvl = level();
        lvl.road.pregradi.clear();
        // With one cactus in place of all obstacles and the dino running 0.1 per tick, 40 ticks
        // are enough to hit it.
        lvl.road.pregradi.put(3, LevelRulesTest.cactus(0.5f, 0.5f, 1));
        for (int i = 0; i < 40 && !lvl.isGameOver; i++)
            ticks(1);
        assertTrue(lvl.isGameOver);
        assertFalse(lvl.isWin);
        // Game over stops and drops the music player, and plays one of five death sounds.
        assertNull(music());
        int[] deaths = {R.raw.sound_death1, R.raw.sound_death2, R.raw.sound_death3, R.raw.sound_death4, R.raw.sound_death5};
        assertTrue(Arrays.stream(deaths).anyMatch(sounds()::wasResourcePlayed));

        // The ad list fills in the background, so this waits up to 10 s for it. Otherwise the ad
        // shown with the menu could not be chosen.
        List<?> adPriority = field(AdsControl.class, "adPriority", ActivityAbstract.getAdsControl());
        for (int i = 0; i < 1000 && adPriority.isEmpty(); i++)
            Thread.sleep(10);
        // The menu returns exactly after gameOverFramesDelay ticks: one tick earlier it is still
        // absent.
        ticks(lvl.gameOverFramesDelay - 1);
        assertNull(ActivityAbstract.menuAbstract);
        ticks(1);
        assertNotNull(ActivityAbstract.menuAbstract);
        // The menu comes with a fresh, unstarted level object, not the one that ended.
        assertNotSame(lvl, level());
        assertFalse(level().isStarted());
        assertEquals(1, Storage.getInt("feedback_count", activity));
        assertTrue(hit("AD Control", "ADMOB"));
    }

    @Test
    public void passingTheRoadEndWinsStoresScoreAndUnlocksNextLevel() throws Exception {
        start();
        level().road.pregradi.clear();
        // From 0.05 short of the road's end, one tick of 0.1 passes it.
        dino().x = level().road.size - 0.05f;
        sounds().clearPlayed();
        ticks(1);
        assertTrue(level().isWin);
        assertTrue(sounds().wasResourcePlayed(R.raw.sound_victory));
        // The win stores the level's score 60 under level_0 and moves levelId on to 1.
        assertEquals(60, Storage.getInt("level_0", activity));
        assertEquals(1, Storage.getInt("levelId", activity));
        // The achievement gains one step without being unlocked, and the leaderboard gets the same
        // score.
        assertEquals(1, Games.Achievements.getSteps(ActivityAbstract.gac, "ACHIEVEMENT_ID_6"));
        assertTrue(Games.Achievements.getUnlocked(ActivityAbstract.gac).isEmpty());
        assertEquals(Long.valueOf(60), Games.Leaderboards.getBestScore(ActivityAbstract.gac, "LEADERBOARD_ID"));

        // After winFramesDelay ticks the menu returns, with its boxes showing the new level and
        // the stored score.
        ticks(level().winFramesDelay);
        assertNotNull(ActivityAbstract.menuAbstract);
        assertEquals("Level: 1", ActivityAbstract.level.getText().toString());
        assertEquals("Score: 60", ActivityAbstract.score.getText().toString());
    }

    @Test
    public void pinchZoomBringsTheCameraNearer() {
        MyRenderer renderer = (MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());
        renderer.onDrawFrame(null);
        // The camera looks 2 ahead of the dino, from 8 back on y and 1 up on z.
        assertEquals(dino().x + 2, renderer.lookTo[0], 1e-4);
        assertEquals(-8, renderer.eyePosition[1] - renderer.lookTo[1], 1e-4);
        assertEquals(1, renderer.eyePosition[2] - renderer.lookTo[2], 1e-4);

        View frame = ActivityAbstract.getMainFrame();
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 400));
        // The second finger goes down 40 px from the first. The move widens the gap to 50.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400, 140, 400));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 95, 400, 145, 400));
        renderer.onDrawFrame(null);
        // That pinch stores zoom 0.25. Both camera offsets shrink by 0.75, which is 1 minus that
        // zoom: -8 becomes -6 and 1 becomes 0.75.
        assertEquals(0.25f, Storage.getFloat("zoom", activity), 1e-4);
        assertEquals(-6, renderer.eyePosition[1] - renderer.lookTo[1], 1e-4);
        assertEquals(0.75f, renderer.eyePosition[2] - renderer.lookTo[2], 1e-4);
    }

    @Test
    public void rotationRebuildsMenuOrPause() {
        MenuAbstract before = ActivityAbstract.menuAbstract;
        // Rotation builds a new menu, detaches the old one's frame, and leaves only the new menu
        // on the active view stack.
        rotate("+land");
        assertTrue(ActivityAbstract.getScreenW() > ActivityAbstract.getScreenH());
        MenuAbstract after = ActivityAbstract.menuAbstract;
        assertNotSame(before, after);
        assertNull(before.menuFrame.getParent());
        assertSame(ActivityAbstract.getMainFrame(), after.menuFrame.getParent());
        assertEquals(List.of(after), ActivityAbstract.getActiveViewStack());

        start();
        // Rotating during a level opens Pause instead of a menu, with the level still started.
        rotate("+port");
        assertTrue(ActivityAbstract.getScreenW() < ActivityAbstract.getScreenH());
        assertEquals(1, ActivityAbstract.getActiveViewStack().size());
        assertTrue(ActivityAbstract.getActiveViewStack().get(0) instanceof Pause);
        assertNull(ActivityAbstract.menuAbstract);
        assertTrue(level().isStarted());
        float x = dino().x;
        // While Pause is on the stack, ticks do not step the level, so x is unchanged.
        ticks(3);
        assertEquals(x, dino().x, 0);
    }

    private void start() {
        // Clicks the frame that the button's handler listens on, then runs the work it posts.
        ActivityAbstract.menuAbstract.startButton.buttonFrame.performClick();
        idle();
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Passes a copy of the configuration after the qualifier change, as the system does on
        // rotation.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        idle();
    }

    /**
     * Counts the main frame's RelativeLayout children. The launch test expects the loading overlay
     * to be the only one.
     */
    private static int overlays() {
        int n = 0;
        for (int i = 0; i < ActivityAbstract.getMainFrame().getChildCount(); i++)
            if (ActivityAbstract.getMainFrame().getChildAt(i) instanceof RelativeLayout)
                n++;
        return n;
    }

    private static boolean hit(String category, String action) {
        for (Map<String, String> hit : ActivityAbstract.getMyAnalitics().getDefaultTracker().getHits())
            if (category.equals(hit.get("category")) && action.equals(hit.get("action")))
                return true;
        return false;
    }

    private static ShadowSoundPool sounds() throws Exception {
        // The sounds player is static, so it is read without an instance. Its SoundPool's shadow
        // records which resources were played.
        Object player = field(SoundsAbstract.class, "soundsPlayer", null);
        return shadowOf((SoundPool) field(player.getClass(), "soundPool", player));
    }

    private static MediaPlayer music() throws Exception {
        return field(SoundsAbstract.class, "musicPlayer", ActivityAbstract.getSound());
    }

    /** A touch with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Pointer ids run from 0 to n-1. The finger tool type and touchscreen source make the
        // frame dispatch this as a touch-screen event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
