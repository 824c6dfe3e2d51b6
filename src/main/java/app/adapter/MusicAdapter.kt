/*
 * Lists music rows, message rows, a header spacer and banner rows, and sends their clicks to one
 * MusicAdapterListener. The create methods choose holders by type code, while bindItem picks its
 * work by holder class. getMusics collects the Music objects held by the rows.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.library.adapter.BannerHolder
import app.library.adapter.HeaderSpaceHolder
import app.library.adapter.MyHitsHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class MusicAdapter(
    context: Context?,
    list: List<AdapterItem>?,
    listener: MusicAdapterListener
) : ItemAdapter(context, list) {

    var keyword: String? = null

    val listener: MusicAdapterListener = listener

    interface MusicAdapterListener {
        fun onItemPlay(position: Int)
        fun onItemMenu(item: AdapterItem)
        fun onBannerClick(item: AdapterItem)
    }

    /**
     * Type 297 gets a message row and every other item type gets a music row; both are built with
     * the adapter's own context, not the one passed in.
     */
    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when (type) {
            297 -> MessageViewHolder(this.context)
            else -> MyHitsHolder(this.context)
        }
    }

    /**
     * Header 7 is the space under the list's floating header; banners (111, in the sub-row range)
     * are the footers.
     */
    override fun createHeaderHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when (type) {
            7 -> HeaderSpaceHolder(this.context)
            else -> return super.createHeaderHolder(parent, type, context)
        }
    }

    override fun createSubHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when (type) {
            111 -> BannerHolder(this.context)
            else -> super.createSubHolder(parent, type, context)
        }
    }

    override fun bindHeader(
        holder: BaseViewHolder?,
        context: Context?,
        item: AdapterItem?,
        type: Int,
        position: Int
    ) {
        // Only type 111 is bound and made clickable; type 7 and any other header type are left
        // unbound here.
        when (type) {
            111 -> {
                holder?.bind(context, item, position)
                holder?.itemView?.setOnClickListener { item?.let { listener.onBannerClick(it) } }
            }

            else -> {}
        }
    }

    override fun bindItem(
        holder: BaseViewHolder?,
        context: Context?,
        item: AdapterItem?,
        type: Int,
        position: Int
    ) {
        // Binding branches on the holder's class, so any holder other than these two is left
        // unbound.
        when (holder) {
            is MyHitsHolder -> {
                // keyword is set before bind so the row is drawn with it; a later change to
                // keyword shows only after the row is bound again.
                holder.keyword = keyword
                holder.bind(context, item, position)
                // The row and its play icon both report the position fixed at bind time.
                holder.itemView.setOnClickListener { listener.onItemPlay(position) }
                holder.playImage.setOnClickListener { listener.onItemPlay(position) }
                holder.myHitsPlusImage.setOnClickListener { item?.let { listener.onItemMenu(it) } }
            }

            is MessageViewHolder -> {
                holder.bind(context, item, position)
            }
        }
    }

    fun getMusics(): ArrayList<Music> {
        val result = ArrayList<Music>()
        // A null item list yields an empty result. Rows without a music entry are skipped, so
        // indices in the result can differ from adapter positions.
        items?.forEach {
            val music = it["music"] as Music?
            if (music != null) {
                result.add(music)
            }
        }
        return result
    }
}
