/*
 * Forwards list-diff updates to a PlaylistBackupAdapter, adding adapter.headerCount() to every
 * position so that the rows placed ahead of the list are not disturbed. Insertions also save the
 * layout manager's state before the notify call and restore it afterwards.
 */
package app.adapter

import android.os.Parcelable
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

class AdapterUpdateCallback(private val recyclerView: RecyclerView?, private val adapter: PlaylistBackupAdapter) :
    ListUpdateCallback {
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // With headerCount() of 1, a change at list position 0 is reported as adapter row 1.
        adapter.notifyItemRangeChanged(position + adapter.headerCount(), count)
    }

    override fun onInserted(position: Int, count: Int) {
        val startPosition = position + adapter.headerCount()
        // 挿入でスクロール位置が変わらないよう、通知前の状態を退避して復元する
        val state: Parcelable? = recyclerView?.layoutManager?.onSaveInstanceState()
        adapter.notifyItemRangeInserted(startPosition, count)
        // Without a RecyclerView or a layout manager, state is null, so only the notify call runs.
        if (state != null && recyclerView != null) {
            recyclerView.layoutManager?.onRestoreInstanceState(state)
        }
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + adapter.headerCount(), toPosition + adapter.headerCount())
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + adapter.headerCount(), count)
    }
}
