/*
 * Plain pixel rectangle used for layout params; the constructor takes top before left.
 */
package com.renvatra.abstract_game.menu;

public class Position {
	public int w;
	public int h;
	public int top;
	public int left;

	public Position(int w, int h, int top, int left) {
		this.w = w;
		this.h = h;
		this.top = top;
		this.left = left;
	}
}
