/*
 * Reads a format's frame rate, sets a view's transition visibility, sets a notification delegate,
 * and sets a render node's pivot Y.
 */
package androidx.compose.ui.graphics;

import android.app.NotificationManager;
import android.graphics.RenderNode;
import android.media.MediaFormat;
import android.view.View;

public final class w_2 {
    public static float a(MediaFormat format) {
        // Returns -1.0 when the format has no frame rate.
        return format.getFloat("frame-rate", -1.0F);
    }

    public static void c(int transitionVisibility, View view) {
        view.setTransitionVisibility(transitionVisibility);
    }

    public static void d(NotificationManager manager) {
        // Always sets the same fixed package as delegate; b.e clears it with null.
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void e(RenderNode node, float pivotY) {
        node.setPivotY(pivotY);
    }
}
