/*
 * Base activity for the game that keeps its shared state (frame, screen size, sound, analytics,
 * ads, game view, level, score and level text boxes, overlay stack) in static fields, so other
 * classes reach it through the static getters. onCreate builds a full-screen FrameLayout with the
 * subclass's game view at index 0 and sets up analytics, the crash handler and a Games API client.
 * Each resume starts a new timer and shows either a pause screen or the menu. Pause shuts the
 * worker pool and interrupts the timer, and stop disconnects the client. Static helpers that may
 * run off the UI thread post their view work through runOnUiThread.
 */
package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvatra.abstract_game.GLES.GameViewASD;
import com.renvatra.abstract_game.gameplay.AnyLevel;
import com.renvatra.abstract_game.menu.MenuAbstract;
import com.renvatra.abstract_game.menu.Movable;
import com.renvatra.abstract_game.menu.Pause;
import com.renvatra.abstract_game.menu.ReliefTextView;
import com.renvatra.abstract_game.util.Storage;
import com.renvatra.abstract_game.util.UtilMetods;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Subclasses supply the game view by overriding createGameView.
 */
public abstract class ActivityAbstract extends Activity {

	private static Activity currentActivity;
	public static GoogleApiClient gac;

	public static String admobBannerId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static int screenW;
	private static int screenH;
	private static FrameLayout mainFrame;
	private static MyTimer myTimer;
	public static AnyLevel anyLevel;

	public static String analiticsId = null;
	public static ReliefTextView level;
	public static ReliefTextView score;
	public static int scoreInt;
	public static int levelInt;
	private static SoundsAbstract sound;
	public static MenuAbstract menuAbstract;

	private static GameViewASD gameView;
	private static AdsControl adsControl;
	private static MyAnalitics analytics;

	/**
	 * adsControl is static, so each new instance replaces the shared controller.
	 */
	public ActivityAbstract() {
		adsControl = new AdsControl();
	}

	private static Thread.UncaughtExceptionHandler crashHandler;

