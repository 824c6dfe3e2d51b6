/*
 * Routes a row click to the listener of the adapter that owns the row, picking the adapter class
 * by the type code fixed at construction. The delegator is cast to the class that code names, its
 * listener is read at click time, and the captured position and item are passed on in the form
 * that listener takes.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * type must match the concrete class of delegator; a mismatch, or a null delegator, makes the cast
 * in onClick throw.
 */
class ActionClickListener3(delegator: ItemAdapter?, item: AdapterItem?, position: Int, val type: Int) :
    View.OnClickListener {
    private val item: AdapterItem?
    private val position: Int
    private val delegator: ItemAdapter?

    init {
        this.item = item
        // position is the value given at construction and is not re-read on click, so it is the
        // row's index at the time the listener was made.
        this.position = position
        this.delegator = delegator
    }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter = delegator as ArtistAdapter
                val listener = adapter.listener
                // Branches that call through ?. (0, 2, 6, 8) do nothing when the adapter's
                // listener is null; the others call it directly.
                listener?.onItemClick(position, item)
            }

            1 -> {
                val adapter = delegator as CheckableListAdapter
                val listener = adapter.listener
                listener.onItemClick(item)
            }

            2 -> {
                val adapter = delegator as SectionAdapter
                val listener = adapter.listener
                listener?.onItemClick(item)
            }

            3 -> {
                val adapter = delegator as LibraryMusicAdapter
                val listener = adapter.listener
                // Types 3 and 8 pass only the position, types 1, 2, 5, 6 and 7 only the item; 0, 4
                // and the fallback pass both.
                listener.onSelect(position)
            }

            4 -> {
                val adapter = delegator as ItemListAdapter
                val listener = adapter.listener
                listener.onItemSelect(position, item)
            }

            5 -> {
                val adapter = delegator as ExpandableTextAdapter
                val listener = adapter.listener
                listener.onItemClicked(item)
            }

            6 -> {
                val adapter = delegator as HomeSectionItemAdapter
                val programListener = adapter.programListener
                programListener?.onItemSelected(item)
            }

            7 -> {
                val adapter = delegator as ProgramPageAdapter
                val listener = adapter.listener
                listener.onItemDetail(item)
            }

            8 -> {
                val adapter = delegator as SingleChoiceAdapter
                val listener = adapter.choiceListener
                listener?.onSelect(position)
            }

            else -> {
                // Any type outside 0–8 is treated as a CardListAdapter: the card opens its page.
                val adapter = delegator as CardListAdapter
                val listener = adapter.listener
                listener.onCardAction(position, item)
            }
        }
    }
}
