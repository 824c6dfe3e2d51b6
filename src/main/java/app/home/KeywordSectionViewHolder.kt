/*
 * Configures the home screen's keyword section. The init block sets the section title and fixes
 * the list size, and createAdapter returns a HomeSectionItemAdapter over an empty list.
 * setupLayoutManager lays the items out in a horizontally scrolling staggered grid; key, section
 * id and item type are fixed values.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

internal class KeywordSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context, listener: ContentAdapter.ContentListener?,
    itemType: Int, viewPool: RecyclerView.RecycledViewPool?,
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_keyword, null),
    context, listener, itemType, viewPool
) {
    /**
     * Both lookups use !!, so construction throws if the layout lacks section_title or
     * recycler_view.
     */
    private val title: TextView = itemView.findViewById(R.id.section_title)!!
    private val rv = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!
    override val key: String
        get() = "keyword"
    override val sectionId: Int
        get() = 818
    override val itemType: Int
        get() = 818

    init {
        title.setText(R.string.home_view_keyword)
        rv.setHasFixedSize(true)
    }

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        val data = ArrayList<AdapterItem>()
        // 818 here matches both sectionId and itemType of this holder.
        return HomeSectionItemAdapter(context, data, listener, 818)
    }

    override fun setupLayoutManager() {
        // With HORIZONTAL orientation the span count is the number of rows, so keywords fill two
        // rows and scroll sideways.
        val lm = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerView?.layoutManager = lm
    }

    override fun prepare() {}

    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}
}
