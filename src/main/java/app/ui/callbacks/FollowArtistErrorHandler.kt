/*
 * Shows an event's error code as an empty list plus an error dialog, at most once per event.
 */
package app.ui.callbacks

import app.livedata.Event

/**
 * エラー発生時の表示処理
 */
class FollowArtistErrorHandler (
    private val fragment: FollowArtistFragment
    ) : (Event<Int>) -> Unit {

    override fun invoke(event: Event<Int>) {
        // With no handler the event stays unhandled, so a later delivery can still show it.
        if (null != fragment.handler) {
            val post = if (event.handled) null else event.value
            event.handled = true
            if (post != null) {
                fragment.hideRefreshing()
                fragment.showEmptyMessage()
                fragment.showErrorDialog(post, null)
            }
        }
    }
}
