/*
 * A function object that turns its input into Bundle form, choosing the input type by kind.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class BundleConverter implements function.ObjectFunction {
    public final int kind;

    public BundleConverter(int kind) {
        this.kind = kind;
    }

    @Override // function.ObjectFunction
    public final Object apply(Object obj) {
        // Kinds 0 to 2 give the same MediaItem result. Any other value, including a negative one,
        // takes the CommandButton branch, so a MediaItem passed with kind 3 throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return ((MediaItem) obj).toBundleIncludeLocalConfiguration();
            case 1:
                return ((MediaItem) obj).toBundleIncludeLocalConfiguration();
            case 2:
                return ((MediaItem) obj).toBundleIncludeLocalConfiguration();
            default:
                return ((CommandButton) obj).toBundle();
        }
    }
}
