/*
 * Inflates a select-all header row with one checkbox, exposed so the owning adapter can read it or
 * listen to it. bind never touches the checkbox.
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
class SelectAllHeaderViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_select_all, null)) {
    /**
     * Check UI.
     */
    val checkBox: CheckBox = itemView.findViewById(R.id.item_check)

    init {
        // Starts unchecked only at creation; bind never resets it, so the user's choice survives
        // rebinds.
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
