/*
 * Builds the search-mode GET request for lyrics, with replies parsed by LyricsXmlParser. The URL
 * is always the search endpoint. The query always holds the type ordinal plus title, artist and
 * album. Optional fields and match flags are added as in RequestLyricsLoader's search branch.
 */
package jp.co.zennedor.lyrimokit;

import android.os.Bundle;

class SearchLyricsLoader extends AbstractLyrimoClient implements LyrimoClient {
    private LyrimoLyricsParam param;

    public SearchLyricsLoader(LyrimoLyricsParam param) {
        this.param = param;
    }

    @Override
    public String getUrl() {
        return this.appInfo.getAccessServer() + this.appInfo.getString(R.string.API_URI_SEARCH_LYRICS);
    }

    @Override
    public Bundle getGetParams() {
        Bundle getParams = super.getGetParams();
        getParams.putString("type", String.valueOf(this.param.getType().ordinal()));
        // These three are put even when null, unlike the optional fields below, which are skipped
        // when empty.
        getParams.putString("title", this.param.getTitle());
        getParams.putString("artist", this.param.getArtist());
        getParams.putString("album", this.param.getAlbum());
        if (!SDKUtils.isEmpty(this.param.getTime())) {
            getParams.putString("time", this.param.getTime());
        }
        if (!SDKUtils.isEmpty(this.param.getLyricist())) {
            getParams.putString("lyricist", this.param.getLyricist());
        }
        if (!SDKUtils.isEmpty(this.param.getComposer())) {
            getParams.putString("composer", this.param.getComposer());
        }
        // A false match flag adds no key at all, rather than "0".
        if (this.param.isTitleFullMatch()) {
            getParams.putString("title-match", "1");
        }
        if (this.param.isAlbumFullMatch()) {
            getParams.putString("album-match", "1");
        }
        return getParams;
    }

    @Override
    public Bundle getPostParams() {
        return null;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    public RestXmlParser getParser() {
        return new LyricsXmlParser();
    }
}
