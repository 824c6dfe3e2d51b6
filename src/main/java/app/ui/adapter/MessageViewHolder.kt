/*
 * Shows a single message row, makes it span every column when the list uses a staggered grid, then
 * fills the text from the item's "message" entry.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class MessageViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, null)) {
    /**
     * Message TextView.
     */
    val messageText: TextView = itemView.findViewById(R.id.text_message)!!

    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        val message = item?.get("message") as String?
        val layoutParams = itemView.layoutParams
        // Existing staggered-grid params are marked full span and assigned back so the layout
        // picks up the change.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
            itemView.layoutParams = layoutParams
        } else if (layoutParams == null) {
            // An unattached view has no params yet, so fresh full-span params are built with full
            // width and wrapped height; params of any other type are left unchanged.
            val params = StaggeredGridLayoutManager.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.isFullSpan = true
            itemView.layoutParams = params
        }
        messageText.text = message
    }
}
