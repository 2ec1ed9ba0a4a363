package com.renvatra.abstract_game.menu;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fits its text to its box: whenever its size or text changes, the text size becomes the largest
 * at which the text fits inside the view less padding, without breaking a word.
 */
public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before the first layout both sizes are 0, so the guard in fitText returns and
		// onSizeChanged does the fit later.
		fitText(getWidth(), getHeight());
	}

	private void fitText(int w, int h) {
		int width = w - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = h - getCompoundPaddingTop() - getCompoundPaddingBottom();
		CharSequence text = getText();
		// Empty text or a box fully eaten by padding keeps the current text size.
		if (width <= 0 || height <= 0 || text.length() == 0)
			return;
		// Trial sizes go to a copy so the view's own paint is untouched until the final
		// setTextSize.
		TextPaint paint = new TextPaint(getPaint());
		// Binary search over whole pixel sizes from 1 to the box height.
		int low = 1, high = height;
		while (low < high) {
			// Rounding up keeps the search moving. With low 4 and high 5, mid is 5; rounding down
			// would give mid 4, and low = mid would loop forever.
			int mid = (low + high + 1) / 2;
			paint.setTextSize(mid);
			if (fits(text, paint, width, height))
				low = mid;
			else
				high = mid - 1;
		}
		// Sizes are in pixels, so the unit must be given; the one-argument setTextSize would read
		// them as sp. If nothing fits, low stays at 1.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
	}

	private static boolean fits(CharSequence text, TextPaint paint, int width, int height) {
		// Each word must fit on one line, since StaticLayout would otherwise break a long word and
		// still pass the height check.
		for (String word : text.toString().split("\\s+")) {
			if (paint.measureText(word) > width)
				return false;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		return layout.getHeight() <= height;
	}
}
