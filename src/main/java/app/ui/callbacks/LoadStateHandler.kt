/*
 * Consumes an Event carrying an error code only once. On first delivery it stops the refresh
 * spinner, shows the sections again and reports the code as a server error.
 */
package app.ui.callbacks

import app.livedata.Event

class LoadStateHandler(
    private val owner: MusicHistoryFragment
) : (Event<Int>) -> Unit {
    override fun invoke(event: Event<Int>) {
        // 未処理のイベントの場合のみ内容を取り出す
        val content = if (event.handled) {
            null
        } else {
            event.handled = true
            event.value
        }
        content?.let {
            owner.apply {
                binding.swipeRefresh.isRefreshing = false
                MusicHistoryFragment.showSections(this)
                showServerError(it, null)
            }
        }
    }
}
