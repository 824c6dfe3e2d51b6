/*
 * Builds the GET request for one lyrics lookup from a LyrimoLyricsParam and parses the reply with
 * LyricsXmlParser. Whether the param has an id picks the mode. With an id, the URL carries the id
 * and its type, and only the type parameter is added. Without one, the search endpoint is used and
 * the song fields go into the query.
 */
package jp.co.zennedor.lyrimokit;

import android.os.Bundle;

class RequestLyricsLoader extends AbstractLyrimoClient implements LyrimoClient {
    private LyrimoLyricsParam param;

    public RequestLyricsLoader(LyrimoLyricsParam param) {
        this.param = param;
    }

    @Override
    public String getUrl() {
        // Enum ordinals are sent as numbers, so reordering the id-type or type enums changes what
        // the server receives. For example, an id type at ordinal 1 is passed to the template as 1
        // after the id.
        if (SDKUtils.isEmpty(this.param.getId())) {
            return this.appInfo.getAccessServer() + this.appInfo.getString(R.string.API_URI_REQUEST_LYRICS_TYPE_SEARCH);
        }
        return this.appInfo.getAccessServer() + String.format(this.appInfo.getString(R.string.API_URI_REQUEST_LYRICS_TYPE_DIRECT), this.param.getId(), Integer.valueOf(this.param.getIdType().ordinal()));
    }

    @Override
    public Bundle getGetParams() {
        // Extends the base class's parameters rather than starting fresh. Title, artist and album
        // are added even when null. Time, lyricist and composer are added only when non-empty, and
        // the match flags only when true, as "1".
        Bundle getParams = super.getGetParams();
        getParams.putString("type", String.valueOf(this.param.getType().ordinal()));
        if (SDKUtils.isEmpty(this.param.getId())) {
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
            if (this.param.isTitleFullMatch()) {
                getParams.putString("title-match", "1");
            }
            if (this.param.isAlbumFullMatch()) {
                getParams.putString("album-match", "1");
            }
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
