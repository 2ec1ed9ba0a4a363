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
     * The flag z is ignored. If keys and values have the same length, duplicate keys keep the last
     * value.
     */
    private static <K, V> Map<K, V> a(int i, boolean z, K[] keys, V[] values) {
        Map map = b(i, false);
        for (int j = 0; j < keys.length; j++) {
            map.put(keys[j], values[j]);
        }
        return map;
    }

    // small collections use the compact array-backed implementations
    private static <T> Set<T> a(int i, boolean z) {
        // Large sets use load factor 1.0, so a capacity of i holds i elements without rehashing.
        return i <= 256 ? new ArraySet(i) : new HashSet(i, 1.0f);
    }

    private static <K, V> Map<K, V> b(int i, boolean z) {
        return i <= 256 ? new ArrayMap(i) : new HashMap(i, 1.0f);
    }

    /**
     * Equal keys collapse into one entry, with the later value winning, so the result may hold
     * fewer than three entries.
     */
    public static <K, V> Map<K, V> zza(K k, V v, K k2, V v2, K k3, V v3) {
        Map map = b(3, false);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Duplicates collapse, so the set may hold fewer than three elements.
     */
    public static <T> Set<T> zza(T t, T t2, T t3) {
        Set set = a(3, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Lengths 0 and 1 return shared immutable JDK maps. Longer arrays get a map sized to the key
     * count and wrapped as unmodifiable.
     */
    public static <K, V> Map<K, V> zzb(K[] keys, V[] values) {
        if (keys.length == values.length) {
            switch (keys.length) {
                case 0:
                    return Collections.emptyMap();
                case 1:
                    return Collections.singletonMap(keys[0], values[0]);
                default:
                    return Collections.unmodifiableMap(a(keys.length, false, keys, values));
            }
        }
        // A length mismatch always throws, including when one of the arrays is empty.
        throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(keys.length).append(" != ").append(values.length).toString());
    }

    /**
     * Every branch returns an unmodifiable set, and duplicate elements are merged.
     */
    public static <T> Set<T> zzb(T... elements) {
        switch (elements.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2:
                T t = elements[0];
                T t2 = elements[1];
                Set set = a(2, false);
                set.add(t);
                set.add(t2);
                return Collections.unmodifiableSet(set);
            case 3:
                return zza(elements[0], elements[1], elements[2]);
            case 4:
                t = elements[0];
                t2 = elements[1];
                T t3 = elements[2];
                T t4 = elements[3];
                Set set2 = a(4, false);
                set2.add(t);
                set2.add(t2);
                set2.add(t3);
                set2.add(t4);
                return Collections.unmodifiableSet(set2);
            default:
                Set set3 = a(elements.length, false);
                Collections.addAll(set3, elements);
                return Collections.unmodifiableSet(set3);
        }
    }
}
