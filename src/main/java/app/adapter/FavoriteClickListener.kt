package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Every mode value leads to the same onItemDetail(item) call on the owner's listener.
 */
class FavoriteClickListener(val owner: ProgramPageAdapter, val item: AdapterItem, position: Int, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.listener.onItemDetail(item)
            }
            else -> {
                owner.listener.onItemDetail(item)
            }
        }
    }
}
