/*
 * Sets the outline of a render node.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class n_2 {
    public static void f(RenderNode node, android.graphics.Outline outline) {
        node.setOutline(outline);
    }
}
