/*
 * Takes a loaded item list, which may be null, and shows it in the video-history fragment's list,
 * then ends the refresh spinner.
 */
package app.ui.callbacks

import app.adapter.CheckableListAdapter
import com.ixvano.android.dhits.data.AdapterItem

class AdapterSetter(private val fragment: ProgramHistoryVideoFragment): (List<AdapterItem>?) -> Unit {
    override fun invoke(t: List<AdapterItem>?) {
        fragment.run {
            // A new adapter is built for every delivery instead of updating the previous one.
            adapter = CheckableListAdapter(requireContext(), t, false, adapterListener)
            binding.recyclerView.also {
                it.adapter = adapter
                it.adapter?.notifyDataSetChanged()
            }
            binding.swipeRefresh.isRefreshing = false
        }
    }

}
