/*
 * Clears the loading flag, then, if another page exists and is needed, resets the scroll total and
 * requests it.
 */
package app.ui.callback

class LoadMoreHandler(val f: SearchBgmFragment) : (Unit) -> Unit {
    override fun invoke(p1: Unit){
        f.bgmViewModel.isLoading = false
        if (!f.bgmViewModel.isLastPage && f.bgmViewModel.needsLoadMore) {
            f.scrollListener?.previousTotal = 0
            f.bgmViewModel.requestPickups(true)
        }
    }
}
