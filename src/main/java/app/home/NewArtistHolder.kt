/*
 * Home section with a single horizontal list titled by the home_view_new_artist string. It gives
 * HomeSectionHolder fixed section and item-type values, and the "program" key under which
 * updateItems stores each outline entry in its own item.
 */
package app.home

import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.HomeSectionLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem

class NewArtistHolder @SuppressLint("InflateParams")
constructor(context: Context, listener: ContentAdapter.ContentListener, sectionId: Int,
            sharedPool: RecyclerView.RecycledViewPool
) : HomeSectionHolder(LayoutInflater.from(context).
    inflate(R.layout.item_horizontal_scroll_content, null),
    context, listener, sectionId, sharedPool) {

    /**
     * Fixed at 808 regardless of the constructor argument; the adapter receives the same value.
     */
    override val sectionId: Int
        get() = 808

    override val itemType: Int
        get() = 251

    override val key: String
        get() = "program"

    override fun createAdapter(): ItemAdapter {
        return HomeSectionItemAdapter(context, ArrayList(),
            listener, 808)
    }

    /**
     * Called from the base constructor, so it may rely only on itemView.
     */
    override fun prepare() {
        // セクションタイトルの変更
        itemView.findViewById<TextView>(R.id.section_title)!!.setText(R.string.home_view_new_artist)
    }

    /**
     * The base applies this at construction and again after an empty placeholder.
     */
    override fun setupLayoutManager() {
        recyclerView?.layoutManager = HomeSectionLinearLayoutManager(itemView.context,
            1)
    }

    override fun onAdapterReady() {
    }

    /**
     * This does nothing; items reach the section through updateItems.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
