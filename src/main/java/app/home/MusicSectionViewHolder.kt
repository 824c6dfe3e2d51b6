/*
 * Builds the home screen's song ranking list. init attaches a SectionSnapHelper and a divider to
 * the inner list and sets the title. createAdapter returns an ItemListAdapter whose row actions go
 * through MusicItemClickListener, which reads snapHelper and listener back from this holder.
 * updateItems calls the base updateItems, then shows the text under myhitsRankingSummaryText as
 * the subtitle.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.ItemListAdapter
import app.snap.SectionSnapHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.RankingGridLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import recycler.SnapListDivider
import java.util.ArrayList

internal class MusicSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context,
    listener: ContentAdapter.ContentListener?,
    itemType: Int,
    viewPool: RecyclerView.RecycledViewPool?
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_content, null),
    context,
    listener,
    itemType,
    viewPool
) {
    private val title: TextView = itemView.findViewById(R.id.section_title)!!
    private val subtitle: TextView = itemView.findViewById(R.id.section_subtitle)!!
    private val rv = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!

    /** ScrollHelper */
    val snapHelper: SectionSnapHelper

    override val itemType: Int
        get() = 287

    override val key: String
        get() = "music"
    override val sectionId: Int
        get() = 811

    init {
        // ScrollHelperの設定
        snapHelper = SectionSnapHelper()
        // attachToRecyclerView throws IllegalStateException when a fling listener is already set,
        // so any existing one is cleared first.
        rv.onFlingListener = null
        snapHelper.attachToRecyclerView(rv)

        // Divider 設定
        val itemDecoration = SnapListDivider(context)
        rv.addItemDecoration(itemDecoration)

        // title 設定
        title.setText(R.string.home_view_my_hits_ranking)
    }

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        val data = ArrayList<AdapterItem>()
        // Passing this lets every row action stop snapHelper and reach the section listener.
        val listener: ItemListAdapter.ItemActionListener = MusicItemClickListener(this)
        return ItemListAdapter(this.context, data, true, listener).apply {

            showHeader = false
            showFooter = true
            layoutRes = R.layout.item_music_line_home_ranking
        }
    }

    override fun setupLayoutManager() {
        val lm: RecyclerView.LayoutManager = RankingGridLayoutManager(itemView.context)
        recyclerView?.layoutManager = lm
    }

    override fun prepare() {}

    override fun updateItems(item: AdapterItem) {
        super.updateItems(item)

        // With no summary entry the subtitle stays unchanged; a non-String value throws
        // ClassCastException at the cast below.
        item["myhitsRankingSummaryText"] ?: return

        val summary = item["myhitsRankingSummaryText"] as String
        // The text is set only through handler, so nothing happens while handler is null; this
        // class never assigns handler itself.
        handler?.post { subtitle.text = summary }
    }

    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
