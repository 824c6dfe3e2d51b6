/*
 * RecyclerView that snaps its scrolling with a PageSnapHelper and toggles a separate empty view by
 * adapter item count. An observer on the current adapter runs updateEmptyState again on full
 * changes, insertions and removals. Moves and in-place item changes do not trigger it.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.PageSnapHelper

class EmptySnapRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    private val snapHelper = PageSnapHelper()

    private val adapterObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching first and clearing onFlingListener lets the helper attach again each time the
        // view returns to a window, without meeting a fling listener left from the previous
        // attach.
        snapHelper.attachToRecyclerView(null)
        onFlingListener = null
        snapHelper.attachToRecyclerView(this)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter = getAdapter()
        oldAdapter?.unregisterAdapterDataObserver(adapterObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(adapterObserver)
        // Fires the observer once by hand, since the adapter swap itself sends it no change event.
        adapterObserver.onChanged()
    }


    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        updateEmptyState()
    }

    fun updateEmptyState() {
        val adapter = getAdapter()
        if (null != adapter && null != emptyView) {
            // E.g. an adapter with 0 items hides this list (GONE) and shows the empty view, and
            // one or more items reverse that. Nothing changes until both the adapter and the empty
            // view exist.
            if (adapter.itemCount <= 0) {
                emptyView?.visibility = View.VISIBLE
                this.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                this.visibility = View.VISIBLE
            }
        }
    }
}
