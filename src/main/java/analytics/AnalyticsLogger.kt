/*
 * Turns app events into Firebase Analytics calls: each public method checks its arguments, picks a
 * numeric event, fills a Bundle through ArgKey writers and passes it to FirebaseAnalytics.logEvent
 * under the name AnalyticsEvents.name returns for that number. Most event methods reduce to three
 * builders, logEvent, logOptionalParamEvent and logTwoParamEvent, plus the private logSearchEvent.
 * These builders differ mainly in whether null values are skipped. Screen views go through
 * logScreenView, which drops null or "unknown" names, and can carry subscription fields from a
 * ContractBundle that reads the stored user status. The companion holds a lazily built shared
 * instance and maps web page paths to screen names.
 */
package analytics

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvano.android.dhits.R

/**
 * [FirebaseAnalytics]をラップするクラス
 */
class AnalyticsLogger(val analytics: FirebaseAnalytics, val userInformationHelper: UserInformationHelper) {

    /**
     * 引数なしイベントの実装
     * @param event 記録するイベントの種類
     * @param screenName イベント発生時に呼ばれた画面の内部名
     */
    fun logEvent(event: Int, screenName: Any?) {
        // Unlike logOptionalParamEvent, a null screenName still puts the screen id key into the
        // Bundle, with a null value, instead of leaving the key out.
        val key = ArgKey.screenId

        val bundle = Bundle()

        if (screenName == null) {
            bundle.putString(key.key, null)
        } else {
            key.writer.write(bundle, key.key, screenName.toString())
        }

        // AnalyticsEvents.name turns the event number into the name that is sent; each numbered
        // event in this class goes through the same lookup.
        val eventName = AnalyticsEvents.name(event)

        analytics.logEvent(eventName, bundle)
    }

    /**
     * 引数1つのイベントの実装。nullでない値のみを記録する。
     * @param event 記録するイベントの種類
     * @param screenName イベント発生時に呼ばれた画面の内部名
     * @param key 記録するデータのキー
     * @param value 記録するデータの値
     */
    fun logOptionalParamEvent(event: Int, screenName: Any?, key: ArgKey<String>, value: Any?) {
        val screenNameKey = ArgKey.screenId
        val bundle = Bundle()

        // Each pair is written only when its value is non-null, so a call with both values null
        // still sends the event, with an empty Bundle.
        if (screenName != null) {
            screenNameKey.writer.write(bundle, screenNameKey.key, screenName.toString())
        }
        if (value != null) {
            key.writer.write(bundle, key.key, value.toString())
        }

        val eventName = AnalyticsEvents.name(event)

        analytics.logEvent(eventName, bundle)
    }

    /**
     * イベントの実装
     * @param event 記録するイベントの種類
     * @param screenName イベント発生時に呼ばれた画面の内部名
     * @param key1 記録するデータのキー1
     * @param value1 記録するデータの値1
     * @param key2 記録するデータのキー2
     * @param value2 記録するデータの値2
     */
    fun logTwoParamEvent(event: Int, screenName: Any?, key1: ArgKey<String>, value1: Any?, key2: ArgKey<String>, value2: Any?) {
        val screenNameKey = ArgKey.screenId
        val bundle = Bundle()

        // All three pairs are written without null checks, and Kotlin's toString on a null
        // receiver gives the text "null"; most numbered wrappers below return early on null before
        // calling this.
        screenNameKey.writer.write(bundle, screenNameKey.key, screenName.toString())
        key1.writer.write(bundle, key1.key, value1.toString())
        key2.writer.write(bundle, key2.key, value2.toString())

        val eventName = AnalyticsEvents.name(event)

        analytics.logEvent(eventName, bundle)
    }

