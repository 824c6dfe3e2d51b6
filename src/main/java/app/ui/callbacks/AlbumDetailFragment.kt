/*
 * Shows one album. The view model is built from the artist and album parcelables in the arguments.
 * onCreateView fills a parallax header with the album art, title, artist and track count, and
 * configures the track list. It then starts the album fetch, and AlbumTrackListHandler handles
 * each LiveData result. newInstance stores only the album, so the artist argument is absent for
 * fragments made that way.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AlbumTrackAdapter
import app.util.ImageUtils
import app.viewmodel.LibraryAlbumMusicViewModel
import app.viewmodel.LibraryAlbumMusicViewModelFactory
import app.viewmodel.LibraryAlbumListFetchCoroutine
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.Album
import databinding.FragmentRecyclerParallaxBinding
import databinding.ParallaxHeaderAlbumDetailBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.bumptech.glide.request.target.Target
import javax.inject.Inject
import kotlinx.coroutines.launch
import recycler.DividerDecoration
import java.text.DecimalFormat

class AlbumDetailFragment : AlbumDetailFragmentBase() {
    /**
     * The viewModels lambda reads this, so injection must happen before viewModel is first
     * accessed.
     */
    @Inject lateinit var viewModelAssistedFactory: LibraryAlbumMusicViewModel.Factory
    /**
     * Created on first access; requireArguments throws when no arguments were set, and
     * getParcelable yields null for a missing key.
     */
    val viewModel: LibraryAlbumMusicViewModel by viewModels {
        LibraryAlbumMusicViewModelFactory(
            viewModelAssistedFactory,
            requireArguments().getParcelable(ARTIST_ARG),
            requireArguments().getParcelable(ALBUM_ARG)
        )
    }
    /**
     * Glide targets of the two header image loads, kept so their requests can be cleared before
     * loading again.
     */
    private var thumbnailRequest: Target<*>? = null
    private var headerThumbnailRequest: Target<*>? = null
    var binding by autoClearedValue<FragmentRecyclerParallaxBinding>(this)
    var headerBinding by autoClearedValue<ParallaxHeaderAlbumDetailBinding>(this)
    var playlistAdapter: AlbumTrackAdapter? = null
    override val layoutId = R.layout.fragment_recycler_parallax
    /**
     * Computed once on first read and then cached; with no album it uses the generic album string,
     * and an album with a null title gives an empty string.
     */
    override val toolbarTitle: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if (viewModel.album != null) {
            viewModel.album?.title.orEmpty()
        } else {
            requireContext().getString(R.string.album)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerParallaxBinding.inflate(inflater, container, false)
        // Inflated without a parent, then placed into the frame below.
        headerBinding = ParallaxHeaderAlbumDetailBinding.inflate(layoutInflater)
        // Drops whatever the layout put in the frame, so only the album header remains.
        binding.frame.removeAllViews()
        binding.frame.addView(headerBinding.root)
        binding.appBar.addOnOffsetChangedListener(
            AppBarOffsetListener(this)
        )
        val album = viewModel.album
        val artist = viewModel.artist
        val context = context
        // Without a context or an album, the header keeps its inflated text and images.
        if (context != null && album != null) {
            // Clears requests from an earlier view before new loads start into the header images.
            thumbnailRequest?.request?.clear()
            headerThumbnailRequest?.request?.clear()
            val imagePath = album.imageUri
            // The same image goes to both header views, only with different size-like arguments
            // from ImageUtils; with no image path, both stay empty.
            if (imagePath != null) {
                thumbnailRequest =
                    ImageUtils.loadImage(
                        context,
                        headerBinding.mainImage,
                        imagePath,
                        4,
                        -1
                    )
                headerThumbnailRequest =
                    ImageUtils.loadImage(
                        context,
                        headerBinding.backgroundImage,
                        imagePath,
                        1,
                        -1
                    )
            }
            headerBinding.albumText.text = album.title
            // Prefers the artist from the arguments and falls back to the album's own artist.
            if (viewModel.artist == null) {
                headerBinding.artistText.text = album.artist.name
            } else {
                headerBinding.artistText.text = artist?.name
            }
            // A count of zero or below leaves the text unset; otherwise it is grouped by
            // thousands, e.g. 1234 becomes "1,234" in an English locale, and then inserted into
            // R.string.music_count.
            if (album.trackCount > 0) {
                val trackCount = DecimalFormat("#,##0").format(album.trackCount)
                headerBinding.trackCountText.text = context.getString(R.string.music_count, trackCount)
            }
        }
        val recyclerView = binding.recyclerLayout.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        val linearLayoutManager = NoMarginLinearLayoutManager(requireContext())
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        val itemDecoration =
            DividerDecoration(requireContext())
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the list can no longer scroll up, i.e. it is at its top, the app bar is
                // expanded so the header shows again.
                if (!recyclerView.canScrollVertically(-1)) {
                    binding.appBar.setExpanded(true)
                }
            }
        })
        emptyRecyclerView = recyclerView
        // The fetch runs in the view model's scope, so it outlives this view, and each
        // onCreateView starts another fetch.
        viewModel.viewModelScope.launch {
            viewModel.LibraryAlbumListFetchCoroutine()
        }
        // Observed with the view lifecycle, so delivery stops after onDestroyView; a new
        // AlbumTrackListHandler is built for each value.
        viewModel.albumListLiveData.observe(viewLifecycleOwner) { AlbumTrackListHandler(this, viewModel)(it) }
        setupToolbar(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        // AlbumPlaybackListener reads this, so after this point it passes a null track list.
        playlistAdapter = null
        super.onDestroyView()
    }

    companion object {
        val TAG: String = AlbumDetailFragment::class.java.simpleName
        const val ARTIST_ARG: String = "artist"
        const val ALBUM_ARG: String = "album"

        /**
         * Only ALBUM_ARG is set, so the view model factory receives a null artist.
         */
        fun newInstance(album: Album?): AlbumDetailFragment {
            val bundle = Bundle()
            bundle.putParcelable(ALBUM_ARG, album)
            val fragment = AlbumDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
