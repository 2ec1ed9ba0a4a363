// Stand-in for Google Play services' GoogleApiClient: the sign-in is not rebuilt, so connect()
// succeeds at once and is only logged, as is disconnect(). No network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient(stand-in)";

    private final List<Api> apis;
    private volatile boolean connected;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        if (!connected) {
            // The SDK connects asynchronously and reports through callbacks; here isConnected is
            // true at once.
            connected = true;
            Log.i(TAG, "connected at once to " + apis + " (no sign-in performed)");
        }
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Log.i(TAG, "disconnected");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}
