/*
 * Any observed value makes the fragment show its licence message.
 */
package app.ui.callbacks

class RefreshHandler(private val fragment: FavoriteVideoFragment) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        fragment.showLicenceMessage()
    }
}
