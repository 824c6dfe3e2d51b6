package app.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.AdapterItem

/**
 * 一覧の各行のViewHolderの共通基底クラス。
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 行の表示内容をitemで更新する。
     *
     * @param context コンテキスト
     * @param item 表示するデータ
     * @param position 行の位置
     */
    open fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
