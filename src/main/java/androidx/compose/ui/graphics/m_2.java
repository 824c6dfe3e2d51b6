/*
 * Sets a render node's pivot X.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class m_2 {
    public static void g(RenderNode node, float pivotX) {
        node.setPivotX(pivotX);
    }
}
