/*
 * Shows the received text, which may be null, in the fragment's month label.
 */
package app.ui.callback

class KeywordTextHandler(
    val fragment: MemoryFragment
) : Function1<String?, Unit> {
    override fun invoke(text: String?) {
        fragment.binding.monthText.text = text
    }
}
