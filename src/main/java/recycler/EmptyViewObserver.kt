package recycler

import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.component.EmptyRecyclerView

class EmptyViewObserver(
    private val emptyView: EmptyRecyclerView
) : RecyclerView.AdapterDataObserver() {

    /**
     * Only a full onChanged refreshes the empty state; range notifications do not.
     */
    override fun onChanged() {
        super.onChanged()
        emptyView.updateEmptyState()
    }
}
