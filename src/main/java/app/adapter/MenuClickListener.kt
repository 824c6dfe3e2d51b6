package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Mode 0 calls onMusicMenu and any other mode calls onItemClick. Both pass only the item.
 */
class MenuClickListener(val owner: MainListAdapter, val item: AdapterItem, position: Int, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.listener.onMusicMenu(item)
            }
            else -> {
                owner.listener.onItemClick(item)
            }
        }
    }
}
