/*
 * Reads a format's encoder delay, sets people on a shortcut builder, and marks a render node as
 * having overlapping rendering.
 */
package androidx.compose.ui.graphics;

import android.app.Person;
import android.content.pm.ShortcutInfo;
import android.graphics.RenderNode;
import android.media.MediaFormat;

public final class u_2 {
    public static int b(MediaFormat format) {
        // Defaults to 0, so a missing key means no delay.
        return format.getInteger("encoder-delay", 0);
    }

    public static void d(android.content.pm.ShortcutInfo.Builder builder, Person[] values) {
        builder.setPersons(values);
    }

    public static void f(RenderNode node) {
        // Always true; callers cannot turn it off here.
        node.setHasOverlappingRendering(true);
    }
}
