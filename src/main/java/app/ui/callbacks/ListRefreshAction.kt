/*
 * Refreshes the fragment's list each time a Unit value arrives.
 */
package app.ui.callbacks

internal class ListRefreshAction(private val fragment: ComponentHostOne): (Unit)-> Unit {
    override fun invoke(p1: Unit) {
        fragment.refreshList()
    }

}
