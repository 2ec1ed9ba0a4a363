package com.google.android.gms.common.util;

import android.util.Base64;

public final class zzc {
    /**
     * Null input gives null. The result is padded and line-wrapped.
     */
    public static String zzj(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * A single line with no '+' or '/'.
     */
    public static String zzk(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
