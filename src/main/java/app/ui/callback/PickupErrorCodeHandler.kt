/*
 * Stops refreshing and posts the empty message; the received code is otherwise unused.
 */
package app.ui.callback

internal class PickupErrorCodeHandler(private val fragment: PickupFragment) : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        fragment.stopRefreshing()
        fragment.postEmptyMessage()
    }
}
