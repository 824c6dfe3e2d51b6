/*
 * Turns each list delivered for a RelationArtistFragment into a new ItemActionAdapter stored on
 * that fragment. A non-empty list is shown as is. An empty list shows a single message row
 * instead, but only when the view model's maintenanceList is null or empty too.
 */
package app.hilt

import app.adapter.ItemActionAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem

class MaintenanceListObserver(private val fragment: RelationArtistFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        (p1 as List<AdapterItem>?)?.let { list ->
            fragment.apply {
                // The adapter wraps a copy of the list, so later changes to the delivered list do
                // not reach it; this runs even when the list is empty.
                this.adapter = ItemActionAdapter(
                    requireContext(), ArrayList(list), adapterListener
                )
                if (list.size > 0) {
                    binding.toolbarBinding.recyclerView.adapter = adapter
                    binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()

                } else {
                    // isEmpty() != false holds for both a null value and an empty list.
                    if (viewModel.maintenanceList.value?.isEmpty() != false) {

                        val adapterList = arrayListOf<AdapterItem>()
                        var adapterItem = AdapterItem(297).also {
                            it["message"] = requireContext().getString(R.string.empty_common)
                        }
                        adapterList.add(adapterItem)

                        binding.toolbarBinding.recyclerView.run {
                            layoutManager = NoMarginLinearLayoutManager(fragment.context)

                        }
                        // An adapter already attached is kept and only refreshed below.
                        if (binding.toolbarBinding.recyclerView.adapter == null) {
                            // アダプター未設定の場合は作成し設定
                            this.adapter = ItemActionAdapter(
                                requireContext(), adapterList, adapterListener
                            )
                            binding.toolbarBinding.recyclerView.adapter = adapter
                        }
                        binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
