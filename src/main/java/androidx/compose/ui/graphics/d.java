/*
 * Reads a format's maximum input size, sets render-node elevation and translation Y, and sets
 * tappable-element insets on a builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.media.MediaFormat;
import android.view.WindowInsets;

public final class d {
    public static int a(MediaFormat format) {
        // -1 means the format has no maximum input size.
        return format.getInteger("max-input-size", -1);
    }

    public static void c(RenderNode node, float elevation) {
        node.setElevation(elevation);
    }

    public static void d(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void e(RenderNode node, float translationY) {
        node.setTranslationY(translationY);
    }
}
