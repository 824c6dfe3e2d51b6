/*
 * Reads audio tags and stream properties from one file path by combining three retrievers. A
 * native parser supplies sample rate, bit depth, MIME type, bitrate and two text fields. FFmpeg
 * supplies tags, art, duration, and disc and track numbers. The platform retriever serves only as
 * a bitrate fallback. setDataSource must be called first, and every getter then reads from
 * whichever retriever accepted the path. FLAC and other codecs use different tag keys, so most tag
 * getters first ask getAudioCodec.
 */
package jp.alvono.android.lib.recometalibrary;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class AlvoNoMediaMetadataRetrieverWrapper extends MetadataRetrieverImpl {
    /**
     * Holds the last path given to setDataSource, even when every retriever rejected it.
     */
    protected String mPath;
    /**
     * All three retrievers are created with the wrapper and reused for its lifetime.
     */
    private AlvoNoMetadataRetriever mmr = new AlvoNoMetadataRetriever();
    private FFmpegMediaMetadataRetriever ffmpegMmr = new FFmpegMediaMetadataRetriever();
    private MediaMetadataRetriever defaultMmr = new MediaMetadataRetriever();

    public AlvoNoMediaMetadataRetrieverWrapper(Context context) {
        super(context);
    }

    @Override
    public void setDataSource(String filePath) {
        this.mPath = filePath;
        // The native parser and FFmpeg share one try, so an exception from the native parser
        // leaves FFmpeg without a source. Failures are swallowed here.
        try {
            this.mmr.setDataSource(filePath);
            this.ffmpegMmr.setDataSource(filePath);
        } catch (Exception e) {
        }
        // The platform retriever has its own try, so it still gets the path when the first block
        // failed.
        try {
            this.defaultMmr.setDataSource(filePath);
        } catch (Exception e) {
        }
    }

    @Override
    public String getSampleRate() {
        String sampleRate = this.mmr.getSampleRate();
        // An empty string is folded into null so callers test one case. The native value "0" is
        // not empty and passes through; the native class returns it when its library was not
        // loaded.
        if (TextUtils.isEmpty(sampleRate)) {
            return null;
        }
        return sampleRate;
    }

    @Override
    public String getBitsDepth() {
        String bitsDepth = this.mmr.getBitsDepth();
        if (TextUtils.isEmpty(bitsDepth)) {
            return null;
        }
        return bitsDepth;
    }

    @Override
    public String getTitle() {
        String title = null;
        // FLAC tags are read with upper-case keys and all other codecs with lower-case ones, and a
        // missing codec gives null. For example, codec "flac" reads TITLE and codec "mp3" reads
        // title.
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            title = this.ffmpegMmr.extractMetadata("TITLE");
        } else {
            title = this.ffmpegMmr.extractMetadata("title");
        }
        return title;
    }

    @Override
    public String getArtist() {
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("ARTIST");
        }
        return this.ffmpegMmr.extractMetadata("artist");
    }

    @Override
    public String getAlbum() {
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("ALBUM");
        }
        return this.ffmpegMmr.extractMetadata("album");
    }

    @Override
    public String getAlbumArtist() {
        // Unlike the other tag getters, this one ignores the codec and always uses the lower-case
        // key.
        return this.ffmpegMmr.extractMetadata("album_artist");
    }

    @Override
    public String getTitleKana() {
        // Sort-order tags are read only for FLAC (the *SORT keys) and AAC (the sort_* keys). Any
        // other codec yields null without asking FFmpeg for the tag. The next three getters follow
        // the same pattern.
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("TITLESORT");
        }
        if (getAudioCodec().equals("aac")) {
            return this.ffmpegMmr.extractMetadata("sort_name");
        }
        return null;
    }

    @Override
    public String getArtistKana() {
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("ARTISTSORT");
        }
        if (getAudioCodec().equals("aac")) {
            return this.ffmpegMmr.extractMetadata("sort_artist");
        }
        return null;
    }

    @Override
    public String getAlbumKana() {
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("ALBUMSORT");
        }
        if (getAudioCodec().equals("aac")) {
            return this.ffmpegMmr.extractMetadata("sort_album");
        }
        return null;
    }

    @Override
    public String getAlbumArtistKana() {
        if (getAudioCodec() == null) {
            return null;
        }
        if (getAudioCodec().equals("flac")) {
            return this.ffmpegMmr.extractMetadata("ALBUMARTISTSORT");
        }
        if (getAudioCodec().equals("aac")) {
            return this.ffmpegMmr.extractMetadata("sort_album_artist");
        }
        return null;
    }

    @Override
    public byte[] getAlbumArt() {
        return this.ffmpegMmr.getEmbeddedPicture();
    }

    @Override
    public int getDuration() {
        return toInt(this.ffmpegMmr.extractMetadata("duration"));
    }

    @Override
    public int getDiskNumber() {
        return extractCurrentTrackNumber(this.ffmpegMmr.extractMetadata("disc"));
    }

    @Override
    public int getTrackNumber() {
        return extractCurrentTrackNumber(this.ffmpegMmr.extractMetadata("track"));
    }

    @Override
    public String getMimeType() {
        return this.mmr.getMimeType();
    }

    @Override
    public int getBitrate() {
        String ret = null;
        // The native parser's bitrate is tried only for AAC. When toInt of that value is not
        // positive, or the codec is anything else, the platform retriever's value under key 20 is
        // used instead. For example, an AAC file whose native value converts to 320000 returns
        // 320000.
        if (getAudioCodec() != null && getAudioCodec().equals("aac")) {
            ret = this.mmr.getBitRate();
        }
        if (toInt(ret) <= 0) {
            ret = this.defaultMmr.extractMetadata(20);
        }
        return toInt(ret);
    }

    @Override
    public String getAudioCodec() {
        // Every codec-dependent getter calls this, often more than once, so FFmpeg is asked for
        // the codec on each call.
        return this.ffmpegMmr.extractMetadata("audio_codec");
    }

    @Override
    public String getCpItemNumber() {
        String cpNumber = this.mmr.getItemNumber();
        if (TextUtils.isEmpty(cpNumber)) {
            return null;
        }
        return cpNumber;
    }

    @Override
    public String getCpPurchaseInfo() {
        String info = this.mmr.getPurchaseInfo();
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        return info;
    }

    @Override
    public void release() {
        // The native parser has no release method, so only FFmpeg and the platform retriever are
        // freed. Whatever they throw reaches the caller unchanged.
        try {
            if (this.ffmpegMmr != null) {
                this.ffmpegMmr.release();
            }
            if (this.defaultMmr != null) {
                this.defaultMmr.release();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
