/*
 * Asks the owning fragment to refresh its list each time it is invoked.
 */
package app.ui.callbacks

import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class ListRefreshHandler(private val owner: CloudRightsFragment) :
    (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        owner.refreshList()
    }
}
