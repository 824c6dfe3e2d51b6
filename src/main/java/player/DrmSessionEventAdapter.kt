/*
 * Listens for DRM session events from the player and acts on only one of them. When the session
 * manager reports an error, every callback the controller's broadcast returns is told that
 * playback stopped. Key load, removal and restore events are ignored, and acquire and release use
 * the interface defaults.
 */
package player

import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource

internal class DrmSessionEventAdapter constructor(private val controller: VideoPlayerController): DrmSessionEventListener {
    override fun onDrmKeysLoaded(
        windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onDrmKeysRemoved(
        windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onDrmKeysRestored(
        windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onDrmSessionManagerError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        e: Exception
    ) {
        // The begin, notify and finish steps all run under the controller's lock, so two error
        // events cannot overlap their broadcasts, provided other code also locks on the
        // controller.
        synchronized(controller) {
            try {
                val n: Int = controller.callbacks.beginBroadcast()
                // An exception from one callback is caught, so later callbacks are still told.
                for (i in 0..<n) {
                    try {
                        controller.callbacks.getBroadcastItem(i).onPlaybackStopped()
                    } catch (ex: Exception) {
                        // ignored
                    }
                }
            } catch (ex: Exception) {
                // ignored
            } finally {
                // finishBroadcast runs in finally, so the broadcast is closed even when the loop
                // above throws. A failure of finishBroadcast itself is swallowed as well.
                try {
                    controller.callbacks.finishBroadcast()
                } catch (ex: Exception) {
                    // ignored
                }
            }
        }
    }

    override fun onDrmSessionReleased(
        windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
        super.onDrmSessionReleased(windowIndex, mediaPeriodId)
    }

    override fun onDrmSessionAcquired(
        windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, sessionState: Int
    ) {
        super.onDrmSessionAcquired(windowIndex, mediaPeriodId, sessionState)
    }
}
