/*
 * Scrolls the home recycler view back to its first position when invoked.
 */
package app.home

internal class ScrollToTopHandler(
    private val fragment: HomeFragment
) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        fragment.binding.recyclerInclude.recyclerView.scrollToPosition(0)
    }
}
