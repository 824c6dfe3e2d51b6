/*
 * Fills five fixed My Hits rows from the delivered list and shows the empty message only when the
 * list is empty. Each row gets its index and the row above it, with null for the first.
 */
package app.ui.callbacks

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class MyHitsObserver(private val fragment: MusicHistoryFragment) : (List<AdapterItem>) -> Unit {
    override fun invoke(data: List<AdapterItem>) {
        if(data.isNotEmpty()) {
            fragment.binding.textEmptyMyHits.visibility = View.GONE
        } else {
            fragment.binding.textEmptyMyHits.visibility = View.VISIBLE
        }
        // All five rows are bound even for a short or empty list, so bindMyHitsRow sees indexes 0
        // to 4 whatever the size.
        fragment.bindMyHitsRow(fragment.binding.itemMusicHistoryMyHits1, data, 0, null)
        fragment.bindMyHitsRow(fragment.binding.itemMusicHistoryMyHits2, data, 1, fragment.binding.itemMusicHistoryMyHits1)
        fragment.bindMyHitsRow(fragment.binding.itemMusicHistoryMyHits3, data, 2, fragment.binding.itemMusicHistoryMyHits2)
        fragment.bindMyHitsRow(fragment.binding.itemMusicHistoryMyHits4, data, 3, fragment.binding.itemMusicHistoryMyHits3)
        fragment.bindMyHitsRow(fragment.binding.itemMusicHistoryMyHits5, data, 4, fragment.binding.itemMusicHistoryMyHits4)
    }
}
