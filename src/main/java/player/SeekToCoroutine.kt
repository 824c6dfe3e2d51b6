/*
 * Seeks to a position in milliseconds, and is ignored when there is no controller.
 */
package player

internal fun seekToCoroutine(
    playerClient: PlayerClient,
    position: Int
) {
    playerClient.controller?.seekTo(position.toLong())
}
