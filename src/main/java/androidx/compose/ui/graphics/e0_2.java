/*
 * Adapts the held c9.l_2 to DoubleUnaryOperator by passing it and each input to
 * ColorSpaceVerificationHelper.c and returning that result.
 */
package androidx.compose.ui.graphics;

import java.util.function.DoubleUnaryOperator;

public final class e0_2 implements DoubleUnaryOperator {
    public final c9.l_2 a;

    public e0_2(c9.l_2 a) {
        this.a = a;
    }

    @Override
    public final double applyAsDouble(double value) {
        return ColorSpaceVerificationHelper.c(this.a, value);
    }
}
