/*
 * Stops the refresh indicator and resets progressLevel to 0 when the list's adapter is a
 * DownloadAdapter. It then reloads the list.
 */
package app.ui.callbacks

import app.adapter.DownloadAdapter
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

/**
 * リフレッシュ表示を終了してリストを更新するハンドラ.
 *
 */
class ListResetHandler(private val owner: CloudRightsFragment)
    : Function1<Unit, Unit> {

    override fun invoke(value: Unit) {
        owner.setRefreshing(false)
        owner.binding.recyclerInclude.recyclerView.run {
            (adapter as? DownloadAdapter)?.progressLevel = 0
        }
        owner.refreshList()
    }

}
