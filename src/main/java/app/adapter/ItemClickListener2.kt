package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.util.DisplayUtils

/**
 * viewType decides which adapter `owner` is cast to. A mismatched pair throws ClassCastException
 * on click; any value without a case is taken as a VideoProgramPageAdapter row and ignored when it is
 * not one.
 */
class ItemClickListener2(val owner: ItemAdapter, val item: AdapterItem?, val position: Int, val viewType: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when(viewType) {
			1 -> (owner as CheckableListAdapter).listener.onItemClick(item)
			4 -> (owner as ItemListAdapter).listener.onItemPlay(position, item)
			5 -> (owner as MusicAdapter).listener.onItemPlay(position)
			// A row of My Hits in play state 4.
			6 -> {
				val adp = owner as MyHitsNowPlayingAdapter
				// The action fires only when DisplayUtils.allowClick() permits it.
				if (item != null && DisplayUtils.allowClick()) {
					adp.listener.onItemAction(position, item)
				}
			}
			7 -> (owner as MyHitsAdapter).listener.onPrimaryAction(position)
			8 -> (owner as MixedItemAdapter).listener?.onItemMove(position, item)
			// item must be non-null here, or the !! throws.
			9 -> (owner as HomeSectionItemAdapter).listener?.onProgramRecommendArtistClick(item!!["programRecommend"] as Program?)
			10 -> (owner as ProgramListAdapter).listener?.onItemMove(position, item)
			12 -> (owner as SearchAdapter).listener.onHistoryItemClick(item)
			13 -> (owner as ContentAdapter).listener.onItemViewClick(view, item)
			else -> (owner as? VideoProgramPageAdapter)?.listener?.onItemClicked(item)
		}
	}
}
