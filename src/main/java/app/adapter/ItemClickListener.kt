/*
 * One click listener shared by several adapters, where the type code picks the classes tagOne and
 * tagTwo are cast to and the listener callback that fires. tagOne usually holds the adapter and
 * tagTwo the row's AdapterItem, but type 1 swaps them, holding the view holder in tagOne and a
 * CloudItemAdapter in tagTwo. The casts are unchecked, so a mismatched type and tag pair throws
 * ClassCastException when the row is clicked, not when the listener is built.
 */
package app.adapter

import android.view.View
import android.widget.CompoundButton
import app.ui.adapter.CacheItemViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.viewholder.BaseViewHolder

class ItemClickListener : View.OnClickListener {
    val type: Int
    val tagOne: Any?
    val tagTwo: Any?
    val position: Int

    /**
     * Fixes type to 2, so this form always dispatches to a ListenerAdapter.
     */
    constructor(tagTwo: AdapterItem?, tagOne: ListenerAdapter, position: Int) {
        this.type = 2
        this.tagOne = tagOne
        this.tagTwo = tagTwo
        this.position = position
    }

    /**
     * General form: for example, ItemClickListener(3, adapter, 0, item) makes a click call
     * adapter.listener.onItemClick(3, item).
     */
    constructor(position: Int, tagOne: Any?, type: Int, tagTwo: Any?) {
        this.position = position
        this.tagOne = tagOne
        this.type = type
        this.tagTwo = tagTwo
    }

    override fun onClick(v: View) {
        when (this.type) {
            0 -> {
                val item = this.tagTwo as AdapterItem?
                val adapter = this.tagOne as ClickableItemAdapter
                val listener = adapter.listener
                val position = this.position

                if (item != null) {
                    listener.onItemClick(position, item)
                }
                return
            }
            1 -> {
                val viewHolder = this.tagOne as BaseViewHolder?
                val adapter = this.tagTwo as CloudItemAdapter
                val holder = viewHolder as CacheItemViewHolder
                val checkBox: CompoundButton = holder.itemCheck
                // The row click toggles the checkbox first and then passes the new state to the
                // adapter, so the two stay in step.
                checkBox.isChecked = !checkBox.isChecked
                val position = this.position

                adapter.setItemChecked(position, checkBox.isChecked)
                return
            }
            2 -> {
                val slistener = this.tagTwo as AdapterItem?
                val adapter = this.tagOne as ListenerAdapter
                if (slistener != null) {
                    val listener = adapter.listener
                    listener.onItemClick(slistener)
                }
                return
            }
            3 -> {
                val item = this.tagTwo as AdapterItem?
                val adapter = this.tagOne as MixedItemAdapter
                val rlistener = adapter.listener
                // Listener and item may both be null: a missing listener makes the click do
                // nothing, and a null item is passed on as is.
                rlistener?.onItemClick(item)
                return
            }
            4 -> {
                val item = this.tagTwo as AdapterItem?

                val tagOne = this.tagOne as HomeSectionItemAdapter

                val rlistener = tagOne.listener

                if (rlistener != null) {
                    // Once a listener is set the item must be non-null, or !! throws; a missing
                    // "program" entry is passed on as null.
                    val program = item!!.get("program") as Program?
                    rlistener.onProgramRecommendArtistClick(program)
                }
                return
            }
            5 -> {
                val adapter = this.tagOne as ProgramPageAdapter
                val item : AdapterItem? = tagTwo as AdapterItem?
                adapter.listener.onPositionDelete(position, item)
                return
            }
            else -> {
                // Any type outside 0 to 5 lands here and needs a CardListAdapter in tagOne.
                val adapter = this.tagOne as CardListAdapter
                val item = this.tagTwo as AdapterItem?
                val position = this.position
                val listener = adapter.listener

                listener.onCardItemAction(position, item)
                return
            }
        }
    }
}
