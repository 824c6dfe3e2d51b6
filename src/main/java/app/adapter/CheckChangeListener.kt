/*
 * Stores a toggle's new state under "checked" in the CloudRightsDeleteAdapter item at the holder's
 * adapter position; holder must be a non-null CheckableHolder, and rows with no item are skipped.
 */
package app.adapter

import android.widget.CompoundButton
import app.library.adapter.CheckableHolder
import app.viewholder.BaseViewHolder

class CheckChangeListener(
    val adapter: CloudRightsDeleteAdapter,
    val holder: BaseViewHolder?
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val item = adapter.getItem((holder as CheckableHolder?)!!.adapterPosition) ?: return
        item.put("checked", isChecked)
    }
}
