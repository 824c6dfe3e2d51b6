/*
 * Shows a server error for the status code, then the empty message.
 */
package app.ui.callbacks

public class StatusCodeHandler(
    private val fragment: MyHitsFragment,
) : Function1<Int, Unit> {
    override fun invoke(statusCode: Int) {
        fragment.showServerError(statusCode, null)
        fragment.showEmptyMessage()
    }
}
