/*
 * Builds the home screen's program ranking list. init attaches a SectionSnapHelper and a divider
 * to the inner list, sets the title and creates a main-thread Handler. createAdapter returns a
 * ProgramListAdapter whose clicks go through ProgramClickListener, which reads snapHelper and
 * listener back from this holder. updateItems calls the base updateItems, then posts the text
 * under playListRankingSummaryText into the subtitle.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.ProgramListAdapter
import app.snap.SectionSnapHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.RankingGridLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import recycler.SnapListDivider
import java.util.ArrayList

internal class ProgramRankingSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context, listener: ContentAdapter.ContentListener?,
    itemType: Int, viewPool: RecyclerView.RecycledViewPool?,
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_content, null), context, listener, itemType, viewPool
) {
    private val title: TextView = itemView.findViewById(R.id.section_title)!!
    private val subtitle: TextView = itemView.findViewById(R.id.section_subtitle)!!
    private val rv = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!

    /**
     * Same itemType and key as NewPlaylistSectionViewHolder; only sectionId 809 differs.
     */
    override val itemType: Int
        get() = 251

    /** ScrollHelper */
    val snapHelper: SectionSnapHelper

    override val key: String
        get() = "program"
    override val sectionId: Int
        get() = 809

    init {
        // ScrollHelperの設定
        snapHelper = SectionSnapHelper()
        // Cleared first because attachToRecyclerView throws IllegalStateException when the list
        // already has a fling listener.
        rv.onFlingListener = null
        snapHelper.attachToRecyclerView(rv)

        // Divider 設定
        val itemDecoration = SnapListDivider(context)
        rv.addItemDecoration(itemDecoration)

        // title 設定
        title.setText(R.string.home_view_program_ranking)
        // Runnables posted through this handler run on the main thread, which is where updateItems
        // sets the subtitle.
        handler = Handler(Looper.getMainLooper())
    }

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        val data = ArrayList<AdapterItem>()
        return ProgramListAdapter(this.context, data, true, ProgramClickListener(this)).apply {

            checkable = false
            selectedPosition = R.layout.item_program_line_home_ranking
        }
    }

    override fun setupLayoutManager() {
        val lm: RecyclerView.LayoutManager = RankingGridLayoutManager(itemView.context)
        recyclerView?.layoutManager = lm
    }

    override fun prepare() {}

    override fun updateItems(item: AdapterItem) {
        super.updateItems(item)

        // Without a summary entry only the base update happens; a non-String value throws
        // ClassCastException below.
        item["playListRankingSummaryText"] ?: return

        val summary = item["playListRankingSummaryText"] as String
        handler?.post { subtitle.text = summary }
    }

    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
