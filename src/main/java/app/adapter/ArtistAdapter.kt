/*
 * Binds artist rows and message rows for ItemAdapter and wires each artist row to the optional
 * Listener. createItemHolder picks the holder from the view type, and bindItem dispatches on the
 * holder's class. A row tap goes to onItemClick and a favourite-image tap to onItemLongClick.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.ArtistViewHolder
import app.ui.adapter.MessageViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class ArtistAdapter(context: Context, list: List<AdapterItem>?, val listener: Listener?) : ItemAdapter(context, list) {
        override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
            if (holder == null) return
            when (holder) {
                is ArtistViewHolder -> {
                    holder.bind(context, item, position)
                    // Both lambdas keep the position and item given to this bind call, so a row
                    // must be rebound before its callbacks see a new position.
                    holder.itemView.setOnClickListener { listener?.onItemClick(position, item) }
                    // The favourite image follows or unfollows the artist.
                    holder.favoriteImage.setOnClickListener { listener?.onItemLongClick(position, item) }
                }
                is MessageViewHolder -> {
                    holder.bind(context, item, position)
                }
            }
        }

        override fun createItemHolder(group: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
            if (context == null)
                return null
            // With no context, no holder is made. Type 297 gets a MessageViewHolder and every
            // other type gets an ArtistViewHolder built with false.
            return if (type == 297) MessageViewHolder(context) else ArtistViewHolder(context, false)
        }

    interface Listener {
        /**
         * クリック処理
         */
        fun onItemClick(position: Int, item: AdapterItem?)

        fun onItemLongClick(position: Int, item: AdapterItem?)
    }

}
