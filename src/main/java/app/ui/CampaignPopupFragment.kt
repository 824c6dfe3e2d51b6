package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.adapter.ClickHandler
import app.fragment.BaseFragment
import app.fragment.NavClickListener
import app.util.AppPreferences
import app.util.ImageUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.CampaignPopup
import com.ixvano.android.dhits.data.CpPopupDisplayHistory
import java.util.Date

/**
 * キャンペーンポップアップ
 *
 * The campaign image over the screen that opened CampaignPopupActivity. A tap on the image hands
 * the link back to that screen as the activity's result; the close button or the background
 * closes it. Each showing is counted in the display history that decides when the popup is due
 * again.
 */
class CampaignPopupFragment : BaseFragment() {

    private var campaignPopup: CampaignPopup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_campaign_popup, container, false)
        @Suppress("DEPRECATION")
        campaignPopup = arguments?.getSerializable("campaign_popup") as CampaignPopup?
        val popup = campaignPopup
        if (popup == null) {
            close(Activity.RESULT_CANCELED, null)
            return root
        }
        val image = root.findViewById<ImageView>(R.id.image_banner)!!
        ImageUtils.loadImage(root.context, image, popup.imageUrl, 4, R.drawable.placeholder_banner)
        image.setOnClickListener(ClickHandler(this, 2))
        root.findViewById<View>(R.id.image_close)?.setOnClickListener(NavClickListener(this, 2))
        root.findViewById<View>(R.id.layout_background)?.setOnClickListener { close(Activity.RESULT_CANCELED, null) }
        if (savedInstanceState == null) {
            recordDisplay(popup)
        }
        return root
    }

    /**
     * Counts this showing: the popup's entry gets today's date and one more display.
     */
    private fun recordDisplay(popup: CampaignPopup) {
        val context = context ?: return
        val gson = Gson()
        val type = object : TypeToken<List<CpPopupDisplayHistory>>() {}.type
        val histories: MutableList<CpPopupDisplayHistory> = try {
            AppPreferences.getString(context, HISTORY_KEY)?.let { gson.fromJson<List<CpPopupDisplayHistory>>(it, type) }
                ?.toMutableList() ?: ArrayList()
        } catch (e: RuntimeException) {
            ArrayList()
        }
        val previous = histories.find { it.campaignPopupId == popup.campaignPopupId }
        histories.remove(previous)
        histories.add(CpPopupDisplayHistory(popup.campaignPopupId, Date(), (previous?.displayedCount ?: 0) + 1))
        AppPreferences.putString(context, HISTORY_KEY, gson.toJson(histories))
    }

    private fun close(resultCode: Int, data: Intent?) {
        val activity = activity ?: return
        activity.setResult(resultCode, data)
        activity.finish()
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        private const val HISTORY_KEY = "cp_popup_display_history_list"
    }
}
