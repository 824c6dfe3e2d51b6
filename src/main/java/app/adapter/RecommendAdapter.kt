/*
 * Shows recommended music rows and disc-number rows, choosing the holder by opCode and binding it
 * by holder class. Each view of a music row sends its click straight to listener through a lambda.
 * The lambda captures the item and its bind position, so no separate listener class is needed.
 */
package app.adapter

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import com.ixvano.android.dhits.data.outline.Music

import app.viewholder.BaseViewHolder
import android.content.Context
import android.view.ViewGroup
import app.ui.adapter.DiscNumberViewHolder
import app.ui.adapter.MusicViewHolder
import com.ixvano.android.dhits.data.AdapterItem

/**
 * おすすめのRecyclerView用Adapter
 */
class RecommendAdapter    // コンストラクタ
    (context: Context?, items: List<AdapterItem>, val listener: AdapterItemListener) : ItemAdapter(context, items) {
    interface AdapterItemListener {
        fun onActionClicked(actionId: Int, item: AdapterItem?)
        fun onItemClicked(item: AdapterItem?)
        fun onDetailClicked(item: AdapterItem?)
        fun onMoreClicked(item: AdapterItem?)
        fun onShareClicked(item: AdapterItem?)
    }

    override fun bindItem(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) {
        // Holder classes other than these two get no binding.
        if (viewHolder is MusicViewHolder) {
            viewHolder.bindMusic(item, position, false, true)
            // The my-hits lambda reads isMyHits from this object at click time, and a null music
            // counts as not registered.
            val music = item["music"] as Music?
            viewHolder.itemView.setOnClickListener { listener.onItemClicked(item) }
            viewHolder.trialImage.setOnClickListener { listener.onMoreClicked(item) }
            // 未登録の場合のみ保存する
            viewHolder.myHitsIcon.setOnClickListener { if (music?.isMyHits != true) listener.onActionClicked(position, item) }
            viewHolder.menuIcon.setOnClickListener { listener.onShareClicked(item) }
            viewHolder.myHitsPlayIcon.setOnClickListener { listener.onDetailClicked(item) }
        } else if (viewHolder is DiscNumberViewHolder) {
            viewHolder.bind(context, item, position)
        }
    }

    // Returns null without a context, or for opCodes other than 287 and 301.
    override fun createItemHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        if (context == null) {
            return null
        }
        var holder: BaseViewHolder? = null
        when (opCode) {
            287 -> holder = MusicViewHolder(context)
            301 -> holder = DiscNumberViewHolder(context)
        }
        return holder
    }

}
