/*
 * Sets up the game activity: ad objects are created before super.onCreate, then a level 0 game and
 * the touch handler are attached. Sound ids are loaded into static fields on each resume, before
 * the base class resumes, for Level to play. The score shown is the sum of stored level scores
 * below the current level minus any stored texture prices.
 */
package com.renvatra.dinotrex3d;

import android.os.Bundle;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.abstract_game.SoundsAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.dinotrex3d.GLES.MyGameView;

public class MainActivity extends ActivityAbstract {
    public int controlType = 0;//0-перетаскивание в сторону, 1-телепортация

    /**
     * Filled by SoundsAbstract.loadSound in onResume and reassigned on every resume; Level reads
     * them when it plays a sound.
     */
    public static int SoundDeath1, SoundDeath2, SoundDeath3, SoundDeath4, SoundDeath5, SoundJump1, SoundJump2, SoundWin;

    public MainActivity(){
        analiticsId = "YOUR_ANALYTICS_ID";
    }

    @Override
    public void showMenu() {
        // The menu, score text and a fresh Level for the current level are all built on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menuAbstract = new Menu();

                addScoreText("");
                updateScoreAllLevels();
                createGame(ActivityAbstract.getCurrentLevel());
                addLevelNumber();
            }
        });
    }

    @Override
    public GameViewASD createGameView() {
        return new MyGameView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getAdsControl().new ADMob("YOUR_ADMOB_AD_UNIT_ID");
        getAdsControl().new ChartBoost("YOUR_CHARTBOOST_APP_ID","YOUR_CHARTBOOST_APP_SIGNATURE");
        super.onCreate(savedInstanceState);
        createGame(0);
        addScoreText("");
        controlType = Storage.getInt("controlType", this);

        getMainFrame().setOnTouchListener(new MyTouchControl(this));
        addLevelNumber();
    }

    @Override
    public void onResume(){
        SoundsAbstract.WIN = SoundsAbstract.loadSound(R.raw.sound_victory);
        SoundDeath1 = SoundsAbstract.loadSound(R.raw.sound_death1);
        SoundDeath2 = SoundsAbstract.loadSound(R.raw.sound_death2);
        SoundDeath3 = SoundsAbstract.loadSound(R.raw.sound_death3);
        SoundDeath4 = SoundsAbstract.loadSound(R.raw.sound_death4);
        SoundDeath5 = SoundsAbstract.loadSound(R.raw.sound_death5);
        SoundWin = SoundsAbstract.loadSound(R.raw.sound_victory);
        SoundJump1 = SoundsAbstract.loadSound(R.raw.sound_jump1);
        SoundJump2 = SoundsAbstract.loadSound(R.raw.sound_jump2);
        super.onResume();
    }

    @Override
    public void onPause(){
        ActivityAbstract.getSound().stopMusic();
        super.onPause();
    }

    public void createGame(int lvl) {
        // Replaces the static anyLevel that the touch handler and Level.Dino.jump read, so they
        // act on the newest level.
        anyLevel = new Level(this, lvl);
    }

    public static int getScore(){
        int score = 0;

        // Example: at current level 3 with stored scores 60, 65 and 70 and one saved texture price
        // of 50, the result is 195 - 50 = 145. Only texturePrice0 to texturePrice9 are counted,
        // and missing keys are skipped.
        for(int i = 0; i < ActivityAbstract.getCurrentLevel(); i++)
            score += Storage.getInt("level_" + i, ActivityAbstract.getActivity());

        int scoreSpent = 0;
        for (int i = 0; i < 10; i++) {
            Integer textureScore = Storage.getInteger("texturePrice" + i, ActivityAbstract.getActivity());
            if (textureScore!=null)
                scoreSpent+=textureScore;
        }
        score-=scoreSpent;
        return score;
    }
    public static void updateScoreAllLevels(){
        // addScoreText is tried when the view is missing; the second check covers it still being
        // null, and the text is then set on the UI thread.
        if (score == null)
            addScoreText("");
        if (score!=null)
            ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String textString = ActivityAbstract.getActivity().getString(R.string.score) + MainActivity.getScore();

                    score.setText(textString);
                }
            });
    }
}
