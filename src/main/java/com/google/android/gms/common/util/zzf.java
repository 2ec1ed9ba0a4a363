/*
 * Builds small unmodifiable sets and maps, choosing the backing store by size: up to 256 entries
 * it uses the compact ArraySet or ArrayMap, and above that a HashSet or HashMap with load factor
 * 1.0. The public builders fill a collection through newSet, newMap or toMap and wrap it with
 * Collections.unmodifiableSet or unmodifiableMap. Zero or one element skips that path and returns
 * the Collections empty or singleton forms directly.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class zzf {
    /**
     * If keys and values have the same length, duplicate keys keep the last value.
     */
    private static <K, V> Map<K, V> toMap(int size, K[] keys, V[] values) {
        Map<K, V> map = newMap(size);
        for (int j = 0; j < keys.length; j++) {
            map.put(keys[j], values[j]);
        }
        return map;
    }

    // small collections use the compact array-backed implementations
    private static <T> Set<T> newSet(int size) {
        // Large sets use load factor 1.0, so a capacity of size holds size elements without
        // rehashing.
        return size <= 256 ? new ArraySet<>(size) : new HashSet<>(size, 1.0f);
    }

    /**
     * Uses the same 256-entry cutoff and load factor as newSet.
     */
    private static <K, V> Map<K, V> newMap(int size) {
        return size <= 256 ? new ArrayMap<>(size) : new HashMap<>(size, 1.0f);
    }

    /**
     * Entries are put in argument order, so a repeated key keeps its later value and the map then
     * holds fewer than three entries.
     */
    public static <K, V> Map<K, V> zza(K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> map = newMap(3);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Equal arguments collapse, so zza(a, a, b) yields a two-element set.
     */
    public static <T> Set<T> zza(T t, T t2, T t3) {
        Set<T> set = newSet(3);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    public static <K, V> Map<K, V> zzb(K[] keys, V[] values) {
        // Mismatched lengths throw before anything is built; for example, 2 keys and 3 values give
        // the message "2 != 3".
        if (keys.length == values.length) {
            switch (keys.length) {
                case 0:
                    return Collections.emptyMap();
                case 1:
                    return Collections.singletonMap(keys[0], values[0]);
                default:
                    return Collections.unmodifiableMap(toMap(keys.length, keys, values));
            }
        }
        throw new IllegalArgumentException("Key and values array lengths not equal: " + keys.length + " != " + values.length);
    }

    public static <T> Set<T> zzb(T... elements) {
        switch (elements.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2:
                Set<T> set = newSet(2);
                set.add(elements[0]);
                set.add(elements[1]);
                return Collections.unmodifiableSet(set);
            case 3:
                return zza(elements[0], elements[1], elements[2]);
            case 4:
                Set<T> set2 = newSet(4);
                set2.add(elements[0]);
                set2.add(elements[1]);
                set2.add(elements[2]);
                set2.add(elements[3]);
                return Collections.unmodifiableSet(set2);
            default:
                // Capacity matches the element count, so 300 elements get a HashSet of capacity
                // 300, and duplicates still collapse.
                Set<T> set3 = newSet(elements.length);
                Collections.addAll(set3, elements);
                return Collections.unmodifiableSet(set3);
        }
    }
}
