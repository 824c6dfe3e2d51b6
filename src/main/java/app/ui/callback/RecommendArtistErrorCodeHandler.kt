/*
 * Handles an error code by stopping the refresh spinner, showing the empty message and error
 * dialog, then clearing isFetching so fetching can start again.
 */
package app.ui.callback

import androidx.lifecycle.Observer

class RecommendArtistErrorCodeHandler internal constructor(val fragment: SearchRecommendArtistFragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        // 更新中の表示を停止
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.showEmptyMessage()
        fragment.showErrorDialog(value, null)
        fragment.recommendViewModel.isFetching = false
    }
}
