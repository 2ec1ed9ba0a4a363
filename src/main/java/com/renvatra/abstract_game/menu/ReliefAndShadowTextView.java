package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ReliefAndShadowTextView extends AutoResizeTextView {
	private EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[] {
			0.5f, 0.8f, 1.0f }, 0.8f, 3.0f, 1);
	private BlurMaskFilter blurFilter = new BlurMaskFilter(5,
			BlurMaskFilter.Blur.NORMAL);
	private PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(Color.GRAY,
			PorterDuff.Mode.SRC_IN);

	private boolean layerEnabled;

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context) {
		super(context);
		// Mask filters need software rendering, so the effect is on only from Honeycomb up, where
		// setLayerType exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layerEnabled = true;
		}
		if (layerEnabled) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layerEnabled = true;
		}
		if (layerEnabled) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layerEnabled = true;
		}
		if (layerEnabled) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the text twice: first a grey blurred pass as the shadow, then the original colour
		// embossed on top. The grey comes from a colour filter, since TextView's own draw sets the
		// paint's colour to the text colour; the filter is cleared between passes.
		if (layerEnabled) {
			getPaint().setColorFilter(greyFilter);
			getPaint().setMaskFilter(blurFilter);
			super.onDraw(canvas);

			getPaint().setColorFilter(null);
			getPaint().setMaskFilter(embossFilter);
		}
		// Below Honeycomb only this plain pass runs.
		super.onDraw(canvas);
	}
}
