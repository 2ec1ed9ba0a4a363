/*
 * Settings screen that uses SettingsAbstract with nothing added.
 */
package com.renvatra.dinotrex3d;

import com.renvatra.abstract_game.menu.SettingsAbstract;

public class MySettings extends SettingsAbstract {
}
