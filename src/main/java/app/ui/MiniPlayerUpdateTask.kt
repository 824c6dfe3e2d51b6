/*
 * Runnable that refreshes the mini player with the given music and flags.
 */
package app.ui

import android.view.View
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

class MiniPlayerUpdateTask(val player: MiniPlayerFragment, val music: Music, val isNewPlay: Int, val isMiniPlayerAutoExpand: Boolean) : Runnable {

    override fun run() {
        val visible = player.miniPlayerView?.visibility == View.VISIBLE
        // The last argument is true when the mini player view is not VISIBLE or is null.
        player.updateMiniPlayer(
            music,
            -1L,
            isNewPlay,
            isMiniPlayerAutoExpand,
            !visible
        )
    }

}
