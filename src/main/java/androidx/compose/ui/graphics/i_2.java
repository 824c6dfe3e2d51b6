/*
 * Reads any integer key from a media format, or shifts a render node horizontally.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.media.MediaFormat;

public final class i_2 {
    public static int b(MediaFormat format, String key) {
        // Defaults to 0, not -1, when the key is absent.
        return format.getInteger(key, 0);
    }

    public static void f(RenderNode node, int left) {
        node.offsetLeftAndRight(left);
    }
}
