package app.ui.callbacks

class PlayButtonStateLambda(
    val fragment: MyHitsFragment
) : Function1<Boolean, Unit> {

    override fun invoke(hasItems: Boolean) {
        val binding = fragment.binding
        // 0 and 8 are View.VISIBLE and View.GONE, so the header shows only when items exist.
        val noListItemsVisibility = if (hasItems) 0 else 8

        when (hasItems) {
            true -> {
                binding.includedEnv.playButton.setEnabled(true)
            }

            else -> {
                binding.includedEnv.playButton.setEnabled(false)
            }
        }

        fragment.binding.includedRecycler.listHeader.visibility = noListItemsVisibility

        val observer = binding.swipeRefresh.getViewTreeObserver()

        if (observer != null) {
            // Each call registers another LayoutListener on this observer.
            observer.addOnGlobalLayoutListener(
                LayoutListener(binding, fragment)
            )
        }
    }
}
