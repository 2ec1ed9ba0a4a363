/*
 * Builds the main menu over the game's main frame: a centred start button and two small square
 * buttons in the top-left corner, all held in one FrameLayout. Construction reads the current
 * level, clears the active-view stack and pushes this menu as its only entry, so back presses and
 * removal are routed here. While the renderer has not finished loading, a dimmed overlay that
 * swallows touches, with a spinner and a banner ad, hides the menu until removeWait() takes it
 * away. Starting the game, or calling remove(), detaches the frame, pops the menu off the stack
 * and clears the static menu handle held by ActivityAbstract.
 */
package com.renvatra.abstract_game.menu;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.ExitAPP;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

public class MenuAbstract implements ActivityAbstract.ActiveView {
	public FrameLayout menuFrame;
	public StartButton startButton;
	public SettingsButton settingsButton;
	public GPG_Button gpgButton;
	public LevelSelect levelSelect;
	public int currentLevel;
	public int maximumLelel = 1000000;
	public EditText nameEditText;
	
	/**
	 * Both colours carry 0x99 alpha and are applied as MULTIPLY filters on button backgrounds;
	 * Pause reuses them for its resume button.
	 */
	public static int buttonsColor = Color.parseColor("#99ff00ba");
	public static int buttonPressedColor = Color.parseColor("#99e4ff00");

	public MenuAbstract() {
		// Read before the menu is built, so startClick() can put this level id into the analytics
		// screen name.
		currentLevel = ActivityAbstract.getCurrentLevel();
		buildMenu();
	}

	private void buildMenu() {
		Log.d("TMP", "menu");
		// Clearing first makes this menu the only active view, so backPressed() and remove() calls
		// from the stack reach it alone.
		ActivityAbstract.clearActiveStack();
		ActivityAbstract.getActiveViewStack().add(this);
		menuFrame = new FrameLayout(ActivityAbstract.getActivity());
		addStartButton();
		addSettingsButton();

		ActivityAbstract.updateScoreAllLevels();
						
		ActivityAbstract.getMyAnalitics().sendScreen("menu");
		
		// The overlay is only needed while the renderer is still loading; removeWait() later takes
		// it down.
		if(!GameRendererASD.isLoaded()){
			addWait();
		}

		ActivityAbstract.getMainFrame().addView(menuFrame);
	}

