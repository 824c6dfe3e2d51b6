/*
 * Stand-in for wseemann's FFmpegMediaMetadataRetriever. The served build only loads FFmpeg
 * libraries compiled for Android devices, which cannot load in the Robolectric host, so this one
 * hands every call on to Android's MediaMetadataRetriever: FFmpeg's tag names are mapped to the
 * platform's keys, and the codec name is derived from the MIME type. Tags the platform does not
 * read (the sort names) come back as null.
 */
package wseemann.media;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    private static final Map<String, Integer> KEYS = new HashMap<>();
    private static final Map<String, String> CODECS = new HashMap<>();

    static {
        KEYS.put("title", MediaMetadataRetriever.METADATA_KEY_TITLE);
        KEYS.put("artist", MediaMetadataRetriever.METADATA_KEY_ARTIST);
        KEYS.put("album", MediaMetadataRetriever.METADATA_KEY_ALBUM);
        KEYS.put("album_artist", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
        KEYS.put("duration", MediaMetadataRetriever.METADATA_KEY_DURATION);
        KEYS.put("disc", MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
        KEYS.put("track", MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);

        CODECS.put("audio/flac", "flac");
        CODECS.put("audio/x-flac", "flac");
        CODECS.put("audio/mpeg", "mp3");
        CODECS.put("audio/mp4", "aac");
        CODECS.put("audio/aac", "aac");
        CODECS.put("audio/mp4a-latm", "aac");
        CODECS.put("audio/x-m4a", "aac");
        CODECS.put("audio/ogg", "vorbis");
        CODECS.put("audio/vorbis", "vorbis");
        CODECS.put("audio/opus", "opus");
        CODECS.put("audio/x-wav", "pcm_s16le");
        CODECS.put("audio/wav", "pcm_s16le");
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) throws IllegalArgumentException {
        retriever.setDataSource(path);
    }

    public String extractMetadata(String key) {
        if (key == null) {
            return null;
        }
        String name = key.toLowerCase(Locale.ROOT);
        if (name.equals("audio_codec")) {
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            return mimeType == null ? null : CODECS.get(mimeType.toLowerCase(Locale.ROOT));
        }
        Integer platformKey = KEYS.get(name);
        return platformKey == null ? null : retriever.extractMetadata(platformKey);
    }

    public byte[] getEmbeddedPicture() {
        return retriever.getEmbeddedPicture();
    }

    public void release() {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
