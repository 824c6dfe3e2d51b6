/*
 * Implements MarqueeSpacing by forwarding the stored spacing and the measured widths to one of two
 * static calculators, chosen by a kind code fixed at construction.
 */
package androidx.compose.foundation;

import androidx.compose.ui.unit.Density;

public final class b implements MarqueeSpacing {
    // 0 uses the BasicMarqueeKt spacing, any other value the Companion one
    public final int a;
    /**
     * Spacing passed unchanged as the first argument to whichever calculator a selects.
     */
    public final float b;

    /**
     * Takes spacing first and kind second, the reverse of the field order.
     */
    public b(float spacing, int kind) {
        a = kind;
        b = spacing;
    }

    @Override
    public final int calculateSpacing(Density density, int containerWidth, int contentWidth) {
        switch (this.a) {
            case 0:
                return BasicMarqueeKt.a(this.b, density, containerWidth, contentWidth);
            default:
                return Companion.a(this.b, density, containerWidth, contentWidth);
        }
    }
}
