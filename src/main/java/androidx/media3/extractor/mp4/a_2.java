/*
 * Builds extractors by passing the stored subtitle parser factory to FragmentedMp4Extractor.b on
 * every request and returning that array unchanged.
 */
package androidx.media3.extractor.mp4;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;

public final class a_2 implements ExtractorsFactory {
   public final SubtitleParser.Factory m;

   public a_2(SubtitleParser.Factory subtitleParserFactory) {
      this.m = subtitleParserFactory;
   }

   public final Extractor[] createExtractors() {
      return FragmentedMp4Extractor.b(this.m);
   }
}
