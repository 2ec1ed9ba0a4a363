package com.google.android.gms.common.util;

import android.util.Base64;

public final class zzc {
    /**
     * Null input gives null. Flag 0 is Base64.DEFAULT, which is padded and line-wrapped.
     */
    public static String zzj(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, 0);
    }

    /**
     * Flag 10 is URL_SAFE | NO_WRAP, giving a single line with no '+' or '/'.
     */
    public static String zzk(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, 10);
    }
}
