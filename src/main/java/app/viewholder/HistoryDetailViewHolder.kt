/*
 * Binds one history detail from an adapter item into a row with a mark, a title and a body text.
 * The mark shows only for important entries. The title and the text each hide when empty, so a row
 * can shrink down to just the mark.
 */
package app.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.HistoryDetail

class HistoryDetailViewHolder(context: Context) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_detail, null)) {

    private val titleView = itemView.findViewById<TextView>(R.id.text_title)
    private val textView = itemView.findViewById<TextView>(R.id.text_text)
    private val imageMark = itemView.findViewById<ImageView>(R.id.image_mark)

    /**
     * If the item is null or has no history detail, the views keep whatever state an earlier bind
     * left on this recycled row.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        val hisDetail = item?.get("history_detail") as HistoryDetail?
        hisDetail?.let {
            if (hisDetail.isImportant) {
                imageMark?.visibility = View.VISIBLE
            } else {
                imageMark?.visibility = View.GONE
            }

            // TextUtils.isEmpty treats null and an empty title alike, so either one hides the
            // view.
            if (!TextUtils.isEmpty(hisDetail.title)) {
                titleView?.text = hisDetail.title
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(hisDetail.text)) {
                textView?.text = hisDetail.text
                textView?.visibility = View.VISIBLE
            } else {
                textView?.visibility = View.GONE
            }

        }
    }
}
