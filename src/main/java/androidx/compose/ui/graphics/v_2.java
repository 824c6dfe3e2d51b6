/*
 * Reads channel count from a format, marks a shortcut long-lived, or sets a render node's X
 * translation.
 */
package androidx.compose.ui.graphics;

import android.content.pm.ShortcutInfo;
import android.graphics.RenderNode;
import android.media.MediaFormat;

public final class v_2 {
    public static int a(MediaFormat format) {
        // -1 means the key is missing.
        return format.getInteger("channel-count", -1);
    }

    public static void c(android.content.pm.ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    public static void d(RenderNode node, float translationX) {
        node.setTranslationX(translationX);
    }
}
