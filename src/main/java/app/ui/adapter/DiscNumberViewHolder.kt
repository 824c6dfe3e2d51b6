/*
 * Shows a disc number heading in an album's song list, built from the item's "discNumber" entry.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * アルバム詳細の曲リスト用 ディスク番号表示項目用ViewHolder
 */
class DiscNumberViewHolder @SuppressLint("InflateParams") constructor(context: Context) : BaseViewHolder(
    LayoutInflater.from(context)
        .inflate(R.layout.item_album_disc_number, null)
) {
    val discNumberText: TextView = itemView.findViewById(R.id.text_disc_number)!!

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        // 9999 is compared with the entry as it is; any other value, including a missing one, is
        // formatted into label_disc. A null context leaves the text null.
        if (adapterItem != null && adapterItem["discNumber"] == 9999) {
            // No Disc にあたるディスク番号の場合
            discNumberText.text = context?.getString(R.string.label_no_disc)
        } else {
            discNumberText.text = context?.getString(R.string.label_disc, adapterItem?.get("discNumber"))
        }
    }
}
