/*
 * On each call, stops the swipe-refresh spinner and shows the music history sections again.
 */
package app.ui.callbacks

class MusicHistorySectionsHandler(
    private val owner: MusicHistoryFragment
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        owner.apply {
            binding.swipeRefresh.isRefreshing = false
            MusicHistoryFragment.showSections(this)
        }

    }
}
