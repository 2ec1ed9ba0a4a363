/*
 * Builds a modal settings overlay: a dimmed full-size frame that swallows touches, a square panel
 * centred on the screen, and a scrolling vertical list inside that panel, then pushes itself onto
 * the activity's active-view stack. create must run first, because it builds frame, panel and
 * linearLayout, which addVolumeControl, addMusicVolumeControl and addAbout then fill. Each slider
 * row writes the sound volume on every progress change and reports a tenth-scaled value to
 * analytics when a drag ends. The Close button and the back key both end in remove, which detaches
 * the frame and pops this view off the stack.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;
import com.renvatra.abstract_game.util.UtilMetods;

import static com.renvatra.abstract_game.ActivityAbstract.getActiveViewStack;
import static com.renvatra.abstract_game.ActivityAbstract.getActivity;
import static com.renvatra.abstract_game.ActivityAbstract.getMyAnalitics;
import static com.renvatra.abstract_game.ActivityAbstract.getScreenH;
import static com.renvatra.abstract_game.ActivityAbstract.getScreenW;
import static com.renvatra.abstract_game.ActivityAbstract.getSound;

public class SettingsAbstract implements ActivityAbstract.ActiveView {
	
	public FrameLayout frame;

	/**
	 * ARGB colour of black with a high alpha, so the overlay darkens what lies behind it without
	 * hiding it.
	 */
	private int frameColor = Color.parseColor("#dd000000");
	private FrameLayout panel;
	protected LinearLayout linearLayout;
	/**
	 * Field initialisers run at construction, so the screen size must already be known then; the
	 * panel is a square on the shorter side, e.g. 1080x1920 gives w = h = 1080.
	 */
	protected int w = Math.min(getScreenW(),getScreenH());
	protected int h = w;
	/**
	 * Centres the square: for 1080x1920, topOffset = (1920 - 1080) / 2 = 420 and leftOffset = 0.
	 */
	private int topOffset = (getScreenH() - h) / 2;
	private int leftOffset = (getScreenW() - w) / 2;

	/**
	 * Order matters: initFrame creates the frame that addBackground attaches the panel to, and
	 * addScrollPanel adds into that panel and creates linearLayout.
	 */
	public void create() {
		initFrame();
		addBackground();
		addScrollPanel();
		getActiveViewStack().add(this);
	}

	@SuppressLint("RtlHardcoded")
	private void addBackground() {
		panel = new FrameLayout(getActivity());
		LayoutParams params = new LayoutParams(w, h);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = topOffset;
		params.leftMargin = leftOffset;
		frame.addView(panel, params);

		ImageView scrollback = new ImageView(getActivity());
		// The decoded bitmap is capped at 512 per side and cached by getBitmap under that size;
		// FIT_XY then stretches it over the full w x h panel.
		scrollback.setImageBitmap(UtilMetods.getBitmap(getActivity(), R.drawable.rates_fon,Math.min(512, w), Math.min(512, h),0));
		scrollback.setScaleType(ScaleType.FIT_XY);
		panel.addView(scrollback);

	}

	@SuppressLint("RtlHardcoded")
	public void addVolumeControl() {
		FrameLayout volume = new FrameLayout(getActivity());
		volume.setBackgroundResource(R.drawable.strings_fon);
		// Each row spans the list's width and is a sixth of h tall, e.g. 180 px when h = 1080.
		linearLayout.addView(volume, LayoutParams.MATCH_PARENT, h / 6);
		SeekBar sb = new SeekBar(getActivity());
		sb.setMax(100);
		// The volume is scaled by 100 onto the slider's 0..100 range, so 0.5 shows as 50; this
		// runs before the listener is attached, so setting the start position writes nothing back.
		sb.setProgress((int) (getSound().getVolume() * 100));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Integer division reports whole tenths rounded down: progress 57 with max 100
				// gives 570 / 100 = 5, sent as "All vol=5/10".
				int prog = seekBar.getProgress() * 10 / seekBar.getMax();
				getMyAnalitics().sendEvent("Settings", "All vol=" + prog + "/10");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Called on every step, user or not, so the volume follows the thumb live:
				// progress 37 sets 0.37.
				getSound().setVolume((float) progress / 100);
			}
		});
		LayoutParams seekParams = new LayoutParams(w / 2, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		seekParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The label takes the left third of the row and the slider starts right after it, spanning
		// half the width.
		seekParams.leftMargin = w / 3;
		
		volume.addView(sb, seekParams);
		
		AutoResizeTextView textView = new AutoResizeTextView(getActivity());
		textView.setText(R.string.volume);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 3, 0, 3);
		volume.addView(textView, w / 3, LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("RtlHardcoded")
	public void addMusicVolumeControl() {
		FrameLayout volume = new FrameLayout(getActivity());
		volume.setBackgroundResource(R.drawable.strings_fon);
		linearLayout.addView(volume, LayoutParams.MATCH_PARENT, h / 6);
		SeekBar sb = new SeekBar(getActivity());
		sb.setMax(100);
		sb.setProgress((int) (getSound().getMusicVolume() * 100));
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int prog = seekBar.getProgress() * 10 / seekBar.getMax();
				getMyAnalitics().sendEvent("Settings", "Music vol=" + prog + "/10");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getSound().setMusicVolume((float) progress / 100);
			}
		});
		LayoutParams seekParams = new LayoutParams(w / 2, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		seekParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		seekParams.leftMargin = w / 3;
		
		volume.addView(sb, seekParams);
		
		AutoResizeTextView textView = new AutoResizeTextView(getActivity());
		textView.setText(R.string.musicVolume);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 3, 0, 3);
		volume.addView(textView, w / 3, LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("RtlHardcoded")
	public void addAbout() {
		ReliefAndShadowTextView text = new ReliefAndShadowTextView(getActivity());
		text.setTextColor(Color.YELLOW);
		// If the package lookup fails, version stays empty and the label shows nothing.
		String version = "";
		try {
			version = getActivity().getString(R.string.version) + ":  " + getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		text.setText(version);
		text.setGravity(Gravity.CENTER);
		// Half the panel wide, starting a quarter in, so it is centred; its 0.12h height fits
		// inside the top 0.15h band left free above the scroll list.
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams((int)(w * 0.5f),  (int)(h * 0.12f));
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = 0; 
		params.leftMargin = (int) (w * 0.25f);
		panel.addView(text, params);
		
	}

	@SuppressLint("RtlHardcoded")
	private void addScrollPanel() {
		ScrollView sView = new ScrollView(getActivity());
		sView.setBackgroundResource(R.drawable.frame1);
		sView.setPadding((int) (w * 0.02f), (int) (h * 0.02f), (int) (w * 0.02f), (int) (h * 0.02f));
		// 90% wide from a 5% left margin centres the list; starting at 0.15h and 70% tall leaves
		// 15% bands at top and bottom of the panel.
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams((int) (w * 0.9f), (int) (h * 0.7f));
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = (int) (h * 0.15f);
		params.leftMargin = (int) (w * 0.05f);
		panel.addView(sView, params);

		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		sView.addView(linearLayout);

		// Added after the scroll view, so it draws above it in the panel.
		CloseButton s = new CloseButton();
		panel.addView(s.controlledView, s.viewParams);
		
	}

	/**
	 * Inner class so it can size itself from the outer w and h; a click closes the whole overlay.
	 */
	class CloseButton extends MyButton {

		public CloseButton() {
			super(
					new Position(SettingsAbstract.this.w / 2, (int) (SettingsAbstract.this.h * 0.15f), (int) (SettingsAbstract.this.h *0.84f), SettingsAbstract.this.w/4),
					R.drawable.button_1_fon,
					R.drawable.button_1_decor,
					getActivity().getString(R.string.Close),
					null, Color.WHITE, getActivity(), MenuAbstract.buttonsColor,
					MenuAbstract.buttonPressedColor);
		}

		@Override
		public void click() {
			SettingsAbstract.this.remove();
		}

	}

	@Override
	public void remove() {
		// Only detaches while the frame still has a parent, so a second remove leaves the view
		// tree alone; the stack entry is removed either way.
		ViewGroup rootLayout = (ViewGroup) frame.getParent();
		if (rootLayout != null) {
			rootLayout.removeView(frame);
			frame.removeAllViews();
		}
		getActiveViewStack().remove(this);
	}

	private void initFrame() {
		frame = new FrameLayout(getActivity());
		frame.setBackgroundColor(frameColor);
		// consume every touch so the views underneath do not react
		frame.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void backPressed() {
		remove();
	}

}
