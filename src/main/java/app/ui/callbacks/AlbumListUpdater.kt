/*
 * Rebuilds the album list whenever new album data arrives. When the data carries a cursor, it
 * builds a section adapter from the album list and cursor, installs it on the fragment's recycler
 * view, and recreates the scroll index beside it. Data without a cursor leaves the existing list
 * untouched.
 */
package app.ui.callbacks

import android.view.ViewGroup
import android.widget.LinearLayout
import app.adapter.SectionItemAdapter
import com.ixvano.android.dhits.component.ScrollIndexView
import com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel

class AlbumListUpdater(
    private val fragment: LibraryAlbumFragment
) : (LibraryAlbumViewModel.DisplayAlbumData) -> Unit {
    override fun invoke(data: LibraryAlbumViewModel.DisplayAlbumData) {
        data.cursor?.let { cursor ->
            fragment.adapter = SectionItemAdapter(
                fragment.requireContext(),
                data.albumList,
                cursor,
                AlbumClickListener(fragment)
            )
            fragment.binding.toolbarBinding.recyclerView.adapter = fragment.adapter
            // Old index views are cleared first so repeated updates never stack a second index;
            // with no items the index area stays empty.
            fragment.indexLayout?.removeAllViews()
            
            if (data.hasItem) {
                val indexView = ScrollIndexView(fragment.requireContext(), null).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                fragment.indexLayout?.addView(indexView)
                indexView.setIndex(fragment.binding.toolbarBinding.recyclerView)
                indexView.setAdapter(fragment.adapter)
            }
        }
    }
}
