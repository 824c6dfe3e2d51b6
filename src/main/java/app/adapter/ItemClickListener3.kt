/*
 * Forwards a row click to the listener of its owning adapter, picking the adapter type and
 * callback by actionId. The owner is cast per branch, so it must match the actionId. The item and
 * position are fixed when the listener is built, not read again at click time.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ItemClickListener3(
        val owner: ItemAdapter,
        val item: AdapterItem,
        val position: Int,
        val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {

        when (actionId) {
            0 -> {
                // This listener is nullable, so a missing listener drops the click.
                val listener = (owner as ArtistAdapter).listener
                listener?.onItemClick(position, item)
            }
            1 -> {
                val listener = (owner as MainListAdapter).listener
                listener.onItemClick(item)
            }
            2 -> {
                val listener = (owner as ItemListAdapter).listener
                listener.onItemAdd(position, item)
            }
            3 -> {
                val listener = (owner as ExpandableTextAdapter).listener
                listener.onFavoriteClicked(position, item)
            }
            4 -> {
                val listener = (owner as PlaylistAdapter).listener
                listener.onPlaylistSelected(item)
            }
            5 -> {
                (owner as ProgramPageAdapter).listener.onItemAdd(item)
            }
            // position is the value captured at construction; a null choiceListener ignores the
            // click.
            6 -> {
                (owner as SingleChoiceAdapter).choiceListener?.onSelect(position)
            }
            else -> {
                // Every actionId other than 0 to 6 is treated as a card selection.
                val listener = (owner as CardListAdapter).listener
                listener.onCardSelected(item)
            }
        }
    }
}
