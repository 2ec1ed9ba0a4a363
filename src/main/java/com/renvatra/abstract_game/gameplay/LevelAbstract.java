/*
 * Shared base for levels that advances the ball and particles each frame and handles win and loss.
 * winASD or gameOverASD sets isGameOver and a frame countdown, and levelStep then counts it down.
 * When the countdown reaches zero, levelStep asks for feedback and shows the menu and an ad.
 * winASD also saves the best score and unlock progress, and reports to Play Games when a client is
 * connected.
 */
package com.renvatra.abstract_game.gameplay;

import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.Storage;
import com.google.android.gms.games.Games;

/**
 * Этот класс - общий для всех уровней.
 * Тут обрабатываются события.
 */
public abstract class LevelAbstract extends AnyLevel {
    public boolean isStarted;
    public BallASD ballASD;
    public ActivityAbstract activityAbstract;

    public int mapWidth = 12;
    public boolean isGameOver;
    public boolean isWin;

    public int levelScore = 0;
    public int framesDelay;
    public int gameOverFramesDelay = 60;
    public int winFramesDelay = 60;
    public Iskri iskri = new Iskri();
    int levelNumber;

    public LevelAbstract(ActivityAbstract activityAbstract, int levelId){
        this.activityAbstract = activityAbstract;
        this.levelId = levelId;
        levelNumber = levelId;
    }

    public abstract void enableControl();


    @Override
    public boolean levelStep() {

        ballASD.step();
        iskri.step();

        if (isGameOver) {
            // The check comes before the decrement, so with framesDelay 60 the menu appears on the
            // 61st step. Afterwards the counter goes negative and never hits zero again.
            if (framesDelay == 0) {
                ActivityAbstract.askFeedback();
                activityAbstract.showMenu();
                ActivityAbstract.getAdsControl().showAD();
            }
            framesDelay--;
        }
        return true;
    }

    public void winASD() {
        Log.e("", "win");
        isGameOver = true;
        isWin = true;
        // Keeps the higher of this run's score and the stored best for this level.
        Storage.setInt("level_" + levelId, activityAbstract, Math.max(levelScore, Storage.getInt("level_" + levelId, activityAbstract)));
        // Unlocks the next level without ever lowering progress that is already stored.
        Storage.setInt("levelId", activityAbstract, Math.max(levelId + 1, Storage.getInt("levelId", activityAbstract)));
        ActivityAbstract.updateScoreAllLevels();
        framesDelay = winFramesDelay;

        if ((ActivityAbstract.gac != null) && ActivityAbstract.gac.isConnected()) {
            // levelNumber equals levelId. Each threshold unlocks a further achievement, so a later
            // level also unlocks all the earlier ones.
            if (levelNumber > 0) {
                Games.Achievements.unlock(ActivityAbstract.gac, "ACHIEVEMENT_ID_1");
            }
            if (levelNumber > 2) {
                Games.Achievements.unlock(ActivityAbstract.gac, "ACHIEVEMENT_ID_2");
            }
            if (levelNumber > 9) {
                Games.Achievements.unlock(ActivityAbstract.gac, "ACHIEVEMENT_ID_3");
            }
            if (levelNumber > 49) {
                Games.Achievements.unlock(ActivityAbstract.gac, "ACHIEVEMENT_ID_4");
            }
            if (levelNumber > 99) {
                Games.Achievements.unlock(ActivityAbstract.gac, "ACHIEVEMENT_ID_5");
            }
            Games.Achievements.increment(ActivityAbstract.gac, "ACHIEVEMENT_ID_6", 1);
            Games.Leaderboards.submitScore(ActivityAbstract.gac, "LEADERBOARD_ID", ActivityAbstract.scoreInt);
        }

    }

    public void gameOverASD() {
        isGameOver = true;
        Log.e("", "gameOver");

        framesDelay = gameOverFramesDelay;
        // When a win has already set isWin, the loss counter and the score submission are skipped.
        if (!isWin) {
            if (ActivityAbstract.gac != null && ActivityAbstract.gac.isConnected()) {
                Games.Achievements.increment(ActivityAbstract.gac, "ACHIEVEMENT_ID_7", 1);
                Games.Leaderboards.submitScore(ActivityAbstract.gac, "LEADERBOARD_ID", ActivityAbstract.scoreInt);
            }
        }

    }

    @Override
    public void start() {
        isStarted = true;
        this.enableControl();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

}
