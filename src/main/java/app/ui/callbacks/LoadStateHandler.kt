package app.ui.callbacks

import app.livedata.Event

class LoadStateHandler(
    private val owner: DetailFragment
) : (Event<Int>) -> Unit {
    override fun invoke(event: Event<Int>) {
        // 未処理のイベントの場合のみ内容を取り出す
        val content = if (event.hasBeenHandled) {
            null
        } else {
            event.hasBeenHandled = true
            event.content
        }
        content?.let {
            owner.apply {
                binding13.refreshLayout.isRefreshing = false
                showSections()
                showServerError(it, null)
            }
        }
    }
}
