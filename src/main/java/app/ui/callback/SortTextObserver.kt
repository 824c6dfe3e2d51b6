/*
 * Writes each emitted string into GenerationFragment's textGeneration label.
 */
package app.ui.callback

class SortTextObserver(private val fragment: GenerationFragment): (String) -> Unit {
    override fun invoke(t: String) {
        fragment.binding.textGeneration.text = t
    }
}
