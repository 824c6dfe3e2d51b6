/*
 * Sends a click to the owner's listener method chosen by action: 0 detail, 1 item action, 2
 * favorite with position, 3 item menu, and any other value single-choice select. Each branch casts
 * owner to one adapter class, so the action must match the owner or the cast throws.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * アイテムに対する複数の動作をサポートするListener
 */
class MultiActionClickListener2    // コンストラクタ
(private val owner: ItemAdapter, private val item: AdapterItem, private val position: Int, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (owner as RecommendAdapter).listener.onDetailClicked(item)
            1 -> (owner as CheckableListAdapter).listener.onItemAction(item)
            2 -> (owner as ExpandableTextAdapter).listener.onFavoriteClicked(position, item)
            3 -> (owner as MusicAdapter).listener.onItemMenu(item)
            else -> (owner as SingleChoiceAdapter).choiceListener?.onSelect(position)
        }
    }

}
