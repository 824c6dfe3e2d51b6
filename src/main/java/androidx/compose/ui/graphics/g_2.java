/*
 * Forwards single calls: sets whether a render node clips to its bounds, or sets mandatory system
 * gesture insets on a builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.WindowInsets;

public final class g_2 {
    public static void e(RenderNode node, boolean isClipped) {
        node.setClipToBounds(isClipped);
    }

    public static void g(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
