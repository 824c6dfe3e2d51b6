package app.home.holder

import android.content.Context
import android.view.LayoutInflater
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * 履歴削除フッタのViewHolderクラス.
 */
class DeleteHistoryFooterHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer_delete_search_history, null)) {

    /**
     * Viewへのバインド処理. 表示内容は固定のため何もしない.
     *
     * @param context Context
     * @param item AdapterItem
     * @param position Int
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
