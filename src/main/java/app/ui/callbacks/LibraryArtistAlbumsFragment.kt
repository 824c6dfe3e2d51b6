/*
 * Shows an artist's albums in a recycler under a collapsing parallax header. The view model is
 * built from an injected assisted factory and the Artist parcel stored under ARGUMENT_KEY, so
 * injection in onAttach must run before viewModel is first read. onCreateView inflates both
 * bindings, wires the app bar offset listener and the scroll behaviour, then observes the album
 * list through a handler given both the fragment and the view model. onActivityCreated starts the
 * fetch that feeds that list.
 */
package app.ui.callbacks

import app.fragment.BaseListFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AlbumListAdapter
import app.di.FragmentComponentImpl
import com.bumptech.glide.request.target.Target
import app.viewmodel.LibraryArtistAlbumsViewModel
import app.viewmodel.LibraryArtistAlbumsViewModelFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.ui.autoClearedValue
import databinding.FragmentRecyclerParallaxBinding
import databinding.ParallaxHeaderArtistDetailBinding
import recycler.DividerDecoration

/**
 * アーティスト詳細フラグメント
 */
class LibraryArtistAlbumsFragment : BaseListFragment() {

    /**
     * Set by the fragment component in onAttach; reading it before then throws, and the viewModel
     * factory lambda reads it on first access.
     */
    lateinit var viewModelAssistedFactory: LibraryArtistAlbumsViewModel.Factory
    
    var binding by autoClearedValue<FragmentRecyclerParallaxBinding>()
    var headerBinding by autoClearedValue<ParallaxHeaderArtistDetailBinding>()
    /**
     * The lambda runs only on first access to viewModel, so the arguments must already be set; a
     * missing artist entry passes null to the factory.
     */
    val viewModel by viewModels<LibraryArtistAlbumsViewModel> {
        LibraryArtistAlbumsViewModelFactory(
            viewModelAssistedFactory,
            requireArguments().getParcelable<Artist>(ARGUMENT_KEY)
        )
    }
    var albumAdapter: AlbumListAdapter? = null
    var topImageTarget: Target<*>? = null
    var backgroundImageTarget: Target<*>? = null

    override val layoutId : Int = R.layout.fragment_recycler_parallax

    /**
     * Computed once by lazy: the artist's name, or an empty string if that name is null, and the
     * generic artist label when there is no artist at all.
     */
    override val toolbarTitle: String by lazy {
        if (viewModel.artist != null) {
            viewModel.artist?.name ?: ""
        } else {
            requireContext().getString(R.string.artist)
        }
    }

    /**
     * Sets the view-model factory from the fragment component once, on the first attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The isInitialized guard keeps a reattached instance from being injected a second time.
        if (!::viewModelAssistedFactory.isInitialized) {
            (generatedComponent() as FragmentComponentImpl).injectLibraryArtistAlbumsFragment(this)
        }
    }

    /**
     * アクティビティが生成されたとき
     *
     * @param savedInstanceState セーブされたインスタンス
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
        viewModel.fetch()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerParallaxBinding.inflate(inflater, container, false)
        // The header is inflated without a parent and then made the only child of frame, replacing
        // whatever frame held before.
        headerBinding = ParallaxHeaderArtistDetailBinding.inflate(layoutInflater)
        binding.frame.apply {
            removeAllViews()
            addView(headerBinding.root)
        }

        binding.appBar.addOnOffsetChangedListener(ArtistAlbumsAppBarOffsetListener(this))

        with(binding.recyclerLayout.recyclerView) {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 先頭までスクロールしたらヘッダーを展開する
                    if (!recyclerView.canScrollVertically(-1)) {
                        binding.appBar.setExpanded(true)
                    }
                }
            })
            // Hands this recycler to the base class through emptyRecyclerView.
            emptyRecyclerView = this
        }

        setupToolbar(binding.root)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.albumList.observe(viewLifecycleOwner, Observer(ArtistAlbumsHandler(this, viewModel)))

        return binding.root
    }

    /**
     * フラグメントのビューが破棄されるとき
     */
    override fun onDestroyView() {
        // Drops the adapter reference before the base class tears down the view.
        albumAdapter = null
        super.onDestroyView()
    }

    interface AlbumListener {
        fun onRefresh()
        fun onItemClick(item: AdapterItem?)
    }

    companion object {
        val TAG: String = LibraryArtistAlbumsFragment::class.java.simpleName
        const val ARGUMENT_KEY = "artist"
    }
}
