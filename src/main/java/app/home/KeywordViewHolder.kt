/*
 * Shows one keyword: bind reads the Keyword stored under the item's keyword entry and writes its
 * text into the TextView.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Keyword
import app.viewholder.BaseViewHolder

internal class KeywordViewHolder(context: Context) : BaseViewHolder(
    itemView = LayoutInflater.from(context).inflate(
        R.layout.item_horizontal_keyword, null
    )
) {
    private val keywordText: AppCompatTextView = itemView.findViewById(R.id.text_keyword)!!
    override fun bind(context: Context?, item: AdapterItem?, grvSize: Int) {
        (item?.get("keyword") as? Keyword)?.run {
            keywordText.text = keyword
        }
    }
}
