package app.ui.callback

class SearchTextBinder(
    private val fragment: SearchBgmFragment
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) = run {
        // Non-String values throw, and null is passed to setText as-is.
        val url: String? = p1 as String?
        fragment.binding.textView.setText(url)
    }

}
