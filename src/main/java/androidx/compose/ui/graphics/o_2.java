/*
 * Sets a render node's Y scale, or turns off forced dark mode for a view.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.View;

public final class o_2 {
    public static void d(RenderNode node, float scaleY) {
        node.setScaleY(scaleY);
    }

    public static void e(View view) {
        view.setForceDarkAllowed(false);
    }
}
