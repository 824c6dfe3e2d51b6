/*
 * Home-screen section that shows a horizontally scrolling banner list. It fills
 * HomeSectionHolder's hooks with fixed section and item-type values and the "banners" key, so
 * updateItems wraps each outline entry as an item of type 312 stored under that key.
 */
package app.home

import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import app.adapter.HomeSectionItemAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.HomeSectionLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem

class BannerSectionHolder @SuppressLint("InflateParams")
constructor(context: Context, listener: ContentAdapter.ContentListener, sectionId: Int,
            sharedPool: RecyclerView.RecycledViewPool) : HomeSectionHolder(
    LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_banner_content, null),
        context, listener, sectionId, sharedPool) {

    /**
     * Returns 814 whatever sectionId the constructor received; the adapter is given the same
     * value.
     */
    override val sectionId: Int
        get() = 814

    override val itemType: Int
        get() = 312

    override val key: String
        get() = "banners"

    override fun createAdapter(): ItemAdapter {
        return HomeSectionItemAdapter(context, ArrayList(),
            listener, 814)
    }

    /**
     * Runs from the base init, before this class's own fields exist, so it only touches itemView;
     * the title is made visible explicitly here.
     */
    override fun prepare() {
        // セクションタイトルの変更
        val temp = itemView.findViewById<TextView>(R.id.section_title)!!
        temp.setText(R.string.home_view_cm_campaign)
        temp.visibility = View.VISIBLE
    }

    /**
     * The base calls this again after an empty placeholder, which restores this manager.
     */
    override fun setupLayoutManager() {
        recyclerView?.layoutManager = HomeSectionLinearLayoutManager(itemView.context,
            2)
    }

    override fun onAdapterReady() {
    }

    /**
     * This does nothing; the section's content arrives through updateItems.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
