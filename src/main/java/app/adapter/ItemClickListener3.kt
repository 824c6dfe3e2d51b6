package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * The owner's concrete adapter class is fixed by actionId. A mismatched pair throws
 * ClassCastException on click.
 */
class ItemClickListener3(
        val owner: ItemAdapter,
        val item: AdapterItem,
        val position: Int,
        val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {

        // 0 to 6 each select one adapter type. Every other value, negatives included, falls to the
        // else branch.
        when (actionId) {
            0 -> {
                val listener = (owner as ArtistAdapter).listener
                listener?.onItemClick(position, item)
            }
            1 -> {
                val listener1 = (owner as MainListAdapter).listener
                listener1.onItemClick(item)
            }
            2 -> {
                val listener2 = (owner as ItemListAdapter).listener
                listener2.onItemAdd(position, item)
            }
            3 -> {
                val listener3 = (owner as ExpandableTextAdapter).listener
                listener3.onFavoriteClicked(position, item)
            }
            4 -> {
                val listener4 = (owner as PlaylistAdapter).listener
                listener4.onPlaylistSelected(item)
            }
            5 -> {
                (owner as ProgramDetailAdapter2).listener.onItemAdd(item)
            }
            6 -> {
                (owner as SingleChoiceAdapter).choiceListener?.onSelect(position)
            }
            else -> {
                // Any actionId outside 0 to 6 requires a CardListAdapter owner.
                val listener5 = (owner as CardListAdapter).listener
                listener5.onCardSelected(item)
            }
        }
    }
}
