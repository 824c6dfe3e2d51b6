package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Mode 0 reports only the item through onTrialPlay. Any other mode also passes the bound
 * position to onArtistFavoriteToggle.
 */
class DeleteClickListener(val owner: MainListAdapter, val item: AdapterItem, val position: Int, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                owner.listener.onTrialPlay(item)
            }
            else -> {
                owner.listener.onArtistFavoriteToggle(position, item)
            }
        }
    }
}
