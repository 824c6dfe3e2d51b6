/*
 * Reflects whether the fragment's list has items in its play controls: both play buttons are
 * enabled or disabled together, and the header play layout's visibility is set from the same flag.
 * It then queues a ProgressOffsetListener, bound to the binding and fragment, on the swipe refresh
 * view's layout observer.
 */
package app.ui.callbacks

class PlayButtonStateLambda(
    val fragment: MyHitsFragment
) : Function1<Boolean, Unit> {

    override fun invoke(hasItems: Boolean) {
        val binding = fragment.binding
        val noListItemsVisibility = if (hasItems) 0 else 8

        when (hasItems) {
            true -> {
                binding.buttonPlay.setEnabled(true)
                binding.buttonShufflePlay.setEnabled(true)
            }

            else -> {
                binding.buttonPlay.setEnabled(false)
                binding.buttonShufflePlay.setEnabled(false)
            }
        }

        fragment.binding.layoutHeaderPlay.visibility = noListItemsVisibility

        val observer = binding.swipeRefresh.getViewTreeObserver()

        if (observer != null) {
            // Each call registers another listener on this observer; it removes itself once run.
            observer.addOnGlobalLayoutListener(
                ProgressOffsetListener(binding, fragment)
            )
        }
    }
}
