package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

/**
 * viewType 0 comes from HomeSectionItemAdapter and reports a recommend-artist click. 1 comes from
 * ContentAdapter and reports a program click with its position. item is ignored.
 */
class BannerClickListener : View.OnClickListener {
	var viewType = -1
	var owner:  ItemAdapter
	var program: Program
	var position: Int = 0

	constructor(owner: HomeSectionItemAdapter, item: AdapterItem, position: Int, extra: Program) {
		this.viewType = 0
		this.owner = owner
		this.position = position
		this.program = extra
	}

	/**
	 * Argument order differs from the other constructor: program comes before position.
	 */
	constructor(owner: ContentAdapter, item: AdapterItem, extra: Program, position: Int) {
		this.viewType = 1
		this.owner = owner
		this.program = extra
		this.position = position
	}

	override fun onClick(view: View) {
		when(viewType) {
			0 -> {
        val owner = owner as HomeSectionItemAdapter
				owner.listener?.onProgramRecommendArtistClick(program)
			}
			else ->  {
        val owner = owner as ContentAdapter
				owner.listener.onProgramClick(program, position)
			}
		}
	}
}
