/*
 * Reacts to the outcome of loading My Hits while registering a track from a list position. An
 * empty result hides progress and shows the My Hits error dialog. A loaded result records the
 * click on the track, hides progress, shows a three-button confirmation dialog under request code
 * 202, and then requests an in-app review from the host activity.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.outline.Music
import app.util.DialogFactory
import app.util.ReviewHelper

class MyHitsRegisterCallback(
    private val fragment: BaseFragment,
    private val context: Context, private val music: Music, private val position: Int
) : BaseFragment.MyHitsLoadTask.LoadListener {
    override fun onEmpty() {
        fragment.hideProgress()
        fragment.showMyHitsErrorDialog(context)
    }

    override fun onLoaded(myHits: MyHits) {
        // The click is recorded with the original position before the dialog appears.
        fragment.onMusicClicked(music, position)
        fragment.hideProgress()
        val args = Bundle()
        // The dialog carries the music in its arguments under "my_hits_music_id".
        args.putParcelable("my_hits_music_id", music)
        fragment.showDialog(
            DialogFactory.createMessageDialogWithArgs(
                context,
                R.string.dialog_title_registered_my_hits,
                R.string.dialog_message_registered_my_hits,
                arrayOf(
                    R.string.button_my_hits_now_play,
                    R.string.button_my_hits_list,
                    R.string.button_close
                ),
                args
            ), 202, fragment
        )
        ReviewHelper.requestInAppReview(fragment.activity)
    }
}
