package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

/**
 * Query helpers for request URIs.
 */
public final class UriBuilders {
    private UriBuilders() {
    }

    /**
     * Appends the parameter only when it has a value.
     */
    public static void appendOptionalParam(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
