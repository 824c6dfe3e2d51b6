/*
 * Implements ExtractorsFactory by handing every call to static helpers in
 * androidx.media3.extractor.c, passing this where a factory is returned; it also has an unrelated
 * arithmetic helper.
 */
package androidx.compose.ui.graphics;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

public final class k0_2 implements ExtractorsFactory {
    public static float a(float b, float py, float a, float halfHeight) {
        // Example: b=2, py=3, a=10, halfHeight=0.5 gives (10-6)*0.5 = 2.
        return (a - b * py) * halfHeight;
    }

    @Override
    public Extractor[] createExtractors() {
        return androidx.media3.extractor.c.d();
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        // Returns whatever factory the helper gives back for chaining.
        return androidx.media3.extractor.c.b(this, z);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return androidx.media3.extractor.c.c(this, factory);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The uri and response-header map go to the helper unchanged.
        return androidx.media3.extractor.c.a(this, uri, map);
    }
}
