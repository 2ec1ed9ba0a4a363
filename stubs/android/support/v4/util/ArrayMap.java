// Stand-in for the Android support library's ArrayMap: a plain java.util map (insertion order).
package android.support.v4.util;

import java.util.LinkedHashMap;

/**
 * The support library's ArrayMap orders entries by key hash, not by insertion.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    public ArrayMap(int capacity) {
        super(capacity);
    }
}
