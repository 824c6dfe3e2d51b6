/*
 * Writes the received value, cast to a nullable String, into the fragment's text view.
 */
package app.ui.callback

class SearchTextBinder(
    private val fragment: SearchBgmFragment
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) = run {
        val url: String? = value as String?
        fragment.binding.textView.setText(url)
    }

}
