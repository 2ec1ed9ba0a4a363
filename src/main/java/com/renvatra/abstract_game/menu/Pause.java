/*
 * Pause screen: replaces every active view with a single resume button added to the main frame.
 * Tapping resume only removes the pause, while back removes it and asks the activity to show the
 * menu.
 */
package com.renvatra.abstract_game.menu;

import android.graphics.Color;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;

public class Pause implements ActivityAbstract.ActiveView {
	private ResumeButton resumeButton;
	private ActivityAbstract activity;
	
	public Pause(ActivityAbstract activityAbstract) {
		this.activity = activityAbstract;
		this.resumeButton = new ResumeButton();
		
		// Walks from the end because each view's remove() drops itself from the stack, as both
		// removes in this package do; a forward walk would skip entries.
		for(int i = ActivityAbstract.getActiveViewStack().size()-1; i>=0;i--){
			ActivityAbstract.getActiveViewStack().get(i).remove();
		}
		ActivityAbstract.getActiveViewStack().add(this);
	}

	@Override
	public void backPressed() {
		remove();
		activity.showMenu();
	}

	@Override
	public void remove() {
		ActivityAbstract.getActiveViewStack().remove(this);
		resumeButton.removeFromFrame();
	}
	class ResumeButton extends MyButton{

		public ResumeButton() {
			super(new Position((int) (ActivityAbstract.getScreenH() * 0.14f)*3,
					(int) (ActivityAbstract.getScreenH() * 0.14f),
					(int) (ActivityAbstract.getScreenH() * 0.34f),
					(int) (ActivityAbstract.getScreenW() - ActivityAbstract.getScreenH() * 0.14f
							 * 3) / 2), R.drawable.button_0_fon,
					R.drawable.button_0_decor, activity.getString(R.string.resume),
					null, Color.WHITE, activity,
					MenuAbstract.buttonsColor,
					MenuAbstract.buttonPressedColor);
			// MyButton does not attach its frame, so the button adds itself here using the params
			// set by setPosition().
			ActivityAbstract.getMainFrame().addView(controlledView,viewParams);
		}
		void removeFromFrame(){
			ActivityAbstract.getMainFrame().removeView(controlledView);			
		}
		@Override
		public void click() {
			// Resolves to the enclosing Pause.remove(), which also detaches this button.
			remove();
		}
		
	}

}
