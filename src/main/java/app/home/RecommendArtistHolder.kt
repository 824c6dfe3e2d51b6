/*
 * Home section with a horizontal list whose title is split over two text views. It supplies
 * HomeSectionHolder with fixed section and item-type values, and the "programRecommendArtist" key
 * that updateItems uses to store each outline entry in its own item.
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

class RecommendArtistHolder @SuppressLint("InflateParams")
constructor(context: Context, listener: ContentAdapter.ContentListener, sectionId: Int,
            sharedPool: RecyclerView.RecycledViewPool) :
    HomeSectionHolder(LayoutInflater.from(context).
        inflate(R.layout.item_horizontal_scroll_recommend_artist, null), context,
        listener, sectionId, sharedPool) {

    /**
     * Fixed at 806 whatever the constructor received; the adapter is built with the same value.
     */
    override val sectionId: Int
        get() = 806

    override val itemType: Int
        get() = 314

    override val key: String
        get() = "programRecommendArtist"

    override fun createAdapter(): ItemAdapter {
        return HomeSectionItemAdapter(context, ArrayList(),
            listener, 806)
    }

    /**
     * Runs inside the base constructor, before this class's fields exist.
     */
    override fun prepare() {
        // セクションタイトルの変更
        val top = itemView.findViewById<TextView>(R.id.section_title_top_part)!!
        // The !! throws at construction if the layout lacks either title part.
        val lower = itemView.findViewById<TextView>(R.id.section_title_lower_part)!!
        top.setText(R.string.home_view_recommend_artist_top_part)
        lower.setText(R.string.home_view_recommend_artist_lower_part)
    }

    /**
     * The base reapplies this after showing an empty placeholder, which brings back this manager
     * in place of the plain one.
     */
    override fun setupLayoutManager() {
        recyclerView?.layoutManager = HomeSectionLinearLayoutManager(
            itemView.context, 1)
    }

    override fun onAdapterReady() {
    }

    /**
     * This does nothing; content comes in through updateItems.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
