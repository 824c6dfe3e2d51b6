/*
 * Handles the player's navigation buttons by mode. Mode 0 closes PlayerActivity after popping one
 * back-stack entry, removing its playback callback from the player client and clearing its
 * listeners. Any other mode shows PlaylistFragmentAdapter as a dialog tagged "e3". Both paths
 * return when the fragment is not attached to a PlayerActivity.
 */
package app.ui

import android.view.View
import app.util.DisplayUtils
import com.ixvano.android.dhits.activity.PlayerActivity

/**
 * ナビゲーションボタンのクリックリスナー定義
 *
 */
class PlayerNavClickListener(
    private val fragment: PlayerFragment,
    private val mode: Int
) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (mode)
        {
            0 ->
            {
                val activity = fragment.activity as? PlayerActivity ?: return
                with (activity) {
                    if (this.supportFragmentManager.backStackEntryCount != 0)
                    {
                        this.supportFragmentManager.popBackStack()
                    }
                    this.playerClient?.removeListener(playbackCallback)
                    this.listeners.clear()
                    this.slideFinishActivity()
                }
            }
            else ->
            {
                // Only the menu path is gated by allowClick.
                if (!DisplayUtils.allowClick()) return
                val activity = fragment.activity as? PlayerActivity ?: return
                val fm = activity.supportFragmentManager ?: return
                val menu = PlaylistFragmentAdapter()
                menu.show(fm, "e3")
            }
        }
    }
}
