/*
 * Holds one song's timed lyric lines together with the lyrics mode named by the server. The lines
 * are parsed with Gson from a JSON array of {time, words} objects and then sorted by time. No
 * parsing problem escapes the constructor: an unknown mode falls back to NONE, and unreadable data
 * leaves an empty line list.
 */
package jp.co.zennedor.lyrimokit;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

 /**
  * 
  * APIより取得した歌詞に関する詳細情報のデータクラス
  *
  */
class LyricsData {
	/**
	 * 歌詞の1行のデータクラス 
	 *
	 */
	public static class LyricsLine {
		
		/**
		 * Gson fills this from the "time" key, and the constructor sorts the lines by it.
		 */
		@SerializedName("time")
		private float time;
		
		@SerializedName("words")
		private String words;

		/**
		 * 時刻を取得する。
		 * 
		 * @return 時刻
		 */
		public float getTime() {
			return time;
		}

		/**
		 * 歌詞を取得する。
		 * 
		 * @return 歌詞
		 */
		public String getWords() {
			return words;
		}
		
		/**
		 * 時刻を設定する。
		 * 
		 * @param time 時刻
		 */
		public void setTime(float time) {
			this.time = time;
		}

		/**
		 * 歌詞を設定する。
		 * 
		 * @param words 歌詞
		 */
		public void setWords(String words) {
			this.words = words;
		}
		
	}
	
	/**
	 * 歌詞1行ずつのリストデータ
	 */
	private List<LyricsLine> lineData;

	/**
	 * 歌詞の種類を表すデータフィールド
	 */
	private LyrimoLyricsMode lyricsMode = LyrimoLyricsMode.NONE;
	
	/**
	 * 
	 * 歌詞の種類、詳細情報からLyricsDataクラスを生成するコンストラクタ。
	 * 
	 * @param lyricsMode 歌詞の種類
	 * @param data 詳細情報（Json)
	 */
	@SuppressWarnings("unchecked")
	public LyricsData(String lyricsMode, String data) {

		try {
			// The match ignores case. A null or unknown name throws an exception that is caught,
			// which leaves the default NONE.
			this.lyricsMode = LyrimoLyricsMode.valueOf(lyricsMode.toUpperCase());
		} catch (Exception e) {
			
		}
		
		Type lp = new TypeToken<List<LyricsLine>>() {}.getType();
		Gson gson = new Gson();
		
		try {
			lineData = (List<LyricsLine>) gson.fromJson(data, lp);
			
			if (lineData != null && !lineData.isEmpty()) {
				
				// Sorts in ascending order of time. Collections.sort is stable, so lines with
				// equal times keep their JSON order. Example: times 12.5, 3.0, 3.0 become 3.0,
				// 3.0, 12.5.
				Collections.sort(lineData, new Comparator<LyricsLine>() {

					@Override
					public int compare(LyricsLine lhs, LyricsLine rhs) {
						
						if (lhs.getTime() > rhs.getTime()) {
							return 1;
						} else if (lhs.getTime() == rhs.getTime()) {
							return 0;
						} else {
							return -1;
						}
						
					}
					
				});
			}
			
		} catch (Exception e) {
			
		}
		
		// A JSON null, empty input or a parse exception leaves lineData null, so it is replaced
		// here and getLineData() never returns null.
		if (lineData == null) {
			lineData = new ArrayList<LyricsLine>();
		}
		
	}

	/**
	 * 歌詞データを取得する。
	 * 
	 * @return 歌詞データ
	 */
	public List<LyricsLine> getLineData() {
		return lineData;
	}

	/**
	 * 歌詞のモードを取得する。
	 * 
	 * @return 歌詞のモード
	 */
	public LyrimoLyricsMode getLyricsMode() {
		return lyricsMode;
	}

}
