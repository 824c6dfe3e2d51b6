package jp.alvono.android.lib.recometalibrary;

import android.content.Context;

/**
 * Base of the metadata retrievers: the getters a scan reads, and the number parsing they share.
 */
public abstract class MetadataRetrieverImpl {
    protected final Context mContext;

    public MetadataRetrieverImpl(Context context) {
        this.mContext = context;
    }

    public abstract void setDataSource(String filePath);

    public abstract String getSampleRate();

    public abstract String getBitsDepth();

    public abstract String getTitle();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract String getAlbumArtist();

    public abstract String getTitleKana();

    public abstract String getArtistKana();

    public abstract String getAlbumKana();

    public abstract String getAlbumArtistKana();

    public abstract byte[] getAlbumArt();

    public abstract int getDuration();

    public abstract int getDiskNumber();

    public abstract int getTrackNumber();

    public abstract String getMimeType();

    public abstract int getBitrate();

    public abstract String getAudioCodec();

    public abstract String getCpItemNumber();

    public abstract String getCpPurchaseInfo();

    public abstract void release();

    /**
     * Null, empty or non-numeric text gives 0.
     */
    protected static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Tags hold either "3" or "3/12" (number of total); the number before the slash is taken.
     */
    protected static int extractCurrentTrackNumber(String value) {
        if (value == null) {
            return 0;
        }
        int slash = value.indexOf('/');
        return toInt(slash >= 0 ? value.substring(0, slash) : value);
    }
}
