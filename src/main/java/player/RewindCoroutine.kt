/*
 * Seeks back with seekToPrevious, and does nothing while the controller is null.
 */
package player

internal fun rewindCoroutine(
    playerClient: PlayerClient
) {
    playerClient.controller?.seekToPrevious()
}
