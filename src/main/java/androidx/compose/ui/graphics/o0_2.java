/*
 * Casts an Object to ForegroundServiceStartNotAllowedException; other types throw
 * ClassCastException.
 */
package androidx.compose.ui.graphics;

import android.app.ForegroundServiceStartNotAllowedException;

public final class o0_2 {
    public static ForegroundServiceStartNotAllowedException a(Object cast) {
        return (ForegroundServiceStartNotAllowedException) cast;
    }
}
