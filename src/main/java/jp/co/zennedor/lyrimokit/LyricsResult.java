package jp.co.zennedor.lyrimokit;

/**
 * Result of a lyrics call: the lyrics mode ("line" or "text"), the lines as JSON and the song.
 * LyricsXmlParser fills it through its setters.
 */
class LyricsResult extends RestResult {
	private String type;
	private String data;
	private LyrimoSong song = new LyrimoSong();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public LyrimoSong getSong() {
		return song;
	}
}
