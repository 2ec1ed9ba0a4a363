/*
 * Text view that draws its text with an emboss mask filter for a raised look; the menu's loading
 * caption uses it.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ReliefTextView extends AutoResizeTextView {
	private EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[] {
			0.5f, 0.8f, 1.0f }, 0.8f, 3.0f, 1);
	private boolean layerEnabled;

	@SuppressLint("NewApi")
	public ReliefTextView(Context context) {
		super(context);
		// setLayerType exists only from Honeycomb on; below that, layerEnabled stays false and the
		// text is drawn plain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layerEnabled = true;
		}
		if (layerEnabled) {
			// Hardware-accelerated drawing does not apply mask filters, so the view is drawn in a
			// software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layerEnabled = true;
		}
		if (layerEnabled) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefTextView(Context context, AttributeSet attrs,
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
		if (layerEnabled) {
			// The filter is set on the view's paint before each draw by the superclass.
			getPaint().setMaskFilter(embossFilter);
		}
		super.onDraw(canvas);
	}
	
}
