package recycler

import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.component.EmptyRecyclerView

/**
 * Forwards adapter changes to an EmptyRecyclerView so it recomputes its empty state; only full
 * changes, inserts and removals trigger this, not item updates or moves.
 */
class EmptyViewObserver(
    private val emptyView: EmptyRecyclerView
) : RecyclerView.AdapterDataObserver() {

    /**
     * A full onChanged and range inserts and removals refresh the empty state.
     */
    override fun onChanged() {
        super.onChanged()
        emptyView.updateEmptyState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        emptyView.updateEmptyState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        emptyView.updateEmptyState()
    }
}
