/*
 * Opens an HttpURLConnection for the Uri's string form with both timeouts set; it does not
 * connect, and a non-HTTP scheme fails the cast with ClassCastException.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the SDK's HTTP connections, with its connect and read timeouts.
 */
public final class HttpConnections {
    /**
     * Used for both connect and read, so each step can wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpConnections() {
    }

    public static HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
