/*
 * Applies a Function to value and returns its result.
 */
package androidx.compose.ui.graphics;

import java.util.function.Function;

public final class a0_2 {
    public static Object e(Object value, Function mapper) {
        return mapper.apply(value);
    }
}
