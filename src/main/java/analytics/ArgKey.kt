/*
 * Pairs each Bundle key name with a writer that puts a value of its type into a Bundle. Writing an
 * entry means calling writer.write with the target Bundle, the key text and the value, and the
 * writer decides whether the value is stored as given or shortened first. Every predefined key in
 * the companion takes String values and gets its own writer instance.
 */
package analytics

import android.os.Bundle
import androidx.annotation.Size

class ArgKey<T>(
    @Size(min = 1L, max = 40L)
    val key: String,
    val writer: ValueWriter<T>
) {
    /**
     * Implementations do any trimming themselves; ArgKey passes values through untouched.
     */
    interface ValueWriter<V> {
        fun write(dest: Bundle, key: String, value: V)
    }

    /**
     * Built once when the companion initializes; none of the writers hold fields, so each instance
     * can be reused for any number of writes.
     */
    companion object {
        val serviceContract = ArgKey("サービス契約情報", ServiceContractWriter())
        val userId = ArgKey("ユーザーID", UserIdWriter())
        val playlistId = ArgKey("プレイリストID", PlaylistIdWriter())
        val albumId = ArgKey("アルバムID", AlbumIdWriter())
        val songId = ArgKey("楽曲ID", SongIdWriter())
        val artistId = ArgKey("アーティストID", ArtistIdWriter())
        val specialPageUrl = ArgKey("特集ページURL", SpecialPageUrlWriter())
        val type = ArgKey("種別", TypeWriter())
        val screenId = ArgKey("スクリーンID", ScreenIdWriter())
        val searchRank = ArgKey("検索結果順位", SearchRankWriter())
        val playlistName = ArgKey("プレイリスト名", PlaylistNameWriter())
        val songName = ArgKey("楽曲名", SongNameWriter())
        val artistName = ArgKey("アーティスト名", ArtistNameWriter())
        val albumName = ArgKey("アルバム名", AlbumNameWriter())
        val searchKeyword = ArgKey("検索キーワード", SearchKeywordWriter())
        val keyword = ArgKey("キーワード", KeywordWriter())
        val settingValue = ArgKey("設定値", SettingValueWriter())
        val copyType = ArgKey("リピート種別", CopyTypeWriter())
        val sortCondition = ArgKey("ソート条件", SortConditionWriter())
        val filter = ArgKey("フィルタ", FilterWriter())
        val selectionType = ArgKey("選択種別", SelectionTypeWriter())
        val url = ArgKey("URL", UrlWriter())
        val snsName = ArgKey("SNS名", SnsNameWriter())
        val playbackType = ArgKey("再生種別", PlaybackTypeWriter())
        val downloadType = ArgKey("ダウンロード種別", DownloadTypeWriter())
        val labelName = ArgKey("ラベル名", LabelNameWriter())
        val errorCode =
            ArgKey("エラーコード", ErrorCodeWriter())
        val appLaunchImage =
            ArgKey("アプリ起動画面の切り替え設定値", AppLaunchImageWriter())
        val soundQuality = ArgKey("音質設定値", SoundQualityWriter())
        val imageQuality = ArgKey("画質設定値", ImageQualityWriter())
        val programCacheSize =
            ArgKey("プログラムキャッシュ容量設定値", ProgramCacheSizeWriter())
        val pushSettings = ArgKey("PUSH通知設定値", PushSettingsWriter())
    }
}
