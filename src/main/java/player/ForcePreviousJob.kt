/*
 * Skips to the previous media item through the controller, if one is connected.
 */
package player

internal fun PlayerClient.forcePrevious() {
    controller?.seekToPreviousMediaItem()
}
