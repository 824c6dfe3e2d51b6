/*
 * Reads a format's height, starts an empty WindowInsets.Builder, and sets a render node's camera
 * distance.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.media.MediaFormat;
import android.view.WindowInsets;

public final class c {
    public static int b(MediaFormat format) {
        // -1 means the height key is missing.
        return format.getInteger("height", -1);
    }

    public static WindowInsets.Builder d() {
        return new WindowInsets.Builder();
    }

    public static void f(RenderNode node, float cameraDistance) {
        node.setCameraDistance(cameraDistance);
    }
}
