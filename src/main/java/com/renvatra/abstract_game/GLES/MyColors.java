/*
 * Shared RGBA colors as float arrays, with components from 0 to 1.
 */
package com.renvatra.abstract_game.GLES;

public class MyColors {

	public static final float[] WHITE = { 1, 1, 1, 1 };

}
