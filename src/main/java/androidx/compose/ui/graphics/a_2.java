/*
 * Forwards single calls: sets a render node's ambient shadow color, or records a ViewPager2's
 * attribute data for inspection.
 */
package androidx.compose.ui.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RenderNode;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

public final class a_2 {
    public static void c(RenderNode node, int color) {
        node.setAmbientShadowColor(color);
    }

    public static void g(ViewPager2 pager, Context context, int[] styleable, AttributeSet attrs, TypedArray a) {
        // Passes 0 for both default-style arguments.
        pager.saveAttributeDataForStyleable(context, styleable, attrs, a, 0, 0);
    }
}
