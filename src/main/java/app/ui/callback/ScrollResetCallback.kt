package app.ui.callback

class ScrollResetCallback(val fragment: PlaylistFragment) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        fragment.viewModel.isRefreshing = false
        if (!fragment.viewModel.fromAPI && fragment.viewModel.forceAPIRefresh) {
            // previousTotal is reset before requesting so the scroll listener's count starts over.
            fragment.scrollListener?.previousTotal = 0
            fragment.viewModel.requestPrograms()
        }
    }
}
