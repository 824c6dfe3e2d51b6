/*
 * Wraps a region-to-view map in touch delegate info, or sets whether a render node clips to its
 * outline.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public final class s_2 {
    public static android.view.accessibility.AccessibilityNodeInfo.TouchDelegateInfo d(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static void e(RenderNode node, boolean isClipped) {
        node.setClipToOutline(isClipped);
    }
}
