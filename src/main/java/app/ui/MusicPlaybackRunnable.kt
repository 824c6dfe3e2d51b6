/*
 * Refreshes a MiniPlayerFragment for one track: it updates the player with the track, start value
 * and playing flag, and shows the buttons only when start is neither 0 nor 99999999. It then posts
 * a MiniPlayerUpdater for the source onto the activity's UI thread.
 */
package app.ui

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

/**
 * [Runnable] 音楽再生状態更新
 */
class MusicPlaybackRunnable(
        private val fragment: MiniPlayerFragment,
        private val music: Music,
        private val start: Long,
        private val playing: Boolean,
        private val source: Int
) : Runnable {
    override fun run() {
        fragment.updateMiniPlayer(music, start, music.index, playing, true)
        fragment.updateButtonVisibility(start != 0L && start != 99999999L)
        val activity = fragment.getActivity()
        activity?.runOnUiThread(MiniPlayerUpdater(source, fragment))
    }
}
