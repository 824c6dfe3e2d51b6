/*
 * Reads a color space's lower bound, creates a notification channel group, and starts a
 * Typeface.Builder from a file descriptor.
 */
package androidx.compose.ui.graphics;

import android.app.NotificationChannelGroup;
import android.graphics.ColorSpace;
import android.graphics.Typeface;

import java.io.FileDescriptor;

public final class d0_2 {
    public static float a(ColorSpace colorSpace) {
        // Reads the bound of component 0 only.
        return colorSpace.getMinValue(0);
    }

    public static NotificationChannelGroup b(String groupName) {
        // The group id is always "contents", the same id PlatformCompat assigns to channels;
        // groupName only sets the shown name.
        return new NotificationChannelGroup("contents", groupName);
    }

    public static android.graphics.Typeface.Builder d(FileDescriptor fileDescriptor) {
        return new Typeface.Builder(fileDescriptor);
    }
}
