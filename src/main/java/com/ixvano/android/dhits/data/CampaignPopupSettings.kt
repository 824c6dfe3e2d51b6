package com.ixvano.android.dhits.data

import android.content.Context
import app.util.AppPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

/**
 * The campaign popups that boot_info announces (campaignPopupList), kept in the preferences, and
 * the record of which were shown.
 */
object CampaignPopupSettings {

    private const val CAMPAIGN_POPUP_LIST = "campaign_popup_list"
    private const val DISPLAY_HISTORY_LIST = "cp_popup_display_history_list"

    /**
     * Set once a popup was shown in this process; no other popup is offered until the next start.
     */
    @Volatile
    @JvmStatic
    var isUpdating = false

    /** Stores boot_info's campaignPopupList as it came (a JSON array). */
    @JvmStatic
    fun save(context: Context, json: String?) {
        AppPreferences.putString(context, CAMPAIGN_POPUP_LIST, json)
    }

    /** The popups of a stored list, or null when there is none or it can't be read. */
    @JvmStatic
    fun parseCampaignPopupList(json: String?): List<CampaignPopup>? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson<List<CampaignPopup>>(json, object : TypeToken<List<CampaignPopup>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** What was shown so far (written by CampaignPopupFragment), or null when nothing was. */
    @JvmStatic
    fun getDisplayHistory(context: Context): List<CpPopupDisplayHistory>? {
        val json = AppPreferences.getString(context, DISPLAY_HISTORY_LIST) ?: return null
        return try {
            Gson().fromJson<List<CpPopupDisplayHistory>>(json, object : TypeToken<List<CpPopupDisplayHistory>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
