/*
 * Immutable holder of a nullable key and value, taken from the constructor's second and third
 * arguments.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.Nullable;

public final class TokenPair {
    public static final int DEFAULT_FLAG = 0;
    @Nullable
    public final String key;
    @Nullable
    public final String value;

    public TokenPair(String s,String k,String v) {
        this.key = k;
        this.value = v;
    }
}
