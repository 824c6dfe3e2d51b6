/*
 * Inflates a header row that holds one checkbox and exposes it so the owning adapter can read it
 * or listen to it. bind never touches the checkbox.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class DownloadedOnlyHeaderViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_downloaded_only, null)) {
    /**
     * Check UI.
     */
    val checkBox: CheckBox = itemView.findViewById(R.id.item_check)

    init {
        // Starts unchecked only when the holder is created; bind never resets it, so a checked
        // state persists across rebinds.
        checkBox.isChecked = false
    }

    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // nothing
    }
}
