/*
 * Home section row whose title is the home_view_video_program string. It inflates the
 * horizontal-scroll layout and supplies HomeSectionHolder with a fixed type, id and key, a layout
 * manager and an adapter that starts empty. Bind does nothing here.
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

/**
 * 動画（番組）のViewHolder
 */
class VideoProgramSectionHolder @SuppressLint("InflateParams")
constructor(
    context : Context,
    listener: ContentAdapter.ContentListener?,
    sectionId: Int,
    pool :RecyclerView.RecycledViewPool?
)
    : HomeSectionHolder(
    LayoutInflater.from(context).inflate(R.layout.item_horizontal_scroll_content, null),
    context,
    listener,
    sectionId,
    pool
) {

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
    }

    init {
        val sectionTitle = itemView.findViewById<TextView>(
            R.id.section_title)!!
        sectionTitle.setText(R.string.home_view_video_program)
    }

    /**
     * itemType, sectionId and the section argument passed to the adapter all use the same
     * constant. The sectionId override returns it whatever sectionId the constructor received.
     */
    override val itemType: Int
        get() = 821

    override val sectionId: Int
        get() = 821

    override val key: String
        get() = "videoProgram"

    override fun setupLayoutManager() {
        val linearLayoutManager = HomeSectionLinearLayoutManager(itemView.context, 3)
        recyclerView?.setLayoutManager(linearLayoutManager)
    }

    /**
     * The adapter starts with an empty list, and this holder adds no items to it.
     */
    override fun createAdapter(): ItemAdapter {
        val itemList = ArrayList<AdapterItem>()
        return HomeSectionItemAdapter(
            context,
            itemList, listener,
            821
        )
    }

    override fun onAdapterReady() {
    }

    override fun prepare() {
    }

}
