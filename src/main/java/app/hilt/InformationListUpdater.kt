/*
 * Shows a fetched item list in the fragment's recycler view, or an empty message when the list is
 * empty. A new adapter with a header item is built on each non-empty update.
 */
package app.hilt

import app.adapter.CloudItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * リストを更新する
 */
class InformationListUpdater(private val fragment: InformationListFragment) :
    (List<AdapterItem>?) -> Unit {
    override fun invoke(items: List<AdapterItem>?) {
        // The list must not be null; a null value throws.
        if (items!!.isEmpty()) {
            // With no context the fragment is detached, so the empty message is skipped.
            if (fragment.context != null) {
                val message = fragment.requireContext().getString(R.string.empty_common)
                fragment.showEmptyMessage(message)
            }
        } else {
            // Adapterを作成
            fragment.adapter = CloudItemAdapter(
                fragment.context, items,
                fragment.itemListener
            )

            // ヘッダーの追加
            fragment.adapter!!.headers.add(AdapterItem(17))

            // Adapter設定
            fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter
            // The new adapter is already attached, so this full refresh only forces a redraw.
            fragment.binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
