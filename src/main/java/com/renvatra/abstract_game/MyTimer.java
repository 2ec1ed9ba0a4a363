package com.renvatra.abstract_game;

import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.abstract_game.gameplay.AnyLevel;

/**
 * The game loop: about 60 ticks a second until interrupted. A started level steps only while no
 * view (menu, pause, settings, exit screen) is active; each tick then asks the game view for a
 * frame, since it draws only on request.
 */
public class MyTimer extends Thread {
    /**
     * Integer division gives 16 ms, so the loop runs a little under 62.5 ticks a second once the
     * tick's own time is added.
     */
    public static final long TICK_MS = 1000 / 60;

    @Override
    public void run() {
        while (!isInterrupted()) {
            tick();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // Catching the interrupt clears the interrupted flag, so looping on would never
                // end; returning is what stops the thread.
                return;
            }
        }
    }

    /**
     * One tick; a failure is reported and the loop goes on.
     */
    public void tick() {
        // Any exception from one tick is reported and dropped, so a single bad frame cannot kill
        // the loop thread.
        try {
            ActivityAbstract activity = (ActivityAbstract) ActivityAbstract.getActivity();
            AnyLevel level = ActivityAbstract.getLevel();
            if (level != null && level.isStarted()) {
                // With a view on the stack, a started level freezes, but frames are still
                // requested below.
                if (ActivityAbstract.getActiveViewStack().isEmpty())
                    activity.step();
            } else {
                // Also reached when there is no level at all (level is null).
                activity.stepNotStartedLevel();
            }
            GameViewASD gameView = ActivityAbstract.getGameViewASD();
            // Null until the game view exists; ticks before that only step the game.
            if (gameView != null)
                gameView.requestRender();
        } catch (Exception e) {
            ActivityAbstract.getMyAnalitics().sendError(e, "MyTimer");
        }
    }
}
