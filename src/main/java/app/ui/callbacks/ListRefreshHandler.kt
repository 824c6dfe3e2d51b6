package app.ui.callbacks

class ListRefreshHandler(private val owner: CloudRightsFragment) :
    (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // Every event reloads the list; the argument is never inspected.
        owner.refreshList()
    }
}
