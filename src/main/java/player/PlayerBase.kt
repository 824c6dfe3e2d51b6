/*
 * Base for players exposed as a MediaController.MediaPlayerControl. It adds volume control and one
 * nullable PlayerListener, and events are dropped while that listener is null.
 */
package player

import android.widget.MediaController

abstract class PlayerBase : MediaController.MediaPlayerControl {
    var listener: PlayerListener? = null

    abstract fun setVolume(volume: Float)

    interface PlayerListener {
        fun onResumed()
        fun onPaused()
        fun onEnded(player: PlayerBase)
        fun onProgress(player: PlaybackPlayer, percent: Int)
        fun onReady()
        fun onError(player: PlayerBase, errorType: Int)
        fun onPlaybackState(state: Int)
        fun onSourceSet(player: PlayerBase)
    }
}