    /**
     * 検索イベントの実装。nullでない値のみを記録する。
     * @param event 記録するイベントの種類
     * @param screenName イベント発生時に呼ばれた画面の内部名
     * @param searchKeyword 検索キーワード
     * @param key2 記録するデータのキー
     * @param value2 記録するデータの値
     * @param searchRank 検索結果順位
     */
    private fun logSearchEvent(
            event: Int,
            screenName: Any?,
            searchKeyword: Any?,
            key2: ArgKey<String>,
            value2: Any?,
            searchRank: String?) {
        // Collects the screen, the keyword, one caller-chosen pair and the rank, each written only
        // when non-null; the rank arrives already as text, for example rank 3 as "3" from the
        // logSearchEvent6x callers.
        val screenNameKey = ArgKey.screenId
        val searchKeywordKey = ArgKey.searchKeyword
        val searchRankKey = ArgKey.searchRank
        val bundle = Bundle()

        if (screenName != null) {
            screenNameKey.writer.write(bundle, screenNameKey.key, screenName.toString())
        }
        if (searchKeyword != null) {
            searchKeywordKey.writer.write(bundle, searchKeywordKey.key, searchKeyword.toString())
        }
        if (value2 != null) {
            key2.writer.write(bundle, key2.key, value2.toString())
        }
        if (searchRank != null) {
            searchRankKey.writer.write(bundle, searchRankKey.key, searchRank)
        }

        val eventName = AnalyticsEvents.name(event)

        analytics.logEvent(eventName, bundle)
    }

    /**
     * 契約情報を付けて画面表示をログ出力する
     * @param screenName 画面の内部名
     */
    fun logScreenViewWithContract(screenName: String?) {
        // A new ContractBundle is built on every call, so contract fields never carry over between
        // screen views; the contract lookup still runs when logScreenView then drops the name.
        val contractBundle = createContractBundle()
        contractBundle.logServiceContract()
        logScreenView(contractBundle.bundle, screenName)
    }

    /**
     * 契約情報を記録するためのContractBundleを返す
     */
    fun createContractBundle(): ContractBundle {
        // The returned object's bundle stays empty until logServiceContract is called on it.
        return ContractBundle(userInformationHelper)
    }

    /**
     * 画面表示をログ出力する。指定されたBundleにさらに画面を示すArgペアを追加し送信する。
     * 指定されたBundleインスタンスの内容を変更するため注意
     */
    fun logScreenView(preparedBundle: Bundle, name: String?) {
        if (name == null) {
            // 画面不明のケースでは計測しない
            return
        } else if (STR_UNKNOWN_SCREEN_NAME == name) {
            // STR_UNKNOWN_SCREEN_NAME is the same text getScreenName returns when no path matches,
            // so such web pages are not logged either.
            return
        }
        ArgKey.screenId.writer.write(preparedBundle, ArgKey.screenId.key, name)
        // The screen id is written into the caller's own Bundle, so a Bundle reused across calls,
        // such as a presenter's, keeps the last screen id; the event name here is a fixed string,
        // not a number looked up in AnalyticsEvents.
        analytics.logEvent("画面表示", preparedBundle)
    }

    /**
     * イベント3を記録する。いずれかの引数がnullの場合は記録しない
     */
    /** Screen view under the callers' other names. */
    fun sendScreenView(preparedBundle: Bundle, name: String?) = logScreenView(preparedBundle, name)

    /**
     * The Bundle starts empty, so only the screen id is sent.
     */
    fun sendScreenView(name: String?) = logScreenView(Bundle(), name)

    /**
     * Same as sendScreenView(name).
     */
    fun trackScreen(name: String?) = logScreenView(Bundle(), name)

    /** A song playlist (program) opened: event 8 with type 楽曲. */
    fun logSongViewEvent(screenName: String?, playlistName: String?) = logTwoParamEvent8Song(screenName, playlistName)

    /** An MV playlist (video program) opened: event 8 with type MV. */
    fun logMvViewEvent(screenName: String?, playlistName: String?) = logTwoParamEvent8Mv(screenName, playlistName)

    /** A song played from its menu: event 22 (song, artist). */
    fun logPlayMusic(screenName: String?, musicTitle: String?, artistName: String?) =
        logTwoParamEvent22(screenName, musicTitle, artistName)

    /**
     * Sends the same event 22 as logPlayMusic.
     */
    fun logMusicEvent(screenName: String?, musicTitle: String?, artistName: String?) =
        logTwoParamEvent22(screenName, musicTitle, artistName)

    /** A song added to My Hits: event 26 (song, artist or album). */
    fun logAddMyHits(screenName: String?, musicTitle: String?, artistName: String?) =
        logTwoParamEvent26(screenName, musicTitle, artistName)

    /**
     * Sends the same event 26 as logAddMyHits, with name written under ArgKey.artistName.
     */
    fun logMyHitsEvent(screenName: String?, musicTitle: String?, name: String?) =
        logTwoParamEvent26(screenName, musicTitle, name)

