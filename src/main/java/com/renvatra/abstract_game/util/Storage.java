/*
 * Thin wrappers over a single private SharedPreferences file named "settings", fetched afresh on
 * each call. Setters use apply, which stores the value in memory at once and writes to disk in the
 * background. Getters return a default for a missing key: false for booleans, 0 for int and float,
 * and null only from getInteger, which lets callers tell a missing key from a stored 0.
 */
package com.renvatra.abstract_game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
	
	
	public static void setBoolean(String name, Context c, boolean b ){
		SharedPreferences setting;
		SharedPreferences.Editor editor;

		setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = setting.edit();
		editor.putBoolean(name, b);
		editor.apply();
	}
	
	
	public static void setInt(String name, Context c, int b ){
		SharedPreferences setting;
		SharedPreferences.Editor editor;

		setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = setting.edit();
		editor.putInt(name, b);
		editor.apply();
	}
	
	
	/**
	 * Declared as Boolean but never returns null; a missing key gives false.
	 */
	public static Boolean getBoolean(String name, Context c){
		SharedPreferences setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (setting.contains(name)) {
			return setting.getBoolean(name, false);
		} else
			return false;

	}
	
	
	/**
	 * A key stored under another type makes SharedPreferences throw ClassCastException rather than
	 * return 0.
	 */
	public static int getInt(String name, Context c) {
		SharedPreferences setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (setting.contains(name)) {
			return setting.getInt(name, 0);
		} else
			return 0;
	}
	
	
	/**
	 * Same as getInt, except that an absent key gives null instead of 0.
	 */
	public static Integer getInteger(String name, Context c) {
		SharedPreferences setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (setting.contains(name)) {
			return setting.getInt(name, 0);
		} else
			return null;
	}
	
	
	public static float getFloat(String name, Context c) {
		SharedPreferences setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (setting.contains(name)) {
			return setting.getFloat(name, 0);
		} else
			return 0;
	}
	
	
	public static void setFloat(String name, Context c,  float b ){
		SharedPreferences setting;
		SharedPreferences.Editor editor;

		setting = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = setting.edit();
		editor.putFloat(name, b);
		editor.apply();
	}
	
	
	
}
