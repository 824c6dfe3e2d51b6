package app.ui

class IndexHandler(
    private val fragment: HiltBaseFragmentTargetC
) : Function1<Int, Unit> {
    /**
     * Every value is shown as a server error, with no filtering.
     */
    override operator fun invoke(value: Int) {
        fragment.showServerError(value, null)
    }
}
