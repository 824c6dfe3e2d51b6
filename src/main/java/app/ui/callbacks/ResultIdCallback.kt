/*
 * Hides progress and shows the MyHits error for the id; a null id throws.
 */
package app.ui.callbacks

class ResultIdCallback(
    private val output: TabFragment,
) : Function1<Int?, Unit> {

    override fun invoke(resultId: Int?) {
        output.hideProgress()
        output.showMyHitsError(resultId!!)
    }
}
