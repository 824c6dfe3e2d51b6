package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.media.MediaFormat;

public final class t_2 {
    public static int b(MediaFormat format) {
        return format.getInteger("sample-rate", -1);
    }

    public static RenderNode d() {
        // "Compose" is the node's debug name.
        return new RenderNode("Compose");
    }
}
