/*
 * Home-list row with a fixed history-playlist entry; it reads nothing from the bound item and only
 * wires the entry's tap to the optional listener.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.adapter.ContentAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder

class HistoryPlaylistHolder @SuppressLint("InflateParams")
constructor(
    context: Context,
    val listener: ContentAdapter.ContentListener?
) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_home_history_playlist, null)
) {

    companion object {
        const val VIEW_TYPE = 0
    }

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int
    ) {
        // The lookup is repeated on each bind, and the !! throws if the inflated layout lacks this
        // id; a null listener makes the tap do nothing.
        val linearLayout : LinearLayout = itemView.findViewById(R.id.layout_history_playlist)!!
        // Set again on every bind; a tap opens the play history.
        linearLayout.setOnClickListener { listener?.onPlaylistSelected() }
    }

}
