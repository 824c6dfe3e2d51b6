/*
 * Pushes a download progress percentage into the cloud-rights screen's list adapter, then
 * refreshes the list.
 */
package app.ui.callbacks

import app.adapter.DownloadAdapter
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class ProgressObserver(private val fragment: CloudRightsFragment) : (Int) -> Unit {

    override fun invoke(percent: Int) {
        val adapter = fragment.binding.recyclerInclude.recyclerView.adapter
        // Any other adapter type, or none, skips the update, but refreshList still runs.
        val reloadAdapter = adapter as? DownloadAdapter
        reloadAdapter?.progressLevel = percent

        fragment.refreshList()
    }
}
