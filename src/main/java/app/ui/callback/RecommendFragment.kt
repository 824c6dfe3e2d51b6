/*
 * A swipe-to-refresh list of recommendations whose data lives in two view models scoped to the
 * parent fragment, so that data outlives this fragment's view. onCreateView inflates the binding,
 * sets up the list with no adapter, and hands this fragment to one observer for each LiveData.
 * When the items are empty, a one-row message adapter is posted through the Handler. onDestroyView
 * cancels any pending post and drops the view-bound references.
 */
package app.ui.callback

import app.fragment.BaseListFragment
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import databinding.FragmentSearchDefaultBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import recycler.DividerDecoration

class RecommendFragment : BaseListFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until an adapter is built; the adapter property reads and writes this field.
     */
    var itemAdapter: ProgramListAdapter? = null
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null
    var binding: FragmentSearchDefaultBinding by autoClearedValue()

    // Both view models are shared with the parent fragment
    val searchViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })
    val recommendViewModel: RecommendViewModel by viewModels({ requireParentFragment() })
    /**
     * Holds the posted empty-message adapter swaps, so onDestroyView can cancel them.
     */
    private val handler = Handler()
    val listener = SearchAdapterListener(this)
    /**
     * Lazy because getString needs an attached context, which is not available when the property
     * initializers run.
     */
    val refererLazy: Lazy<String> = lazy { getString(R.string.referer_search_recommends) }
    val title: String = "\u691c\u7d22_\u30ec\u30b3\u30e1\u30f3\u30c9\u4e00\u89a7"
    override val layoutId: Int = R.layout.fragment_search_default

    /**
     * A new view starts with no adapter. Every scroll passes its dy and the referer to
     * searchViewModel.
     */
    fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(false)
            layoutManager = NoMarginLinearLayoutManager(context)
            addItemDecoration(DividerDecoration(context))
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = null
            val onScrollListener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
                override fun onLoadMore() {}

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    searchViewModel.onScrolled(dy, refererLazy.value)
                }
            }
            scrollListener = onScrollListener
            addOnScrollListener(onScrollListener)
            emptyRecyclerView = this
        }
        itemAdapter = null
    }

    /**
     * Does nothing when items are present. Otherwise it builds a list with one item of type 297
     * whose "message" is searchViewModel.emptyMessage(), and posts the adapter swap for a later
     * message.
     */
    fun showEmptyMessageIfNeeded() {
        if (recommendViewModel.items.isEmpty()) {
            val item = AdapterItem(297)
            item["message"] = searchViewModel.emptyMessage()
            val list = ArrayList<AdapterItem>()
            list.add(item)
            handler.post {
                itemAdapter = ProgramListAdapter(requireContext(), list, false, listener)
                binding.recyclerView.adapter = itemAdapter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view that super returns is ignored; binding.root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        binding.swipeRefresh.apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@RecommendFragment)
        }
        setupRecyclerView()
        val model = recommendViewModel
        model.responseErrorCodeLiveData.observe(viewLifecycleOwner, SearchErrorObserver(this))
        model.analyzed.observe(viewLifecycleOwner, RecommendStateObserver(this))
        // The emptiness check sees items before handleResultJson runs, but the posted adapter swap
        // runs after it.
        model.jsonLiveData.observe(viewLifecycleOwner) { showEmptyMessageIfNeeded(); handleResultJson(it) }
        model.errorCodeLiveData.observe(viewLifecycleOwner, SearchRefreshObserver(this))
        searchViewModel.updated.observe(viewLifecycleOwner, RecyclerRefreshHandler(this))
        return binding.root
    }

    override fun onDestroyView() {
        // The null token removes every pending post, so no queued swap can touch the binding after
        // the view is gone.
        handler.removeCallbacksAndMessages(null)
        scrollListener?.previousTotal = 0
        scrollListener = null
        itemAdapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Clears loaded first, so refresh() runs with the view model marked as not loaded.
        recommendViewModel.loaded = false
        recommendViewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        val model = recommendViewModel
        // After setupRecyclerView the adapter stays null until data arrives, so a recreated view
        // reports false.
        val hasAdapter = binding.recyclerView.adapter != null
        model.reloadIfNeeded(hasAdapter)
    }

    /**
     * Reports the fixed title string.
     */
    override val screenName: String
        get() = title

    val viewModel: RecommendViewModel
        get() = recommendViewModel

    var adapter: ProgramListAdapter?
        get() = itemAdapter
        set(value) { itemAdapter = value }

    /**
     * Also rechecks emptiness, so a pull that returns no items still shows the message row.
     */
    fun stopRefreshing() {
        binding.swipeRefresh.isRefreshing = false
        showEmptyMessageIfNeeded()
    }

    /** Drops the leading message row before rows are added. */
    fun removeEmptyItem() {
        // A null adapter or null items is a no-op. The list must hold at least one row, or
        // removeAt(0) throws IndexOutOfBoundsException.
        itemAdapter?.items?.removeAt(0)
    }

    companion object
}
