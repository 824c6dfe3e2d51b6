package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program

// adapterItem and position are accepted but not kept; the click works on item
class DelegatingClickListener(
    private val view: ItemAdapter?,
    adapterItem: AdapterItem?,
    position: Int,
    item: Any?,
    type: Int
) : View.OnClickListener {
    private val type: Int
    private val item: Any?

    init {
        this.type = type
        this.item = item
    }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Type 0 requires view to be a HomeSectionItemAdapter and item to be an AdapterItem, or
                // the cast throws. A null programListener makes the click a no-op.
                val adapter = view as HomeSectionItemAdapter
                val item = item as AdapterItem
                val programListener = adapter.programListener
                programListener?.onMusicClick(item["music"] as Music?, adapter.viewMode)
            }

            else -> {
                // Every non-zero type requires a ContentAdapter and a Program.
                val adapter = view as ContentAdapter
                val program = item as Program
                adapter.listener.onProgramRecommendArtistClick(program)
            }
        }
    }
}
