/*
 * Shows an event's error code once as an empty list plus a server error, marking the event handled
 * so repeat deliveries do nothing.
 */
package app.ui.callbacks

import app.livedata.Event

/**
 * エラー発生時の表示処理
 */
class PlaybackPositionHandler(
    private val fragment: FollowArtistFragment
    ) : (Event<Int>) -> Unit {

    override fun invoke(event: Event<Int>) {
        val post = if (event.handled) null else event.value
        event.handled = true
        if (post != null) {
            fragment.hideRefreshing()
            fragment.showEmptyMessage()
            fragment.showServerError(post, null)
        }
    }
}
