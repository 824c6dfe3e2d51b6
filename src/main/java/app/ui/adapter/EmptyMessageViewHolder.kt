/*
 * Shows a large empty-state row whose only content is a message text read from the bound item.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class EmptyMessageViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty_large, null)) {
    /**
     * Message TextView.
     */
    val messageText: TextView = itemView.findViewById(R.id.text_message)

    /**
     * Update the UI with the value.
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // A null item or an absent "message" entry gives null, which clears the text; a non-String
        // value under that key fails the cast.
        val message = item?.get("message") as String?
        messageText.text = message
    }
}