    /** A trial (preview) play: event 7 (song, artist). */
    fun logTrialPlayEvent(screenName: String?, musicTitle: String?, artistName: String?) =
        logTwoParamEvent7(screenName, musicTitle, artistName)

    /**
     * Sends the same event 7 as logTrialPlayEvent.
     */
    fun logTrialPlay(screenName: String?, musicTitle: String?, artistName: String?) =
        logTwoParamEvent7(screenName, musicTitle, artistName)

    /** A numbered move to another screen, sent with the screen id only. */
    fun logScreenTransitionEvent(event: Int, screenName: String?) = logEvent(event, screenName)

    /** A dialog button pressed: event 51 with the dialog's key as screen and the button's label. */
    fun sendDialogButtonEvent(requestKey: String?, label: String?) = logSubscriptionEvent(requestKey, label)

    /** The resume dialog shown: a screen view under the dialog's name. */
    fun sendDialogDisplayEvent(dialogName: String?) = logScreenView(Bundle(), dialogName)

    /**
     * Same as sendDialogDisplayEvent: a screen view under dialogName, skipped when it is null or
     * "unknown".
     */
    fun trackEvent(dialogName: String?) = logScreenView(Bundle(), dialogName)

    /** The resume dialog's "resume" pressed: event 9 with 再生する and the playlist type. */
    fun sendDialogPositiveEvent(dialogName: String?, type: String?) = logPlaybackStartEvent(dialogName, type)

    /** The resume dialog's "don't resume" pressed: event 9 with 再生しない and the playlist type. */
    fun sendDialogNegativeEvent(dialogName: String?, type: String?) = logPlaybackStopEvent(dialogName, type)

