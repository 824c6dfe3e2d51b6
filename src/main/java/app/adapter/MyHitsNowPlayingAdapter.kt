/*
 * Now-playing list for My Hits on top of ItemAdapter. Type 287 item rows are NowPlayingHolder;
 * header type 13 is MyHitsAllHeaderViewHolder, and other headers fall back to the base adapter.
 * Before each row binds, playingInfo is copied into the item, and the holder's resulting playState
 * then decides which listeners the row and the play button get. The header's select-all icon is
 * enabled only while my_hits_all is false.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.MyHitsAllHeaderViewHolder
import app.ui.adapter.NowPlayingHolder
import com.ixvano.android.dhits.data.AdapterItem

class MyHitsNowPlayingAdapter(context: Context, list: ArrayList<AdapterItem>, listener: MyHitsCallback) :
    ItemAdapter(context, list) {
    val listener: MyHitsCallback = listener

    /**
     * A public var that is read only during bindItem, so a new value shows only once rows rebind.
     */
    var playingInfo: AdapterItem? = null

    /**
     * Any type other than 287 returns null.
     */
    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder? {
        return when (type) {
            287 -> NowPlayingHolder(context)
            else -> null
        }
    }

    override fun createHeaderHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder =
        when (type) {
            13 -> MyHitsAllHeaderViewHolder(context)
            else -> super.createHeaderHolder(parent, type, context)
        }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        if (item == null) return
        when (holder) {
            is NowPlayingHolder -> {
                item.put("playing_info", playingInfo)
                holder.bind(context, item, position)
                // The row click handler depends on the holder's play state (2 or 4)
                when (holder.playState) {
                    2 -> {
                        holder.itemView.setOnClickListener(MultiActionClickListener(this, item, position, 6))
                    }
                    4 -> {
                        holder.itemView.setOnClickListener(ItemClickListener2(this, item, position, 6))
                    }
                    else -> {
                        // Any other state clears the row listener, so a recycled row keeps no
                        // stale handler.
                        holder.itemView.setOnClickListener(null)
                    }
                }
                when (holder.playState) {
                    4 -> {
                        holder.playButton.setOnClickListener(DispatchClickListener(this, item, position, 6))
                    }
                    else -> {
                        // Only state 4 makes the play button clickable; every other state clears
                        // its listener.
                        holder.playButton.setOnClickListener(null)
                    }
                }

                // The My Hits button gets a listener whatever the play state is.
                val listener = ProgramClickListener2(this, item, position, 6)
                holder.myHitsButton.setOnClickListener(listener)
            }
        }
    }

    override fun bindText(holder: BaseViewHolder, context: Context, item: AdapterItem, type: Int, position: Int) {
        when (type) {
            13 -> {
                // A missing flag counts as set
                val flag: Boolean = if (item["my_hits_all"] != null) item["my_hits_all"] as Boolean else true
                holder as MyHitsAllHeaderViewHolder
                holder.myHitsAllIcon.isEnabled = flag.not()
                val listener = if (flag) {
                    null
                } else {
                    // Example: my_hits_all=false gives an enabled icon with ClickHandler type 1,
                    // while true or an absent flag disables the icon and removes its listener.
                    ClickHandler(this, 1)
                }
                holder.myHitsAllIcon.setOnClickListener(listener)
            }
        }
    }

    interface MyHitsCallback {
        fun onSelectAll()
        fun onClearAll()
        fun onToggle(position: Int)
        fun onItemAction(position: Int, item: AdapterItem)
    }
}
