/*
 * Forwards one call each to RenderNode, WindowInsets.Builder and CoordinatorLayout; d has an empty
 * body and does nothing. No state is kept between calls.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class e {
    public static void d() {
    }

    public static void f(RenderNode renderNode, float scaleX) {
        renderNode.setScaleX(scaleX);
    }

    public static void g(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    /**
     * Passes 0 as defStyleAttr and forwards defStyleRes, so the recorded attribute data for
     * inspection reflects only a default style resource, not a theme attribute.
     */
    public static void h(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attrs, TypedArray a, int defStyleRes) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attrs, a, 0, defStyleRes);
    }
}
