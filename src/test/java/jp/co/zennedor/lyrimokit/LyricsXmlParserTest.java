/*
 * Runs LyricsXmlParser over XML strings. It covers a full lyrics response whose head, song and
 * body fields land in a LyricsResult, a head-only not-found response, and malformed XML that must
 * raise RestXmlParseError. The body's type and JSON data are then handed to LyricsData to read
 * line-mode lyrics.
 */
package jp.co.zennedor.lyrimokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LyricsXmlParserTest {

    @Test
    public void lyricsResponseFillsHeadBodyAndSong() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><lyrimo>"
                + "<head><status-code>0</status-code><request-token>tok-2</request-token></head>"
                + "<body><type>line</type>"
                + "<data>[{\"time\":12.5,\"words\":\"second\"},{\"time\":1.0,\"words\":\"first\"}]</data>"
                + "<song><title>Song A</title><artist>Artist A</artist><lyricist>Writer</lyricist>"
                + "<mg-track-id>4711</mg-track-id></song></body></lyrimo>";
        LyricsXmlParser parser = new LyricsXmlParser();
        parser.parse(xml);
        LyricsResult result = (LyricsResult) parser.getResult();

        assertEquals(RestResult.Head.RestStatusCode.SUCCESS, result.getHead().getStatusCode());
        assertEquals("tok-2", result.getHead().getRequestToken());
        assertEquals("Song A", result.getSong().getTitle());
        assertEquals("Artist A", result.getSong().getArtist());
        assertEquals("Writer", result.getSong().getLyricist());
        // There is no composer element, and the getter returns null for it rather than an empty
        // string.
        assertNull(result.getSong().getComposer());
        assertEquals("4711", result.getSong().getMgTrackId());

        LyricsData data = new LyricsData(result.getType(), result.getData());
        assertEquals(LyrimoLyricsMode.LINE, data.getLyricsMode());
        // The data lists the 12.5 s line before the 1.0 s line, yet index 0 holds first and index
        // 1 holds 12.5, so LyricsData orders its lines by time.
        assertEquals("first", data.getLineData().get(0).getWords());
        assertEquals(12.5f, data.getLineData().get(1).getTime(), 0f);
    }

    @Test
    public void notFoundStatusIsReadFromTheHead() throws Exception {
        LyricsXmlParser parser = new LyricsXmlParser();
        // Status code 5 maps to RESOURCE_NOT_FOUND_ERROR, as 0 maps to SUCCESS above, and an empty
        // body element still parses.
        parser.parse("<lyrimo><head><status-code>5</status-code></head><body/></lyrimo>");

        assertEquals(RestResult.Head.RestStatusCode.RESOURCE_NOT_FOUND_ERROR,
                parser.getResult().getHead().getStatusCode());
    }

    @Test(expected = RestXmlParseError.class)
    public void brokenXmlIsAParseError() throws Exception {
        // The status-code element is never closed before head ends, so parsing throws.
        new LyricsXmlParser().parse("<lyrimo><head><status-code>0</head>");
    }
}
