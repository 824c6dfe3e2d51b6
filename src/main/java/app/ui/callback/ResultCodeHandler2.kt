package app.ui.callback

import androidx.lifecycle.Observer

class ResultCodeHandler2 internal constructor(val fragment: PlaylistFragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        // 更新中の表示を停止
        fragment.baseBinding.swipeRefresh.isRefreshing = false
        fragment.initPager()
        fragment.showResultCode(value, null)
        // Cleared last, after the pager and result are updated.
        fragment.playlistsViewModel.isLoading = false
    }
}
