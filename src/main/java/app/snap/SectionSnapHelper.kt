package app.snap

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a home ranking list to its nearest column after a fling. stopAnimation halts a running
 * fling or snap, so that a tap acts on the row under the finger.
 */
class SectionSnapHelper : LinearSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    fun stopAnimation() {
        recyclerView?.stopScroll()
    }
}
