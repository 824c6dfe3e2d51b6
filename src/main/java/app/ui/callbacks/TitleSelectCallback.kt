package app.ui.callbacks

class TitleSelectCallback(private val owner: FragmentEntryPointA) : (String) -> Unit {
    /**
     * Each selected URL is forwarded to the owner's popup web view with the flag set to true.
     */
    override fun invoke(url: String) {
        owner.openPopupWeb(url, true)
    }
}
