/*
 * Clears the owning fragment's refreshing flag each time it is invoked.
 */
package app.ui.callbacks

class FlagResetHandler(
    private val owner: FavoriteMusicFragment
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        owner.refreshing = false
    }
}
