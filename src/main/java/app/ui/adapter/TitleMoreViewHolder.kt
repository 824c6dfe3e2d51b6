/*
 * Shows a category title and a "more" label whose visibility depends on the item's "next_id"
 * entry. The class is open and is extended by FullSpanTitleMoreViewHolder.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

open class TitleMoreViewHolder(context: Context?) :
    BaseViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_title_more, null
        )
    ) {
    val titleText: TextView = itemView.findViewById(R.id.text_title)!!
    val moreText: TextView = itemView.findViewById(R.id.text_more)!!

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        // An empty or missing category leaves the title text as it was.
        val title = adapterItem?.get("category") as String?
        if (!TextUtils.isEmpty(title)) {
            titleText.text = title
        }
        // The more label shows only for a non-negative next_id: 0 shows it, while -1 or a missing
        // entry hides it.
        val nextId = adapterItem?.get("next_id") as Int?
        if (nextId != null && nextId >= 0) {
            moreText.visibility = View.VISIBLE
        } else {
            moreText.visibility = View.GONE
        }
    }
}
