/*
 * Unrelated static helpers with no shared state: an int mixer over a float's bit pattern, path
 * start and finish steps for PathBuilder, and a four-part StringBuilder append.
 */
package androidx.compose.animation;

import androidx.compose.ui.graphics.vector.PathBuilder;

public final class f {
    /**
     * Uses the raw IEEE bit pattern, so 0.0f and -0.0f differ; e.g. left=0f, top=2, bottom=31
     * gives (0+2)*31=62, while large values wrap on int overflow.
     */
    public static int a(float left, int top, int bottom) {
        return (Float.floatToIntBits(left) + top) * bottom;
    }

    public static PathBuilder b(float moveX, float moveY) {
        PathBuilder path = new PathBuilder();
        path.moveTo(moveX, moveY);
        return path;
    }

    /**
     * Draws to (x,y), extends dy vertically from there, then closes back to the start of the
     * current subpath.
     */
    public static void c(PathBuilder builder, float x, float y, float dy) {
        builder.lineTo(x, y);
        builder.verticalLineToRelative(dy);
        builder.close();
    }

    public static void d(StringBuilder textBetween, String suffixQuote, String valueSeparator, int paddingLength, String commaSpace) {
        textBetween.append(suffixQuote);
        textBetween.append(valueSeparator);
        textBetween.append(paddingLength);
        textBetween.append(commaSpace);
    }
}
