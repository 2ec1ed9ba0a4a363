// Stand-in for the Chartboost ad SDK: interstitials are "cached" at once and "shown" only in the
// log; Back closes the one showing. State is static and guarded by a lock, since caching runs on
// a background thread. Delegate callbacks run outside the lock. No network.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost(stand-in)";
    private static final Object LOCK = new Object();

    private static volatile ChartboostDelegate delegate;
    private static volatile String appId;
    private static final Set<String> cached = new HashSet<>();
    private static String showing;

    private Chartboost() {
    }

    /**
     * The activity and signature are ignored and nothing is sent, whereas the real SDK starts its
     * session with them.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        synchronized (LOCK) {
            appId = id;
        }
        Log.i(TAG, "started with app id " + id + " (no network)");
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    /** Closes the interstitial on screen, if any: dismiss, then close. */
    public static boolean onBackPressed() {
        String location;
        synchronized (LOCK) {
            location = showing;
            showing = null;
        }
        if (location == null) {
            return false;
        }
        Log.i(TAG, "interstitial '" + location + "' closed with Back");
        ChartboostDelegate d = delegate;
        if (d != null) {
            d.didDismissInterstitial(location);
            d.didCloseInterstitial(location);
        }
        return true;
    }

    /**
     * Caches at once and calls didCacheInterstitial before returning, with nothing fetched; the
     * real SDK downloads the ad over the network and reports the cache later.
     */
    public static void cacheInterstitial(String location) {
        ChartboostDelegate d = delegate;
        if (d != null && !d.shouldRequestInterstitial(location)) {
            Log.i(TAG, "cache of '" + location + "' refused by the delegate");
            return;
        }
        synchronized (LOCK) {
            cached.add(location);
        }
        Log.i(TAG, "interstitial '" + location + "' cached for app " + appId + " (nothing downloaded)");
        if (d != null) {
            d.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        synchronized (LOCK) {
            return cached.contains(location);
        }
    }

    /**
     * Only marks the location as showing and logs it, drawing nothing, where the real SDK puts the
     * ad on screen.
     */
    public static void showInterstitial(String location) {
        ChartboostDelegate d = delegate;
        boolean isCached;
        synchronized (LOCK) {
            if (showing != null) {
                Log.w(TAG, "show '" + location + "' ignored: '" + showing + "' is on screen");
                return;
            }
            isCached = cached.contains(location);
        }
        if (!isCached) {
            Log.w(TAG, "show '" + location + "': nothing cached");
            if (d != null) {
                d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
            return;
        }
        if (d != null && !d.shouldDisplayInterstitial(location)) {
            Log.i(TAG, "show '" + location + "' refused by the delegate");
            return;
        }
        synchronized (LOCK) {
            cached.remove(location);
            showing = location;
        }
        Log.i(TAG, "interstitial '" + location + "' shown (placeholder, Back closes it)");
        if (d != null) {
            d.didDisplayInterstitial(location);
        }
    }
}
