/*
 * Copies a checkbox state into the adapter's checked flag, then reports it to the adapter's
 * listener.
 */
package app.adapter

import android.widget.CompoundButton

class DownloadedOnlyCheckListener(val owner: CheckableListAdapter) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
		owner.checked = checked
		owner.listener.onCheckedChange(checked)
	}
}
