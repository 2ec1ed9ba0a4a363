// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loading succeeds at once, show() only
// logs and then closes the ad as if the player dismissed it. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd(stand-in)";

    private String adUnitId;
    private AdListener listener;
    private volatile boolean loaded;
    private volatile int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "interstitial " + adUnitId + " would request " + request + " (not sent)");
        // State is set before the listener runs, so the listener may call back into this ad.
        loaded = true;
        if (listener != null) {
            // The SDK reports a load later, asynchronously; here onAdLoaded runs inside loadAd, on
            // the caller's thread.
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loading completes inside loadAd, so a request is never left in flight. */
    public boolean isLoading() {
        return false;
    }

    /** How many times show() displayed an ad, for tests. */
    public int getShowCount() {
        return showCount;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "interstitial " + adUnitId + " show() while not loaded: ignored");
            return;
        }
        loaded = false;
        showCount++;
        Log.i(TAG, "interstitial " + adUnitId + " shown (#" + showCount + "), then closed by the player");
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
