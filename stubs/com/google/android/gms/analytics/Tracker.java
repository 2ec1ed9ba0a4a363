// Stand-in for Google Analytics' Tracker: each hit is logged with the tracker id and current
// screen and kept in memory for this run instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker(stand-in)";

    private final String trackingId;
    private volatile String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        String screen = screenName;
        if (screen != null) {
            hit.put(HitBuilders.SCREEN_NAME, screen);
        }
        synchronized (hits) {
            hits.add(Collections.unmodifiableMap(hit));
        }
        Log.i(TAG, "hit for " + trackingId + " on screen " + screen + ": " + hit + " (not sent)");
    }

    /** Hits sent in this run, oldest first (a copy). */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
