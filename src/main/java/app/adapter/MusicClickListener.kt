/*
 * Click listener with two modes chosen by its constructor. Mode 0 adds a song to My Hits through
 * ItemListAdapter's listener, and mode 1 reports a program click to HomeSectionItemAdapter's
 * listener with that adapter's viewMode. Fields are typed Any? and cast back in onClick.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program

class MusicClickListener : View.OnClickListener {
	var viewType = -1
	var owner: Any? = null
	var extra: Any? = null
	var item: AdapterItem? = null
	var position: Int = 0

	/**
	 * Stores the Music as owner, the ItemListAdapter in extra and the Int as position.
	 */
	constructor(owner: Music?, position: ItemListAdapter, item: AdapterItem?, extra: Int) {
		this.viewType = 0
		this.owner = owner
		this.extra = position
		this.item = item
		this.position = extra
	}

	constructor(owner: HomeSectionItemAdapter, item: AdapterItem?, position: Int, extra: Program) {
		this.viewType = 1
		this.owner = owner
		this.item = item
		this.position = position
		this.extra = extra
	}

	override fun onClick(view: View) {
		when(viewType) {
			0 -> {
        val music: Music? = owner as Music?
        val btnControl: ItemListAdapter = extra as ItemListAdapter
				// 未登録(または曲情報なし)の場合のみ追加する
				if (music?.isMyHits != true) {
					btnControl.listener.onItemAdd(position, item)
				}
			}
			else -> {
        val owner = owner as HomeSectionItemAdapter
        val extra = extra as Program
				owner.listener?.onProgramClick(extra, owner.viewMode)
			}
		}
	}
}
