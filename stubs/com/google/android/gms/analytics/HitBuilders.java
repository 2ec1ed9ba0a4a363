// Stand-in for Google Analytics' HitBuilders: builds a hit as a plain key/value map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each hit as a map keyed by the plain names declared here, whereas the Analytics library
 * keys its hit maps by Measurement Protocol parameter names.
 */
public class HitBuilders {
    public static final String HIT_TYPE = "hitType";
    public static final String CATEGORY = "category";
    public static final String ACTION = "action";
    public static final String DESCRIPTION = "description";
    public static final String FATAL = "fatal";
    public static final String SCREEN_NAME = "screenName";

    public static class EventBuilder {
        private final Map<String, String> map = new LinkedHashMap<>();

        public EventBuilder() {
            map.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            map.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put(ACTION, action);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(map);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put(HIT_TYPE, "screenview");
            return map;
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> map = new LinkedHashMap<>();

        public ExceptionBuilder() {
            map.put(HIT_TYPE, "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            map.put(DESCRIPTION, description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            map.put(FATAL, String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(map);
        }
    }
}
