package app.ui.callback

class SortLabelHandler(val fragment: ArtistFragment) : Function1<String?, Unit> {
    /**
     * Mirrors each emitted sort label, including null, onto the secondary text.
     */
    override fun invoke(text: String?) {
        fragment.binding.textSecondary.text = text
    }
}
