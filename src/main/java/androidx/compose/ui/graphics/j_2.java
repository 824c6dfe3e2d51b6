/*
 * Creates a blend-mode color filter, or sets a render node's X rotation.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class j_2 {
    public static android.graphics.BlendModeColorFilter b(int color, android.graphics.BlendMode mode) {
        return new android.graphics.BlendModeColorFilter(color, mode);
    }

    public static void d(RenderNode node, float rotationX) {
        node.setRotationX(rotationX);
    }
}
