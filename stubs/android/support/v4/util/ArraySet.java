// Stand-in for the Android support library's ArraySet: a plain java.util set (insertion order).
package android.support.v4.util;

import java.util.LinkedHashSet;

/**
 * The support library's ArraySet orders elements by hash, not by insertion.
 */
public class ArraySet<E> extends LinkedHashSet<E> {
    public ArraySet(int capacity) {
        super(capacity);
    }
}
