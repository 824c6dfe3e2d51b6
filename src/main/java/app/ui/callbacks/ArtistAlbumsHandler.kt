/*
 * Reacts to a new list of artist albums. With zero or one album it swaps the current screen for
 * the artist detail screen. In every case it builds an album adapter from the list, installs it on
 * the fragment's recycler view and reloads both header images from the view model's album list.
 * The adapter and both image targets are stored back on the fragment, so the next call can clear
 * the earlier image loads.
 */
package app.ui.callbacks

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.adapter.AlbumListAdapter
import app.util.ImageUtils
import app.viewmodel.LibraryArtistAlbumsViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album

class ArtistAlbumsHandler(
    private val fragment: LibraryArtistAlbumsFragment,
    private val uiState: LibraryArtistAlbumsViewModel
) : Function1<List<AdapterItem>?, Unit> {
    override operator fun invoke(it: List<AdapterItem>?){
        // A null list makes both checks false, so it never navigates. A list with exactly one
        // album, such as [albumA], pops this screen and opens the detail fragment for
        // uiState.artist.
        if (it?.size == 1  || it?.size == 0) {
            fragment.parentFragmentManager.popBackStack()
            val bundle = Bundle().apply {
                putParcelable(ArtistDetailFragment.ARG_ARTIST, uiState.artist)
            }
            val detailFragment = ArtistDetailFragment().apply {
                arguments = bundle
            }
            fragment.addFragment(
                fragment = detailFragment,
                tag = ArtistDetailFragment.TAG,
            )
        }
        // The adapter is still built after navigating away. A null list becomes an empty list and
        // a missing artist name becomes an empty string.
        val albumAdapter = AlbumListAdapter(
            fragment.requireContext(),
            uiState.artist?.name?:"",
            it ?: emptyList(), uiState.cursor, AlbumFragmentActions(fragment, uiState))
        fragment.albumAdapter = albumAdapter
        albumAdapter.headers.add(AdapterItem(12))
        fragment.binding.recyclerLayout.recyclerView.adapter = albumAdapter
        // Reads the view model's current album list, not the list passed in, and skips the whole
        // image step when that value is null.
        fragment.viewModel.albumList.value?.let { list ->
            var url = ""
            // Clears the requests held by the previous targets before new loads replace those
            // targets.
            fragment.topImageTarget?.request?.clear()
            fragment.backgroundImageTarget?.request?.clear()
            // First album in the list that has an image
            val firstNonBlankValueOrNull = list.firstNotNullOfOrNull { (it["album"] as Album?)?.imageUri }
            // If no album has an image URI, url stays the empty string and both loads receive it.
            firstNonBlankValueOrNull?.let { url = it }
            fragment.topImageTarget = ImageUtils.loadImage(fragment.requireContext(), fragment.binding.root.findViewById<ImageView>(
                R.id.image_main), url,  4, -1)
            fragment.backgroundImageTarget = ImageUtils.loadImage(fragment.requireContext(),
                fragment.binding.root.findViewById<ImageView>(R.id.image_main_background),
                url,
                1, -1)
            fragment.binding.root.findViewById<TextView>(R.id.text_artist_name).text = fragment.viewModel.artist?.name
        }
    }
}
