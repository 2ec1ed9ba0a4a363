/*
 * Checks the level rules on the real Level and its Dino inside the launched activity. Each case
 * builds a fresh level, clears its road or places Cactus objects by hand at position keys, and
 * sets the dino's x and z. It then calls step or checkCollisions directly and reads isGameOver,
 * isWin and what Storage holds, so no timer or renderer takes part.
 */
package com.renvatra.dinotrex3d;

import android.util.SparseArray;

import com.google.android.gms.games.Games;
import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.Storage;

import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LevelRulesTest extends GameTestBase {

    @Test
    public void collisionUsesCactusHalfWidthsAndHeight() {
        // Dino at 2.2: its front (x + 0.2) is 0.6 before the cactus at 3.
        assertTrue(hits(2.2f, 0, cactus(0.5f, 0.5f, 1)));
        // Lifted to z 1.2, above the cactus height of 1, the dino clears it.
        assertFalse(hits(2.2f, 1.2f, cactus(0.5f, 0.5f, 1)));
        // On the approach the second half-width decides: at 0.1 the hit at 2.2 becomes a miss, 0.2
        // closer at 2.4 it hits again, and shrinking the first half-width instead leaves the hit.
        assertFalse(hits(2.2f, 0, cactus(0.5f, 0.1f, 1)));
        assertTrue(hits(2.4f, 0, cactus(0.5f, 0.1f, 1)));
        assertTrue(hits(2.2f, 0, cactus(0.1f, 0.5f, 1)));
        // Dino at 3.6, past the cactus: the left half-width counts.
        assertTrue(hits(3.6f, 0, cactus(0.5f, 0.1f, 1)));
        assertFalse(hits(3.6f, 0, cactus(0.1f, 0.5f, 1)));
        assertFalse(hits(3.6f, 1.2f, cactus(0.5f, 0.1f, 1)));
    }

    @Test
    public void jumpLandsAtGroundLevel() {
        Level.Dino dino = (Level.Dino) road().ballASD;
        // Mid-jump (action 2) at z 0.02, one step takes 0.015 off z; the next ends exactly on 0,
        // not below it, with action back to 0, and z then stays 0.
        dino.action = 2;
        dino.z = 0.02f;
        dino.step();
        assertEquals(2, dino.action);
        assertEquals(0.005f, dino.z, 1e-5);
        dino.step();
        assertEquals(0, dino.action);
        assertEquals(0, dino.z, 0);
        dino.step();
        assertEquals(0, dino.z, 0);
    }

    @Test
    public void winOnlyWhenNotLostAndDinoStopsOnlyAfterLoss() {
        Level lost = road();
        // The cactus sits at road.size with the dino 0.05 before it, so this one step hits it: the
        // level is lost, not won, and no score or unlock is stored.
        lost.road.pregradi.put(lost.road.size, cactus(0.5f, 0.5f, 1));
        Level.Dino dino = (Level.Dino) lost.ballASD;
        dino.x = lost.road.size - 0.05f;
        dino.step();
        assertTrue(lost.isGameOver);
        assertFalse(lost.isWin);
        assertNull(Storage.getInteger("level_0", activity));
        assertEquals(0, Storage.getInt("levelId", activity));
        float x = dino.x;
        dino.step();
        assertEquals(x, dino.x, 0);

        Level won = road();
        dino = (Level.Dino) won.ballASD;
        dino.x = won.road.size - 0.05f;
        dino.step();
        assertTrue(won.isWin);
        dino.step();
        // From road.size − 0.05, the two steps add 0.2 to reach road.size + 0.15, so after a win
        // the dino keeps running.
        assertEquals(won.road.size + 0.15f, dino.x, 1e-4);
    }

    @Test
    public void winKeepsBestScoreAndHighestUnlockAndUnlocksTiers() {
        Storage.setInt("level_0", activity, 100);
        Storage.setInt("levelId", activity, 3);
        // A level-0 win lowers neither the stored score of 100 nor the stored unlock of 3.
        win(road());
        assertEquals(100, Storage.getInt("level_0", activity));
        assertEquals(3, Storage.getInt("levelId", activity));

        // Winning level 3 stores 75 as its score, raises the unlock to 4, unlocks two achievements
        // and puts 2 steps on a sixth.
        win(new Level(activity, 3));
        assertEquals(75, Storage.getInt("level_3", activity));
        assertEquals(4, Storage.getInt("levelId", activity));
        assertEquals(Set.of("ACHIEVEMENT_ID_1", "ACHIEVEMENT_ID_2"),
                Games.Achievements.getUnlocked(ActivityAbstract.gac));
        assertEquals(2, Games.Achievements.getSteps(ActivityAbstract.gac, "ACHIEVEMENT_ID_6"));
    }

    @Test
    public void roadPlacesCactiByItsSeed() {
        // A second road of size 60 must repeat the level's own road key for key, so placement is
        // the same each time for the same size.
        SparseArray<Cactus> again = level().new Road(60).pregradi;
        assertEquals(level().road.pregradi.size(), again.size());
        for (int i = 0; i < again.size(); i++)
            assertEquals(level().road.pregradi.keyAt(i), again.keyAt(i));
        // For each size from 60 to 90 in fives, the first cactus falls in 5..14, gaps in 4..11,
        // and the last in size − 12 up to size − 2; for 60 that is 48..58.
        for (int levelId = 0; levelId <= 6; levelId++) {
            int size = 60 + 5 * levelId;
            SparseArray<Cactus> cacti = levelId == 0 ? again : level().new Road(size).pregradi;
            int first = cacti.keyAt(0);
            assertTrue(first >= 5 && first <= 14);
            for (int i = 1; i < cacti.size(); i++) {
                int gap = cacti.keyAt(i) - cacti.keyAt(i - 1);
                assertTrue(gap >= 4 && gap <= 11);
            }
            int last = cacti.keyAt(cacti.size() - 1);
            assertTrue(last < size - 1 && last >= size - 1 - 11);
        }
    }

    static Cactus cactus(float halfWidthLeft, float halfWidthRight, float height) {
        Cactus cactus = new Cactus();
        cactus.halfWidthLeft = halfWidthLeft;
        cactus.halfWidthRight = halfWidthRight;
        cactus.height = height;
        return cactus;
    }

    /** A level 0 with no cacti on its road. */
    private Level road() {
        Level level = new Level(activity, 0);
        level.road.pregradi.clear();
        return level;
    }

    private boolean hits(float x, float z, Cactus cactus) {
        Level level = road();
        // Only the collision check runs, so the dino does not move first; the result is whether
        // that check ended the game.
        level.road.pregradi.put(3, cactus);
        Level.Dino dino = (Level.Dino) level.ballASD;
        dino.x = x;
        dino.z = z;
        dino.checkCollisions();
        return level.isGameOver;
    }

    private static void win(Level level) {
        // A cleared road and a start 0.05 before its end make a single step win; asserting it
        // keeps score checks from passing on a level that never ended.
        level.road.pregradi.clear();
        level.ballASD.x = level.road.size - 0.05f;
        level.ballASD.step();
        assertTrue(level.isWin);
    }
}
