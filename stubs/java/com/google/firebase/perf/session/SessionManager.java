/*
 * Stand-in for Firebase Performance Monitoring's SessionManager (the library is not served on
 * Maven Central). a(manager, context, session) is the deferred step the app runs: it makes the
 * session the manager's current one.
 */
package com.google.firebase.perf.session;

import android.content.Context;

public class SessionManager {
    private PerfSession perfSession = new PerfSession();

    public static void a(SessionManager manager, Context context, PerfSession session) {
        synchronized (manager) {
            manager.perfSession = session;
        }
    }

    public final synchronized PerfSession perfSession() {
        return perfSession;
    }
}
