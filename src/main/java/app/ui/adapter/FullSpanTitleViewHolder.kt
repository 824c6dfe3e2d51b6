/*
 * Shows a category heading from the item's "category" entry as a row spanning all columns of a
 * StaggeredGridLayoutManager.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class FullSpanTitleViewHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_title, null)
) {
    val titleText: TextView = itemView.findViewById(R.id.text_title)!!

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        var params = itemView.layoutParams
        // Existing staggered params are flagged full span and assigned again so the view is laid
        // out with the change. A view inflated without a parent starts with null params, which are
        // created here with match-parent width and wrap-content height.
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
        val title = adapterItem?.get("category") as String?
        if (!TextUtils.isEmpty(title)) {
            titleText.text = title
        } else {
            // An empty or missing category clears the heading, so a recycled row shows no old
            // text.
            titleText.text = ""
        }
    }
}
