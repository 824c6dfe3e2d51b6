/*
 * Forwards single calls: sets a render node's alpha, or sets stable insets on a
 * WindowInsets.Builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.WindowInsets;

public final class f {
    public static void d(RenderNode node, float alpha) {
        node.setAlpha(alpha);
    }

    public static void e(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
