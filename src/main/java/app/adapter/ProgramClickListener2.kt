/*
 * Routes a click by action code to the listener of the adapter tied to that code; the owner must
 * be that adapter class, or the cast throws. Codes 5 and 7 also need a non-null item. Any code not
 * listed, such as 3, becomes ContentAdapter's onLoginClick with the clicked view.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ProgramClickListener2(
    private val owner: ItemAdapter,
    private val item: AdapterItem?,
    private val position: Int,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            1 -> {
                (owner as ItemActionAdapter).listener.onItemClick(item)
            }
            2 -> {
                (owner as CheckableListAdapter).listener.onItemClick(item)
            }
            4 -> {
                (owner as ExpandableTextAdapter).listener.onPlayClicked(position, item)
            }
            5 -> {
                (owner as MusicAdapter).listener.onBannerClick(item!!)
            }
            6 -> {
                // The My Hits button of a row.
                (owner as MyHitsNowPlayingAdapter).listener.onToggle(position)
            }
            7 -> {
                (owner as HomeSectionItemAdapter).listener?.onRecommendArtistClick(
                    item!!["programRecommendArtist"] as Program?
                )
            }
            else -> {
                (owner as ContentAdapter).listener.onLoginClick(v)
            }
        }
    }
}
