/*
 * Only hides the fragment's loading indicator and ignores the code value.
 */
package app.home

internal class LogTagHandler(
    private val fragment: HomeFragment
) : Function1<Int, Unit> {
    override fun invoke(logCode: Int) {
        fragment.hideLoading()
    }
}
