/*
 * Start menu that refreshes the score text when built, removes the score and level views on start
 * and picks the music by level parity.
 */
package com.renvatra.dinotrex3d;

import android.graphics.Color;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.SettingsAbstract;

public class Menu extends MenuAbstract {

    public Menu(){
        MainActivity.updateScoreAllLevels();
    }

    public void remove() {
        super.remove();
    }

    @Override
    public void addStartButton() {
        buttonsColor = Color.parseColor("#99ff0000");
        super.addStartButton();
    }

    @Override
    public void startClick() {
        super.startClick();
        MainActivity.getMainFrame().removeView(ActivityAbstract.score);
        // Nulling the static reference lets MainActivity.updateScoreAllLevels add a new score text
        // later.
        ActivityAbstract.score = null;
        MainActivity.getMainFrame().removeView(ActivityAbstract.level);
        ActivityAbstract.level = null;
        // Even levels play music1 and odd ones music2, so level 0 gets music1 and level 1 gets
        // music2.
        if (currentLevel%2 == 0)
            ActivityAbstract.getSound().playMusic(R.raw.music1);
        else
            ActivityAbstract.getSound().playMusic(R.raw.music2);
    }



    @Override
    public SettingsAbstract createSettings() {
        MySettings settings = new MySettings();
        settings.create();
        settings.addVolumeControl();
        settings.addMusicVolumeControl();
        settings.addAbout();
        return settings;
    }
}
