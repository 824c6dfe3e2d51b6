/*
 * Holds one static method, c, whose empty body does nothing.
 */
package androidx.compose.ui.graphics;

public final class k_2 {
    public static void c() {
    }
}
