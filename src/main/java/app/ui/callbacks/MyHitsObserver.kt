package app.ui.callbacks

import android.view.View

/**
 * Fills the five fixed My Hits rows from indexes 0–4. Later entries are not shown. Each row gets
 * the row above it, and the first row gets null.
 */
class MyHitsObserver(private val fragment: DetailFragment) : (List<HitData?>) -> Unit {
    override fun invoke(data: List<HitData?>) {
        if(data.isNotEmpty()) {
            fragment.binding.emptyMyHits.visibility = View.GONE
        } else {
            fragment.binding.emptyMyHits.visibility = View.VISIBLE
        }
        fragment.bindMyHitsItem(fragment.binding.itemMusicHistoryMyHits1, data, 0, null)
        fragment.bindMyHitsItem(fragment.binding.itemMusicHistoryMyHits2, data, 1, fragment.binding.itemMusicHistoryMyHits1)
        fragment.bindMyHitsItem(fragment.binding.itemMusicHistoryMyHits3, data, 2, fragment.binding.itemMusicHistoryMyHits2)
        fragment.bindMyHitsItem(fragment.binding.itemMusicHistoryMyHits4, data, 3, fragment.binding.itemMusicHistoryMyHits3)
        fragment.bindMyHitsItem(fragment.binding.itemMusicHistoryMyHits5, data, 4, fragment.binding.itemMusicHistoryMyHits4)
    }
}
