/*
 * Clears the favorite music fragment's refreshing flag each time its Unit event arrives.
 */
package app.ui.callbacks

public class ResetFlagAction(
    public final val fragment: FavoriteMusicFragment
) : Function1<Unit, Unit> {
    public override fun invoke(unit: Unit) {
        fragment.refreshing = false
    }
}
