/*
 * Runs the ad, analytics, sound and texture services inside the game that GameTestBase launches,
 * and reads their private state through the base's field helper. Much of the work runs on
 * ActivityAbstract's thread pool. settle() polls that pool, together with idle(), until it stays
 * quiet, so the work ends before anything is checked. The tests share static services with later
 * tests and put back what they change: the default uncaught-exception handler and the list of
 * playing sounds.
 */
package com.renvatra.abstract_game;

import android.opengl.GLES20;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatra.abstract_game.GLES.TextureHelper;
import com.renvatra.abstract_game.GLES.TexturesCash;
import com.renvatra.dinotrex3d.GameTestBase;
import com.renvatra.dinotrex3d.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Ads, analytics, sounds and textures under the launched game. */
public class ServicesTest extends GameTestBase {

    @Test
    public void adSettingsFileSetsOrderAndPromotedApp() throws Exception {
        AdsControl ads = ActivityAbstract.getAdsControl();
        settle();
        // The default order, used before any settings file exists.
        assertEquals(Arrays.asList(7, 0, 3, 8), field(AdsControl.class, "adPriority", ads));

        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "ad_sett.txt"))) {
            // Only well-formed lines count. "x" is not a number and "no brackets" has no tag. An
            // "=package" prefix limits a line to that package, so the game's own package keeps 5
            // and other.pkg's 9 and exit app are dropped. An [exit] line names the app to promote.
            out.write(("[interstitial]3\n[interstitial]x\nno brackets 4\n"
                    + "=com.renvatra.dinotrex3d[interstitial]5\n=other.pkg[interstitial]9\n"
                    + "=other.pkg[exit]other.app\n[interstitial]0\n[exit]promo.app\n").getBytes());
        }
        // The promo image is looked up as the app name plus ".png" in the files dir, and the ad is
        // ready only once that image has been read.
        File promo = new File(activity.getFilesDir(), "promo.app.png");
        try (InputStream in = activity.getResources().openRawResource(R.drawable.medal)) {
            Files.copy(in, promo.toPath());
        }
        ads.onCreate();
        settle();
        // The file's entries replace the default list rather than joining it, and keep file order.
        assertEquals(Arrays.asList(3, 5, 0), field(AdsControl.class, "adPriority", ads));
        assertEquals("promo.app", ads.myAD.appToPromote);
        assertTrue(ads.myAD.isReady());
        // isOpen scans the process's open descriptors, so this fails if the image stream stays
        // open after loading.
        assertFalse("the promo image file is left open", isOpen(promo));
    }

    @Test
    public void uncaughtExceptionIsReportedThenPassedToTheEarlierHandler() throws Exception {
        Tracker tracker = ActivityAbstract.getMyAnalitics().getDefaultTracker();
        int before = tracker.getHits().size();
        List<Throwable> passedOn = new ArrayList<>();
        // Set before the install, so the installed handler finds this one as the earlier handler
        // it must pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            // installCrashHandler is private, so it is called by reflection on the running
            // activity.
            Method install = ActivityAbstract.class.getDeclaredMethod("installCrashHandler");
            install.setAccessible(true);
            install.invoke(activity);
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            // The very crash object reaches the earlier handler, after an exception hit has gone
            // to the tracker.
            assertEquals(Collections.singletonList(crash), passedOn);
            List<Map<String, String>> hits = tracker.getHits();
            assertEquals("exception", hits.get(hits.size() - 1).get(HitBuilders.HIT_TYPE));
            assertTrue(hits.size() > before);
        } finally {
            // Leaves no handler behind that points into this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void showAdShowsAnInterstitialThenWaitsSixtySeconds() throws Exception {
        settle();
        // The registry is static, so the instance argument is null. Key 0 is the AdMob entry,
        // which also appears in the default priority list.
        Map<?, ?> registry = (Map<?, ?>) field(AdsControl.class, "adRegistry", null);
        InterstitialAd interstitial = (InterstitialAd) field(AdsControl.ADMob.class, "interstitial", registry.get(0));
        int shown = interstitial.getShowCount();
        ActivityAbstract.getAdsControl().showAD();
        idle();
        // One call shows the interstitial once, and a new one is loaded ready for later.
        assertEquals(shown + 1, interstitial.getShowCount());
        assertTrue(interstitial.isLoaded());
        ActivityAbstract.getAdsControl().showAD();
        idle();
        // A second call straight after falls inside the wait, so nothing more is shown.
        assertEquals(shown + 1, interstitial.getShowCount());
    }

    @Test
    public void analyticsHitsReachTheTracker() {
        MyAnalitics analytics = ActivityAbstract.getMyAnalitics();
        Tracker tracker = analytics.getDefaultTracker();
        int before = tracker.getHits().size();
        analytics.sendScreen("shop");
        analytics.sendEvent("Cat", "act");
        analytics.sendError(new IllegalStateException("boom"));
        List<Map<String, String>> hits = tracker.getHits();
        // Only the hits these three calls added are checked, since other tests share the tracker.
        hits = hits.subList(before, hits.size());

        assertEquals("screenview", hits.get(0).get(HitBuilders.HIT_TYPE));
        assertEquals("shop", hits.get(0).get(HitBuilders.SCREEN_NAME));
        assertEquals("event", hits.get(1).get(HitBuilders.HIT_TYPE));
        assertEquals("Cat", hits.get(1).get(HitBuilders.CATEGORY));
        assertEquals("act", hits.get(1).get(HitBuilders.ACTION));
        // The error is read as the last hit, and its description holds the exception's class name
        // with its message in parentheses.
        Map<String, String> error = hits.get(hits.size() - 1);
        assertEquals("exception", error.get(HitBuilders.HIT_TYPE));
        assertTrue(error.get(HitBuilders.DESCRIPTION), error.get(HitBuilders.DESCRIPTION).contains("IllegalStateException (boom)"));
    }

    @Test
    public void soundsPlayerKeepsFiveGivingWayOnlyToHigherPriority() throws Exception {
        SoundsPlayer player = SoundsAbstract.getSoundsPlayer();
        // Both lists are read by reflection. The ids from loadSound index into sounds, so
        // sounds.get(id) is the entry that playingSounds holds.
        List<?> playing = (List<?>) field(SoundsPlayer.class, "playingSounds", player);
        List<?> sounds = (List<?>) field(SoundsPlayer.class, "sounds", player);
        playing.clear();
        int[] low = new int[6];
        for (int i = 0; i < low.length; i++) {
            // Six long sounds (100000) of priority 1, one long sound of priority 2, and one of
            // priority 3 that lasts 1.
            low[i] = player.loadSound(R.raw.sound_jump1, 1, 100_000);
        }
        int high = player.loadSound(R.raw.sound_death1, 2, 100_000);
        int brief = player.loadSound(R.raw.sound_victory, 3, 1);
        SoundsAbstract sound = ActivityAbstract.getSound();

        for (int i = 0; i < 5; i++) {
            sound.playSound(low[i]);
        }
        assertEquals(5, playing.size());
        // With five slots full of equal priority, the sixth is refused rather than pushing one
        // out.
        sound.playSound(low[5]);
        assertEquals(5, playing.size());
        assertFalse(playing.contains(sounds.get(low[5])));
        // A higher priority takes the slot of the oldest lower one, low[0].
        sound.playSound(high);
        assertEquals(5, playing.size());
        assertTrue(playing.contains(sounds.get(high)));
        assertFalse(playing.contains(sounds.get(low[0])));

        sound.playSound(brief);
        assertFalse(playing.contains(sounds.get(low[1])));
        // By now the brief sound has run its length and frees its slot, so low[5] gets in without
        // displacing anything.
        Thread.sleep(20);
        sound.playSound(low[5]);
        assertEquals(5, playing.size());
        assertTrue(playing.contains(sounds.get(low[5])));
        assertFalse(playing.contains(sounds.get(brief)));
        // The player is shared by later tests: free the slots these long sounds hold.
        playing.clear();
    }

    @Test
    public void texturesLoadOnceAndFailedDecodeGivesTheDefault() {
        // Resets the default so that this cache's first texture becomes it.
        TextureHelper.defTexture = 0;
        TexturesCash cash = new TexturesCash();
        int road = cash.new Texture(R.drawable.road).getTexture();
        assertEquals(road, TextureHelper.defTexture);
        assertEquals(road, cash.new Texture(R.drawable.road).getTexture());
        // The same drawable with other filter parameters is a separate texture with its own id,
        // and is cached under those parameters.
        int nearest = cash.new Texture(R.drawable.road, GLES20.GL_NEAREST, GLES20.GL_NEAREST).getTexture();
        assertNotEquals(road, nearest);
        assertEquals(nearest, cash.new Texture(R.drawable.road, GLES20.GL_NEAREST, GLES20.GL_NEAREST).getTexture());
        // A resource that fails to decode gives back the default texture instead of an error or 0.
        assertEquals(road, cash.new Texture(0x7f0fffff).getTexture());
    }

    private static boolean isOpen(File file) throws Exception {
        java.nio.file.Path path = file.toPath().toRealPath();
        // On Linux each entry under /proc/self/fd is a symlink to a file this process has open,
        // compared here against the file's real path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(path)) return true;
            } catch (Exception gone) {
                // closed while listed
            }
        }
        return false;
    }

    /** Waits until the game's worker pool has been idle for a while (at most 5 s). */
    private static void settle() throws Exception {
        // Needs 10 quiet polls in a row, one every 10 ms, and stops after 500 polls, about 5 s,
        // even if the pool never quiets.
        for (int i = 0, quiet = 0; i < 500 && quiet < 10; i++) {
            // Read again on each pass from the static field, so a pool replaced meanwhile is still
            // seen.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field(ActivityAbstract.class, "threadPool", null);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            idle();
            Thread.sleep(10);
        }
    }
}
