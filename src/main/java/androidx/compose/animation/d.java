/*
 * Static helpers with no shared state, callable in any order: one builds a one-segment vector
 * path, one creates a Box measure policy and then opens a replaceable group, and one joins three
 * strings in order.
 */
package androidx.compose.animation;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.layout.MeasurePolicy;

public final class d {
    public static PathBuilder a(float startX, float startY, float endX, float endY) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.lineTo(endX, endY);
        return pathBuilder;
    }

    /**
     * The policy always aligns to the top-start corner; it is remembered before the group keyed by
     * composerGroup opens, and that group is left open, so it needs a matching end call.
     */
    public static MeasurePolicy b(Alignment.Companion companion, boolean propagateMinConstraints, Composer composer, int modifier, int composerGroup) {
        MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(companion.getTopStart(), propagateMinConstraints, composer, modifier);
        composer.startReplaceableGroup(composerGroup);
        return measurePolicy;
    }

    public static String c(String base, String p1, String p2) {
        return new StringBuilder(base).append(p1).append(p2).toString();
    }
}
