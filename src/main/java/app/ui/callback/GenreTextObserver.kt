/*
 * Writes each emitted string into MemoryFragment's yearText label.
 */
package app.ui.callback

class GenreTextObserver(private val fragment: MemoryFragment): (String) -> Unit {
    override fun invoke(t: String) {
        fragment.binding.yearText.text = t
    }
}
