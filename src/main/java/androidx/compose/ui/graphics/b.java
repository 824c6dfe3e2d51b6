/*
 * Thin wrappers: read the width from a media format, create a media session, clear a notification
 * delegate, and rotate a render node around Z.
 */
package androidx.compose.ui.graphics;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.RenderNode;
import android.media.MediaFormat;
import android.media.session.MediaSession;
import android.os.Bundle;

public final class b {
    public static int a(MediaFormat format) {
        // Returns -1 when the format has no width entry.
        return format.getInteger("width", -1);
    }

    public static MediaSession d(Context context, String tag, Bundle sessionInfo) {
        return new MediaSession(context, tag, sessionInfo);
    }

    public static void e(NotificationManager manager) {
        // Passing null removes any delegate; w_2.d sets one.
        manager.setNotificationDelegate(null);
    }

    public static void g(RenderNode node, float rotationZ) {
        node.setRotationZ(rotationZ);
    }
}
