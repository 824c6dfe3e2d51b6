/*
 * RecyclerView that swaps visibility with a separate empty view according to its adapter's item
 * count. It also provides a scroll listener that calls onLoadMore when the end of the list comes
 * into view. setAdapter moves an EmptyViewObserver from the old adapter to the new one, and
 * updateEmptyState acts only once both an adapter and an empty view are set.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import recycler.EmptyViewObserver
import app.util.Logger

class EmptyRecyclerView : androidx.recyclerview.widget.RecyclerView {

    private var emptyView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val emptyObserver = EmptyViewObserver(this)

    override fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?) {
        val oldAdapter = getAdapter()
        oldAdapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        // The observer is unhooked from the old adapter, and then fired once by hand, because
        // swapping adapters sends it no change event of its own.
        adapter?.registerAdapterDataObserver(emptyObserver)
        emptyObserver.onChanged()
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        updateEmptyState()
    }

    fun updateEmptyState() {
        val adapter = getAdapter()
        if (null != adapter && null != emptyView) {
            // An empty adapter hides the list with GONE and shows the empty view. Any item
            // reverses this.
            if (adapter.itemCount <= 0) {
                emptyView?.visibility = View.VISIBLE
                visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tracks paging with two values. loading blocks new requests until the item count grows past
     * previousTotal, and previousTotal records the count at the last request.
     */
    open class EndlessScrollListener(layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        private var visibleItemCount = 0
        private var totalItemCount = 0
        private var firstVisibleItem = 0
        var previousTotal = 0
        private var loading = true
        private val layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager

        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = layoutManager
            visibleItemCount = layoutManager.childCount
            totalItemCount = layoutManager.itemCount
            // Other layout managers leave firstVisibleItem at its last value, which starts at 0.
            if (layoutManager is LinearLayoutManager) {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            } else if (layoutManager is StaggeredGridLayoutManager) {
                // Staggered grids report one position per span, and only the first span's position
                // is used.
                firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null).get(0)
            }
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false
                }
            }
            val logLevel = Logger.logLevel
            // E.g. previousTotal 0, 20 items, first visible 12 and 8 visible: 20 <= 20, so
            // onLoadMore runs, loading becomes true and previousTotal becomes 20. No further call
            // happens until the count exceeds 20 and the end is reached again.
            if (!loading && totalItemCount <= firstVisibleItem + visibleItemCount && totalItemCount != previousTotal) {
                onLoadMore()
                loading = true
                previousTotal = totalItemCount
            }
        }

        /**
         * Empty here. A subclass supplies the loading of the next items.
         */
        open fun onLoadMore() {}

        init {
            // A null layout manager is replaced with a NoMarginLinearLayoutManager, so the field
            // is never null.
            this.layoutManager = layoutManager ?: NoMarginLinearLayoutManager(null)
        }
    }
}
