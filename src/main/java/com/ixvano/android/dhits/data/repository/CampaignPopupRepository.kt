/*
 * Decides which stored campaign popup may be shown now and manages the popup URL held on
 * DhitsApplication. getValidCampaignPopup reads the popup list and the display history, both saved
 * as JSON preferences. It returns the first popup, in stored order, whose count and day-interval
 * limits still allow it. Once setCampaignPopupDisplayed is called, the shared isUpdating flag
 * makes every instance return null until the process restarts. The URL methods do nothing or
 * return null when the context is not DhitsApplication.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.util.AppPreferences
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.CampaignPopup
import com.ixvano.android.dhits.data.CpPopupDisplayHistory
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import java.util.Date

/**
 * キャンペーンポップアップデータを扱うRepository
 *
 * @property context コンテキスト
 */
class CampaignPopupRepository(private val context: Context) {
    /**
     * 保存しているポップアップURLを取得する
     */
    fun getPopupUrl(): String? {
        // The as? cast yields null when the context is not the application object, so the stored
        // URL is then unreachable.
        return (context as? DhitsApplication)?.popupUrl
    }

    /**
     * 保存しているポップアップURLを破棄する
     */
    fun resetPopupUrl() {
        (context as? DhitsApplication)?.popupUrl = null
    }

    /**
     * ポップアップURLが保存されているか確認する
     */
    fun existsPopupUrl(): Boolean {
        // An empty string counts as absent, the same as null.
        return (context as? DhitsApplication)?.popupUrl?.isNotEmpty() == true
    }

    /**
     * 有効なキャンペーンポップアップを取得する
     *
     * @return キャンペーンポップアップ
     */
    fun getValidCampaignPopup(): CampaignPopup? {
        // 表示済みの場合は取得しない
        if (isUpdating) {
            return null
        }

        // 保存されている設定を取得
        val popupDataList = parseCampaignPopupList(
            AppPreferences.getString(context, "campaign_popup_list")
        )
        // When the history is null, because nothing was saved or it could not be read, no limits
        // apply and the first stored popup is returned.
        val displayHistories = getDisplayHistory()

        // 表示条件を満たすポップアップデータを取得する
        return popupDataList?.firstOrNull { popupData ->
            var result = true

            // 表示履歴がある場合は表示可否判定を行う
            displayHistories?.let {
                // 履歴データを取得
                val history = it.find { history ->
                    history.campaignPopupId == popupData.campaignPopupId
                }

                // 今回の条件に一致する値があるか（＝表示してよいデータかどうか）
                result = (popupData.displayCount > (history?.displayedCount ?: 0)) && (history?.let { h ->
                    val date = h.lastDisplayedDate
                    // A popup with no history entry only needs a displayCount above 0. A popup
                    // with history must also be past its interval.
                    val currentDate = Date()

                    // Both dates are cut to local midnight so that the gap counts calendar days.
                    // For example, a popup last shown on day 1 at 23:50, checked on day 3 at
                    // 00:10, gives diffDays 2.
                    val correctedLastDisplayDate = Calendar.getInstance().apply {
                        time = date
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }

                    val correctedCurrentDate = Calendar.getInstance().apply {
                        time = currentDate
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }

                    val timeDifference = correctedCurrentDate.timeInMillis - correctedLastDisplayDate.timeInMillis
                    val diffDays = (timeDifference / (1000 * 60 * 60 * 24)).toInt()

                    // The comparison is strict: with diffDays 2, an interval of 1 passes but an
                    // interval of 2 does not, so an interval of 0 allows the popup again the next
                    // day.
                    popupData.displayInterval < diffDays
                } ?: true)
            }

            result
        }
    }

    /**
     * キャンペーンポップアップを表示済みにする
     */
    fun setCampaignPopupDisplayed() {
        // The flag lives in the companion object, so this blocks popups for every instance of the
        // repository, not only this one.
        isUpdating = true
    }

    /** The popups of boot_info's stored campaignPopupList, or null when there is none or it can't be read. */
    private fun parseCampaignPopupList(json: String?): List<CampaignPopup>? {
        // An empty or missing preference returns null before Gson is called.
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson<List<CampaignPopup>>(json, object : TypeToken<List<CampaignPopup>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** What was shown so far (CampaignPopupFragment writes it), or null when nothing was. */
    private fun getDisplayHistory(): List<CpPopupDisplayHistory>? {
        // A missing preference returns null. JSON that does not match the expected shape throws
        // JsonParseException and also yields null.
        val json = AppPreferences.getString(context, "cp_popup_display_history_list") ?: return null
        return try {
            Gson().fromJson<List<CpPopupDisplayHistory>>(json, object : TypeToken<List<CpPopupDisplayHistory>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }

    companion object {
        /** Set once a popup was shown in this process; no other is offered until the next start. */
        @Volatile
        var isUpdating = false
    }
}
