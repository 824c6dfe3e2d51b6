package app.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.view.ViewGroup
import app.ui.adapter.DiscNumberViewHolder
import app.ui.adapter.MusicViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

/**
 * おすすめのRecyclerView用Adapter
 */
class RecommendAdapter    // コンストラクタ
    (context: FragmentContextWrapper?, items: List<AdapterItem>, val listener: AdapterItemListener) : ItemAdapter(context, items) {
    // Callbacks to the recommend screen.
    interface AdapterItemListener {
        fun onActionClicked(actionId: Int, item: AdapterItem)
        fun onItemClicked(item: AdapterItem)
        fun onDetailClicked(item: AdapterItem)
        fun onMoreClicked(item: AdapterItem)
        fun onMyHitsClicked(item: AdapterItem)
    }

    // Each music-row view gets a different listener class with action 0, so each tap reaches a
    // different callback; MultiActionClickListener2 action 0 calls onDetailClicked.
    override fun bindItem(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) {
        if (viewHolder is MusicViewHolder) {
            viewHolder.bindMusic(item, position, false, true)
            viewHolder.itemView.setOnClickListener(MultiActionClickListener(this, item, position, 0))
            viewHolder.trialImage.setOnClickListener(ItemClickListener2(this, item, position, 0))
            viewHolder.myHitsIcon.setOnClickListener(DispatchClickListener(this, item, position, 0))
            viewHolder.menuIcon.setOnClickListener(ProgramClickListener2(this, item, position, 0))
            viewHolder.myHitsPlayIcon.setOnClickListener(MultiActionClickListener2(this, item, position, 0))
        } else if (viewHolder is DiscNumberViewHolder) {
            viewHolder.bind(context, item, position)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        if (context == null) {
            return null
        }
        // Unknown opCodes, and a missing context, give no holder.
        var holder: BaseViewHolder? = null
        when (opCode) {
            287 -> holder = MusicViewHolder(context)
            301 -> holder = DiscNumberViewHolder(context)
        }
        return holder
    }

}
