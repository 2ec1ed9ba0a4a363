/*
 * Base for the ball: volatile position and turn fields can be read from other threads, and step
 * does nothing unless overridden.
 */
package com.renvatra.abstract_game.gameplay;

public abstract class BallASD {
    public volatile float x = 0;
    public volatile float y = 0;
    public volatile float z = 0;

    public volatile float turnX = 0;
    public volatile float turnY = 0;
    public volatile float turnZ = 0;
    public float size = 1;

    public void step() {

    }

}
