package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.adapter.ContentAdapter
import app.adapter.ViewClickListener
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder

/**
 * Static entry row. It holds no data of its own and only forwards taps.
 */
class HistoryPlaylistHolder @SuppressLint("InflateParams")
constructor(
    context: Context,
    val listener: ContentAdapter.ContentListener?
) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_home_history_playlist, null)
) {

    companion object {
        /**
         * View type for this holder.
         */
        const val VIEW_TYPE = 0
    }

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
        val linearLayout : LinearLayout = itemView.findViewById(R.id.layout_history_playlist)
        // Set again on every bind so a recycled view reports the item it currently shows. 7 is
        // passed to ViewClickListener as is.
        linearLayout.setOnClickListener(
            ViewClickListener(7, this, item)
        )
    }

}
