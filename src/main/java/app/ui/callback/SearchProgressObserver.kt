package app.ui.callback

class SearchProgressObserver(val fragment: PagedListFragment) : (Boolean?) -> Unit {
    override fun invoke(it: Boolean?) {
        // Null emissions are ignored; only a definite flag reaches load.
        it?.let {
            fragment.viewModel.load(it)
        }
    }
}
