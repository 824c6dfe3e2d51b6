package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class CheckableListButtonListener(val owner: CheckableListAdapter, val item: AdapterItem, val position: Int, val viewType: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		// 0 is the play button. Any other viewType reports the favourite button with its position.
		when(viewType) {
			0 -> owner.listener.onItemAction(item)
			else -> owner.listener.onFavoriteClick(position, item)
		}
	}
}
