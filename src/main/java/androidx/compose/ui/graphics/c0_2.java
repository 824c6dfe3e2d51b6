/*
 * Starts a Typeface.Builder that loads a font from the given path within the AssetManager's
 * assets.
 */
package androidx.compose.ui.graphics;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class c0_2 {
    public static android.graphics.Typeface.Builder b(AssetManager assetManager, String path) {
        return new Typeface.Builder(assetManager, path);
    }
}
