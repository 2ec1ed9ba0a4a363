/*
 * Contract for a level: per-frame stepping, starting, a started flag and an id.
 */
package com.renvatra.abstract_game.gameplay;

public abstract class AnyLevel {
    public abstract boolean levelStep();

    public abstract void start();

    public int levelId;

    public abstract boolean isStarted();
}
