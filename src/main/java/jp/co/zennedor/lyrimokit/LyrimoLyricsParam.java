/*
 * A mutable holder of request settings. Only the request type is fixed when the object is made.
 * Every other field starts at a default and can be set in any order afterwards.
 */
package jp.co.zennedor.lyrimokit;

/**
 * What to ask the lyrics API for. LYRICS looks a song up by id, SEARCH by title, artist and
 * album, REQUEST asks for lyrics to be added. Enum ordinals are sent as they are.
 */
public class LyrimoLyricsParam {

	/**
	 * Ordinals follow this order: LYRICS 0, SEARCH 1, REQUEST 2. Inserting or moving a constant
	 * changes the number sent.
	 */
	public enum RequestType {
		LYRICS,
		SEARCH,
		REQUEST
	}

	/**
	 * There is a single constant, so idType can hold only MG_TRACK_ID (ordinal 0) or a null passed
	 * to setIdType.
	 */
	public enum IdType {
		MG_TRACK_ID
	}

	private final RequestType requestType;
	/**
	 * Stays NONE until setType is called, so a parameter that never sets it carries ordinal 0.
	 */
	private LyrimoLyricsMode type = LyrimoLyricsMode.NONE;
	private IdType idType = IdType.MG_TRACK_ID;
	/**
	 * The text fields stay null until they are set. No setter checks, trims or copies what it is
	 * given.
	 */
	private String id;
	private String title;
	private String artist;
	private String album;
	private String time;
	private String lyricist;
	private String composer;
	/**
	 * Both match flags start false.
	 */
	private boolean titleFullMatch;
	private boolean albumFullMatch;

	public LyrimoLyricsParam(RequestType requestType) {
		this.requestType = requestType;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public LyrimoLyricsMode getType() {
		return type;
	}

	public void setType(LyrimoLyricsMode type) {
		this.type = type;
	}

	public IdType getIdType() {
		return idType;
	}

	public void setIdType(IdType idType) {
		this.idType = idType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public boolean isTitleFullMatch() {
		return titleFullMatch;
	}

	public void setTitleFullMatch(boolean titleFullMatch) {
		this.titleFullMatch = titleFullMatch;
	}

	public boolean isAlbumFullMatch() {
		return albumFullMatch;
	}

	public void setAlbumFullMatch(boolean albumFullMatch) {
		this.albumFullMatch = albumFullMatch;
	}
}
