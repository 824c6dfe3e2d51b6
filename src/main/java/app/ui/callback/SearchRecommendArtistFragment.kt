/*
 * Shows the recommended artists on the default search screen in a pull-to-refresh recycler view,
 * backed by view models shared with the parent fragment. onCreateView inflates the binding and
 * configures the refresh gesture and the list. It then wires observers for the recommendation view
 * model's data, loading, JSON, empty and error streams, plus an observer of the search view
 * model's updates. Refresh gestures and onResume ask the view model to load again, and an empty
 * result swaps in a single message row posted through a Handler. onDestroyView drops the scroll
 * listener and adapter and cancels pending posts.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.coroutines.observeOnce
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import databinding.FragmentSearchDefaultBinding
import recycler.DividerDecoration
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.requestJson
import com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import kotlinx.coroutines.launch

/**
 * Fragment that lists the recommended artists on the default search screen.
 */
class SearchRecommendArtistFragment: HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scoped to the parent fragment, so every child fragment of the same parent shares this
     * instance and its artist list.
     */
    val recommendViewModel: RecommendArtistViewModel by viewModels(ownerProducer = { requireParentFragment() })
    val searchViewModel: SearchDefaultViewModel by viewModels(ownerProducer = { requireParentFragment() })
    var binding by autoClearedValue<FragmentSearchDefaultBinding>()
    var adapter: ProgramListAdapter? = null
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment; onDestroyView clears its queue.
     */
    val handler = Handler()
    val itemListener = AdapterItemListener(this)
    /**
     * Resolved on first access, which must happen while the fragment is attached, because
     * getString needs a context.
     */
    val refererLazy = lazy { getString(R.string.referer_search_recommend_artists) }

    override val layoutId: Int
        get() = R.layout.fragment_search_default

    /**
     * Also used as screenName and as the screen label that AdapterItemListener passes to the
     * repository's log events.
     */
    val title: String?
        get() = "検索_アーティストレコメンド一覧"

    /**
     * Sets up the recycler view.
     */
    fun setupRecyclerView() {
        // Inside apply, adapter and layoutManager refer to the recycler view's own properties, so
        // the adapter = null set inside the block clears the view's adapter, while the one after
        // the block clears the fragment's field.
        emptyRecyclerView = binding.recyclerView.apply {
            setHasFixedSize(false)
            layoutManager = NoMarginLinearLayoutManager(context)
            addItemDecoration(DividerDecoration(context))
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
            // This assigns the fragment's field, because RecyclerView has no scrollListener
            // property; keeping the reference lets onDestroyView reset it.
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
                override fun onScrolled(
                    view: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(view, dx, dy)
                    // Runs after the endless-scroll handling in super and forwards the vertical
                    // delta and the referer to the shared search view model.
                    searchViewModel.onListScrolled(dy, refererLazy.value)
                }
            }
            // The cast is needed because scrollListener is a mutable nullable property, which
            // cannot be smart-cast.
            addOnScrollListener(scrollListener as EmptyRecyclerView.EndlessScrollListener)
        }
        adapter = null
    }

    /**
     * Display a message when result is empty.
     */
    fun showEmptyMessage() {
        val artistItems = recommendViewModel.artistItems
        // Only an empty list produces the message row; a non-empty list leaves the current adapter
        // untouched.
        if (artistItems.isEmpty()) {
            val item = AdapterItem(ADAPTER_TYPE_RECOMMEND_ZERO)
            // orEmpty stores a non-null string even when the fragment has no context.
            item["message"] = context?.getString(R.string.empty_recommend_artist).orEmpty()
            val list = arrayListOf<AdapterItem>()
            list.add(item)
            // Posting defers the adapter swap to a later pass of the looper, and onDestroyView
            // removes the post if the view goes away first.
            handler.post { setMessageItems(list) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        binding.swipeRefresh.run {

            // Configure the pull-to-refresh gesture
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@SearchRecommendArtistFragment)
        }
        setupRecyclerView()

        recommendViewModel

            // Collect the LiveData from the ViewModel
            .run {
                // analyzedData and the search updates use observeOnce, while the other four
                // streams use LiveData.observe, which stays active until the view's lifecycle is
                // destroyed.
                analyzedData.observeOnce(viewLifecycleOwner, RecommendArtistResultHandler(this@SearchRecommendArtistFragment))
                loadingEvent.observe(viewLifecycleOwner, EmptyMessageHandler(this@SearchRecommendArtistFragment))
                json.observe(viewLifecycleOwner, JsonResultObserver(this@SearchRecommendArtistFragment))
                emptyEvent.observe(viewLifecycleOwner, RefreshDoneObserver(this@SearchRecommendArtistFragment))
                errorCode.observe(viewLifecycleOwner, RecommendArtistErrorCodeHandler(this@SearchRecommendArtistFragment))
            }
        searchViewModel
            .updated
            .observeOnce(viewLifecycleOwner, ScrollResetCallback(this))

        return binding.root
    }

    override fun onDestroyView() {
        // Resets the listener's endless-scroll count before the reference is dropped; the next
        // view creates a fresh listener in setupRecyclerView.
        scrollListener?.apply { previousTotal = 0 }
        scrollListener = null
        adapter = null
        // Passing null removes every pending callback, including a queued setMessageItems that
        // would otherwise touch the binding after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Called to indicate that the user performed a gesture that indicates they want to refresh the list.
     */
    override fun onRefresh() {
        recommendViewModel.apply {
            // isFetching is cleared before loadArtists is called, so the pull-to-refresh load
            // starts from a non-fetching state.
            isFetching = false
            loadArtists()
        }
    }

    override fun onResume() {
        super.onResume()
        recommendViewModel.apply {
            // The adapter check tells requestJson whether rows are already shown; the coroutine
            // runs in the view model's scope rather than the view's.
            viewModelScope.launch { requestJson(binding.recyclerView.adapter != null) }
        }
    }

    override val screenName: String?
        get() = title

    /** Shows the message rows in place of the list. */
    fun setMessageItems(list: List<AdapterItem>) {
        // Each call builds a new adapter over the given list with the shared item listener,
        // replacing whatever the recycler view was showing.
        adapter = ProgramListAdapter(requireContext(), list, false, itemListener)
        binding.recyclerView.adapter = adapter
    }

    companion object {
        private const val ADAPTER_TYPE_RECOMMEND_ZERO = 297 // Item type of the empty message row
    }
}
