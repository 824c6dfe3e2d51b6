/*
 * Thin wrappers that each make one Android media or window call: build a codec performance point,
 * set an audio capture policy, or set a display cutout on an insets builder.
 */
package androidx.compose.foundation;

import android.media.AudioAttributes;
import android.media.MediaCodecInfo;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class d {
    /**
     * Describes width by height at frameRate frames per second.
     */
    public static android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint c(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    public static void d(AudioAttributes.Builder builder, int capturePolicy) {
        builder.setAllowedCapturePolicy(capturePolicy);
    }

    public static void f(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }
}
