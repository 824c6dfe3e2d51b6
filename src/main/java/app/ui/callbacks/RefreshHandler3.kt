package app.ui.callbacks

class RefreshHandler3(
    private val owner: DetailFragment
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        owner.apply {
            // Same as the load-state handler but with no server error shown.
            binding13.refreshLayout.isRefreshing = false
            showSections()
        }

    }
}
