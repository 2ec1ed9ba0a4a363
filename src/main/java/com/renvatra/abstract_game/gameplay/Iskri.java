/*
 * Holds short-lived particles that each move by their speed every step, fall under a constant pull
 * on z, and are dropped once their frame counter runs out.
 */
package com.renvatra.abstract_game.gameplay;

import java.util.concurrent.CopyOnWriteArrayList;

public class Iskri {
    public CopyOnWriteArrayList<Iskra> allIskri = new CopyOnWriteArrayList<>();

    public class Iskra extends Object3d {
        public float speedX, speedY, speedZ;
        public int time;

        public void step() {
            this.x += speedX;
            this.y += speedY;
            this.z += speedZ;

            speedZ -= 0.003;
            time--;
        }
    }


    public void step() {
        if (allIskri.isEmpty()) {
            return;
        }
        for (int i = 0; i < allIskri.size(); i++) {
            Iskra iskra = allIskri.get(i);
            iskra.step();
            // Decrementing i after a removal keeps the next element, now shifted to index i, from
            // being skipped.
            if (iskra.time <= 0) {
                allIskri.remove(i);
                i--;
            }
        }
    }
}
