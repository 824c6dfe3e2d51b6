/*
 * Forwards each non-null loading value to the BGM view model's load and ignores null.
 */
package app.ui.callback

class SearchLoadingObserver(val fragment: SearchBgmFragment) : (Boolean?) -> Unit {

    override fun invoke(it: Boolean?) {
        it?.let {
            fragment.run {
                bgmViewModel.load(it)
            }
        }
    }
}
