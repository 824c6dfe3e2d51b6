/*
 * Shows one artist's songs in a list under a collapsing header. newInstance puts the artist into
 * the arguments, and the view model factory reads it back on first use. onActivityCreated asks the
 * view model for the songs, and each LiveData emission goes to a new ArtistMusicsListHandler.
 * updateHeader redraws the header artwork and title from a song list. playlistAdapter is read by
 * ArtistPlayerListener and dropped in onDestroyView.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LibraryMusicAdapter
import com.bumptech.glide.request.target.Target
import app.util.ImageUtils
import app.viewmodel.LibraryArtistMusicsViewModel
import app.viewmodel.LibraryArtistMusicsViewModelProviderFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.Music
import databinding.FragmentRecyclerParallaxBinding
import databinding.ParallaxHeaderArtistDetailBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import javax.inject.Inject
import recycler.DividerDecoration

/**
 * アーティストの楽曲一覧画面
 */
public class ArtistDetailFragment : HiltFragmentOne() {
    var binding by autoClearedValue<FragmentRecyclerParallaxBinding>()

    private var headerBinding by autoClearedValue<ParallaxHeaderArtistDetailBinding>()

    @Inject
    lateinit var viewModelAssistedFactory: LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory

    /**
     * Built on first access. requireArguments throws if the fragment has no arguments, so the
     * fragment must be created through newInstance, and the artist read here may still be null.
     */
    private val viewModel: LibraryArtistMusicsViewModel by viewModels {
        LibraryArtistMusicsViewModelProviderFactory(
            viewModelAssistedFactory,
            requireArguments().getParcelable<Artist>(ARG_ARTIST)
        )
    }

    /**
     * ArtistPlayerListener reads this to get the songs to play. It is null before it is assigned
     * and after onDestroyView, and onSelect then passes null songs.
     */
    internal var playlistAdapter: LibraryMusicAdapter? = null

    /**
     * Both targets are kept so that the next updateHeader call can clear the requests still
     * running for the previous list.
     */
    private var topImageTarget: Target<*>? = null

    private var backgroundImageTarget: Target<*>? = null

    /**
     * Evaluated once, so a later change to viewModel.artist does not change the title. An artist
     * with a null name gives an empty title, and no artist gives the generic artist string.
     */
    override val toolbarTitle: String by lazy {
        if (viewModel.artist != null) {
            viewModel.artist?.name ?: ""
        } else {
            requireContext().getString(R.string.artist)
        }
    }

    override val layoutId: Int = R.layout.fragment_recycler_parallax

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerParallaxBinding.inflate(inflater, container, false)
        headerBinding = ParallaxHeaderArtistDetailBinding.inflate(layoutInflater)

        binding.frame.removeAllViews()
        binding.frame.addView(headerBinding.root)
        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))

        // An empty list gives an empty image URL and a null title, so the header starts blank
        // until songs arrive.
        updateHeader(ArrayList(), null)

        emptyRecyclerView = binding.recyclerLayout.recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(-1) is false only at the top of the list, so scrolling
                    // back to the top re-expands the app bar.
                    if (!recyclerView.canScrollVertically(-1)) {
                        appBarLayout?.setExpanded(true)
                    }
                }
            })
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.artistMusicsLiveData.observe(viewLifecycleOwner) { ArtistMusicsListHandler(this, viewModel)(it) }
        setupToolbar(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
        viewModel.getArtistMusics()
    }

    override fun onDestroyView() {
        playlistAdapter = null
        super.onDestroyView()
    }

    internal fun updateHeader(
        musicList: List<AdapterItem>,
        artist: Artist?,
    ) {
        // Clearing both earlier requests keeps an older, slower load from overwriting the new
        // artwork.
        topImageTarget?.request?.clear()
        backgroundImageTarget?.request?.clear()

        // first music in the list that has an album image
        val url = musicList.asSequence()
            .mapNotNull { it["music"] as Music? }
            .firstOrNull { !it.albumImageUri.isNullOrEmpty() }
            ?.let { it.albumImageUri.toString() } ?: ""

        // For items [no music, music with an empty URI, music with URI x], the URL is x. If no
        // item has such a music, an empty string is loaded into both views. The two loads differ
        // only in their fourth argument.
        topImageTarget = ImageUtils.loadImage(requireContext(), headerBinding.artwork, url, 4, -1)
        backgroundImageTarget = ImageUtils.loadImage(requireContext(), headerBinding.backgroundImage, url, 1, -1)

        headerBinding.titleText.text = artist?.name
    }

    public companion object {
        val TAG: String = ArtistDetailFragment::class.java.simpleName
        const val ARG_ARTIST = "artist"

        /**
         * The artist may be null. It is stored under ARG_ARTIST, where the view model factory
         * reads it.
         */
        fun newInstance(artist: Artist?): ArtistDetailFragment = ArtistDetailFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_ARTIST, artist) }
        }
    }

}
