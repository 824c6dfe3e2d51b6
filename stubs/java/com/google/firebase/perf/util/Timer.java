/*
 * Stand-in for Firebase Performance Monitoring's Timer (the library is not served on Maven
 * Central), with the members the app's tracing code reads: m is the wall-clock start in
 * microseconds, a() the microseconds elapsed since then, c() starts it again.
 */
package com.google.firebase.perf.util;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class Timer {
    public long m;
    private long startNanos;

    public Timer() {
        c();
    }

    public void c() {
        m = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        startNanos = SystemClock.elapsedRealtimeNanos();
    }

    public long a() {
        return TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos() - startNanos);
    }
}
