package app.ui.callbacks

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PlaylistEditAdapter
import java.util.Collections

/**
 * アイテム編集用Callback
 */
class ItemMoveCallback(fragment: FragmentArgHolderTwo) : ItemTouchHelper.Callback() {
    private val owner: FragmentArgHolderTwo = fragment

    /**
     * A long press never starts a drag, so drags must be started explicitly on the
     * ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    /**
     * @param recyclerView RecyclerView
     * @param viewHolder DragableViewHolder
     * @return Int
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only edit rows can move: right swipe while idle, vertical drag while dragging. Other
        // holders return 0 and stay fixed.
        if (viewHolder is PlaylistEditAdapter.PlaylistEditViewHolder) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.RIGHT) or
                    makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        } else {
            return 0
        }
    }

    /**
     * Source Item が Target Item に Drop された場合に呼ばれる
     * @param recyclerView RecyclerView
     * @param source ViewHolder Move した View のViewHolder
     * @param target ViewHolder Drop 先の View のViewHolder
     */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from: Int = source.adapterPosition
        val to: Int = target.adapterPosition
        // nullチェック、アダブタセット
        val adapter = owner.musicAdapter ?: return false
        // Adapter positions include the header rows, so headerCount is subtracted to index
        // musicList. With one header, moving from 3 to 5 swaps musicList[2] and musicList[4].
        val startIndex: Int = adapter.headerCount() + 0
        // A drop onto a header or past the list end is ignored, yet the method still returns true.
        if (to >= startIndex && to < startIndex + adapter.listSize()) {
            Collections.swap(owner.viewModel.list, from - startIndex, to - startIndex)
            adapter.notifyItemMoved(from, to)
            // 編集フラグ更新
            owner.viewModel.initialized = true
        }
        return true
    }

    /**
     * アイテムが Swipe された場合に呼ばれる
     * @param viewHolder ViewHolder Swipe された View のホルダー
     * @param direction Int
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
