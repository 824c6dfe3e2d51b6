package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CardListAdapter
import app.coroutines.LiveDataHelper
import app.fragment.CustomDialogFragment
import app.ui.callback.HiltFragmentI
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import databinding.FragmentRecyclerRefreshBinding
import recycler.DividerDecoration

/**
 * A list of video programs as cards (the free-word "more" list, an artist's video programs): pull
 * to refresh, the next page at the end of the list, a card opens the video program page, its play
 * button plays it and its heart adds it to the favourites.
 */
abstract class VideoProgramListFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {

    override val layoutId: Int = R.layout.fragment_recycler_refresh

    var binding: FragmentRecyclerRefreshBinding? = null

    /** The list's adapter, made with the first page. */
    var adapter: CardListAdapter? = null

    val listAdapter: CardListAdapter?
        get() = adapter

    var handler: Handler? = null

    private var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    val itemVideoViewModel: ItemVideoViewModel by viewModels()

    /** Referer sent with the requests and the playback (the "referer" argument). */
    val sourceName: String? by lazy { arguments?.getString("referer") }

    /** Analytics screen name. */
    val screenId: String?
        get() = screenName

    /** The first page (reload) or the next one. */
    abstract fun loadPage(reload: Boolean)

    /** Whether a further page can be asked for. */
    abstract val hasMore: Boolean

    /** Observes the list's view model; called once the list is set up. */
    abstract fun observeList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    /**
     * Sets the list up empty: the first page makes the adapter.
     */
    fun setupRecyclerView() {
        val context = context ?: return
        val recycler = binding?.recyclerInclude?.recyclerView ?: return
        recycler.run {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            if (layoutManager == null) {
                layoutManager = NoMarginLinearLayoutManager(context)
                addItemDecoration(DividerDecoration(context))
            }
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
        }
        emptyRecyclerView = recycler
        adapter = null
    }

    /** Puts the adapter on the list. */
    fun showAdapter(cardAdapter: CardListAdapter) {
        adapter = cardAdapter
        binding?.recyclerInclude?.recyclerView?.adapter = cardAdapter
    }

    /** Ends the pull-to-refresh indicator. */
    fun stopRefreshing() {
        binding?.recyclerInclude?.swipeRefresh?.isRefreshing = false
    }

    /** Text for an empty list. */
    fun emptyItem(): AdapterItem {
        val item = AdapterItem(297)
        item["message"] = getString(R.string.empty_common)
        return item
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRecyclerRefreshBinding.inflate(inflater, container, false)
        this.binding = binding
        setupRootView(binding.root)
        binding.recyclerInclude.swipeRefresh.run {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@VideoProgramListFragment)
        }
        setupRecyclerView()
        val recycler = binding.recyclerInclude.recyclerView
        // Built from the recycler's layout manager, so it must come after setupRecyclerView.
        scrollListener = object : EmptyRecyclerView.EndlessScrollListener(recycler.layoutManager) {
            override fun onLoadMore() {
                // Without the hasMore check, scrolling past the last page would keep requesting.
                if (hasMore) {
                    loadPage(false)
                }
            }
        }.also { recycler.addOnScrollListener(it) }

        observeList()
        // The first page is requested on every onCreateView, including when the view is recreated
        // from the back stack.
        loadPage(true)

        observeVideoPlayback(itemVideoViewModel)
        return binding.root
    }

    /**
     * Playback of a card: the player, the resume and Wi-Fi questions, errors.
     */
    open fun observeVideoPlayback(videoModel: ItemVideoViewModel) {
        LiveDataHelper.observeOnce(videoModel.videoPlayingTask, viewLifecycleOwner) { event ->
            event?.value?.let { task ->
                dhitsApplication?.repository?.logMvViewEvent(screenName, task.videoProgram.programVideoTitle)
                playVideo(task)
            }
        }
        LiveDataHelper.observeOnce(videoModel.resumeResult, viewLifecycleOwner, ResumeDialogAction(this, videoModel))
        LiveDataHelper.observeOnce(videoModel.wifiPrompt, viewLifecycleOwner, WifiMvDialogAction(this))
        LiveDataHelper.observeOnce(videoModel.errorCode, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }
        LiveDataHelper.observeOnce(videoModel.loadingState, viewLifecycleOwner) { event ->
            event?.value?.let { showErrorDialog(it, null) }
        }
        LiveDataHelper.observeOnce(videoModel.completion, viewLifecycleOwner) { event ->
            event?.value?.let { showServerError(it, null) }
        }
    }

    override fun onDestroy() {
        handler = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        scrollListener = null
        adapter = null
        emptyRecyclerView = null
        binding = null
        super.onDestroyView()
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        // 601: play although not on Wi-Fi.
        if (requestCode == 601) {
            itemVideoViewModel.playPendingVideo()
        } else {
            super.onDialogPositiveButtonClicked(dialog, data, requestCode)
        }
    }

    /**
     * Pull to refresh: the list from its first page again.
     */
    override fun onRefresh() {
        scrollListener?.previousTotal = 0
        loadPage(true)
    }
}
