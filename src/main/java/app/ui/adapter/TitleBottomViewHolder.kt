/*
 * Shows a title and an optional caution line from an android.util.Pair stored under the item's
 * "pair" key: first is the title and second is the caution.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class TitleBottomViewHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_title_bottom, null)
) {
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val cautionText: TextView = itemView.findViewById(R.id.text_caution)

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        adapterItem ?: return
        val pair = adapterItem["pair"] as Pair<Any, Any>? ?: return
        titleText.text = pair.first.toString()
        val caution = pair.second.toString()
        // Both halves are turned into text with toString, and an empty caution string hides the
        // caution view.
        if (!TextUtils.isEmpty(caution)) {
            cautionText.text = caution
            cautionText.visibility = View.VISIBLE
        } else {
            cautionText.visibility = View.GONE
        }
    }
}
