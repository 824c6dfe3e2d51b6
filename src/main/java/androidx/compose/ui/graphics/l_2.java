/*
 * Reads a format's rotation, or turns on a render node's compositing layer.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.media.MediaFormat;

public final class l_2 {
    public static int b(MediaFormat format) {
        // Defaults to 0, treating a missing key as unrotated.
        return format.getInteger("rotation-degrees", 0);
    }

    public static void g(RenderNode node) {
        // Passes null paint, so the layer uses default paint.
        node.setUseCompositingLayer(true, null);
    }
}
