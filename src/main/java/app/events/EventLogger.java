/*
 * Defines a two-method logging contract with two implementations. One forwards to Android's Log
 * under the tag "EventBus", after mapping java.util.logging levels to Log priorities. The other
 * prints to standard output. androidAvailable reports whether android.util.Log can be loaded, so a
 * caller can choose between the two.
 */
package app.events;

import android.util.Log;

import java.util.logging.Level;

public interface EventLogger {
    void log(Level level, String message);
    void logWithThrowable(Level level, String message, Throwable exception);

    final class AndroidLogger implements EventLogger {

        /**
         * Computed once, at class initialization, by trying to load android.util.Log by name.
         */
        public static final boolean androidAvailable;
        static {
            boolean ok;
            try {
                Class.forName("android.util.Log");
                ok = true;
            } catch (ClassNotFoundException ex) {
                ok = false;
            }
            androidAvailable = ok;
        }

        /**
         * Maps by Level.intValue: below 500 is VERBOSE, below 800 DEBUG, below 900 INFO, below
         * 1000 WARN, anything else ERROR. For example FINER (400) gives VERBOSE, CONFIG (700)
         * DEBUG, INFO (800) INFO, WARNING (900) WARN and SEVERE (1000) ERROR.
         */
        public static int toAndroidPriority(Level level) {
            int priority = level.intValue();
            int rank;
            if (priority < 800) {
                if (priority < 500) {
                    rank = Log.VERBOSE;
                } else {
                    rank = Log.DEBUG;
                }
            } else {
                if (priority < 900) {
                    rank = Log.INFO;
                } else if (priority < 1000) {
                    rank = Log.WARN;
                } else {
                    rank = Log.ERROR;
                }
            }
            return rank;
        }

        @Override
        public void log(Level level, String message) {
            // Level.OFF is compared by identity and suppresses the message.
            if(level != Level.OFF){
                Log.println(toAndroidPriority(level), "EventBus", message);
            }
        }

        @Override
        public void logWithThrowable(Level level, String message, Throwable exception) {
            if(level != Level.OFF){
                final int priority = toAndroidPriority(level);
                Log.println(priority, "EventBus", message + '\n' + Log.getStackTraceString(exception));
            }
        }
    }

    final class StdOutLogger implements EventLogger {

        @Override
        public void log(Level level, String message) {
            // Prints every message whatever its level, OFF included.
            System.out.println("[" + level + "] " + message);
        }

        @Override
        public void logWithThrowable(Level level, String message, Throwable exception) {
            System.out.println("[" + level + "] " + message);
            exception.printStackTrace(System.out);
        }
    }
}
