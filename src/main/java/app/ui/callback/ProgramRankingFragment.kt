/*
 * Shows a program ranking in a swipe-to-refresh RecyclerView and feeds it from two view models
 * that belong to the parent fragment. onCreateView builds the list, then hands each LiveData of
 * those view models to a separate handler object bound to this fragment. onResume asks for JSON
 * and onRefresh reloads the programs. When the ranking is empty, a single message row is posted
 * through a Handler and shown by setMessageItems, which creates the adapter only while the
 * RecyclerView has none. onDestroyView drops pending posts and the scroll and adapter references.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.coroutines.observeOnce
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import recycler.DividerDecoration

class ProgramRankingFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {

    var binding by autoClearedValue<FragmentRecyclerRefreshNoneToolbarBinding>()

    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent get the same
     * instances and share their loaded data.
     */
    val rankingViewModel: ProgramRankingViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val searchViewModel: SearchDefaultViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val refererName by lazy { getString(R.string.referer_search_program_ranking) }

    override val screenName: String = "検索_プレイリストランキング一覧"

    /**
     * Created on the thread that builds the fragment. Its queued callbacks are removed in
     * onDestroyView.
     */
    private val handler: Handler? = Handler()

    val pagingListener = ProgramItemListener(this)

    override val layoutId = R.layout.fragment_recycler_refresh_none_toolbar

    var adapter: ProgramListAdapter? = null

    var scrollListener: SearchDefaultScrollListener? = null

    /** Posts a single message row when the ranking holds no programs. */
    fun showEmptyMessage() {
        // When the ranking already holds programs, nothing is posted and the list keeps its rows.
        if (rankingViewModel.programList.isEmpty()) {
            val item = AdapterItem(297)
            item["message"] = searchViewModel.getEmptyMessage()
            val list = ArrayList<AdapterItem>()
            list.add(item)
            // Deferred to the handler's queue rather than called directly, so setMessageItems runs
            // after the current work finishes.
            handler?.post { setMessageItems(list) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container).apply {
            swipeRefresh.setColorSchemeResources(
                R.color.alvono_red
            )
            swipeRefresh.setOnRefreshListener(this@ProgramRankingFragment)
            recyclerView.apply {
                setHasFixedSize(true)
                isVerticalScrollBarEnabled = true
                layoutManager = NoMarginLinearLayoutManager(context)
                addItemDecoration(DividerDecoration(context))
                scrollListener = SearchDefaultScrollListener(this@ProgramRankingFragment,
                    layoutManager)
                    .also { addOnScrollListener(it) }
                emptyRecyclerView = this
            }
        }



        // Cleared for each new view because the freshly inflated RecyclerView has no adapter yet.
        adapter = null
        searchViewModel.updated.observe(viewLifecycleOwner, SubEmptyReloadHandler(this))
        // analyzedData goes through observeOnce, unlike the other LiveData here, which use plain
        // observe.
        rankingViewModel.analyzedData.observeOnce(viewLifecycleOwner, ProgramRankingResultHandler(this, rankingViewModel))
        rankingViewModel.errorCode.observe(viewLifecycleOwner, ProgramRankingErrorHandler(this, rankingViewModel))
        rankingViewModel.jsonData.observe(viewLifecycleOwner, SubJsonLoadCallback(this))
        rankingViewModel.responseErrorCode.observe(viewLifecycleOwner, SubRefreshDoneHandler(this))
        return binding.root
    }

    override fun onDestroyView() {
        // Drops any queued setMessageItems so it cannot touch the binding after the view is gone.
        handler?.removeCallbacksAndMessages(null)
        scrollListener?.previousTotal = 0
        scrollListener = null
        adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Each pull-to-refresh resets isFetching before calling loadPrograms.
        rankingViewModel.isFetching = false
        rankingViewModel.loadPrograms()
    }

    override fun onResume() {
        super.onResume()
        // Tells the view model whether this view already shows a list, meaning an adapter was
        // attached earlier.
        rankingViewModel.loadJson(binding.recyclerView.adapter != null)
    }

    val title: String
        get() = screenName

    fun postEmptyMessage() = showEmptyMessage()

    /** Shows the message rows when the list has no adapter yet. */
    fun setMessageItems(list: List<AdapterItem>) {
        // Returns with no change once the fragment has no context, for example after detaching.
        val context = context ?: return
        binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        // The adapter is built from the given list only on the first call for a view. Later calls
        // keep the existing adapter and only notify it.
        if (binding.recyclerView.adapter == null) {
            adapter = ProgramListAdapter(context, list, false, pagingListener)
            binding.recyclerView.adapter = adapter
        }
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    companion object
}
