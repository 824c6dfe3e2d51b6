/*
 * Configures the home screen's new-playlist section. It sets the section title, builds a
 * HomeSectionItemAdapter over an empty list with section id 807, and installs a
 * HomeSectionLinearLayoutManager on the inherited recyclerView. The data-handling hooks are empty.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.HomeSectionLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

class NewPlaylistSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context, listener: ContentAdapter.ContentListener?,
    itemType: Int, viewPool: RecyclerView.RecycledViewPool?,
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_content, null),
    context,
    listener,
    itemType,
    viewPool
) {
    private val title: TextView = itemView.findViewById(R.id.section_title)!!
    private val next = itemView.findViewById<TextView>(R.id.section_next)!!

    override val itemType: Int
        get() = 251

    /**
     * key and itemType equal those of ProgramRankingSectionViewHolder; only sectionId, 807 here,
     * tells the two apart.
     */
    override val key: String
        get() = "program"
    override val sectionId: Int
        get() = 807

    init {
        title.setText(R.string.home_view_new_playlist)
    }

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        val data = ArrayList<AdapterItem>()
        return HomeSectionItemAdapter(context, data, listener, 807)
    }

    override fun setupLayoutManager() {
        // Passes 1 where BannerSectionViewHolder passes 2 to the same layout manager.
        val lm: RecyclerView.LayoutManager =
            HomeSectionLinearLayoutManager(itemView.context, 1)
        // With a null recyclerView no layout manager is installed.
        recyclerView?.layoutManager = lm
    }

    override fun prepare() {}
    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}
}
