/*
 * Wrappers that build a fixed codec performance point, start an insets builder from existing
 * insets, set a render node's Y rotation, and record CoordinatorLayout attribute data.
 */
package androidx.compose.ui.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RenderNode;
import android.media.MediaCodecInfo;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class h_2 {
    public static android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint d() {
        // Always describes 1280 by 720 at 60 frames per second, whatever the caller needs.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static WindowInsets.Builder e(WindowInsets originalInsets) {
        // The builder begins with originalInsets' values, so only fields set afterward differ.
        return new WindowInsets.Builder(originalInsets);
    }

    public static void f(RenderNode node, float rotationY) {
        node.setRotationY(rotationY);
    }

    public static void h(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr) {
        // Unlike foundation.e.h, forwards defStyleAttr and passes 0 for defStyleRes.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, 0);
    }
}
