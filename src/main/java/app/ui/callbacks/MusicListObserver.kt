/*
 * Rebuilds the library music list each time display data arrives. It makes a new adapter from the
 * list and cursor and adds a header when there are items. It then recreates the side scroll index
 * bound to that list and adapter. With no items, the index area is left empty.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import app.adapter.LibraryMusicAdapter
import com.ixvano.android.dhits.component.ScrollIndexView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel

class MusicListObserver(private val fragment: LibraryMusicFragment,private val viewModel: LibraryMusicViewModel) : (LibraryMusicViewModel.DisplayMusicData) -> Unit {
    override fun invoke(displayMusicData:LibraryMusicViewModel.DisplayMusicData) {
        val cursor = displayMusicData.cursor
        fragment.adapter = LibraryMusicAdapter(fragment.requireContext(), displayMusicData.list, cursor, MusicListListener(fragment, viewModel)).also { musicAdapter ->
            if(displayMusicData.hasItem) {
                musicAdapter.headers.add(AdapterItem(10))
            }
        }
        fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter

        // Cleared on every update so index views do not pile up across deliveries.
        fragment.indexLayout?.removeAllViews()
        var indexView:ScrollIndexView? = null
        if(displayMusicData.hasItem) {
            indexView = ScrollIndexView(fragment.requireContext(), null)
            indexView.layoutParams = LinearLayout.LayoutParams(-1, -1)
            fragment.indexLayout?.addView(indexView)
            indexView.setIndex(fragment.binding.toolbarBinding.recyclerView)
            indexView.setAdapter(fragment.adapter)
        }
    }
}
