/*
 * Lets the user reorder the My Hits edit list by dragging. Only MyHitsEditHolder rows get up/down
 * drag flags and a right swipe flag. Each accepted move swaps two entries in the view model's
 * selectedItems and tells the fragment's adapter. Adapter positions count header rows, so each
 * move subtracts the header count to get list indices.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.library.adapter.MyHitsEditHolder
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel
import java.util.Collections

class MyHitsDragCallback(
    private val fragment: TabFragment,
    private val viewModel: MyHitsEditViewModel
) : ItemTouchHelper.Callback() {
    /**
     * With long press off, a drag starts only through an explicit ItemTouchHelper.startDrag call.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Any other holder type, such as a header row, gets no flags and cannot be dragged or
        // swiped.
        val swipeFlags = if (viewHolder is MyHitsEditHolder) ItemTouchHelper.RIGHT else 0
        val dragFlags = if (viewHolder is MyHitsEditHolder) ItemTouchHelper.UP.or(ItemTouchHelper.DOWN) else 0
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags).or(makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, swipeFlags))
    }
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = source.adapterPosition
        val toPosition = target.adapterPosition
        // With no adapter the move is reported as handled, but nothing changes.
        fragment.musicAdapter ?: return true
        val headers = fragment.musicAdapter?.headerCount() ?: 0
        val listSize = fragment.musicAdapter?.getListSize() ?: 0
        // Example: with 1 header and 5 items, targets 1 through 5 are valid, while target 0 or 6
        // is refused without a swap.
        val outOfRange = toPosition < headers || listSize + headers <= toPosition
        if (outOfRange) {
            return true
        } else {
            // MyHitsListHandler builds the adapter over this same selectedItems list, so each
            // single-step swap keeps the data in the order of the shown rows.
            Collections.swap(viewModel.selectedItems, fromPosition - headers, toPosition - headers)
            fragment.musicAdapter?.notifyItemMoved(fromPosition, toPosition)
            return true
        }
    }
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
    }
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
    }
}
