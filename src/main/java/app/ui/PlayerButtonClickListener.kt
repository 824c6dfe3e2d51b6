/*
 * Click listener for player buttons whose behaviour depends on mode. Mode 0 pauses through the
 * player controller and logs the current track's title and artist; any other value shares the
 * current track. Both paths need an attached activity, and logging and sharing also need a current
 * track.
 */
package app.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.PlayingTask

/**
 * プレーヤーボタンクリックリスナーの定義
 *
 */
class PlayerButtonClickListener(
    private val fragment: PlayerFragment,
    private val mode: Int
) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val activity: FragmentActivity?
        when (mode)
        {
            0 ->
            {
                // Only the pause path checks DisplayUtils.allowClick, and it returns when that
                // check is false.
                if (!DisplayUtils.allowClick()) return
                activity = fragment.activity
                if (activity != null)
                {
                    // The pause runs even when no playing task or current track is found; only the
                    // logging depends on them.
                    PlayerFragment.getPlayerController(activity)?.pause()
                    val task: PlayingTask? = PlayerFragment.getPlayingTask(activity)
                    if (task != null)
                    {
                        val programInfo = task.currentMusic
                        if (programInfo != null)
                        {
                            val dhitsApplication = fragment.dhitsApplication
                            dhitsApplication?.repository
                                ?.logTwoParamEvent4(
                                    fragment.screenName,
                                    programInfo.title,
                                    programInfo.artist.name
                                )
                        }
                    }
                }
            }

            else ->
            {
                activity = fragment.activity
                if (activity == null) return
                val task = PlayerFragment.getPlayingTask(activity)
                if (task != null)
                {
                    val programInfo = task.currentMusic
                    programInfo?.let { fragment.shareContent(1, it.trackId, true) }
                }
            }
        }
    }
}
