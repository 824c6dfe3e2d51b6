/*
 * On a click that DisplayUtils.allowClick permits, lets the hosting base activity prepare, starts
 * trial playback of the given Music through TrialPlayerClient, and logs a trial-play event with
 * the screen name, title and artist.
 */
package app.ui

import android.content.Context
import android.view.View
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

/** お試し再生実行時のクリックリスナー。 */
class TrialMusicClickListener(
    private val fragment: MusicDetailFragment,
    private val context: Context,
    private val music: Music
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (DisplayUtils.allowClick()) {
            fragment.getBaseActivity()?.preTrialMusic()
            TrialPlayerClient.trialPlay(context, music)
            // アナリティクス
            fragment.dhitsApplication?.repository?.logTrialPlayEvent(fragment.screenName, music.musicTitle,
                music.artistName)
        }
    }

}
