/*
 * Builds a home section with a fixed title, the view-more link hidden and a horizontal list. It
 * sets the base HomeSectionHolder's hooks: item type 251, key "program", section id 813, an
 * adapter tagged 813 and a layout manager. prepare, bind and onAdapterReady are empty, so this
 * holder puts no items into the list itself.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.HomeSectionLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

/**
 * Section 813: programs picked at random (randomPickupProgramList), as program cards.
 */
class DownloadSectionViewHolder @SuppressLint("InflateParams") constructor(
    context: Context, listener: ContentAdapter.ContentListener?,
    itemType: Int, viewPool: RecyclerView.RecycledViewPool?,
) : HomeSectionHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_content, null),
    context,
    listener,
    itemType,
    viewPool
) {
    /**
     * The !! throws at construction if the inflated layout has no section_title view.
     */
    private val title: TextView = itemView.findViewById(R.id.section_title)!!

    override val itemType: Int
        get() = 251

    override val key: String
        get() = "program"
    override val sectionId: Int
        get() = 813

    /**
     * init runs after the base constructor, so itemView is already inflated here.
     */
    init {
        title.setText(R.string.home_view_random_pickup)
        // Random picks have no list of their own to see.
        itemView.findViewById<View>(R.id.layout_view_more).visibility = View.GONE
    }

    override fun onAdapterReady() {}
    override fun createAdapter(): ItemAdapter? {
        // A new adapter starts with an empty list each time it is created.
        return HomeSectionItemAdapter(context, ArrayList(), listener, 813)
    }

    override fun setupLayoutManager() {
        recyclerView?.layoutManager = HomeSectionLinearLayoutManager(itemView.context, 1)
    }

    override fun prepare() {}
    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {}
}
