package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ActionClickListener2(val owner: CheckableListAdapter, val item: AdapterItem, val position: Int, val viewType: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		// 0 opens the item. Any other viewType reports a check toggle with its position.
		when(viewType) {
			0 -> owner.listener.onItemClick(item)
			else -> owner.listener.onItemChecked(position, item)
		}
	}
}
