/*
 * Home section holding one horizontal list titled by the home_view_recommend string. It gives
 * HomeSectionHolder fixed section and item-type values, and the "programRecommend" key under which
 * updateItems puts each outline entry into its own item.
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

class RecommendHolder @SuppressLint("InflateParams")
constructor(context: Context, listener: ContentAdapter.ContentListener, sectionId: Int,
            sharedPool: RecyclerView.RecycledViewPool) :
    HomeSectionHolder(LayoutInflater.from(context).
    inflate(R.layout.item_horizontal_scroll_recommend, null), context,
        listener, sectionId, sharedPool) {

    /**
     * Returns 805 regardless of the constructor's sectionId, matching the value passed to the
     * adapter.
     */
    override val sectionId: Int
        get() = 805

    override val itemType: Int
        get() = 313

    override val key: String
        get() = "programRecommend"

    override fun createAdapter(): ItemAdapter {
        return HomeSectionItemAdapter(context, ArrayList(),
            listener, 805)
    }

    /**
     * Invoked by the base init, so only itemView is available here.
     */
    override fun prepare() {
        // セクションタイトルの変更
        itemView.findViewById<TextView>(R.id.section_title)!!.setText(R.string.home_view_recommend)
    }

    /**
     * The base calls this again after an empty placeholder to restore this manager.
     */
    override fun setupLayoutManager() {
        recyclerView?.layoutManager = HomeSectionLinearLayoutManager(itemView.context,
            1)
    }

    override fun onAdapterReady() {
    }

    /**
     * This does nothing; the list is filled through updateItems.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
