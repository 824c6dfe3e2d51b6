/*
 * Supplies the home screen's banner section to the shared section holder. It reports a fixed key,
 * section id and item type, and builds a HomeSectionItemAdapter over an initially empty list. It
 * also installs a HomeSectionLinearLayoutManager on the inherited recyclerView; the remaining
 * hooks are empty.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.HomeSectionLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

class BannerSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context, listener: ContentAdapter.ContentListener?,
    itemType: Int, viewPool: RecyclerView.RecycledViewPool?,
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_banner_content, null),
    context,
    listener,
    itemType,
    viewPool
) {
    override val key: String
        get() = "banners"
    override val sectionId: Int
        get() = 810
    override val itemType: Int
        get() = 312

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        val data = ArrayList<AdapterItem>()
        // The adapter receives the same 810 that sectionId returns, so both refer to one section.
        return HomeSectionItemAdapter(context, data, listener, 810)
    }

    override fun setupLayoutManager() {
        val lm: RecyclerView.LayoutManager = HomeSectionLinearLayoutManager(
            itemView.context, 2
        )
        // With a null recyclerView the new layout manager is created but never installed.
        recyclerView?.layoutManager = lm
    }

    override fun prepare() {}
    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}
}