	private void installCrashHandler() {
		// Replaces the default handler process-wide: uncaught exceptions go to analytics, then on
		// to the earlier handler, which ends the process. A later activity keeps the one installed.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Skips reinstalling when our own handler is already the default, so repeated activity
		// creation does not wrap it again and again.
		if (previous != null && previous == crashHandler)
			return;
		crashHandler = new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread thread, Throwable e) {
						//logging an uncaught exception
						analytics.sendError(e);
						if (previous != null)
							previous.uncaughtException(thread, e);
					}
				};
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	private static ExecutorService threadPool;

	/**
	 * Builds the pool lazily and again after onPause has shut it down. A rejected task makes it
	 * replace the pool for later calls.
	 */
	public static void runIt(Runnable runnable) {
		if (threadPool == null || threadPool.isShutdown())
			threadPool = Executors.newFixedThreadPool(10);
		try{
			threadPool.execute(runnable);
		}catch(RejectedExecutionException ex){
			threadPool.shutdownNow();
			threadPool = Executors.newFixedThreadPool(10);
		}
	}

	private void shutdownThreadPool() {
		// shutdownNow interrupts running tasks, and the next runIt call then builds a new pool.
		threadPool.shutdownNow();
	}

	public static MyTimer getMyTimer() {
		return myTimer;
	}

	/**
	 * Returns the live list. Its last element is the top overlay, which receives back presses.
	 */
	public static ArrayList<ActiveView> getActiveViewStack() {
		return activeViewStack;
	}

	private static final ArrayList<Movable> allMovable = new ArrayList<Movable>();

	public static ArrayList<Movable> getAllMovable() {
		return allMovable;
	}

	public static AnyLevel getLevel() {
		return anyLevel;
	}

	public static GameViewASD getGameViewASD() {
		return gameView;
	}

	public static FrameLayout getMainFrame() {
		return mainFrame;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}

	public static SoundsAbstract getSound() {
		return sound;
	}

	public static AdsControl getAdsControl() {
		return adsControl;
	}

	public static MyAnalitics getMyAnalitics() {
		return analytics;
	}

	public static Activity getActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//делаю полностью занимающее экран
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mainFrame = new FrameLayout(this);
		// Boxes left by an earlier activity of this process belong to its frame.
		score = null;
		level = null;
		setContentView(mainFrame);

		currentActivity = this;
		analytics = new MyAnalitics();//первым делом создаем класс аналитики
		// Installed only after analytics exists, since the handler calls analytics.sendError.
		installCrashHandler();

		sound = new SoundsAbstract();

		// Fills screenW and screenH before the game view and any text box sized from them are
		// created.
		updateScreenSize();

		gameView = createGameView();
		// Index 0 keeps the game view beneath the score and level boxes, which are added at index
		// 1.
		mainFrame.addView(gameView, 0);
		adsControl.onCreate();

		// The client is only built here; onResume connects it.
		gac = new GoogleApiClient.Builder(getActivity())
				.addApi(Games.API)
				.build();
	}

	/**
	 * Все обсчеты номеров итерации и другие возможные действия происходят в levelStep(). <br>
	 * */
	public void step() {
		// Relies on anyLevel having been set; getLevel returns it as is.
		getLevel().levelStep();
	}

	/**
	 * Counts every call in storage but asks only when the count read before incrementing is at
	 * least 10. That means the eleventh call, since calls one to ten read 0 through 9. Once the
	 * dialog is built, the "feedback" flag is set, so later calls return at once.
	 */
	public static void askFeedback(){
		if(Storage.getBoolean("feedback", currentActivity)){
			return;
		}
		int count = Storage.getInt("feedback_count", currentActivity);
		Storage.setInt("feedback_count", currentActivity, count + 1);
		if(count >= 10) {
			// Stamps the ads controller's lastAdTime with the current time before the dialog
			// appears.
			adsControl.lastAdTime = System.currentTimeMillis();
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setMessage(currentActivity.getResources().getString(R.string.feedback2))
							.setCancelable(true).setIcon(R.drawable.enot)
							.setTitle(R.string.feedback1)
							.setPositiveButton(currentActivity.getResources().getString(R.string.feedback),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											try{
												String appPackageName = currentActivity.getPackageName();
												// The market URI points at this app's own package.
												// Any failure, such as no app handling the intent,
												// is caught and reported instead of crashing.
												Intent marketIntent = new Intent(Intent.ACTION_VIEW,
														Uri.parse("market://details?id=" + appPackageName));
												marketIntent.addFlags(
														Intent.FLAG_ACTIVITY_NO_HISTORY |
																Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
												Storage.setBoolean("feedback", currentActivity, true);
												getMyAnalitics().sendEvent("Feedback", "yes");
												currentActivity.startActivity(marketIntent);
											}catch (Exception | java.lang.Error e){
												getMyAnalitics().sendError(e);
											}
										}
									});
					builder.setNegativeButton(currentActivity.getResources().getString(R.string.Close),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									getMyAnalitics().sendEvent("Feedback", "no");
								}
							});
					AlertDialog alert = builder.create();
					Storage.setBoolean("feedback", currentActivity, true);
					getMyAnalitics().sendEvent("Feedback", "ask");
					alert.show();
				}
			});
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void stepNotStartedLevel() {}

	public void showMenu(){
		runOnUiThread(new Runnable() {
			public void run() {
				// Menu creation touches views, so it is posted to the UI thread.
				new MenuAbstract();
			}
		});
	}

	protected GameViewASD createGameView() {
		return null;
	}

	/**
	 * Overlay that takes back presses while it is the top entry and can remove itself.
	 */
	public interface ActiveView {
		void backPressed();

		void remove();
	}

	private static final ArrayList<ActiveView> activeViewStack = new ArrayList<ActiveView>();

	public static void clearActiveStack(){
		// Walking from the top down means entries that drop themselves from the list in remove()
		// do not shift indices still to be visited. Each failure is reported so the remaining
		// entries still get removed.
		for (int i = activeViewStack.size() - 1; i>=0 ; i--) {
			try{activeViewStack.get(i).remove();
			} catch (Exception ex){
				getMyAnalitics().sendError(ex);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a rotation or other change, the size is re-read and overlays are dropped and
		// rebuilt: a pause screen if a level is running, otherwise the menu.
		updateScreenSize();
		clearActiveStack();
		if(isLevelStarted()){
			new Pause(this);
		}else{
			showMenu();
		}
		super.onConfigurationChanged(newConfig);
	}

	protected boolean isLevelStarted(){
		return (anyLevel != null) && anyLevel.isStarted();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the "result" extra is used; it is sent to analytics under the "AD" category.
		if(data == null){
			return;
		}
		String result = data.getStringExtra("result");
		analytics.sendEvent("AD",result);
		Log.d("AD", String.valueOf(result));
	}

	private void updateScreenSize() {
		Point screenParams = UtilMetods.getScreenParams(this);
		screenW = screenParams.x;
		screenH = screenParams.y;
	}

	public static int getCurrentLevel(){
		// Also caches the stored id in levelInt, which addLevelNumber displays.
		levelInt = Storage.getInt("levelId", currentActivity);
		return levelInt;
	}

	public static void addScoreText(final String s) {
		getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("RtlHardcoded")
			public void run() {
				try {
					if(score == null) {
						score = new ReliefTextView(getActivity());
						score.setTextColor(Color.WHITE);
						score.setGravity(Gravity.CENTER);
						// The box is a third of the shorter screen side wide and a third of that
						// high; on 1080x1920 that is 360 by 120 pixels, pinned top right.
						int dimens = Math.min(screenW, getScreenH()) / 3;
						FrameLayout.LayoutParams params =
								new FrameLayout.LayoutParams(dimens, dimens / 3);
						params.gravity = Gravity.RIGHT | Gravity.TOP;
						score.setBackgroundResource(R.drawable.frame1);
						mainFrame.addView(score, 1, params);
					}
					Log.d("scoreText", s);
					score.setText(s);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}

	public static void addLevelNumber() {
		getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("RtlHardcoded")
			public void run() {
				try {
					if(level == null) {
						level = new ReliefTextView(getActivity());
						level.setTextColor(Color.WHITE);
						level.setGravity(Gravity.CENTER);
						int dimens = Math.min(screenW, getScreenH()) / 3;
						FrameLayout.LayoutParams params =
								new FrameLayout.LayoutParams(dimens, dimens / 3);
						params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
						level.setBackgroundResource(R.drawable.frame1);
						mainFrame.addView(level, 1, params);
					}
					// Shows levelInt as last cached, so getCurrentLevel should run first for a
					// current number.
					level.setText(getActivity().getString(R.string.level) + ": " + levelInt);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void updateScoreAllLevels(){
		int total = 0;
		// Sums the stored "level_i" score for every level below the current one, so the current
		// level's score is not included. getCurrentLevel also refreshes levelInt. scoreInt is
		// set at once, since a win submits it right after this call.
		for (int i = 0; i < getCurrentLevel(); i++) {
			// With current level 3, this adds level_0, level_1 and level_2. The loop bound
			// re-reads storage on every pass.
			total += Storage.getInt("level_" + i, currentActivity);
		}
		scoreInt = total;
		// The score label and the number are joined with no separator, so the string resource must
		// carry its own spacing.
		final String text = currentActivity.getString(R.string.score) + total;
		// The text waits until addScoreText has created the score view.
		if(score != null) {
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("scoreText", "updateScoreAllLevels" + text);
					score.setText(text);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		adsControl.onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Activity", "resume");

		// Any earlier timer is interrupted before a fresh one is started, so each resume starts
		// its own timer.
		if(myTimer != null){
			myTimer.interrupt();
		}
		myTimer = new MyTimer();
		myTimer.start();

		// Coming back mid-level shows a pause screen instead of the menu.
		if((anyLevel != null) && anyLevel.isStarted()){
			new Pause(this);
		}else{
			showMenu();
		}

		adsControl.onResume();

		// A null client is only built here; it connects on a later resume.
		if(gac != null) {
			gac.connect();
		}else{
			gac = new GoogleApiClient.Builder(getActivity())
					.addApi(Games.API)
					.build();
		}

	}
	

	@Override
	public void onPause() {
		super.onPause();
		
		Log.d("Activity", "pause");
		
		// Background work and the timer stop while the activity is hidden. onResume starts a new
		// timer, and runIt rebuilds the pool.
		shutdownThreadPool();
		myTimer.interrupt();

		adsControl.onPause();

	}
	
	@Override
	protected void onStop() {
		adsControl.onStop();
		// onResume connects again.
		gac.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		adsControl.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The ads controller gets the first chance to consume the press; true means it did.
		if(adsControl.onBackPressed()){
			return;
		}
		try {
			// With no overlay open, back opens the menu. Otherwise the top overlay decides what to
			// do.
			if (activeViewStack.isEmpty()) {
				showMenu();
			} else {
				activeViewStack.get(activeViewStack.size() - 1).backPressed();
			}
		} catch(Throwable ex){
			// Anything thrown while handling back is reported to analytics instead of crashing the
			// app.
			analytics.sendError(ex);
		}
	}

}
