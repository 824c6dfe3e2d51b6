package app.ui.callbacks

import android.view.ViewGroup
import android.widget.LinearLayout
import app.adapter.AlbumAdapter
import com.ixvano.android.dhits.component.ScrollIndexView
import com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel

class AlbumListUpdater(
    private val fragment: LibraryAlbumFragment
) : (LibraryAlbumViewModel.DisplayAlbumData) -> Unit {
    override fun invoke(data: LibraryAlbumViewModel.DisplayAlbumData) {
        // With a null cursor nothing changes, and the previous adapter and index stay in place.
        data.cursor?.let { cursor ->
            fragment.adapter = AlbumAdapter(
                fragment.requireContext(),
                data.albumList,
                cursor,
                AlbumClickListener(fragment)
            )
            fragment.binding.content.recyclerView.adapter = fragment.adapter
            // Old index views are cleared before rebuilding so repeated updates do not stack them;
            // with no items the index stays empty.
            fragment.indexLayout?.removeAllViews()
            
            if (data.hasItem) {
                fragment.indexView = ScrollIndexView(fragment.context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                fragment.indexLayout?.addView(fragment.indexView)
                fragment.indexView?.setIndex(fragment.binding.content.recyclerView)
                fragment.indexView?.setAdapter(fragment.adapter)
            }
        }
    }
}
