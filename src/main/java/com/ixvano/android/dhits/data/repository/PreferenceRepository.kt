/*
 * Wraps PreferenceStore in named, typed getters and setters so callers never handle keys or
 * defaults themselves. The class keeps no state beyond its Context: each getter reads the store
 * again on every access and each setter writes straight through, so the next read of the paired
 * getter sees the new value. Most pairs just share a key and a default, but a few setters
 * translate their input first: quality labels become bitrates or resolutions, search conditions
 * are merged into one joined string, and the tutorial count is read, incremented and written back.
 * Change listeners attach to the store's preferences object.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.R

import app.util.BootScreen
import app.util.CacheSize
import app.util.PreferenceStore
import app.util.ServerStage
import app.util.SoundQuality
import app.util.VideoQuality

import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener

@StabilityInferred(parameters = 0)
class PreferenceRepository(
    private val context: Context
) {
    /**
     * Read back through a store helper, while saveBootScreen stores the enum's label string under
     * "boot_screen", so the label is the persisted form of the choice.
     */
    val bootScreen: BootScreen get() = PreferenceStore.getBootScreen(context)

    fun saveBootScreen(tag: BootScreen) {
        PreferenceStore.putString(context, "boot_screen", tag.label)
    }

    /**
     * Reads true when unset. The Boolean, Long and String store calls take the key before the
     * default, the reverse of the Int calls further down.
     */
    val isQuickPlayMode: Boolean
        get() = PreferenceStore.getBoolean(
            context,
            "quick_play_mode",
            true
        )

    fun setQuickPlayMode(isQuickPlay: Boolean) {
        PreferenceStore.putBoolean(context, "quick_play_mode", isQuickPlay)
    }

    val isAutoSyncLibrary: Boolean
        get() = PreferenceStore.getBoolean(
            context,
            "auto_sync_library",
            true
        )

    fun setAutoSyncLibrary(isAutoSync: Boolean) {
        PreferenceStore.putBoolean(context, "auto_sync_library", isAutoSync)
    }

    /**
     * Reads 0 until saveDAccountAuthRefreshDate stores a value.
     */
    val dAccountAuthRefreshDate: Long
        get() = PreferenceStore.getLong(
            context,
            "refresh_d_account_auth",
            0L
        )

    fun saveDAccountAuthRefreshDate(date: Long) {
        PreferenceStore.putLong(context, "refresh_d_account_auth", date)
    }

    /**
     * マイヒット 先読み件数
     */
    val myHitsReadAheadCount: Int
        get() = PreferenceStore.getInt(
            context,
            5,
            "read_ahead_count"
        )

    /**
     * マイヒット 先読み件数の設定
     */
    fun setMyHitsReadAheadCount(count: Int) {
        // PreferenceStore's Int calls take the value before the key, unlike its Boolean, Long and
        // String calls. myHitsReadAheadCount reads this key back with a default of 5.
        PreferenceStore.putInt(context, count, "read_ahead_count")
    }

    fun saveProgramCacheSize(cacheSize: String) {
        // Takes a raw String, while programCacheSize below reads a CacheSize back through its own
        // store helper rather than a plain getString.
        PreferenceStore.putString(context, "program_cache_size", cacheSize)
    }

    /**
     * 検索の更新間隔
     */
    val searchRefreshInterval: Int
        get() = PreferenceStore.getInt(
            context,
            180,
            "refresh_interval_search"
        )

    /**
     * ミュージックジャンル選択
     */
    val searchArtistGenre: Int
        get() = PreferenceStore.getInt(
            context,
            0,
            "search_artist_genre"
        )

    /**
     * ミュージックジャンル選択 保存
     *
     * @param value ジャンル
     */
    fun saveSearchArtistGenre(value: Int) {
        // searchArtistGenre reads this key with a default of 0, so a saved genre 0 and an unsaved
        // one read the same.
        PreferenceStore.putInt(context, value, "search_artist_genre")
    }

    /**
     * BGM検索 シーン
     */
    val searchBgmScene: Int
        get() = PreferenceStore.getInt(
            context,
            0,
            "search_bgm_scene"
        )

    /**
     * BGM検索 シーン 保存
     *
     * @param index シーン
     */
    fun saveSearchBgmScene(index: Int) {
        // searchBgmScene reads this key back with a default of 0.
        PreferenceStore.putInt(context, index, "search_bgm_scene")
    }

    /**
     * アーティスト検索 ソート順
     */
    val searchArtistSort: Int
        get() = PreferenceStore.getInt(
            context,
            1,
            "search_artist_sort"
        )

    /**
     * アーティスト検索 ソート順を保存
     */
    fun saveSearchArtistSort(value: Int) {
        // searchArtistSort defaults to 1, not 0, so an unsaved sort order reads as 1.
        PreferenceStore.putInt(context, value, "search_artist_sort")
    }


    /**
     * 検索条件の履歴
     */
    val searchCondition: List<String> get() = PreferenceStore.getSearchConditions(context)

    /**
     * 世代別検索値
     */
    val searchGeneration: Int
        get() = PreferenceStore.getInt(
            context,
            0,
            "search_age"
        )

    /**
     * 世代別検索値
     */
    fun saveSearchGeneration(code: Int) {
        // searchGeneration reads "search_age" back with a default of 0.
        PreferenceStore.putInt(context, code, "search_age")
    }

    /**
     * ヒットした年
     */
    val searchedYear: Int
        get() = PreferenceStore.getInt(
            context,
            0,
            "search_hit_song_year"
        )

    fun saveSearchedYear(year: Int) {
        // searchedYear reads this key back and gets 0 when nothing is saved.
        PreferenceStore.putInt(context, year, "search_hit_song_year")
    }

    /**
     * ヒットした月
     */
    val searchedMonth: Int
        get() = PreferenceStore.getInt(
            context,
            0,
            "search_hit_song_month"
        )

    /**
     * ヒットした月　保存
     */
    fun saveSearchedMonth(month: Int) {
        // searchedMonth reads this key back with a default of 0.
        PreferenceStore.putInt(
            context,
            month,
            "search_hit_song_month"
        )
    }

    /**
     * マイヒット再生の並び順
     */
    val playMyHitsSort: Int
        get() = PreferenceStore.getPlayMyHitsSort(context)

    /**
     * マイヒット再生の並び順 保存
     *
     * @param value 並び順
     */
    fun savePlayMyHitsSort(value: Int) {
        // Written with putInt, but playMyHitsSort reads through a dedicated store helper, so any
        // default for an unsaved order is decided there.
        PreferenceStore.putInt(
            context,
            value,
            "play_my_hits_sort"
        )
    }

    /**
     * Reads the same "campaign_popup" key that setCampaignPopupResumeEnabled writes, so it stays
     * true until that setter stores false.
     */
    fun campaignPopupEnabled(): Boolean = PreferenceStore.getBoolean(
        context, "campaign_popup", true
    )

    /**
     * チュートリアルを表示するか
     */
    fun canShowTutorial(): Boolean {
        // Only read here; nothing in this class updates the boot count.
        val bootCount = PreferenceStore.getBootCount(context)
        val showTutorialCount = PreferenceStore.getLong(
            context,
            "show_tutorial_count",
            0L
        )
        // Allows only the first two boots, and only while fewer shows than boots are recorded. For
        // example, bootCount 1 with a count of 0 gives true. After inclementShowTutorialCount the
        // count is 1, so it gives false until bootCount 2, which gives true once more. From
        // bootCount 3 on it always gives false.
        return bootCount <= 2 && bootCount > showTutorialCount
    }

    /**
     * チュートリアルを表示した回数をインクリメントする
     */
    fun inclementShowTutorialCount() {
        val showTutorialCount = PreferenceStore.getLong(
            context,
            "show_tutorial_count",
            0L
        )
        // Read and then written one higher in separate store calls. Each increment uses up one
        // boot's chance in canShowTutorial.
        PreferenceStore.putLong(context, "show_tutorial_count", showTutorialCount + 1)

    }

    /**
     * Reads true when unset.
     */
    val isWifiOnlyPlayVideo: Boolean
        get() = PreferenceStore.getBoolean(
            context,
            "wifi_only_play_video", true
        )

    /**
     * Wifi接続時のみビデオ再生をする
     *
     * @param isChecked 変更状態
     */
    fun saveWifiOnlyPlayVideo(isChecked: Boolean) {
        // Writes the same key that isWifiOnlyPlayVideo reads.
        PreferenceStore.putBoolean(
            context,
            "wifi_only_play_video", isChecked
        )
    }

    /**
     * The type is inferred as Boolean from getBoolean, and it reads true when unset.
     */
    val isWifiOnlyDownload
        get() = PreferenceStore.getBoolean(
            context,
            "wifi_only_download", true
        )

    /**
     * Wifi接続時のみダウンロードする
     *
     * @param isChecked 変更状態
     */
    fun saveWifiOnlyDownload(isChecked: Boolean) {
        // Writes the same key that isWifiOnlyDownload reads.
        PreferenceStore.putBoolean(
            context,
            "wifi_only_download",
            isChecked
        )
    }

    /**
     * Lists the labels in enum declaration order. These are exactly the strings saveSoundQuality
     * compares against, so a label picked from this array always finds its match there.
     */
    val soundQualityTags: Array<String>
        get() {
            val tab = ArrayList<String>()
            val length = SoundQuality.values().size
            for (i in 0 until length) {
                tab.add(SoundQuality.values()[i].label)
            }
            return tab.toTypedArray()
        }

    /**
     * 音質の取得
     *
     * @return 音質
     */
    val soundQualityType: Int
        get() = PreferenceStore.getSoundQualityValue(context)

    /**
     * 音質の取得 [SoundQuality]
     *
     * @return 音質
     */
    val soundQuality: SoundQuality
        get() = PreferenceStore.getSoundQuality(context)

    /**
     * 音質の設定
     * 一致するラベルがなければ SOUND_QUALITY_128 を保存する
     *
     * @param name 音質のラベル
     */
    fun saveSoundQuality(name: String) {
        // This fallback is kept when no label matches exactly.
        var quality: SoundQuality = SoundQuality.SOUND_QUALITY_128
        for (q in SoundQuality.values()) {
            // The comparison is exact and case-sensitive, and the first matching entry wins.
            if (q.label == name) {
                quality = q
                break
            }
        }

        // Persists the enum's bitrate as an Int, not its label. soundQualityType and soundQuality
        // read it back through store helpers.
        PreferenceStore.putInt(context, quality.bitrate, "sound_quality")
    }

    /**
     * Built the same way as soundQualityTags, here for the labels saveVideoQuality matches.
     */
    val videoQualityTags: Array<String>
        get() {
            val tab = ArrayList<String>()
            val length = VideoQuality.values().size
            for (i in 0 until length) {
                tab.add(VideoQuality.values()[i].label)
            }
            return tab.toTypedArray()
        }

    val videoQuality: VideoQuality
        get() = PreferenceStore.getVideoQuality(context)

    /**
     * ビデオ再生画質の設定
     * 一致するラベルがなければ VIDEO_QUALITY_480 を保存する
     *
     * @param name ビデオ画質のラベル
     */
    fun saveVideoQuality(name: String) {
        // This fallback is kept when no label matches exactly.
        var quality: VideoQuality = VideoQuality.VIDEO_QUALITY_480
        for (v in VideoQuality.values()) {
            if (v.label == name) {
                quality = v
                break
            }
        }
        // Persists the resolution Int rather than the label. videoQuality converts it back through
        // a store helper.
        PreferenceStore.putInt(context, quality.resolution, "video_quality")
    }

    fun setProgramResumeEnabled(state: Boolean) {
        // This class only writes "program_resume" and has no getter for it.
        PreferenceStore.putBoolean(context, "program_resume", state)
    }

    fun setLunchResumeEnabled(state: Boolean) {
        // Writes the "launch_resume" key.
        PreferenceStore.putBoolean(context, "launch_resume", state)
    }

    fun setCampaignPopupResumeEnabled(state: Boolean) {
        // Shares "campaign_popup" with campaignPopupEnabled, so storing false here makes that
        // getter return false.
        PreferenceStore.putBoolean(context, "campaign_popup", state)
    }

    /**
     * 設定 キャッシュサイズ
     */
    val programCacheSize: CacheSize
        get() = PreferenceStore.getProgramCacheSize(context)

    /**
     * 設定 キャッシュサイズ キャッシュサイズ一覧
     */
    val cacheSizeItems: Array<String>
        get() = CacheSize.values().map { it.label }.toTypedArray()

    /**
     * プッシュ通知 FCMトークン
     */
    fun removeFcmToken() {
        // Removes the key outright rather than saving a blank value.
        PreferenceStore.remove(context, "registration_id")
    }

    /**
     * プッシュ通知 dhits ユーザID
     */
    fun removeDHitsUserId() {
        // Also removes the key outright instead of overwriting it.
        PreferenceStore.remove(context, "dhits_user_id")
    }

    /**
     * プッシュ通知 アプリバージョン
     */
    fun saveVersionCodeForFcm(versionCode: Int) {
        // Stored under "version_code_gcm", with the value before the key as in every putInt call
        // here.
        PreferenceStore.putInt(context, versionCode, "version_code_gcm")
    }

    /**
     * 先頭に追加し、最新20件を区切り文字で連結して保存する
     */
    fun addSearchCondition(searchCondition: String) {
        // A repeated condition moves to the front instead of appearing twice. For example, a
        // stored list [a, b] plus b becomes [b, a] and is saved as b, the separator, then a.
        val searchConditions = PreferenceStore.getSearchConditions(context)
        // Drops the first existing copy of the entry so that re-adding it does not list it twice.
        searchConditions.remove(searchCondition)
        // Newest first, so the 20-entry cut below discards the oldest entries.
        searchConditions.add(0, searchCondition)
        // Counts the entries the fold visits. Entries after the 20th leave the result unchanged.
        var c = 0
        val value = searchConditions.fold("") { result, i ->
            c++
            if (c > 20) return@fold result
            when {
                // The three-character separator goes only between entries, never before the first
                // one.
                result.isNotEmpty() -> "$result\uff5c\uff20\uff5c$i"
                else -> result + i
            }
        }
        // Overwrites the whole joined string, since the list lives in a single String value.
        PreferenceStore.putString(context, "search_conditions", value)
    }

    fun deleteSearchCondition(searchCondition: String) {
        // Leaves single-entry removal to the store rather than rebuilding the joined string here.
        PreferenceStore.deleteSearchCondition(context, searchCondition)
    }

    fun deleteAllSearchCondition() {
        // Clears every entry at once by overwriting the joined string.
        PreferenceStore.putString(context, "search_conditions", "")
    }

    /**
     * マイヒット 削除ダイアログ非表示
     *
     * @return true=非表示
     */
    fun hideMyHitsDeleteDialog(): Boolean = PreferenceStore.getBoolean(
        context,
        "my_hits_delete_dialog_hide",
        false
    )

    /**
     * This class only writes "overseas_access_limit" and has no reader for it.
     */
    fun setOverseasAccessLimit(isLimited: Boolean) {
        PreferenceStore.putBoolean(
            context,
            "overseas_access_limit",
            isLimited
        )
    }

    fun setApiLogEnable(isEnable: Boolean) {
        PreferenceStore.putBoolean(
            context,
            "api_log_enable",
            isEnable
        )
    }

    fun setDevelopmentUserEnable(isEnable: Boolean) {
        PreferenceStore.putBoolean(
            context,
            "development_user_enable",
            isEnable
        )
    }

    /**
     * Read through a store helper, so the value for an unsaved user is decided there.
     * saveDevelopmentUser writes the "development_user" key.
     */
    fun getDevelopmentUser(): String = PreferenceStore.getDevelopmentUser(context)

    fun saveDevelopmentUser(user: String) {
        PreferenceStore.putString(context, "development_user", user)
    }

    fun setVirtualCalendarDatetimeEnable(isEnable: Boolean) {
        PreferenceStore.putBoolean(
            context,
            "virtual_calendar_datetime_enable",
            isEnable
        )
    }

    val virtualCalendarDatetime: Long
        get() = PreferenceStore.getVirtualCalendarDatetime(context)

    fun setVirtualCalendarDatetime() {
        // Stamps the current wall-clock time in milliseconds. virtualCalendarDatetime reads it
        // back through a store helper.
        PreferenceStore.putLong(
            context,
            "virtual_calendar_datetime",
            System.currentTimeMillis()
        )
    }

    fun setVirtualCalendarStatusEnable(isEnable: Boolean) {
        PreferenceStore.putBoolean(
            context,
            "virtual_calendar_status_enable",
            isEnable
        )
    }

    /**
     * Stored status codes 0, 1 and 3 map to list positions 0, 1 and 2. Any other code, including
     * 2, falls back to position 0.
     */
    val virtualCalendarStatusIndex: Int
        get() = when (PreferenceStore.getVirtualCalendarStatus(context)) {
            0 -> 0
            1 -> 1
            3 -> 2
            else -> 0
        }

    /**
     * The spinner array must hold at least three items, because codes map onto tabs[0] to tabs[2]
     * the same way as in virtualCalendarStatusIndex.
     */
    val virtualCalendarStatusText: String
        get() = context.resources.getStringArray(R.array.menu_virtual_calendar_status_spinner)
            .let { tabs ->
                when (PreferenceStore.getVirtualCalendarStatus(context)) {
                    0 -> tabs[0]
                    1 -> tabs[1]
                    3 -> tabs[2]
                    else -> tabs[0]
                }
            }

    /**
     * Returns PRODUCT on every access and reads nothing from the store.
     */
    val frontEnvironmentDevelop: ServerStage
        get() =  ServerStage.PRODUCT

    fun registerPreferenceChangeListener(listener: OnTrayPreferenceChangeListener?) {
        // A null listener is ignored, so callers may pass an optional one without checking it
        // first.
        listener?.run {
            PreferenceStore.getPreferences(context)
                .registerOnTrayPreferenceChangeListener(this)
        }
    }

    fun unregisterPreferenceChangeListener(listener: OnTrayPreferenceChangeListener?) {
        // Pass the same instance that was given to registerPreferenceChangeListener, or that
        // listener stays registered.
        listener?.run {
            PreferenceStore.getPreferences(context)
                .unregisterOnTrayPreferenceChangeListener(this)
        }
    }

    /**
     * Read-only in this class, and it reads false when unset.
     */
    val videoLicenceFlag: Boolean
        get() = PreferenceStore.getBoolean(
            context,
            "mv_licence_flag",
            false
        )

    /**
     * Defaults to 180, the same as searchRefreshInterval.
     */
    val homeRefreshInterval: Int
        get() = PreferenceStore.getInt(
            context,
            180,
            "refresh_interval_home"
        )
}
