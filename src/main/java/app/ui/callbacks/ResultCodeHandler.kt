/*
 * Shows an error dialog for the code, then the empty message.
 */
package app.ui.callbacks

public class ResultCodeHandler(
    private val fragment: MyHitsFragment,
) : Function1<Int, Unit> {
    override fun invoke(errorCode: Int) {
        fragment.showErrorDialog(errorCode, null)
        fragment.showEmptyMessage()
    }
}
