package jp.co.zennedor.lyrimokit;

/**
 * The song that lyrics were found for, from the SONG element of a lyrics response. The setters
 * are found by tag name (mg-track-id → setMgTrackId), so each takes the element's text.
 */
public class LyrimoSong {
	private String title;
	private String artist;
	private String album;
	private String lyricist;
	private String composer;
	private String mgTrackId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getLyricist() {
		return lyricist;
	}

	public void setLyricist(String lyricist) {
		this.lyricist = lyricist;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getMgTrackId() {
		return mgTrackId;
	}

	public void setMgTrackId(String mgTrackId) {
		this.mgTrackId = mgTrackId;
	}
}
