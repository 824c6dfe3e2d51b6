/*
 * Returns the message of a foreground-service start exception.
 */
package androidx.compose.ui.graphics;

import android.app.ForegroundServiceStartNotAllowedException;

public final class n0_2 {
    public static String c(ForegroundServiceStartNotAllowedException exception) {
        return exception.getMessage();
    }
}
