package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.util.DisplayUtils

/**
 * viewType decides which adapter `owner` is cast to. A mismatched pair throws ClassCastException
 * on click. Any value outside 0..13 is treated as ProgramDetailAdapter.
 */
class ItemClickListener2(val owner: ItemAdapter, val item: AdapterItem?, val position: Int, val viewType: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when(viewType) {
			0 -> (owner as FavoriteAdapter).listener.onItemRemove(item)
			1 -> (owner as CheckableListAdapter).listener.onItemClick(item)
			2 -> (owner as AlbumListAdapter).listener.onItemClick(item)
			3 -> (owner as ListItemAdapter).listener.onItemClick(position, item)
			4 -> (owner as ItemListAdapter).listener.onItemPlay(position, item)
			5 -> (owner as MusicAdapter).listener.onItemPlay(position)
			6 -> {
        val adp = owner as DownloadAdapter
				// Retry fires only when DisplayUtils.allowClick() permits it.
				if (DisplayUtils.allowClick()) {
					adp.listener.onRetry()
				}
			}
			7 -> (owner as MyHitsAdapter).listener.onPrimaryAction(position)
			8 -> (owner as MixedItemAdapter).listener?.onItemMove(position, item)
			// item must be non-null here, or the !! throws.
			9 -> (owner as MixedItemAdapter2).listener?.onProgramRecommendArtistClick(item!!["programRecommend"] as Program?)
			10 -> (owner as ItemAdapter2).listener?.onItemMove(position, item)
			11 -> (owner as ItemDeleteHandler).listener.onItemDelete(item)
			12 -> (owner as SearchAdapter).listener.onItemClick(item)
			13 -> (owner as ContentAdapter).listener.onItemViewClick(view, item)
			else -> (owner as ProgramDetailAdapter).listener.onItemClick(position, item)
		}
	}
}
