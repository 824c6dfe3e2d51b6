/*
 * Makes a message holder for type 297 and a follow-artist holder for every other type, then binds
 * each by holder class. Follow rows get a click that passes their item to listener.
 */
package app.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.view.ViewGroup
import app.ui.adapter.MessageViewHolder
import app.ui.follow.FollowArtistViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

/**
 * フォロー画面のアダプタ
 */
class SingleActionAdapter(context: Context?, items: ArrayList<AdapterItem>, val listener: ItemListener) : ItemAdapter(context, items) {
    /**
     * Only follow rows get a click listener; message rows have none.
     */
    override fun bindItem(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, type: Int, position: Int) {
        if (viewHolder is FollowArtistViewHolder) {
            (viewHolder as FollowArtistViewHolder).bind(context, item, position)
            // The lambda captures the item from this bind, so the click reports the item the row
            // was last bound to.
            viewHolder.itemView.setOnClickListener { listener.onItemClicked(item) }
        } else if (viewHolder is MessageViewHolder) {
            (viewHolder as MessageViewHolder).bind(context, item, position)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        return if (type == 297) {
            // context!! throws when no context is given, whereas the other adapters in this
            // package return null.
            MessageViewHolder(context!!)
        } else FollowArtistViewHolder(context!!)
        // コンテンツ部のViewを生成
    }

    interface ItemListener {
        fun onItemClicked(item: AdapterItem?)
    }

}