    /**
     * Sends nothing unless all three arguments are non-null; the value passed as event goes under
     * ArgKey.songName and musicType goes under ArgKey.artistName. logTwoParamEvent4 to 7 and 49
     * follow the same pattern with their own numbers.
     */
    fun logTwoParamEvent3(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(3, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * イベント4を記録する。いずれかの引数がnullの場合は記録しない
     */
    fun logTwoParamEvent4(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(4, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * イベント5を記録する。いずれかの引数がnullの場合は記録しない
     */
    fun logTwoParamEvent5(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(5, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * イベント6を記録する。いずれかの引数がnullの場合は記録しない
     */
    fun logTwoParamEvent6(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(6, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * イベント7を記録する。いずれかの引数がnullの場合は記録しない
     */
    fun logTwoParamEvent7(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(7, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * イベント49を記録する。いずれかの引数がnullの場合は記録しない
     */
    fun logTwoParamEvent49(screenName: String?, event: String?, musicType: String?) {
        if (event == null) {
            return
        }
        if (musicType == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(49, screenName, ArgKey.songName, event, ArgKey.artistName, musicType)
    }

    /**
     * 種別「MV」でイベント8を記録する
     * @param screenName 画面の内部名
     * @param playlistName プレイリスト名
     */
    fun logTwoParamEvent8Mv(screenName: String?, playlistName: String?) {
        if (playlistName == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logEvent8WithContract(screenName, playlistName, "MV")
    }

    // 契約情報と同じBundleに画面・プレイリスト名・種別を追加してイベント8を送信する
    private fun logEvent8WithContract(screenName: String, playlistName: String, type: String) {
        // Event 8 is the only numbered event here that carries the subscription status: the
        // contract pair is written first into a new Bundle, and the screen, playlist name and type
        // are then added to that same Bundle.
        val contractBundle = createContractBundle()
        contractBundle.logServiceContract()
        val bundle = contractBundle.bundle
        ArgKey.screenId.writer.write(bundle, ArgKey.screenId.key, screenName)
        ArgKey.playlistName.writer.write(bundle, ArgKey.playlistName.key, playlistName)
        ArgKey.type.writer.write(bundle, ArgKey.type.key, type)
        analytics.logEvent(AnalyticsEvents.name(8), bundle)
    }

    /**
     * 種別「楽曲」でイベント8を記録する
     * @param screenName 画面の内部名
     * @param playlistName プレイリスト名
     */
    fun logTwoParamEvent8Song(screenName: String?, playlistName: String?) {
        if (playlistName == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logEvent8WithContract(screenName, playlistName, "楽曲")
    }

    /**
     * 選択種別のON,OFFイベント
     * @param screenName 画面の内部名
     * @param value 選択種別の値
     * @param bl trueならイベント35、falseならイベント36
     */
    fun logToggleEvent(screenName: String?, value: String?, bl: Boolean) {
        if (screenName == null) {
            return
        }
        // Example: bl true sends event 35 and false sends 36; a null value still sends the event
        // with only the screen id, because logOptionalParamEvent skips null values.
        val key: Int
        if (bl) {
            key = 35
        } else {
            key = 36
        }
        logOptionalParamEvent(key, screenName, ArgKey.selectionType, value)
    }

    /**
     * 選択種別「再生する」を記録する
     * @param screenName 画面の内部名
     * @param Type 種別
     */
    fun logPlaybackStartEvent(screenName: String?, Type: String?) {
        // Event 9 is shared with logPlaybackStopEvent, and only the selection text differs; no
        // null checks run here, so each argument reaches logTwoParamEvent as given.
        logTwoParamEvent(9, screenName, ArgKey.selectionType, "再生する", ArgKey.type, Type)
    }

    /**
     * 選択種別「再生しない」を記録する
     * @param screenName 画面の内部名
     * @param Type 種別
     */
    fun logPlaybackStopEvent(screenName: String?, Type: String?) {
        logTwoParamEvent(9, screenName, ArgKey.selectionType, "再生しない", ArgKey.type, Type)
    }

    /**
     * レーベル名を記録する
     * @param screenName 画面の内部名
     * @param labelName レーベル名
     */
    fun logSubscriptionEvent(screenName: String?, labelName: String?) {
        // The unknown-screen check below matters because sendDialogButtonEvent passes a dialog's
        // request key in the screen name position.
        if (labelName == null) {
            return
        }
        if (screenName == null) {
            return
        }
        if (STR_UNKNOWN_SCREEN_NAME == screenName) {
            return
        }
        logOptionalParamEvent(51, screenName, ArgKey.labelName, labelName)
    }

    /**
     * エラーコードを記録する
     * @param id エラーコード
     * @param screenName 画面の内部名
     */
    fun logRankEvent(id: Int, screenName: String?) {

        if (screenName == null) {
            return
        }
        if (STR_UNKNOWN_SCREEN_NAME == screenName) {
            return
        }

        // The code is sent as decimal text under ArgKey.errorCode with event 52; for example, id
        // 12 becomes "12".
        logOptionalParamEvent(52, screenName, ArgKey.errorCode, Integer.toString(id))
    }

    /**
     * アーティスト名を記録する
     * @param screenName 画面の内部名
     * @param artist アーティスト名
     * @param userMade trueならイベント45、falseならイベント46
     */
    fun logPlayEvent(screenName: String?, artist: String?, userMade: Boolean) {
        if (artist == null) {
            return
        }
        if (screenName == null) {
            return
        }
        // userMade true selects event 45; false selects 46.
        logOptionalParamEvent(if (userMade) 45 else 46, screenName, ArgKey.artistName, artist)
    }


    /**
     * 種別「楽曲」のプレイリストイベント
     * @param name 画面の内部名
     * @param playlistName プレイリスト名
     * @param userMade trueならイベント48、falseならイベント47
     */
    fun logSongEvent(name: String?, playlistName: String?, userMade: Boolean) {
        if (playlistName == null) {
            return
        }
        if (name == null) {
            return
        }
        // Here true gives 48 and false gives 47; logMvPlaylistEvent sends the same two event
        // numbers with the type "MVプレイリスト".
        logTwoParamEvent(if (userMade) 48 else 47, name, ArgKey.playlistName, playlistName, ArgKey.type, "楽曲")
    }

    // 種別「MVプレイリスト」のプレイリストイベント
    fun logMvPlaylistEvent(screenName: String?, mvPlaylistName: String?, userMade: Boolean) {
        if (mvPlaylistName == null) {
            return
        }
        if (screenName == null) {
            return
        }
        logTwoParamEvent(if (userMade) 48 else 47, screenName, ArgKey.playlistName, mvPlaylistName, ArgKey.type, "MVプレイリスト")
    }

    // 種別「開始」でイベント76を記録する
    fun logStartEvent(screenName: String?) {
        if (screenName == null) {
            return
        }
        // logStartEvent and logCompleteEvent share event 76 and differ only in the type text.
        logOptionalParamEvent(76, screenName, ArgKey.type, "開始")
    }

    // 種別「完了」でイベント76を記録する
    fun logCompleteEvent(screenName: String?) {
        if (screenName == null) {
            return
        }
        logOptionalParamEvent(76, screenName, ArgKey.type, "完了")
    }

    /**
     * 検索の絞り込みを記録する
     * @param screenName 検索画面の内部名
     * @param contentsType 検索種別
     * @param query 検索キーワード
     */
    fun logSearchQuery(screenName: String?, contentsType: String?, query: String?) {
        if (contentsType == null) {
            return
        }
        if (query == null) {
            return
        }
        if (screenName == null) {return}


        // Both parts are trimmed and joined with a slash; for example, contentsType " Song" and
        // query "love " give "Song/love".
        logOptionalParamEvent(19, screenName, ArgKey.filter, "${contentsType.trim()}/${query.trim()}")
    }

    // 検索結果 プレイリスト名付き
    fun logSearchEvent61(screenName: String?, searchKeyword: String?, playlistName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (playlistName == null) {
            return
        }
        // logSearchEvent61, 64 and 66 send the same fields and differ only in event number; all
        // three texts must be non-null, and the rank is converted with Integer.toString.
        logSearchEvent(61, screenName, searchKeyword, ArgKey.playlistName, playlistName, Integer.toString(rank))
    }

    // 検索結果 アーティスト名付き
    fun logSearchEvent62(screenName: String?, searchKeyword: String?, artistName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (artistName == null) {
            return
        }
        // The same as event 61, except the result name goes under ArgKey.artistName.
        logSearchEvent(62, screenName, searchKeyword, ArgKey.artistName, artistName, Integer.toString(rank))
    }

    // 検索結果 楽曲名付き
    fun logSearchEvent63(screenName: String?, searchKeyword: String?, songName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (songName == null) {
            return
        }
        // The result name goes under ArgKey.songName.
        logSearchEvent(63, screenName, searchKeyword, ArgKey.songName, songName, Integer.toString(rank))
    }

    // 検索結果 アルバム名付き
    fun logSearchEvent67(screenName: String?, searchKeyword: String?, albumName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (albumName == null) {
            return
        }
        // The result name goes under ArgKey.albumName.
        logSearchEvent(67, screenName, searchKeyword, ArgKey.albumName, albumName, Integer.toString(rank))
    }

    // 検索結果 プレイリスト名付き
    fun logSearchEvent64(screenName: String?, searchKeyword: String?, playlistName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (playlistName == null) {
            return
        }
        logSearchEvent(64, screenName, searchKeyword, ArgKey.playlistName, playlistName, Integer.toString(rank))
    }

    // 検索結果 プレイリスト名付き
    fun logSearchEvent66(screenName: String?, searchKeyword: String?, playlistName: String?, rank: Int) {
        if (screenName == null) {
            return
        }
        if (searchKeyword == null) {
            return
        }
        if (playlistName == null) {
            return
        }
        logSearchEvent(66, screenName, searchKeyword, ArgKey.playlistName, playlistName, Integer.toString(rank))
    }

    // イベント22を記録する。いずれかの引数がnullの場合は記録しない
    fun logTwoParamEvent22(
        screenNamem: String?,
        type: String?,
        playlistName: String?
    ) {
        if (type == null) {
            return
        }
        if (playlistName == null) {
            return
        }
        if (screenNamem == null) {
            return
        }
        // type goes under ArgKey.songName and playlistName under ArgKey.artistName; logPlayMusic
        // and logMusicEvent pass a song title and an artist name in those positions.
        logTwoParamEvent(22, screenNamem, ArgKey.songName, type, ArgKey.artistName, playlistName)
    }

    // イベント26を記録する。いずれかの引数がnullの場合は記録しない
    fun logTwoParamEvent26(screenNam: String?, type: String?, playlistName: String?) {
        if (type == null) {
            return
        }
        if (playlistName == null) {
            return
        }
        if (screenNam == null) {
            return
        }

        // Uses the same key placement as event 22: the second argument becomes the song name and
        // the third the artist name.
        logTwoParamEvent(26, screenNam, ArgKey.songName, type, ArgKey.artistName, playlistName)
    }

    // プレイリスト種別に応じた名称を付けてイベント74を記録する。未対応の種別は記録しない
    fun logPlaylistType(type: Int, screenName: String?) {
        if (screenName == null) {
            return
        }
        val playlistType: String
        // Only the listed codes are logged, and any other code, such as 810, returns without an
        // event; for example, type 807 sends event 74 with the type "ミックスプレイリスト".
        when (type) {
            805 -> playlistType = "あなたにおすすめ"
            806 -> playlistType = "あなたにおすすめアーティスト"
            807 -> playlistType = "ミックスプレイリスト"
            808 -> playlistType = "アーティストプレイリスト"
            809 -> playlistType = "プレイリストランキング"
            811 -> playlistType = "myヒッツランキング"
            813 -> playlistType = "ランダムピックアップ"
            815 -> playlistType = "時間帯プレイリスト"
            819 -> playlistType = "楽曲プレイリスト履歴"
            821 -> playlistType = "MVプレイリスト"
            else -> return
        }
        logOptionalParamEvent(74, screenName, ArgKey.type, playlistType)
    }

    companion object {

        /**
         * Screen name treated as unmeasured: logScreenView, logSubscriptionEvent and logRankEvent
         * return early on it, and getScreenName returns the same text when no path matches.
         */
        internal const val STR_UNKNOWN_SCREEN_NAME = "unknown"

        /** A one-parameter event through the given logger, as static-style callers write it. */
        @JvmStatic
        fun sendEvent(logger: AnalyticsLogger, event: Int, screenName: Any?, key: ArgKey<String>, value: Any?) =
            logger.logOptionalParamEvent(event, screenName, key, value)

        @JvmStatic
        fun logOptionalParamEvent(logger: AnalyticsLogger, event: Int, screenName: Any?, key: ArgKey<String>, value: Any?) =
            logger.logOptionalParamEvent(event, screenName, key, value)
        @Volatile
        private var instance: AnalyticsLogger? = null

        fun getInstance(context: Context): AnalyticsLogger {
            // Double-checked locking: the outer check avoids the lock after the first build, and
            // the inner check stops two threads that both saw null from each building a logger.
            // Only the first caller's context is used; later contexts are ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val analyticsInstance = FirebaseAnalytics.getInstance(context)
                        val helper = UserInformationHelper.getInstance(context)
                        instance = AnalyticsLogger(analyticsInstance, helper)
                    }
                }
            }
            return instance!!
        }

        /**
         * WebページのURLから画面の内部名を取得する
         * @param context コンテキスト
         * @param webUrl WebページのURL
         * @return 画面の内部名。該当しない場合は"unknown"
         */
        fun getScreenName(context: Context, webUrl: String?): String {
            var screenName = "unknown" // Default screen name
            val path: String
            // Only the encoded path is compared, so the host, query and fragment play no part; for
            // a URL with path /a/b and a query string, only /a/b is checked.
            val uri = Uri.parse(webUrl)
            path = uri.encodedPath ?: ""
            // An empty or missing path gives the "unknown" fallback, which logScreenView then
            // drops.
            if (TextUtils.isEmpty(path)) {
                return screenName
            }
            // The checks run in order and the first match wins, so a path matching several
            // resources gets the earliest name.
            // url_menu_faq is a whole URL, the others are paths: its path is looked for.
            val faqPath = Uri.parse(context.getString(R.string.url_menu_faq)).encodedPath
            // contains with ignoreCase false is a case-sensitive substring test; faqPath is
            // checked for null because a URL without a path yields none.
            if (faqPath != null && path.contains(faqPath, false)) {
                screenName = "メニュー_よくある質問"
            } else if (path.contains(context.getString(R.string.url_faq_request), false)) {
                screenName = "メニュー_よくある質問_リクエストフォーム"
            } else if (path.contains(context.getString(R.string.url_faq_inquiry), false)) {
                screenName = "メニュー_よくある質問_お問い合わせフォーム"
            } else if (path.contains(context.getString(R.string.url_faq_feature), false)
            ) {
                screenName = "特集ページ"
            } else if (path.contains(context.getString(R.string.url_menu_myplaylist), false)
            ) {
                screenName = "初めてバックアップする方はこちら"
            } else if (path.contains(context.getString(R.string.url_page_myhits_description), false)
            ) {
                screenName = "ライブラリ_myヒッツ_説明"
            }

            return screenName
        }
    }
}
