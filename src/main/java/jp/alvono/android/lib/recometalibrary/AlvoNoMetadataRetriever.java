/*
 * Holds audio properties produced by a native parser whose library is loaded once per process.
 * setDataSource hands the path to the native parse. The private setters store raw values: UTF-8
 * byte arrays and an int file-type code. The public getters expose these values as strings and
 * return null for negative numbers. Without the native library nothing is parsed, so the ints stay
 * 0 and the strings stay null.
 */
package jp.alvono.android.lib.recometalibrary;

import java.io.UnsupportedEncodingException;

public class AlvoNoMetadataRetriever {
    /**
     * Numeric fields default to 0, so before or without parsing their getters return "0", not
     * null.
     */
    private int m_nBitRate;
    private int m_nBitsDepth;
    private int m_nSampleRate;
    private String m_strItemNumber;
    private String m_strMimeType;
    private String m_strPurchaseInfo;

    private native void parse(String str);

    private static final boolean nativeLoaded;

    static {
        // Loaded once at class initialisation. Where the native library is not present (the
        // Robolectric host has none), nothing is parsed and every field keeps its default.
        boolean loaded;
        try {
            System.loadLibrary("reco-meta-lib");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        nativeLoaded = loaded;
    }

    /**
     * When the library failed to load, this call does nothing and throws nothing.
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        if (nativeLoaded) {
            parse(path);
        }
    }

    private void setPurchaseInfo(byte[] purchaseinfo) throws UnsupportedEncodingException {
        this.m_strPurchaseInfo = new String(purchaseinfo, "UTF-8");
    }

    private void setSampleRate(int samplerate) {
        this.m_nSampleRate = samplerate;
    }

    private void setBitsDepth(int bitsdepth) {
        this.m_nBitsDepth = bitsdepth;
    }

    private void setMimeType(int fileType) {
        // Only codes 2, 3, 4, 5 and 8 set a MIME type. Any other code leaves the previous value,
        // which is null if none was ever set.
        switch (fileType) {
            case 2:
                this.m_strMimeType = "audio/mp4";
                return;
            case 3:
                this.m_strMimeType = "audio/isma";
                return;
            case 4:
                this.m_strMimeType = "video/mp4";
                return;
            case 5:
                this.m_strMimeType = "video/ismv";
                return;
            case 8:
                this.m_strMimeType = "audio/flac";
                return;
            default:
                return;
        }
    }

    private void setBitRate(int bitrate) {
        this.m_nBitRate = bitrate;
    }

    private void setItemNumber(byte[] itemnumber) throws UnsupportedEncodingException {
        this.m_strItemNumber = new String(itemnumber, "UTF-8");
    }

    public String getSampleRate() {
        // For example, a stored -1 gives null and 44100 gives "44100"; the same rule applies to
        // bit depth and bitrate.
        if (this.m_nSampleRate < 0) {
            return null;
        }
        return String.valueOf(this.m_nSampleRate);
    }

    public String getPurchaseInfo() {
        return this.m_strPurchaseInfo;
    }

    public String getBitsDepth() {
        if (this.m_nBitsDepth < 0) {
            return null;
        }
        return String.valueOf(this.m_nBitsDepth);
    }

    public String getMimeType() {
        return this.m_strMimeType;
    }

    public String getBitRate() {
        if (this.m_nBitRate < 0) {
            return null;
        }
        return String.valueOf(this.m_nBitRate);
    }

    public String getItemNumber() {
        return this.m_strItemNumber;
    }
}
