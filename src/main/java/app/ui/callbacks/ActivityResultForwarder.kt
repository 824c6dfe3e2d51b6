/*
 * Forwards an integer code to the list fragment's error dialog, without extra data.
 */
package app.ui.callbacks

class ActivityResultForwarder(
    private val fragment: MusicListFragment,
): Function1<Int, Unit> {
    override operator fun invoke(it: Int) {
        fragment.showErrorDialog(it, null)
    }
}
