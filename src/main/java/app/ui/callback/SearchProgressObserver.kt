/*
 * Passes non-null values to bgmViewModel.load and ignores null.
 */
package app.ui.callback

class SearchProgressObserver(val fragment: SearchBgmFragment) : (Boolean?) -> Unit {
    override fun invoke(it: Boolean?) {
        it?.let {
            fragment.bgmViewModel.load(it)
        }
    }
}
