package com.ixvano.android.openidconnectsdk.auth;

/**
 * The ID servers' environment the SDK talks to, reported with each request event ("exp").
 */
public final class ServerEnvironment {
    public static String current = "pro";

    private ServerEnvironment() {
    }
}
