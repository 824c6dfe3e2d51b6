package jp.co.zennedor.lyrimokit;

/**
 * How lyrics are shown: NONE, LINE (lines synced to playback) or TEXT (plain text). The order
 * matches the view's lyricsMode attribute (0, 1, 2) and the ordinal is the "type" sent to the API.
 */
public enum LyrimoLyricsMode {
	NONE,
	LINE,
	TEXT;

	public static LyrimoLyricsMode getInstance(int value) {
		for (LyrimoLyricsMode mode : values()) {
			if (mode.ordinal() == value) {
				return mode;
			}
		}
		return NONE;
	}
}
