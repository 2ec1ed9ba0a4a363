// Stand-in for the Google Mobile Ads SDK's AdView: a banner slot that only shows a plain dark
// panel of its AdSize and logs the request it would have made. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

/**
 * Draws a dark grey panel with a light grey border, sized to the AdSize in dp times the screen
 * density, where the Google Mobile Ads AdView loads and shows an ad; loadAd only logs and redraws.
 */
public class AdView extends View {
    private static final String TAG = "AdView(stand-in)";

    private String adUnitId;
    private AdSize adSize;
    private final Paint fill = new Paint();
    private final Paint border = new Paint();

    public AdView(Context context) {
        super(context);
        fill.setColor(Color.DKGRAY);
        fill.setStyle(Paint.Style.FILL);
        border.setColor(Color.LTGRAY);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner " + adUnitId + " size " + adSize + " would request " + request
                + " (not sent, showing a placeholder panel)");
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            w = Math.round(adSize.getWidth() * density);
            h = Math.round(adSize.getHeight() * density);
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = border.getStrokeWidth() / 2;
        canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, border);
    }
}
