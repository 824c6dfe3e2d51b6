/*
 * Shows the My Hits fragment's empty message whenever a Unit event is delivered.
 */
package app.ui.callbacks

public class MyHitsEmptyListHandler(
    public final val fragment: MyHitsFragment
) : Function1<Unit, Unit> {
    public override fun invoke(unit: Unit) {
        fragment.showEmptyMessage()
    }
}
