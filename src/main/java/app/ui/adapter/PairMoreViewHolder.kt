/*
 * Binds a two-text row from an android.util.Pair stored under "pair". It also shows a "more" label
 * when the item carries a non-negative "next_id".
 */
package app.ui.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Item line View controller of the multi-column list style.
 */
@StabilityInferred(parameters = 0)
class PairMoreViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pair_more, null)) {
    val flexText: TextView
    val fixText: TextView
    val moreText: TextView

    init {
        flexText = itemView.findViewById(R.id.text_flex)
        fixText = itemView.findViewById(R.id.text_fix)
        moreText = itemView.findViewById(R.id.text_more)
    }

    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // A missing pair leaves both texts as last bound; a null component appears as the text
        // "null" because toString is called on it.
        val pair = item?.get("pair") as Pair<*, *>?
        if (pair != null) {
            // Pair contents
            val flex = pair.first.toString()
            flexText.text = flex

            // 必ずテキストにする
            val fix = pair.second.toString()
            fixText.text = fix
        }
        // next_id must be an Int; null or negative hides the label, so 0 shows it and -1 hides it.
        val nextId = item?.get("next_id") as Int?
        if (nextId != null && nextId >= 0) {
            moreText.visibility = View.VISIBLE
        } else {
            moreText.visibility = View.GONE
        }
    }
} // class
