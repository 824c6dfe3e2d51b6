/*
 * Fills the music history screen's five artist rows from the received artist list, and shows the
 * empty-artist text only when the list is empty.
 */
package app.ui.callbacks

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

internal class HistoryArtistListHandler(private val owner: MusicHistoryFragment)
    : Function1<@JvmSuppressWildcards List<AdapterItem>, Unit> {
    override fun invoke(artists: List<AdapterItem>) {
        val count = artists.size
        if (count <= 0) {
            owner.binding.textEmptyArtist.visibility = View.VISIBLE
        } else {
            owner.binding.textEmptyArtist.visibility = View.GONE
        }
        // Each row gets its list index and the row above it, and the first row gets null. Every
        // row is bound whatever the list size, so with two artists, rows 3 to 5 receive indexes 2
        // to 4, past the list's end.
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist1, artists, 0, null)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist2, artists, 1,
                owner.binding.itemMusicHistoryArtist1)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist3, artists, 2,
                owner.binding.itemMusicHistoryArtist2)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist4, artists, 3,
                owner.binding.itemMusicHistoryArtist3)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist5, artists, 4,
                owner.binding.itemMusicHistoryArtist4)
    }
}
