/*
 * Supplies the URL, query, method and parser for the GET request that fetches detailed lyrics for
 * one song. It builds on the base GET parameters from AbstractLyrimoClient.
 */
package jp.co.zennedor.lyrimokit;

import android.os.Bundle;

/**
 * 
 *  詳細歌詞取得リクエストXmlを実行するクラス。
 *
 */
class LyricsLoader extends AbstractLyrimoClient implements LyrimoClient {
	
	private LyrimoLyricsParam param;
	
	/**
	 * 
	 * LyricsLoaderクラスのコンストラクタ。
	 * 
	 * @param param 歌詞の検索条件
	 */
	public LyricsLoader(LyrimoLyricsParam param) {
		this.param = param;
	}
	
	@Override
	public void execute() {
		super.execute();
	}
	
	@Override
	public Bundle getGetParams() {
		Bundle getParams = super.getGetParams();
		// The lyrics type is sent as its enum ordinal, so reordering that enum changes the value
		// sent to the server.
		getParams.putString("type", String.valueOf(param.getType().ordinal()));
		return getParams;
	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	public RestXmlParser getParser() {
		return new LyricsXmlParser();
	}

	@Override
	public Bundle getPostParams() {
		return null;
	}

	@Override
	public String getUrl() {
		// The path resource is a format string that is filled with the song id and the ordinal of
		// the id type.
		return this.appInfo.getAccessServer() + String.format(this.appInfo.getString(R.string.API_URI_LYRICS), param.getId(), param.getIdType().ordinal());
	}
	
}