	/**
	 * Creation is posted to the UI thread because it builds and attaches views; the early return
	 * and the second check inside the synchronized block together keep repeated calls to a single
	 * overlay.
	 */
	public void addWait() {
		
		if(loadingOverlay != null) return;
		
		
		ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (MenuAbstract.this) {
					if(loadingOverlay != null)return;
					loadingOverlay = new LoadingOverlay();
				}
			}
		});
	}

	/**
	 * Does nothing when no overlay exists; hide() posts the view removal to the UI thread, and
	 * loadingOverlay is reset to null there.
	 */
	public void removeWait() {
		synchronized (this) {
			if(loadingOverlay != null)loadingOverlay.hide();
		}
	}

	LoadingOverlay loadingOverlay;
	/**
	 * Built from addWait() only after loadingOverlay was found null, so on that path the guard in
	 * the constructor passes and the full overlay is built.
	 */
	class LoadingOverlay{
		RelativeLayout overlay;
		public LoadingOverlay() {
			if(loadingOverlay != null){
				Log.d("Loading", "skip");
				return;
			}
			Log.d("Loading", "add");
			// The menu is hidden rather than removed, and hide() makes it visible again.
			menuFrame.setVisibility(View.INVISIBLE);
			overlay = new RelativeLayout(ActivityAbstract.getActivity());
			overlay.setBackgroundColor(Color.parseColor("#99000000"));
			// Returning true consumes every touch, so nothing beneath the dim layer reacts while
			// loading.
			overlay.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			ActivityAbstract.getMainFrame().addView(overlay, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			
			LinearLayout box = new LinearLayout(ActivityAbstract.getActivity());
			box.setGravity(Gravity.CENTER);
			box.setOrientation(LinearLayout.VERTICAL);
			
			LayoutParams parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			parameters.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			parameters.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			
			overlay.addView(box, parameters);
			
			ReliefTextView loadingText = new ReliefTextView(ActivityAbstract.getActivity());
			loadingText.setText(ActivityAbstract.getActivity().getString(R.string.loadingText));
			loadingText.setTextColor(Color.WHITE);
			loadingText.setGravity(Gravity.CENTER);
			// The caption spans the screen width and a tenth of its height, and the spinner below
			// it is a square of that tenth; on a 1920x1080 screen that is 1920x108 and 108x108.
			box.addView(loadingText,ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()/10);
			
			ProgressBar progressBar = new ProgressBar(ActivityAbstract.getActivity());
			box.addView(progressBar,ActivityAbstract.getScreenH()/10,ActivityAbstract.getScreenH()/10);
			
			
			
			AdView adView = new AdView(ActivityAbstract.getActivity());
			adView.setAdUnitId(ActivityAbstract.admobBannerId);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			
			// The ad is pinned at the bottom centre and drawn above the box because it is added
			// after it.
			LayoutParams adParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			adParameters.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			
			overlay.addView(adView, adParameters);
			
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		void hide(){
			ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Loading", "remove");
					ActivityAbstract.getMainFrame().removeView(overlay);
					// Clearing the field lets a later addWait() build a fresh overlay.
					loadingOverlay = null;
					menuFrame.setVisibility(View.VISIBLE);				
				}
			});
		}
	}	

	
	@Override
	public void remove() {
		// Undoes buildMenu(): detaches the frame, leaves the active stack and drops the static
		// ActivityAbstract.menuAbstract handle; an overlay still showing is taken down as well.
		ActivityAbstract.getMainFrame().removeView(menuFrame);
		ActivityAbstract.getActiveViewStack().remove(this);
		menuFrame.setOnTouchListener(null);
		ActivityAbstract.getAllMovable().remove(levelSelect);
		ActivityAbstract.menuAbstract = null;
		if(loadingOverlay != null){
			loadingOverlay.hide();
		}
	}

	/**
	 * The keyboard is hidden and the level started before the menu is removed, and the menu is
	 * removed even when no level exists; with currentLevel 3 the screen name sent is "game.
	 * levelId:3".
	 */
	public void startClick() {
		Log.d("Menu", "start");
		hideKeyboard();
		if (ActivityAbstract.getLevel() != null) ActivityAbstract.getLevel().start();
		ActivityAbstract.getMyAnalitics().sendScreen(
				"game. levelId:" + currentLevel);
		remove();
	}

	public SettingsAbstract createSettings() {
		SettingsAbstract settings = new SettingsAbstract();
		settings.create();
		
		settings.addVolumeControl();

		settings.addAbout();
		return settings;
	}

	public void addStartButton() {
		startButton = new StartButton();
		// The button's own FrameLayout, already sized through its layout params by MyButton, is
		// what goes into the menu frame.
		menuFrame.addView(startButton.buttonFrame);
	}

	public void addSettingsButton() {
		settingsButton = new SettingsButton();
		menuFrame.addView(settingsButton.buttonFrame);
		
		// The leaderboard button sits in the same top-left row as the settings button.
		gpgButton = new GPG_Button();
		menuFrame.addView(gpgButton.buttonFrame);
	}

	public class LevelSelect extends Movable {
		protected LevelSelect() {
			super(null);
		}
	}

	public class StartButton extends MyButton {

		public StartButton() {
			// Position takes width, height, top, left: width is three times the height and the
			// button is centred horizontally. On a 1920x1080 screen h=(int)151.2=151, w=453,
			// top=(int)367.2=367, left=(int)(1920-453.6)/2=1466/2=733.
			super(new Position((int) (ActivityAbstract.getScreenH() * 0.14f)*3,(int) (ActivityAbstract.getScreenH() * 0.14f),(int) (ActivityAbstract.getScreenH() * 0.34f),(int)(ActivityAbstract.getScreenW()-ActivityAbstract.getScreenH() * 0.14f*3)/2), 
					R.drawable.button_0_fon, R.drawable.button_0_decor,ActivityAbstract.getActivity().getString(R.string.startButton), null, Color.WHITE, ActivityAbstract.getActivity(),buttonsColor,buttonPressedColor);
		}

		@Override
		public void click() {
			startClick();
		}
	}
	
	public class GPG_Button extends MyButton {

		public GPG_Button() {
			// A square a sixth of the shorter screen side, at top 0 and left one side length, so
			// it sits right of the settings button; with 1080 as the shorter side it is 180x180 at
			// left 180.
			super(new Position(Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()) / 6,Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()) / 6,0,Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()) / 6 ), 
					R.drawable.button_1_fon, R.drawable.button_1_decor,null, R.drawable.medal, 0, ActivityAbstract.getActivity(),buttonsColor,buttonPressedColor);
		}

		@Override
		public void click() {
			// When the games client is connected, the leaderboard screen opens with request code
			// 1002; otherwise this tap only starts a connection and opens nothing.
			if (ActivityAbstract.gac.isConnected()) {
				ActivityAbstract
						.getActivity()
						.startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(
										ActivityAbstract.gac,
										"LEADERBOARD_ID"),
										1002);
			} else {
				ActivityAbstract.gac.connect();
			}
		}
	}

	public class SettingsButton extends MyButton {
		public SettingsButton() {
			// Same size as the leaderboard button, pinned at the top-left corner.
			super(new Position(Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()) / 6,Math.min(ActivityAbstract.getScreenW(),ActivityAbstract.getScreenH()) / 6,0,0), 
					R.drawable.button_1_fon, R.drawable.button_1_decor,null, R.drawable.settings, 0, ActivityAbstract.getActivity(),buttonsColor,buttonPressedColor);
		}

		@Override
		public void click() {
			SettingsAbstract settings = createSettings();
			// The settings frame goes inside menuFrame, so it is detached together with the menu
			// in remove().
			menuFrame.addView(settings.frame);
		}
	}

	public void hideKeyboard() {
		// Does nothing while nameEditText is null; otherwise it hides the soft keyboard attached
		// to that field's window.
		if (nameEditText != null) {
			InputMethodManager imm = (InputMethodManager) ActivityAbstract
					.getActivity().getSystemService(
							Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void backPressed() {
		new ExitAPP();

	}
}
