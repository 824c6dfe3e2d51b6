/*
 * Stand-in for Firebase Performance Monitoring's URLConnection hook (the library is not served on
 * Maven Central). The app wraps each connection it opens; here the connection is handed back as
 * it is, with no metrics collected.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
