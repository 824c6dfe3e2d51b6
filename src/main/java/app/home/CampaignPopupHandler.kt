/*
 * Opens CampaignPopupActivity for a non-null campaign popup, passing it under the "campaign_popup"
 * extra; null does nothing.
 */
package app.home

import android.content.Intent
import com.ixvano.android.dhits.activity.CampaignPopupActivity
import com.ixvano.android.dhits.data.CampaignPopup

class CampaignPopupHandler(val owner: HomeFragment) :
    (CampaignPopup?) -> Unit {
    override operator fun invoke(result: CampaignPopup?) {
        if (result != null) {
            val intent: Intent = Intent(owner.requireContext(), CampaignPopupActivity::class.java)
            intent.putExtra("campaign_popup", result)
            // Request code 101 identifies this launch when the activity result returns to the
            // fragment.
            owner.startActivityForResult(intent, 101)
            // Zero for both arguments turns off the enter and exit transition animations for this
            // launch.
            owner.requireActivity().overridePendingTransition(0, 0)
        }
    }
}
