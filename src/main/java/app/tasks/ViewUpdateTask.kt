package app.tasks

import android.content.Context
import app.adapter.ClickableItemAdapter
import app.ui.AlbumListFragment
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager

/**
 * Runnable that performs one of several deferred actions, selected by [opcode],
 * on [target] with [payload].
 */
class ViewUpdateTask(@JvmField val opcode: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    /**
     * Each opcode casts target and payload to fixed types, so a mismatched pair throws
     * ClassCastException when the task runs.
     */
    override fun run() {
        when (opcode) {
            7 -> {
                val fragment = target as AlbumListFragment
                val context = payload as Context
                // Every recyclerView access is null-safe, so a fragment without a list view is
                // skipped silently, including the refresh.
                fragment.emptyRecyclerView?.layoutManager = NoMarginLinearLayoutManager(context)
                if (fragment.emptyRecyclerView?.adapter == null) {
                    val itemAdapter = ClickableItemAdapter(context, fragment.items ?: ArrayList(), fragment.callback)
                    fragment.adapter = itemAdapter
                    fragment.emptyRecyclerView?.adapter = itemAdapter
                }
                fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
