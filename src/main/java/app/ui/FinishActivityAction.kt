/*
 * Handles the video player's close request. While the view model reports a connection, it only
 * stops playback. Otherwise it pops one back-stack entry, unregisters the fragment's callback from
 * the view model and finishes the activity with a slide-out transition.
 */
package app.ui

import android.app.Activity
import android.os.Build
import app.viewmodel.VideoPlayerViewModel
import com.ixvano.android.dhits.R

/**
 * アクティビティを終了させる処理
 */
class FinishActivityAction(
    val fragment: VideoPlayerFragment,
    val navigator: VideoPlayerViewModel
) : (Unit) -> Unit
{
    override fun invoke(unit: Unit)
    {
        if (navigator.isConnected())
        {
            navigator.stopPlayback()
        }
        else
        {
            if (fragment.requireActivity().supportFragmentManager.backStackEntryCount != 0)
            {
                fragment.requireActivity().supportFragmentManager.popBackStack()
            }
            navigator.unregisterCallback(fragment.callback)
            val activity = fragment.requireActivity()
            activity.finish()
            // API 34 and later use overrideActivityTransition, while older releases fall back to
            // the deprecated overridePendingTransition with the same two animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_open_exit,
                    R.anim.slide_close_exit
                )
            }
            else
            {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(R.anim.slide_open_exit, R.anim.slide_close_exit)
            }
        }
    }
}
