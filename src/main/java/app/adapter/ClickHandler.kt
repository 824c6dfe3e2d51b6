package app.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ScrollView
import app.fragment.BaseFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.CampaignPopup
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsLogger
import analytics.ArgKey
import app.hilt.DeletedMyHitsFragment
import app.library.adapter.CheckableHolder
import app.ui.CampaignPopupFragment
import app.ui.FooterMenuFragment
import app.ui.HomeNavigationFragment
import app.ui.LyricsFragment
import app.ui.MusicDetailFragment
import app.ui.callbacks.MyHitsFragment
import app.ui.callbacks.PlaylistAddFragment
import app.util.DisplayUtils
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.activity.BaseActivity

/**
 * One listener class serves many screens. type picks the branch, and target must be the class that
 * branch casts to, or onClick throws ClassCastException.
 */
class ClickHandler(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(type) {
            0 -> {
                val holder = target as BaseViewHolder
                // Type 0 needs a holder that is both a BaseViewHolder and a CheckableHolder; a tap
                // flips its checkbox.
                val checkHolder = holder as CheckableHolder
                checkHolder.checkBox.also {
                    it.isChecked = !it.isChecked
                }
            }
            1 -> {
                target as MyHitsNowPlayingAdapter
                target.listener.onSelectAll()
            }
            2 -> {
                target as CampaignPopupFragment
                // The popup's link: the popup closes with the link as its result, as a tap on the
                // popup's image does. The popup has no screen name, so no event is logged.
                @Suppress("DEPRECATION")
                val popup = target.arguments?.getSerializable("campaign_popup") as CampaignPopup?
                target.activity?.also { activity ->
                    val data = Intent()
                    data.putExtra("link_url", popup?.linkUrl)
                    data.putExtra("url_type", popup?.urlType)
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
            }
            3 -> {
                target as MusicDetailFragment
                // The song's menu; trial playback is offered only when trialOnetimeUrl is non-empty
                // (試聴が出来る), which openMusicMenu checks.
                target.openMusicMenu(target.music)
            }
            4 -> {
                target as HomeNavigationFragment
                when {
                    // checkInterval(1000L) throttles repeated taps. Both the menu and tab steps
                    // are skipped when the fragment has no activity.
                    target.activity != null && DisplayUtils.checkInterval(1000L) -> {
                        (target.activity as? BaseActivity)?.also { it.toMenu() }
                        target.selectTab(4)
                    }
                }
            }
            5 -> {
                target as LyricsFragment
                (target.view?.findViewById<View>(R.id.lyrics) as? ScrollView)?.also { it.smoothScrollTo(0, 0) }
            }
            6 -> {
                target as FooterMenuFragment
                (target.activity as? BaseActivity)?.also { it.hideSlideInMenu() }
            }
            7 -> {
                target as DeletedMyHitsFragment
                // The progress indicator is shown before the request is launched. The request
                // runs in viewModelScope, so its lifetime follows the view model, not the view.
                target.restoreChecked()
            }
            8 -> {
                // A link screen: the address comes in its arguments (url).
                target as BaseFragment
                BaseFragment.openUrl(target, target.arguments?.getString("url"))
            }
            9 -> {
                target as MyHitsFragment
                // The play button: every listed song in list order (logged as 曲順再生).
                target.playAll(false)
            }
            else -> {
                // Every type not matched above lands here, negatives included, so target must then
                // be a PlaylistAddFragment.
                target as PlaylistAddFragment
                PlaylistAddFragment.run {
                    target.closeWithResult()
                }
            }
        }
    }
}
