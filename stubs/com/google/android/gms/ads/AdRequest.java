// Stand-in for the Google Mobile Ads SDK's AdRequest: holds the request options the game sets
// (test devices, child-directed flag). Nothing is sent anywhere.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final List<String> testDevices;
    private final Boolean childDirected;

    private AdRequest(Builder builder) {
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
        childDirected = builder.childDirected;
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices + ", childDirected=" + childDirected + "}";
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private Boolean childDirected = null;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
