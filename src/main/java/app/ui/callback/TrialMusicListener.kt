/*
 * When the footer menu is dismissed, starts a trial play of the given music and logs it, unless
 * DisplayUtils.allowClick rejects the click. The activity is prepared for the trial before
 * playback starts.
 */
package app.ui.callback

import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

class TrialMusicListener(val music: Music, val fragment: MyHitsRankingSearchFragment) :
    FooterMenuFragment.DismissListener {

    override fun onDismiss() {
        if (!DisplayUtils.allowClick()) return
        fragment.getBaseActivity()?.preTrialMusic()
        TrialPlayerClient.executeTrialMusic(fragment.context, music)
        fragment.dhitsApplication?.repository?.logTrialPlayEvent(
            fragment.screenName,
            music.musicTitle,
            music.artistName
        )
    }
}
