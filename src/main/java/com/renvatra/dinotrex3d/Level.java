/*
 * Runs one level of a jump game: a road of 60 units plus five per level number, cacti keyed by
 * integer x along it, and a dino that moves 0.10 in x per step and arcs in z while jumping.
 * Dino.step advances, lands, tests nearby cacti and checks for passing the road end, in that
 * order. It then calls gameOverASD or winASD on the enclosing level, which play a sound and hand
 * over to LevelAbstract.
 */
package com.renvatra.dinotrex3d;

import android.util.Log;
import android.util.SparseArray;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.gameplay.BallASD;
import com.renvatra.abstract_game.gameplay.LevelAbstract;

import java.util.Random;

public class Level extends LevelAbstract {
    public Road road;
    Random random = new Random();

    public Level(MainActivity mainActivity, int levelNumber){
        super(mainActivity, levelNumber);

        // Level 3 gives a 75-unit road, and winASD also records that 75 as the level score.
        road = new Road(60+(levelNumber*5));

        ballASD = new Dino();
        winFramesDelay = 50;
        gameOverFramesDelay = 50;

    }

    @Override
    public boolean levelStep () {
        return super.levelStep();
    }

    @Override
    public void gameOverASD() {
        ActivityAbstract.getSound().stopMusic();
        // nextInt(5) gives 0 to 4, so each of the five death sounds is equally likely.
        switch(random.nextInt(5)) {
            case 0:
                ActivityAbstract.getSound().playSound(MainActivity.SoundDeath1);
                break;
            case 1:
                ActivityAbstract.getSound().playSound(MainActivity.SoundDeath2);
                break;
            case 2:
                ActivityAbstract.getSound().playSound(MainActivity.SoundDeath3);
                break;
            case 3:
                ActivityAbstract.getSound().playSound(MainActivity.SoundDeath4);
                break;
            case 4:
                ActivityAbstract.getSound().playSound(MainActivity.SoundDeath5);
                break;
        }

        disableControl();
        super.gameOverASD();
    }

    @Override
    public void winASD() {
        levelScore = road.size;
        disableControl();
        if (activityAbstract != null && ActivityAbstract.getSound() != null){
            ActivityAbstract.getSound().stopMusic();
            ActivityAbstract.getSound().playSound(MainActivity.SoundWin);
            Log.d("Level", "sound win");
        }
        super.winASD();
    }

    @Override
    public void enableControl() {
    }

    public void disableControl() {
    }


    public class Dino extends BallASD {

        public int frame;
        public int action = 0;//0-бег 1-падение 2-прыжок 3-смерть
        public float stepDistanceX = 0.10f;
        public float stepDistanceZ = 0;
        public final float halfWidth = 0.4f;

        public Dino() {
        }

        public void step() {
            // After a game over without a win, the dino stops moving and no further collision or
            // win checks run.
            if (isGameOver && !isWin)
                return;
            advance();
            landIfFallen();
            checkCollisions();
            checkWin();
            frame++;
        }

        void landIfFallen() {
            // Landing resets z to 0 and returns to running; stepDistanceZ is left as it is, and
            // jump sets it again before the next arc.
            if (action == 2 && z < 0) {
                frame = 0;
                z = 0;
                action = 0;
            }
        }

        /**
         * Reads and changes the dino through the static anyLevel rather than this instance. A jump
         * starts only for a running dino (action 0) on a started level that is not over, yet the
         * jump sound plays on every call.
         */
        void jump() {
            if (ActivityAbstract.anyLevel.isStarted() && !((Level)ActivityAbstract.anyLevel).isGameOver &&
                    ((Dino)((Level)ActivityAbstract.anyLevel).ballASD).action == 0){
                ((Dino)((Level)ActivityAbstract.anyLevel).ballASD).action = 2;
                ((Dino)((Level)ActivityAbstract.anyLevel).ballASD).frame = 0;
                // advance subtracts 0.015 before adding, so z goes 0.285, 0.555 and so on. It
                // peaks at 2.85 after 20 steps, is 0 after 39 and -0.3 after 40, when the jump
                // ends, 4.0 units further along x.
                stepDistanceZ = 0.3f;
            }

            switch(random.nextInt(2)) {
                case 0:
                    ActivityAbstract.getSound().playSound(MainActivity.SoundJump1);
                    break;
                case 1:
                    ActivityAbstract.getSound().playSound(MainActivity.SoundJump2);
                    break;
            }
        }

        void checkCollisions() {
            // Example: at x 9.7 the rounded x is 10, so the loops check cacti at 9 and 10 with
            // left widths, then 10 and 11 with right widths. The test point is 9.7 + 0.2 = 9.9: a
            // cactus at 10 with width 0.5 gives 0.1 < 0.9, a hit below its height, and one at 11
            // gives 1.1, a miss.
            int x = Math.round(this.x);
            Cactus pregrada;
            for (int cactusX = x-1; cactusX < x+1; cactusX++) {
                pregrada = road.pregradi.get(cactusX);
                //        дино    правый край   центр кактуса
                if (pregrada != null && Math.abs((this.x + halfWidth * 0.5f) - cactusX) < (halfWidth + pregrada.halfWidthLeft) && Level.this.ballASD.z < pregrada.height) {
                    frame = 0;
                    action = 3;//смерть
                    gameOverASD();
                    return;
                }
            }
            for (int cactusX = x; cactusX < x+2; cactusX++) {
                pregrada = road.pregradi.get(cactusX);
                //        дино    правый край   центр кактуса
                if (pregrada != null && Math.abs((this.x + halfWidth * 0.5f) - cactusX) < (halfWidth + pregrada.halfWidthRight) && Level.this.ballASD.z < pregrada.height) {
                    frame = 0;
                    action = 3;//смерть
                    gameOverASD();
                }
            }
        }

        void advance() {
            x += stepDistanceX;
            if (action == 2) {//подпрыгнул
                stepDistanceZ -= 0.015f;
                z += stepDistanceZ;
            }
        }

        void checkWin() {
            if (!isGameOver && x > road.size)
                winASD();
        }
    }

    public class Road {
        public SparseArray<Cactus> pregradi = new SparseArray<Cactus>();
        public final int size;
        Random random;

        public Road(int roadSize) {
            this.size = roadSize;
            // Seeding with the road size puts the cacti in the same places every time a given
            // level is built, though each Cactus picks its shape with its own unseeded Random.
            this.random = new Random(roadSize);
            placeCacti();
        }

        private void placeCacti() {
            int x = 5;
            // The first cactus lands at x 5 to 14, then gaps are 4 to 11 units; placement stops
            // once x reaches size - 1, so on a 75-unit road the last possible key is 73.
            x += random.nextInt(10);
            while (x < size - 1) {
                pregradi.put(x, new Cactus());
                int distance = 4 + random.nextInt(8);
                x += distance;
            }
        }
    }
}
