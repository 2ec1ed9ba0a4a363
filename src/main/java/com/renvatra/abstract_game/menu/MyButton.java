/*
 * Base for the image buttons: a FrameLayout placed through Movable at one fixed position stacks a
 * tinted background, an optional decor layer, an optional icon and optional text. A touch listener
 * swaps the background tint while the button is pressed and fires click() only when the finger
 * lifts inside it; subclasses supply click().
 */
package com.renvatra.abstract_game.menu;

import android.app.Activity;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.util.UtilMetods;

public abstract class MyButton extends Movable {
	public FrameLayout buttonFrame;
	/**
	 * Reused by isTouchInside() on every check.
	 */
	Rect bounds = new Rect();
	public ImageView fon;
	public ReliefAndShadowTextView reliefAndShadowTextView;
	public int buttonColor;
	int backgroundRes;

	public MyButton(Position p, int backgroundRes, int frameRes, String text,
			Integer image, int textColor, final Activity context, final int buttonColor, final int buttonPressedColor,
			float padding) {
		super(new FrameLayout(context));

		this.backgroundRes = backgroundRes;
		positions = new Position[1];
		positions[0] = p;
		buttonFrame = controlledView;
		setPosition(p);

		fon = new ImageView(context);
		fon.setImageBitmap(UtilMetods.getBitmap(context, backgroundRes, p.w,
				p.h, 0));
		// The MULTIPLY tint colours the background bitmap; the pressed colour replaces it during a
		// touch and this colour is restored afterwards.
		fon.setColorFilter(buttonColor, Mode.MULTIPLY);
		this.buttonColor = buttonColor;

		buttonFrame.addView(fon);

		// A frameRes of 0 means no decor layer.
		if (frameRes != 0) {
			ImageView decor = new ImageView(context);
			decor.setImageBitmap(UtilMetods.getBitmap(context, frameRes, p.w,
					p.h, 0));
			buttonFrame.addView(decor);
		}

		if (image != null) {
			ImageView icon = new ImageView(context);
			// With the default padding of 0.25, a 200-pixel-wide button pads the icon 50 pixels on
			// each side, which leaves the 100 pixels that match the w/2 bitmap.
			icon.setPadding((int)(p.w*padding), (int)(p.h*padding), (int)(p.w*padding), (int)(p.h*padding));
			icon.setImageBitmap(UtilMetods.getBitmap(context, image, p.w / 2,
					p.h / 2, 0));
			buttonFrame.addView(icon);
		}
		if (text != null) {
			reliefAndShadowTextView = new ReliefAndShadowTextView(context);
			reliefAndShadowTextView.setTextColor(textColor);

			reliefAndShadowTextView.setText(text);
			reliefAndShadowTextView.setGravity(Gravity.CENTER);
			reliefAndShadowTextView.setPadding(p.w / 10, p.h / 10, p.w / 10,
					p.h / 10);
			buttonFrame.addView(reliefAndShadowTextView);
		}
		

		buttonFrame.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fon.setColorFilter(buttonPressedColor, Mode.MULTIPLY);
					break;
				case MotionEvent.ACTION_CANCEL:
					fon.setColorFilter(MyButton.this.buttonColor, Mode.MULTIPLY);
					break;
				case MotionEvent.ACTION_UP:
					fon.setColorFilter(MyButton.this.buttonColor, Mode.MULTIPLY);
					if(isTouchInside(v, (int) event.getX(),(int) event.getY()))v.performClick();
					break;
				case MotionEvent.ACTION_MOVE:
					if (isTouchInside(v, (int) event.getX(), (int) event.getY())) {
						fon.setColorFilter(buttonPressedColor,
								Mode.MULTIPLY);

					} else {
						fon.setColorFilter(MyButton.this.buttonColor, Mode.MULTIPLY);
					}
					break;
				}

				// Because every event is consumed, clicks reach the OnClickListener only through
				// performClick() after a release inside the bounds.
				return true;
			}
		});
		buttonFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					click();
				}catch (Throwable t) {
					ActivityAbstract.getMyAnalitics().sendError(t);
				}
			}
		});
	}

	private boolean isTouchInside(View v, int x, int y) {
		// The drawing rect is in the view's own coordinates, the same frame as the event's getX()
		// and getY().
		v.getDrawingRect(bounds);
		return (bounds.contains(x, y));
	}

	public MyButton(Position p, int backgroundRes, int frameRes, String text,
			Integer image, int textColor, final Activity context, final int buttonColor, final int buttonPressedColor) {
		this(p, backgroundRes, frameRes, text, image, textColor, context, buttonColor, buttonPressedColor,0.25f);
	}

	abstract public void click();


}
