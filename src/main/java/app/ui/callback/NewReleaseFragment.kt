/*
 * Shows the new-release program list as one page of the search pager, with view models held by the
 * parent fragment so their data outlives this page's view. onCreateView inflates the binding, sets
 * up the list and its endless-scroll paging, and subscribes to the view models, whose observers
 * fill the list or show the empty message. onResume asks for JSON, passing whether an adapter is
 * already attached. Pull-to-refresh requests with true, while paging requests with false.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.coroutines.observeOnce
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.viewmodel.NewReleaseViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import com.ixvano.android.dhits.ui.viewmodel.requestJson
import databinding.FragmentSearchDefaultBinding
import kotlinx.coroutines.launch
import recycler.DividerDecoration

/**
 * New releases tab of the search screen: the newly released programs, page by page, kept in the
 * search table between visits.
 */
class NewReleaseFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared after onDestroyView, so code that may run outside that
     * window reads this field rather than binding.
     */
    var _binding: FragmentSearchDefaultBinding? = null

    /**
     * Reading this before onCreateView or after onDestroyView throws, because of the not-null
     * assertion.
     */
    val binding: FragmentSearchDefaultBinding
        get() = _binding!!

    /** Both view models are scoped to the pager, so their state outlives this page's view. */
    val newReleaseViewModel: NewReleaseViewModel by viewModels({ requireParentFragment() })
    val searchDefaultViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })

    val viewModel: NewReleaseViewModel
        get() = newReleaseViewModel

    override val layoutId: Int = R.layout.fragment_search_default
    override val screenName: String = "検索_ニューリリース一覧"

    val referer: String by lazy { getString(R.string.referer_search_new_releases) }

    /**
     * Posted tasks run on the main thread, whichever thread calls showEmptyMessage.
     */
    private val handler = Handler(Looper.getMainLooper())

    var newReleaseAdapter: ProgramListAdapter? = null
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /** Row: program detail; favourite icon: favourite on/off; play icon: play the program. */
    val itemListener: ProgramListAdapter.Listener = object : ProgramListAdapter.Listener {
        override fun onItemClick(position: Int, item: AdapterItem?) {
            item ?: return
            addFragmentToActivity(
                ProgramPageFragment.newInstanceFromProgram(item["program"] as Program?, referer), "n3"
            )
        }

        override fun onItemDelete(position: Int, item: AdapterItem?) {
            item ?: return
            // toMutableList hands toggleFavorite a new list, so its changes never reach
            // newReleaseViewModel.programs.
            toggleFavorite(binding.recyclerView, newReleaseViewModel.programs.toMutableList(), item, position, false, referer)
        }

        override fun onItemMove(position: Int, item: AdapterItem?) {
            // A null item, or one without a program, plays nothing.
            val program = item?.get("program") as Program? ?: return
            playProgram(0, referer, program.programId)
        }
    }

    fun hideRefreshing() {
        // Does nothing once the view is gone, since _binding is then null.
        _binding?.swipeRefresh?.isRefreshing = false
    }

    /** Shows the empty-list message when no program is held. */
    fun showEmptyMessage() {
        if (newReleaseViewModel.programs.isNotEmpty()) return
        val item = AdapterItem(297).apply { put("message", searchDefaultViewModel.emptyMessage()) }
        // The adapter swap runs later on the main looper, so by then the view may already be
        // destroyed.
        handler.post {
            // A task that runs after onDestroyView finds _binding null and returns without
            // touching the list.
            val view = _binding ?: return@post
            newReleaseAdapter = ProgramListAdapter(requireContext(), mutableListOf(item), false, itemListener)
            view.recyclerView.adapter = newReleaseAdapter
        }
    }

    /** Drops the leading message row before rows are added. */
    fun hideMessage() {
        // Removes only the first row, whatever its type; with no adapter it does nothing.
        newReleaseAdapter?.items?.removeAt(0)
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerDecoration(recyclerView.context))
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = null
        // Built with the layout manager set just above, so it tracks the list it is attached to.
        scrollListener = object : EmptyRecyclerView.EndlessScrollListener(recyclerView.layoutManager) {
            override fun onLoadMore() {
                // When hasNextPage is false, reaching the end of the list requests nothing.
                if (newReleaseViewModel.hasNextPage) {
                    newReleaseViewModel.requestNewReleases(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll delta also goes to the shared search view model, whatever the
                // paging state.
                searchDefaultViewModel.notifyScrolled(dy, referer)
            }
        }
        recyclerView.addOnScrollListener(scrollListener!!)
        emptyRecyclerView = recyclerView
        newReleaseAdapter = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(this)
        setupRecyclerView()

        searchDefaultViewModel.updated.observe(viewLifecycleOwner, NewReleaseLoadObserver(this))
        with(newReleaseViewModel) {
            resultLive.observeOnce(viewLifecycleOwner, NewReleaseStateObserver(this@NewReleaseFragment))
            jsonResult.observe(viewLifecycleOwner, ArtistResponseHandler(this@NewReleaseFragment))
            // An error stops the spinner, and the message row appears only if no program is held.
            errorCodeLive.observe(viewLifecycleOwner) {
                hideRefreshing()
                showEmptyMessage()
            }
            loadErrorCodeLive.observe(viewLifecycleOwner, ArtistIntegerCallback(this@NewReleaseFragment))
        }
        return binding.root
    }

    override fun onDestroyView() {
        // The old listener's count is reset before it is dropped; setupRecyclerView builds a new
        // one for the next view.
        scrollListener?.previousTotal = 0
        scrollListener = null
        newReleaseAdapter = null
        super.onDestroyView()
        // Nulled after super, so the base teardown still sees the binding; afterwards
        // hideRefreshing and pending posts do nothing.
        _binding = null
    }

    override fun onRefresh() {
        // The loading flag is cleared first, so the refresh request starts from a reset flag even
        // if an earlier load left it set.
        newReleaseViewModel.isLoading = false
        newReleaseViewModel.requestNewReleases(true)
    }

    override fun onResume() {
        super.onResume()
        // False on the first resume after the view is created, because setupRecyclerView leaves
        // the adapter null until data or the message arrives.
        val hasAdapter = binding.recyclerView.adapter != null
        // Launched in the view model's scope, which belongs to the parent fragment, so the request
        // is not tied to this page's view.
        newReleaseViewModel.viewModelScope.launch { newReleaseViewModel.requestJson(hasAdapter) }
    }
}
