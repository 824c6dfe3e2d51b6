/*
 * Reuses the title-with-more row but lets the title wrap onto several lines. Before the parent
 * bind fills the title and the more label, it makes the row span every column of a
 * StaggeredGridLayoutManager.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixvano.android.dhits.data.AdapterItem

class FullSpanTitleMoreViewHolder(context: Context) : TitleMoreViewHolder(context) {
    init {
        titleText.setSingleLine(false)
    }

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        var params = itemView.layoutParams
        // Layout params of any other type are left as they are, so full span applies only inside a
        // staggered grid.
        if (params is StaggeredGridLayoutManager.LayoutParams) {
            (params as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
            itemView.layoutParams = params
        } else if (params == null) {
            params = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            (params as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
            itemView.layoutParams = params
        }
        super.bind(context, adapterItem, position)
    }
}
