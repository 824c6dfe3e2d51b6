/*
 * Reads the PCM encoding from a media format, or sets system window insets on a builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.media.MediaFormat;
import android.view.WindowInsets;

public final class e {
    public static int a(MediaFormat format) {
        // -1 means the key is absent.
        return format.getInteger("exo-pcm-encoding", -1);
    }

    public static void e(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
