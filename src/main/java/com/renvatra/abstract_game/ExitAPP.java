/*
 * Shows an exit overlay on top of a ready ad frame, with exit, resume and try-new-game buttons,
 * and registers itself on the shared active view stack. If no ad is ready, the activity is
 * finished at once instead. Each button's constructor adds its own view into the ad frame, so
 * myAdFrame must be set before any button is built. remove() detaches the ad frame and unregisters
 * the view. A back press soon after opening quits the app, while a later one only closes the
 * overlay.
 */
package com.renvatra.abstract_game;

import android.graphics.Color;
import android.util.Log;

import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.MyButton;
import com.renvatra.abstract_game.menu.Position;

public class ExitAPP implements ActivityAbstract.ActiveView {
    private int screenSize;
    private AdsControl.MyAD.MyAdFrame myAdFrame;
    private long startTime;
    public ExitAPP() {
        Log.d("ActivityASD", "ExitAPP");
        // The shorter screen side is used, so button sizes scale the same in portrait and
        // landscape.
        screenSize = Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());
        startTime = System.currentTimeMillis();
        // The view is registered before the ad check, so it stays on the stack even when the
        // activity is finished.
        ActivityAbstract.getActiveViewStack().add(this);
        // The buttons are created only in this branch, because their constructors add views to
        // myAdFrame.adFrame and need an ad frame to exist.
        if (ActivityAbstract.getAdsControl().myAD.isReady()) {
            myAdFrame = ActivityAbstract.getAdsControl().myAD.getMyAdFrame();
            new ExitButton();
            new ResumeButton();
            new TryNewGameButton();
        } else {
            ActivityAbstract.getActivity().finish();
        }
    }

    @Override
    public void remove() {
        // myAdFrame is still null when the constructor took the finish branch.
        if (myAdFrame != null) {
            myAdFrame.remove();
        }
        if (ActivityAbstract.getActiveViewStack() != null) {
            ActivityAbstract.getActiveViewStack().remove(this);
        }
    }

    @Override
    public void backPressed() {
        // A back press at 600 ms after opening quits the app, while one at 1500 ms only closes the
        // overlay.
        if (System.currentTimeMillis() - startTime < 1000) {
            ActivityAbstract.getActivity().finish();
        } else {
            remove();
        }
    }

    class ExitButton extends MyButton {
        public ExitButton() {
            // This differs from ResumeButton only in the last Position value, which is shifted by
            // screenSize / 3. On a 1080x1920 screen, screenSize is 1080, so the values here are
            // 360, 180, 1320, 180, and ResumeButton's last value is 540.
            super(new Position(screenSize / 3, screenSize / 6, ActivityAbstract.getScreenH() / 2 + screenSize / 6 * 2, ActivityAbstract.getScreenW() / 2 - screenSize / 3), R.drawable.button_0_fon, R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.exit), null, Color.WHITE, ActivityAbstract.getActivity(), MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
            myAdFrame.adFrame.addView(this.controlledView, viewParams);
        }

        @Override
        public void click() {
            ActivityAbstract.getActivity().finish();
        }
    }

    class ResumeButton extends MyButton {
        public ResumeButton() {
            super(new Position(screenSize / 3, screenSize / 6, ActivityAbstract.getScreenH() / 2 + screenSize / 6 * 2, ActivityAbstract.getScreenW() / 2), R.drawable.button_0_fon, R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.resume), null, Color.WHITE, ActivityAbstract.getActivity(), MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
            myAdFrame.adFrame.addView(this.controlledView, viewParams);
        }

        @Override
        public void click() {
            // Resume closes the overlay and its ad frame but leaves the activity running.
            ExitAPP.this.remove();
        }
    }

    class TryNewGameButton extends MyButton {
        public TryNewGameButton() {
            // On the same 1080x1920 screen, these values are 540, 180, 420, 270.
            super(new Position(screenSize / 2, screenSize / 6, ActivityAbstract.getScreenH() / 2 - screenSize / 2, ActivityAbstract.getScreenW() / 2 - screenSize / 4), R.drawable.button_0_fon, R.drawable.button_0_decor, ActivityAbstract.getActivity().getString(R.string.tryNewGame), null, Color.WHITE, ActivityAbstract.getActivity(), MenuAbstract.buttonsColor, MenuAbstract.buttonPressedColor);
            myAdFrame.adFrame.addView(this.controlledView, viewParams);
        }

        @Override
        public void click() {
            myAdFrame.openMarket();
        }
    }
}
