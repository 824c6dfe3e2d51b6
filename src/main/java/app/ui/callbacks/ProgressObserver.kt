package app.ui.callbacks

import app.adapter.DownloadAdapter

class ProgressObserver(private val fragment: CloudRightsFragment) : (Int) -> Unit {

    override fun invoke(percent: Int) {
        val adapter = fragment.binding.toolbarBinding.recyclerView.adapter
        // The cast gives null for any other adapter type. In that case only refreshProgress runs.
        val reloadAdapter = adapter as? DownloadAdapter
        reloadAdapter?.progressLevel = percent

        fragment.refreshProgress()
    }
}
