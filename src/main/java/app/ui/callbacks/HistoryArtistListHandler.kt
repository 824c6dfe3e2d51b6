package app.ui.callbacks

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

internal class HistoryArtistListHandler(private val owner: MusicHistoryFragment)
    : Function1<@JvmSuppressWildcards List<AdapterItem>, Unit> {
    override fun invoke(p1: List<AdapterItem>) {
        val count = p1.size
        // The empty message appears only for an empty list. The rows below are still bound in that
        // case.
        if (count <= 0) {
            owner.binding.textEmptyArtist.visibility = View.VISIBLE
        } else {
            owner.binding.textEmptyArtist.visibility = View.GONE
        }
        // Only indices 0 to 4 are bound, each with the previous row, so entries after the fifth
        // are not shown here.
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist1, p1, 0, null)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist2, p1, 1,
                owner.binding.itemMusicHistoryArtist1)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist3, p1, 2,
                owner.binding.itemMusicHistoryArtist2)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist4, p1, 3,
                owner.binding.itemMusicHistoryArtist3)
        owner.bindArtistRow(owner.binding.itemMusicHistoryArtist5, p1, 4,
                owner.binding.itemMusicHistoryArtist4)
    }
}
