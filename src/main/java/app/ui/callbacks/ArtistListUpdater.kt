/*
 * Rebuilds the artist list each time new display data arrives. It makes a new adapter from the
 * data's list and cursor, with SongListActions for clicks, stores it on the fragment and sets it
 * on the recycler view. The fragment's index layout is then emptied and, only when the data has
 * items, refilled with a fresh scroll index bound to that view and adapter.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import app.adapter.ArtistListAdapter
import com.ixvano.android.dhits.component.ScrollIndexView
import com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel

/**
 * LIVE DATAの変更を監視
 */
class ArtistListUpdater(
    private val fragment: LibraryArtistFragment
) : (LibraryArtistViewModel.DisplayArtistData) -> Unit {


    override fun invoke(data: LibraryArtistViewModel.DisplayArtistData) {
        val cursor = data.cursor
        val context = fragment.requireContext()

        fragment.adapter = ArtistListAdapter(
                context, data.list,
                cursor,
                SongListActions(fragment)
        )

        fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter
        // Clearing first keeps repeated updates from stacking up index views.
        fragment.indexLayout?.removeAllViews()
        if (data.hasItem) {
            val scrollIndexView = ScrollIndexView(context, null).apply {
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                }
            fragment.indexLayout?.addView(scrollIndexView)
            // The index is attached after it is added to the container. binding throws if the
            // view was destroyed.
            scrollIndexView.setIndex(fragment.binding.toolbarBinding.recyclerView)
            scrollIndexView.setAdapter(fragment.adapter)
        }
    }
}
