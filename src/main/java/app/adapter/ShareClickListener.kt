package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Mode 0 reports only the item through onItemShare. Any other mode also passes the bound position
 * to onPositionSelect.
 */
class ShareClickListener(val owner: ProgramPageAdapter, val item: AdapterItem, val position: Int, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.listener.onItemShare(item)
            }
            else -> {
                owner.listener.onPositionSelect(position, item)
            }
        }
    }
}
