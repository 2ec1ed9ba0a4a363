/*
 * Checks two helpers of this package by their results alone, under the Robolectric runner. zzc has
 * two Base64 encoders: one pads and wraps its lines, the other is URL-safe and stays on one line.
 * zzf builds maps and sets: a repeated key keeps its last value, repeated elements collapse, and
 * every collection it returns throws on change, whatever its size.
 */
package com.google.android.gms.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ZzTest {

    @Test
    public void base64DefaultIsPaddedAndWrappedUrlSafeIsOneLine() {
        byte[] bytes = {(byte) 0xfb, (byte) 0xff};
        // 0xfb 0xff splits into 6-bit groups that land on the two alphabet places where the
        // standard and URL-safe sets differ, so one output shows '+' and '/' and the other '-' and
        // '_'. Two bytes need one '=' of padding.
        assertEquals("+/8=\n", zzc.zzj(bytes));
        assertEquals("-_8=", zzc.zzk(bytes));
        byte[] many = new byte[100];
        Arrays.fill(many, (byte) 0xfb);
        String wrapped = zzc.zzj(many);
        // 100 bytes encode to 136 characters. The first line break comes after 76 of them (index
        // 76), and the remaining 60 end with a final break at index 137, the last of 138. So no
        // break lies between those two.
        assertEquals(wrapped.length() - 1, wrapped.indexOf('\n', 77));
        assertEquals(76, wrapped.indexOf('\n'));
        String url = zzc.zzk(many);
        // Each 0xfb triple encodes with the 6-bit group 62, which the URL-safe set writes as '-'.
        // So a '-' must appear, and no '+', '/' or line break may.
        assertFalse(url.contains("\n") || url.contains("+") || url.contains("/"));
        assertTrue(url.contains("-"));
        // Null input gives null back instead of an exception, for both encoders.
        assertNull(zzc.zzj(null));
        assertNull(zzc.zzk(null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapsAndSetsCollapseDuplicatesAndAreUnmodifiable() {
        // "a" appears twice, and the later value 3 wins, leaving two entries.
        Map<String, Integer> three = zzf.zza("a", 1, "b", 2, "a", 3);
        assertEquals(map("a", 3, "b", 2), three);
        assertEquals(Collections.singleton("a"), zzf.zza("a", "a", "a"));
        // With parallel arrays the later pair for a repeated key also wins: k gets 1, not 0.
        assertEquals(map("k", 1, "j", 2), zzf.zzb(new String[]{"k", "j", "k"}, new Integer[]{0, 2, 1}));
        assertEquals(Collections.emptyMap(), zzf.zzb(new String[0], new Integer[0]));
        assertEquals(Collections.singletonMap("k", 1), zzf.zzb(new String[]{"k"}, new Integer[]{1}));
        // Arrays of unequal length are rejected, and the message carries both lengths.
        try {
            zzf.zzb(new String[]{"k"}, new Integer[0]);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Key and values array lengths not equal: 1 != 0", expected.getMessage());
        }
        assertEquals(0, zzf.zzb().size());
        assertEquals(Collections.singleton("x"), zzf.zzb("x"));
        assertEquals(1, zzf.zzb("x", "x").size());
        assertEquals(3, zzf.zzb("x", "y", "x", "z").size());

        // Index 299 repeats key 0, so 300 inputs hold 299 distinct keys, and both the map and the
        // set must drop the duplicate.
        Integer[] keys = new Integer[300];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = i % 299;
        }
        Map<Integer, Integer> big = zzf.zzb(keys, keys);
        assertEquals(299, big.size());
        Set<Integer> bigSet = zzf.zzb(keys);
        assertEquals(299, bigSet.size());

        // Every shape is tried, empty, single, small and large, since each must refuse changes.
        // put(-1, -1) still reaches the map despite its String keys, because generics are erased
        // at run time.
        for (Object result : new Object[]{three, big, bigSet, zzf.zzb("x", "y"), zzf.zzb("x", "y", "z", "w", "v"),
                zzf.zzb(new String[0], new Integer[0]), zzf.zzb(new String[]{"k"}, new Integer[]{1})}) {
            try {
                if (result instanceof Map) {
                    ((Map<Object, Object>) result).put(-1, -1);
                } else {
                    ((Set<Object>) result).add(-1);
                }
                fail("modifiable: " + result);
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    /**
     * Builds the expected contents as an ordinary HashMap. Map.equals compares entries only, so
     * the type of the returned map does not matter.
     */
    private static Map<String, Integer> map(String k, int v, String k2, int v2) {
        Map<String, Integer> map = new HashMap<>();
        map.put(k, v);
        map.put(k2, v2);
        return map;
    }
}
