/*
 * Has the controller save its current playback position, and does nothing else.
 */
package player

internal fun notifyPlayerStatusCoroutine(
    controller: VideoPlayerController
) {
    controller.saveCurrentPosition()
}
