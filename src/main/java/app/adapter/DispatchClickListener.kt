/*
 * Routes a click to one adapter's listener, chosen by an action code: each code casts the owner to
 * the adapter class tied to it, so a mismatched owner throws a ClassCastException. Any code not
 * listed, such as 3, falls through to ContentAdapter's onAccountClick.
 */
package app.adapter

import android.view.View
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.AdapterItem

class DispatchClickListener(
    private val owner: ItemAdapter,
    private val item: AdapterItem?,
    private val position: Int,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The else branch also requires a non-null item, or it throws.
        when (action) {
            1 -> (owner as CheckableListAdapter).listener.onFavoriteClick(position, item)
            2 -> (owner as SingleActionAdapter).listener.onItemClicked(item)
            4 -> (owner as ExpandableTextAdapter).listener.onItemClicked(item)
            5 -> (owner as MusicAdapter).listener.onItemPlay(position)
            // The play button of a My Hits row; the callback is dropped when
            // DisplayUtils.allowClick() returns false.
            6 -> (owner as MyHitsNowPlayingAdapter).apply { if (DisplayUtils.allowClick()) item?.let { listener.onItemAction(position, it) } }
            7 -> (owner as ProgramListAdapter).apply { listener?.onItemClick(position, item) }
            8 -> (owner as ProgramPageAdapter).listener.onItemDetail(item)
            9 -> (owner as SearchAdapter).listener.onHistoryItemClick(item)
            else -> (owner as ContentAdapter).listener.onAccountClick(v, item!!)
        }
    }
}
