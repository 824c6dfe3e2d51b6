/*
 * Keeps the app's settings in one lazily created TrayPreferences store that the companion object
 * shares with all callers. Every typed accessor goes down to getString or putString, which pass
 * both the key and the value through PrefCodec before the store sees them. Ints, longs and
 * booleans are saved as strings and parsed again on read. Enum-backed settings are stored as a
 * label, name or number and matched against the enum's constants, with a fixed fallback when
 * nothing matches. Many public members only forward to another member here, so Java and Kotlin
 * callers can reach the same data under several names.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ixvano.android.dhits.R
import java.util.Locale
import net.grandcentrix.tray.TrayPreferences

/**
 * アプリ設定のデータストア管理
 */
class AppPreferences {

    /**
     * 設定タグ
     */
    class PrefTag(@PrefToolInt val tag: Int)

    /**
     * 歌詞エリアの背景色
     */
    enum class LyricsBackgroundColor {
        DARK,
        LIGHT
    }

    companion object PreferenceStore {

        /**
         * The single store instance, created on first use by getPreferences and reused after that,
         * so every accessor reads and writes the same data.
         */
        private var trayPreferences: TrayPreferences? = null

        /**
         * Plain key names; getString, putString and remove encode them through PrefCodec on each
         * access, so these exact strings are never the stored keys.
         */
        private const val PAUSED_RESUME = "is_paused_resume"
        private const val PAUSED_RESUME_VIDEO = "is_paused_resume_video"
        private const val SUSPENDED_PROGRAM_ID = "suspended_program_id"
        private const val ANDROID_ID = "android_id"
        private const val IMEI = "imei"
        private const val LAST_PLAYLIST_TYPE = "last_playlist_type"
        private const val LYRICS_BACKGROUND_COLOR = "lyrics_background_color"
        private const val SEARCH_CONDITIONS = "search_conditions"
        /**
         * Used both to join the saved search words and, as a regex, to split them again, so a
         * search word that contains this sequence comes back as two words.
         */
        private const val SEARCH_SEPARATOR = "｜＠｜"
        private const val BOOT_COUNT = "boot_count"
        private const val BOOT_SCREEN = "boot_screen"
        private const val CP_POPUP_DISPLAY_HISTORY_LIST = "cp_popup_display_history_list"
        private const val DEVELOPMENT_USER = "development_user"
        private const val LOGIN_USER_ID = "login_user_id"
        private const val PLAY_MY_HITS_SORT = "play_my_hits_sort"
        private const val PROGRAM_CACHE_SIZE = "program_cache_size"
        private const val REPEAT_TYPE = "repeat_type"
        private const val SESSION_KEY = "session_key"
        private const val SOUND_QUALITY = "sound_quality"
        private const val VIDEO_QUALITY = "video_quality"
        private const val VIRTUAL_CALENDAR_DATETIME = "virtual_calendar_datetime"
        private const val VIRTUAL_CALENDAR_STATUS = "virtual_calendar_status"
        private const val ALLOW_DOMAIN = "allow_domain_list"
        private const val LAUNCH_RESUME = "launch_resume"
        private const val DHITS_USER_ID = "dhits_user_id"

        /**
         * Exposed as plain static fields so Java code can pass the enum constants without going
         * through the companion.
         */
        @JvmField
        val DARK_BACKGROUND = LyricsBackgroundColor.DARK

        @JvmField
        val LIGHT_BACKGROUND = LyricsBackgroundColor.LIGHT

        /**
         * Callers reach these settings as AppPreferences, AppPreferences.store or PreferenceStore.
         */
        @JvmStatic
        val store: PreferenceStore
            get() = this

        @JvmStatic
        fun putDeviceIdentifier(context: Context, value: String?) = setDeviceIdentifier(context, value)

        @JvmStatic
        fun saveLoginUserId(context: Context, userId: Int) {
            putInt(context, userId, LOGIN_USER_ID)
        }

        /**
         * サーバのユーザID（X-Selection-Userid）
         */
        @JvmStatic
        fun saveUserId(context: Context, userId: String?) {
            putString(context, DHITS_USER_ID, userId)
        }

        /**
         * ログアウト時にログインユーザIDとサーバのユーザIDを消す
         */
        @JvmStatic
        fun removeUserId(context: Context) {
            // Both keys are removed one after the other; each remove is independent, so a missing
            // key does not stop the other from being cleared.
            remove(context, LOGIN_USER_ID)
            remove(context, DHITS_USER_ID)
        }

        @JvmStatic
        fun saveSessionKey(context: Context, sessionKey: String?) {
            putString(context, SESSION_KEY, sessionKey)
        }

        @JvmStatic
        fun getLaunchScreen(context: Context): BootScreen = getBootScreen(context)

        @JvmStatic
        fun getVideoQualitySetting(context: Context): VideoQuality = getVideoQuality(context)

        @JvmStatic
        fun getMyHitsSortType(context: Context): Int = getPlayMyHitsSort(context)

        /**
         * 選択中のMYHITSソート種別（フッターメニューの選択表示）
         */
        @JvmStatic
        fun getSelectedMenuType(context: Context): Int = getPlayMyHitsSort(context)

        /**
         * 再生中のプレイヤー種別（0: 楽曲, 1: MV）。最後に再生したプレイリスト種類と同じ値
         */
        @JvmStatic
        fun setPlayerType(context: Context, @PlayListType type: Int) = setLastPlaylistType(context, type)

        @JvmStatic
        fun clearSuspendedProgram(context: Context) = clearSuspendedProgramId(context)

        @JvmStatic
        fun clearResume(context: Context) = clearPausedResume(context)

        @JvmStatic
        fun isDevelopmentUser(context: Context): Boolean =
            getBoolean(context, "development_user_enable", false)

        @JvmStatic
        fun isVirtualCalendarDatetime(context: Context): Boolean =
            getBoolean(context, "virtual_calendar_datetime_enable", false)

        @JvmStatic
        fun isVirtualCalendarStatus(context: Context): Boolean =
            getBoolean(context, "virtual_calendar_status_enable", false)

        /**
         * 検索キーワードの削除（addSearchConditionと同じく、指定語を除いて保存し直す）
         */
        @JvmStatic
        fun deleteSearchCondition(context: Context, searchCondition: String) =
            addSearchCondition(context, searchCondition)

        @JvmStatic
        fun setBoolean(context: Context, key: String?, value: Boolean) = putBoolean(context, key, value)

        /**
         * Note the argument order (value before key), matching putInt but not putLong or setInt.
         */
        @JvmStatic
        fun put(context: Context, value: Int, key: String?) = putInt(context, value, key)

        @JvmStatic
        fun setInt(context: Context, key: String?, value: Int) = putInt(context, value, key)

        @JvmStatic
        fun getString2(context: Context?, key: String?): String? = getString(context, key)

        /**
         * 最後に再生したプレイリスト種類
         */
        @JvmStatic
        fun setLastPlaylistType(context: Context, @PlayListType type: Int) {
            putInt(context, type, LAST_PLAYLIST_TYPE)
        }

        /**
         * 最後に再生したプレイリスト種類
         */
        @JvmStatic
        fun getLastPlaylistType(context: Context): Int {
            // Returns -1 when no playlist type has ever been stored.
            return getInt(context, -1, LAST_PLAYLIST_TYPE)
        }

        /**
         * 中断プログラムID
         */
        @JvmStatic
        fun setSuspendedProgramId(context: Context, id: Long) {
            putLong(context, SUSPENDED_PROGRAM_ID, id)
        }

        @JvmStatic
        fun clearSuspendedProgramId(context: Context) {
            remove(context, SUSPENDED_PROGRAM_ID)
        }

        /**
         * 一時停止再開状態
         */
        @JvmStatic
        fun clearPausedResume(context: Context) {
            remove(context, PAUSED_RESUME)
        }

        /**
         * 一時停止再開状態（動画）
         */
        @JvmStatic
        fun clearPausedResumeVideo(context: Context) {
            remove(context, PAUSED_RESUME_VIDEO)
        }

        /**
         * 端末固有の識別値
         */
        @JvmStatic
        fun setDeviceIdentifier(context: Context, value: String?) {
            // The key depends on the running OS version. A value saved under IMEI before an
            // upgrade to Android 10 or later is not found by getDeviceIdentifier afterwards,
            // because it then reads ANDROID_ID.
            putString(context, if (DeviceInfo.isAndroid10OrLater()) ANDROID_ID else IMEI, value)
        }

        /**
         * 端末固有の識別値
         */
        @JvmStatic
        fun getDeviceIdentifier(context: Context): String? {
            return getString(context, if (DeviceInfo.isAndroid10OrLater()) ANDROID_ID else IMEI)
        }

        /**
         * ログインユーザID
         */
        @JvmStatic
        fun getLoginUserId(context: Context?): Int {
            // A null context, or no stored value, gives 0.
            return context?.let { getInt(context, 0, LOGIN_USER_ID) } ?: 0
        }

        /**
         * 起動画面
         */
        @JvmStatic
        fun getBootScreen(context: Context): BootScreen {
            // Compares the stored string with each BootScreen label. A missing value, or a label
            // that matches no constant, falls through to HOME.
            getString(context, BOOT_SCREEN)?.let { labelName ->
                BootScreen.values().forEach {
                    if (it.label == labelName) {
                        return it
                    }
                }
            }
            return BootScreen.HOME
        }

        /**
         * アプリ起動回数
         */
        @JvmStatic
        fun getBootCount(context: Context): Long {
            return getLong(context, BOOT_COUNT, 0)
        }

        /**
         * セッションキー
         */
        @JvmStatic
        fun getSessionKey(context: Context): String? {
            // A stored key that contains "null" in any letter case (for example "NULL" or
            // "nullkey") is deleted from the store, and null is returned. Any other value,
            // including an empty string, is returned unchanged.
            return getString(context, SESSION_KEY)?.takeIf {
                if (it.isNotEmpty() && it.lowercase(Locale.getDefault()).contains("null")) {
                    remove(context, SESSION_KEY)
                    return null
                }
                true
            }
        }

        /**
         * 動画品質
         */
        @JvmStatic
        fun getVideoQuality(context: Context): VideoQuality {
            // Matches the stored number against each resolution. For example, a stored 1080 gives
            // VIDEO_QUALITY_1080, while a stored 720 matches nothing and falls back to
            // VIDEO_QUALITY_480, as a missing value does.
            val value = getInt(context, 480, VIDEO_QUALITY)
            VideoQuality.values().forEach {
                if (it.resolution == value) {
                    return it
                }
            }
            return VideoQuality.VIDEO_QUALITY_480
        }

        /**
         * 音質
         */
        @JvmStatic
        fun getSoundQuality(context: Context): SoundQuality {
            // Same matching as getVideoQuality, on the bitrate. A stored 320 gives
            // SOUND_QUALITY_320, and an unknown number or no value gives SOUND_QUALITY_128.
            val value = getInt(context, 128, SOUND_QUALITY)
            SoundQuality.values().forEach {
                if (it.bitrate == value) {
                    return it
                }
            }
            return SoundQuality.SOUND_QUALITY_128
        }

        /**
         * 音質
         */
        @JvmStatic
        fun getSoundQualityValue(context: Context): Int {
            // Returns the raw stored number without checking it against SoundQuality, so an
            // unmatched value is passed through as it is.
            return getInt(context, 128, SOUND_QUALITY)
        }

        /**
         * MYHITSソート情報
         */
        @PlayMyHitsSortType
        fun getPlayMyHitsSort(context: Context): Int {
            // Returns the stored sort value, or 221 when none is stored. The value is not checked
            // against any list of sort types.
            return getInt(context, 221, PLAY_MY_HITS_SORT)
        }

        /**
         * リピート種別
         */
        @PlayTools.RepeatType
        fun getRepeatType(context: Context): Int {
            return getInt(context, 0, REPEAT_TYPE)
        }

        /**
         * 起動時レジューム設定
         */
        @JvmStatic
        fun isLaunchResume(context: Context): Boolean {
            // Defaults to true, so resume at launch is on until it is explicitly stored as off.
            return getBoolean(context, LAUNCH_RESUME, true)
        }

        /**
         * 仮想カレンダーの日時
         */
        @JvmStatic
        fun getVirtualCalendarDatetime(context: Context): Long {
            return getLong(context, VIRTUAL_CALENDAR_DATETIME, 0)
        }

        /**
         * 仮想カレンダー有効化状態
         */
        @JvmStatic
        @VirtualCalendarStatus
        fun getVirtualCalendarStatus(context: Context): Int {
            return getInt(context, 0, VIRTUAL_CALENDAR_STATUS)
        }

        /**
         * 歌詞エリアの背景色
         */
        @JvmStatic
        fun getLyricsBackgroundColor(context: Context?): LyricsBackgroundColor {
            // Matches on the enum constant's name, the same form that setLyricsBackgroundColor
            // writes. A null context, a missing value or an unknown name gives the first constant,
            // DARK.
            val labelName = getString(context, LYRICS_BACKGROUND_COLOR)
            LyricsBackgroundColor.values().forEach {
                if (it.name == labelName) {
                    return it
                }
            }
            return LyricsBackgroundColor.values().first()
        }

        @JvmStatic
        fun setLyricsBackgroundColor(context: Context, colorTag: LyricsBackgroundColor) {
            putString(context, LYRICS_BACKGROUND_COLOR, colorTag.name)
        }

        /**
         * Cp画面 前回のポップアップ表示履歴
         */
        @JvmStatic
        fun getCpPopupDisplayHistory(context: Context): List<String>? {
            // Parses a JSON array of strings. The method returns null both when nothing is stored
            // and when the JSON is malformed (the parse error is logged), so callers cannot tell
            // these two cases apart.
            val json = getString(context, CP_POPUP_DISPLAY_HISTORY_LIST)
            try {
                if (json != null) {
                    val typeToken = object : TypeToken<List<String>>() {}.type
                    return Gson().fromJson<List<String>>(json, typeToken)
                }
            }catch (e: JsonSyntaxException) {
                Logger.e(e.localizedMessage)
            }
            return null
        }

        /**
         * プログラムキャッシュ容量
         */
        @JvmStatic
        fun getProgramCacheSize(context: Context): CacheSize {
            val labelName = getString(context, PROGRAM_CACHE_SIZE)
            if (labelName != null) {
                // Looks for a CacheSize whose label equals the stored string. Both an unknown
                // label and a missing value give SIZE_1GB.
                CacheSize.values().forEach {
                    if (it.label == labelName) {
                        return it
                    }
                }
                return CacheSize.SIZE_1GB
            }
            return CacheSize.SIZE_1GB
        }

        /**
         * 検索キーワードの保持
         */
        @JvmStatic
        fun getSearchConditions(context: Context?): ArrayList<String> {
            val wordsList = ArrayList<String>()
            // A missing or empty value gives an empty list, never null. For example, "a｜＠｜b"
            // splits to [a, b], and trailing empty pieces are dropped.
            getString(context, SEARCH_CONDITIONS)?.takeIf {
                it.isNotEmpty()
            }?.let {
                wordsList.addAll(it.split(SEARCH_SEPARATOR.toRegex()).dropLastWhile { s -> s.isEmpty() })
            }
            return wordsList
        }

        /**
         * 検索キーワードの追加
         */
        @JvmStatic
        fun addSearchCondition(context: Context, searchCondition: String) {
            val searchConditions = getSearchConditions(context)
            // Removes the given word if present, then rebuilds the string. For example, [a, b, c]
            // with "b" is saved as "a｜＠｜c". Removing the last word saves an empty string, which
            // getSearchConditions reads as an empty list.
            searchConditions.remove(searchCondition)
            var value = ""
            searchConditions.forEach {
                // The separator goes in only once the accumulated string is non-empty, so no
                // separator comes before the first word.
                if (!TextUtils.isEmpty(value)) {
                    value += SEARCH_SEPARATOR
                }
                value += it
            }
            putString(context, SEARCH_CONDITIONS, value)
        }

        /**
         * 開発用ユーザID
         */
        @JvmStatic
        fun getDevelopmentUser(context: Context): String {
            val userId = getString(context, DEVELOPMENT_USER)
            // A missing or empty value falls back to the fixed ID "2000000000".
            if (userId.isNullOrEmpty()) {
                return "2000000000"
            }
            return userId
        }

        /**
         * 許可するドメインかどうか
         */
        @JvmStatic
        fun isDomainAllowed(context: Context, url: String): Boolean {
            val allowDomain = getString(context, ALLOW_DOMAIN)
            // A stored comma-separated list, when present and non-empty, replaces the built-in
            // allow_domain_list resource entirely. The two lists are not merged.
            val domains: Array<String> = if (!allowDomain.isNullOrEmpty()) {
                allowDomain.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            } else {
                context.resources.getStringArray(R.array.allow_domain_list)
            }
            // A URL with no parsable host (for example a relative path) leaves host null, so no
            // domain matches and the method returns false.
            val host = Uri.parse(url).host
            domains.forEach { domain ->
                if (host != null && matchesDomain(host, domain)) {
                    return true
                }
            }
            return false
        }

        /**
         * ホストがドメインそのもの、またはそのサブドメインかどうか
         */
        @JvmStatic
        private fun matchesDomain(host: String, domain: String): Boolean {
            // An empty entry never matches. For "example.com", both "example.com" and
            // "a.example.com" match, but "badexample.com" does not. For ".example.com" only
            // subdomains match, so "a.example.com" passes and "example.com" itself does not.
            if (domain.isEmpty()) return false
            if (domain.startsWith(".")) return host.endsWith(domain)
            return host == domain || host.endsWith(".$domain")
        }

        /**
         * 指定キーからBoolean値を取り出す
         */
        @JvmStatic
        fun getBoolean(context: Context, key: String?, defaultValue: Boolean): Boolean {
            // Pairs with putBoolean, which writes "1" or "0". Any stored string other than "1"
            // reads as false, and only a missing key yields the default.
            return if (getString(context, key) != null) {
                TextUtils.equals(getString(context, key), "1")
            } else {
                defaultValue
            }
        }

        /**
         * 指定キーからInt値を取り出す
         */
        @JvmStatic
        fun getInt(context: Context, defaultValue: Int, key: String?): Int {
            // A stored value that is not a decimal integer makes toInt throw
            // NumberFormatException. No fallback to the default happens in that case.
            return getString(context, key)?.toInt() ?: defaultValue
        }

        /**
         * 指定キーからLong値を取り出す
         */
        @JvmStatic
        fun getLong(context: Context, key: String?, defaultValue: Long): Long {
            return getString(context, key)?.toLong() ?: defaultValue
        }

        /**
         * 指定キーからString値を取り出す
         */
        @JvmStatic
        fun getString(context: Context?, key: String?): String? {
            // A null context reads nothing. The key is encoded first, and if encoding gives null,
            // no lookup happens. Any value found is decoded before it is returned.
            if (context == null) return null
            val keyEnc = PrefCodec.encode(key)
            val value = if (keyEnc != null) {
                getPreferences(context).getString(keyEnc, null)
            } else {
                null
            }
            return value?.let { PrefCodec.decode(it) }
        }

        /**
         * Synchronized so that concurrent first calls cannot create two separate TrayPreferences
         * instances. Later calls return the cached one.
         */
        @Synchronized
        fun getPreferences(context: Context): TrayPreferences {
            return trayPreferences ?: TrayPreferences(context, "default", 1).also {
                trayPreferences = it
            }
        }

        /**
         * データ格納
         */
        @JvmStatic
        fun putBoolean(context: Context, key: String?, value: Boolean) {
            // Booleans are stored as the strings "1" and "0", which getBoolean compares against.
            putString(context, key, if (value) "1" else "0")
        }

        @JvmStatic
        fun putInt(context: Context, value: Int, key: String?) {
            putString(context, key, Integer.toString(value))
        }

        @JvmStatic
        fun putLong(context: Context, key: String?, value: Long) {
            putString(context, key, java.lang.Long.toString(value))
        }

        @JvmStatic
        fun putString(context: Context, key: String?, value: String?) {
            // The value is encoded before it is written. If the key encodes to null, the write is
            // skipped without any error.
            val valueEnc = PrefCodec.encode(value)
            val keyEnc = PrefCodec.encode(key)
            if (keyEnc != null) {
                getPreferences(context).put(keyEnc, valueEnc)
            }
        }

        @JvmStatic
        fun remove(context: Context?, key: String?) {
            // A null context makes this a no-op, and so does a key that encodes to null.
            if (context == null) {
                return
            }
            val keyEnc = PrefCodec.encode(key)
            if (keyEnc != null) {
                getPreferences(context).remove(keyEnc)
            }
        }
    }
}
