package app.util

import android.content.Context

/** The campaign pop-ups boot_info announces, kept for CampaignPopupRepository. */
object CampaignPopupSettings {

    @JvmStatic
    fun save(context: Context, campaignPopupList: String?) {
        AppPreferences.putString(context, "campaign_popup_list", campaignPopupList)
    }
}
