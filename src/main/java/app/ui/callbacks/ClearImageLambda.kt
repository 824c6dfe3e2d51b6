/*
 * Clears the fragment's background image and title text when invoked with Unit.
 */
package app.ui.callbacks

class ClearImageLambda(
    val fragment: MusicHistoryFragment,
) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        fragment.binding.imageTotalBackground.setImageResource(0)

        fragment.binding.textTitle.text = null
    }
}
