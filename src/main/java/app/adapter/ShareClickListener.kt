package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Mode 0 reports only the item through onShareClick. Any other mode also passes the bound position
 * to onShareItemClick.
 */
class ShareClickListener(val owner: ProgramDetailAdapter2, val item: AdapterItem, val position: Int, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.listener.onShareClick(item)
            }
            else -> {
                owner.listener.onShareItemClick(position,item)
            }
        }
    }
}
