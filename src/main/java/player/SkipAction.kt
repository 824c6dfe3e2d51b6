/*
 * Skips to the next item through the client's controller, if any.
 */
package player

class SkipAction(
    private val client: PlayerClient,
) {
    operator fun invoke() {
        client.controller?.seekToNext()
    }
}
