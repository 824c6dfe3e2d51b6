package app.util;

import java.util.logging.Logger;

/**
 * Log points of the ID SDK. The release build strips their messages, so the calls carry no
 * arguments and write nothing.
 */
public final class OidcLog {

    private static final Logger LOGGER = Logger.getLogger("openidconnectsdk");

    private OidcLog() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static void debug() {
    }

    public static void error() {
    }

    public static void logEntry() {
    }

    public static void logError() {
    }

    public static void logWarning() {
    }

    public static void logFailure() {
    }

    public static void logException() {
    }
}
