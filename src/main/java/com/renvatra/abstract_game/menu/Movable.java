/*
 * Moves a FrameLayout child towards one of several target rectangles by editing its layout params
 * a fixed number of pixels per step() call. Subclasses fill positions and choose targetPositionId,
 * while setPosition() jumps straight to a rectangle.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.FrameLayout;

public class Movable {

	public Position[] positions;
	public int targetPositionId = 0;
	/**
	 * Pixels moved per call on each axis; with the default of 1, a value snaps only when it
	 * already equals its target.
	 */
	public int stepLenght = 1;
	public FrameLayout controlledView;
	public FrameLayout.LayoutParams viewParams;

	@SuppressLint("RtlHardcoded")
	public Movable(FrameLayout view) {
		this.controlledView = view;
		// Reuses the view's own params when it has some, so one object is edited and reapplied on
		// every move.
		viewParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		if(viewParams == null){
			viewParams = new FrameLayout.LayoutParams(0, 0);
		}
		// LEFT|TOP gravity makes the margins act as offsets from the parent's top-left corner.
		viewParams.gravity = Gravity.LEFT | Gravity.TOP;
	}
	
	/**
	 * Width, height, left and top each move by stepLenght on their own, or snap once less than a
	 * step remains. For example, width 100 with target 107 and step 5 becomes 105, then the gap of
	 * 2 snaps it to 107.
	 */
	public void step(){
		int dif;
		
		dif = positions[targetPositionId].w - viewParams.width;
		if (Math.abs(dif) < stepLenght) {
			viewParams.width = positions[targetPositionId].w;
		} else if (dif < 0) {
			viewParams.width -= stepLenght;
		} else {
			viewParams.width += stepLenght;
		}

		dif = positions[targetPositionId].h - viewParams.height;
		if (Math.abs(dif) < stepLenght) {
			viewParams.height = positions[targetPositionId].h;
		} else if (dif < 0) {
			viewParams.height -= stepLenght;
		} else {
			viewParams.height += stepLenght;
		}

		dif = positions[targetPositionId].left - viewParams.leftMargin;
		if (Math.abs(dif) < stepLenght) {
			viewParams.leftMargin = positions[targetPositionId].left;
		} else if (dif < 0) {
			viewParams.leftMargin -= stepLenght;
		} else {
			viewParams.leftMargin += stepLenght;
		}

		dif = positions[targetPositionId].top - viewParams.topMargin;
		if (Math.abs(dif) < stepLenght) {
			viewParams.topMargin = positions[targetPositionId].top;
		} else if (dif < 0) {
			viewParams.topMargin -= stepLenght;
		} else {
			viewParams.topMargin += stepLenght;
		}

		// Setting the params again is what makes the layout pick up the edited values.
		controlledView.setLayoutParams(viewParams);
	}
	
	public void setPosition(Position p) {
		viewParams.width = p.w;
		viewParams.height = p.h;
		viewParams.leftMargin = p.left;
		viewParams.topMargin = p.top;
		controlledView.setLayoutParams(viewParams);
	}
}
