/*
 * Reports a recommended program click to the owner's listener, together with the owner's viewMode.
 * The Program comes from "programRecommend" in the item field, which init sets from videoItem.
 * Nothing happens when the owner has no listener.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

/**
 * おすすめ番組をクリックしたときのListener
 */
internal class RecommendClickListener(private val owner: HomeSectionItemAdapter, item: AdapterItem?, position: Int, videoItem: AdapterItem) : View.OnClickListener {
    private val item: AdapterItem
    override fun onClick(v: View) {
        owner.listener?.onProgramClick(item["programRecommend"] as Program?, owner.viewMode)
    }

    init {
        this.item = videoItem
    }
}
