/*
 * Runs the menus on the launched game with the timer stopped, acting only through views, Back and
 * the activity controller. Afterwards it checks which screen is last on the game's active-view
 * stack, what preferences or storage hold and which intent was started. The helpers do the
 * finding: collect walks the view tree, findText picks a text view by its exact text, and click
 * climbs from it to a view that listens for clicks. After a pause and resume the timer is fetched
 * again and stopped, so only ticks move the game.
 */
package com.renvatra.dinotrex3d;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.ExitAPP;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.abstract_game.menu.SettingsAbstract;
import com.renvatra.abstract_game.util.Storage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu and the screens around it, driven through their views as a player would. */
public class MenusTest extends GameTestBase {

    @Test
    public void settingsSetVolumesShowVersionAndCloseWithCloseOrBack() throws Exception {
        SoundsAbstract sound = ActivityAbstract.getSound();
        // Music is playing before the bars move, so the music volume check below reads the player
        // in use.
        sound.playMusic(R.raw.music1);
        ActivityAbstract.menuAbstract.settingsButton.buttonFrame.performClick();
        SettingsAbstract settings = (SettingsAbstract) top();
        assertSame(ActivityAbstract.menuAbstract.menuFrame, settings.frame.getParent());

        List<SeekBar> bars = new ArrayList<>();
        collect(settings.frame, SeekBar.class, bars);
        // The bars come in tree order, so the first is the sound volume and the second the music
        // volume; a layout that swapped them would swap the checks.
        assertEquals(2, bars.size());
        bars.get(0).setProgress(50);
        bars.get(1).setProgress(40);
        // Progress is stored out of 100: 50 gives 0.5 and 40 gives 0.4.
        assertEquals(0.5f, activity.getSharedPreferences("settings", 0).getFloat("volume", -1), 1e-6f);
        assertEquals(0.4f, activity.getSharedPreferences("settings", 0).getFloat("musicVolume", -1), 1e-6f);
        assertEquals(0.5f, sound.getVolume(), 1e-6f);
        android.media.MediaPlayer player = field(SoundsAbstract.class, "musicPlayer", sound);
        // The music player gets the product of both volumes: 0.5 × 0.4 = 0.2.
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 1e-6f);
        assertNotNull(findText(settings.frame, "Version:  1.0"));

        // Close and Back must each detach the settings frame and leave the menu on top.
        click(settings.frame, "Close");
        assertNull(settings.frame.getParent());
        assertSame(ActivityAbstract.menuAbstract, top());

        ActivityAbstract.menuAbstract.settingsButton.buttonFrame.performClick();
        settings = (SettingsAbstract) top();
        activity.onBackPressed();
        assertNull(settings.frame.getParent());
        assertSame(ActivityAbstract.menuAbstract, top());
    }

    @Test
    public void pauseOnResumeHoldsTheDinoUntilResumeAndBackGoesToMenu() throws Exception {
        ActivityAbstract.menuAbstract.startButton.buttonFrame.performClick();
        ticks(3);
        pauseAndResume();
        // Resuming a started game puts Pause on top with its resume button, and while it shows,
        // ticks do not move the dino.
        assertTrue(top() instanceof Pause);
        assertNotNull(findText(ActivityAbstract.getMainFrame(), activity.getString(R.string.resume)));
        float x = dino().x;
        ticks(5);
        assertEquals(x, dino().x, 0f);

        // After resume the stack is empty and five ticks add 0.5 to x, 0.1 per tick.
        click(ActivityAbstract.getMainFrame(), activity.getString(R.string.resume));
        assertTrue(ActivityAbstract.getActiveViewStack().isEmpty());
        assertNull(findText(ActivityAbstract.getMainFrame(), activity.getString(R.string.resume)));
        ticks(5);
        assertEquals(x + 0.5f, dino().x, 1e-4f);

        pauseAndResume();
        // Back on the pause screen returns to the menu and leaves the level not started.
        activity.onBackPressed();
        assertTrue(top() instanceof Menu);
        assertFalse(level().isStarted());
    }

    @Test
    public void backOnMenuShowsExitScreenOfThePromotedApp() throws Exception {
        // A settings line naming some.app under exit, with its picture beside it in the files
        // folder, is set up before the ads control is started.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "ad_sett.txt"))) {
            out.write("[exit]some.app\n".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "some.app.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityAbstract.getAdsControl().onCreate();
        // Loading is waited for by idling the main looper up to 500 times 10 ms, about five
        // seconds, until the ad is ready.
        for (int i = 0; i < 500 && !ActivityAbstract.getAdsControl().myAD.isReady(); i++) {
            idle();
            Thread.sleep(10);
        }
        View content = activity.findViewById(android.R.id.content);

        activity.onBackPressed();
        assertTrue(top() instanceof ExitAPP);
        assertNotNull(findText(content, activity.getString(R.string.exit)));
        // The try-new-game button opens the market page of the app named in the file.
        click(content, activity.getString(R.string.tryNewGame));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=some.app", market.getDataString());
        // Resume closes the exit screen back to the menu without finishing; later, a second Back
        // on the exit screen does finish the activity.
        click(content, activity.getString(R.string.resume));
        idle();
        assertSame(ActivityAbstract.menuAbstract, top());
        assertNull(findText(content, activity.getString(R.string.exit)));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(top() instanceof ExitAPP);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnMenuWithoutPromotedAppFinishes() {
        // With no promoted app, Back on the menu finishes at once instead of showing the exit
        // screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackIsAskedOnceFromTheEleventhGameEnd() {
        // Ten game ends ask nothing; the eleventh shows the feedback dialog.
        for (int i = 0; i < 10; i++) {
            ActivityAbstract.askFeedback();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ActivityAbstract.askFeedback();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.feedback1), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.feedback2), shadowOf(dialog).getMessage().toString());
        // Declining closes it without opening the store, and a later call shows no new dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ActivityAbstract.askFeedback();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // With the stored flag cleared, the next call asks again at once; accepting opens the
        // game's own market page and sets the flag.
        Storage.setBoolean("feedback", activity, false);
        ActivityAbstract.askFeedback();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.renvatra.dinotrex3d", market.getDataString());
        assertTrue(Storage.getBoolean("feedback", activity));
        assertFalse(again.isShowing());
    }

    @Test
    public void gamesButtonOpensTheLeaderboard() {
        assertTrue(ActivityAbstract.gac.isConnected());
        // The games button starts the leaderboard for a result, with request code 1002.
        ActivityAbstract.menuAbstract.gpgButton.buttonFrame.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals("LEADERBOARD_ID", started.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
    }

    private void pauseAndResume() throws InterruptedException {
        controller.pause().resume();
        timer = ActivityAbstract.getMyTimer();
        timer.interrupt();
        timer.join();
        idle();
    }

    private static ActivityAbstract.ActiveView top() {
        // The screen on top is the last one pushed; an empty stack fails the test here.
        List<ActivityAbstract.ActiveView> stack = ActivityAbstract.getActiveViewStack();
        assertFalse(stack.isEmpty());
        return stack.get(stack.size() - 1);
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        // A view is added before its children, depth first, so the list follows the order of the
        // view tree.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View findText(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView t : texts) {
            // Only the whole text matches; the first match in tree order wins, and null means
            // none.
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** Clicks the button that shows the text, as the player's tap would. */
    private static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // The matching view may carry no listener itself, so the tap goes to the nearest ancestor
        // that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
