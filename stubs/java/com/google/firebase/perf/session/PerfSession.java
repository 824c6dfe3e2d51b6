/*
 * Stand-in for Firebase Performance Monitoring's session (the library is not served on Maven
 * Central): an id and the time it began.
 */
package com.google.firebase.perf.session;

import com.google.firebase.perf.util.Timer;

import java.util.UUID;

public class PerfSession {
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");
    private final Timer creationTime = new Timer();

    public String sessionId() {
        return sessionId;
    }

    public Timer getTimer() {
        return creationTime;
    }
}
