/*
 * Shows a pickup program list inside a parent fragment, with pull-to-refresh and paging on scroll.
 * onCreateView inflates the binding, sets up the refresh control and the list, then wires LiveData
 * from two view models shared with the parent. A search update clears the loading flag and shows
 * an empty message when there are no programs. A JSON result stops the spinner before it is
 * handled. Error, count and result streams go to separate handler objects. Work posted to the UI
 * handler is cancelled in onDestroyView.
 */
package app.ui.callback

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.coroutines.observeOnce
import recycler.DividerDecoration
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import databinding.FragmentSearchDefaultBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.PickupViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

class PickupFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener {

    var binding: FragmentSearchDefaultBinding by autoClearedValue(this)
        private set
    /**
     * Both view models use the parent fragment as owner, so they are shared with the parent and
     * its other children; requireParentFragment throws if this fragment has no parent.
     */
    val pickupViewModel: PickupViewModel by viewModels({ requireParentFragment() })
    val searchViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })

    override val layoutId: Int = R.layout.fragment_search_default
    override val screenName: String = "検索_ピックアップ一覧"

    // 画面の参照元パラメータ。
    val referer: String by lazy {
        getString(R.string.referer_search_pickups)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * posted blocks run on that thread.
     */
    val handler = Handler()      // UIスレッド用ハンドラー。
    /**
     * One listener instance serves every adapter this fragment builds.
     */
    val itemListener: ProgramListAdapter.Listener = PickupItemListener(this)

    var adapter: ProgramListAdapter? = null        // プログラム一覧用アダプター。
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /** リフレッシュを停止する。 */
    fun stopRefreshing() {
        binding.swipeRefresh.isRefreshing = false
    }

    fun setupRecyclerView() {
        val rv: EmptyRecyclerView = binding.recyclerView
        rv.setHasFixedSize(false)
        rv.layoutManager = NoMarginLinearLayoutManager(rv.context)
        rv.addItemDecoration(DividerDecoration(rv.context))
        // over-scrollを出さない。
        rv.overScrollMode = View.OVER_SCROLL_NEVER
        // The list starts with no adapter; onResume reports whether one has been attached since.
        rv.adapter = null
        // スクロールリスナーを生成する。
        scrollListener = object : EmptyRecyclerView.EndlessScrollListener(rv.layoutManager) {
            // 次ページがある場合は続きを読み込む。
            override fun onLoadMore() = run {
                // Paging stops when the view model reports no next page; a pull-to-refresh passes
                // true instead of false.
                if (pickupViewModel.hasNextPage) {
                    pickupViewModel.requestPickups(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll forwards its vertical delta and the referer, so the search view
                // model sees each scroll on this list.
                searchViewModel.onScroll(dy, referer)
            }
        }
        rv.addOnScrollListener(scrollListener!!)
        emptyRecyclerView = rv
        adapter = null
    }

    fun showEmptyState() {
        // 一覧が空の場合はメッセージ項目を表示する。
        if (pickupViewModel.programs.isEmpty()) {
            val adapterItems: List<AdapterItem> =
                mutableListOf<AdapterItem>().apply {
                    add(AdapterItem(297).apply {
                        put("message", searchViewModel.getEmptyMessage())
                    })
                }
            // Posting defers the adapter swap until the current observer callback has returned;
            // onDestroyView removes pending posts, so they do not touch the binding after the view
            // is gone.
            handler.post {
                adapter = ProgramListAdapter(requireContext(), adapterItems, false, itemListener)
                binding.recyclerView.adapter = adapter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view returned by super is ignored; the inflated binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSearchDefaultBinding.inflate(inflater, container, false)
        binding.apply {
            swipeRefresh.setColorSchemeResources(R.color.alvono_red)
            swipeRefresh.setOnRefreshListener(this@PickupFragment)
            recyclerViewMenu.also {
                it.overScrollMode = View.OVER_SCROLL_NEVER
                it.addItemDecoration(DividerDecoration(it.context))
            }
        }

        setupRecyclerView()

        // LiveDataのオブザーバーを登録する。
        searchViewModel.apply {
            updated.observe(viewLifecycleOwner) {
                pickupViewModel.isLoading = false
                showEmptyState()
            }
        }

        pickupViewModel.apply {
            // The spinner is stopped before the null check, so it also stops when the result is
            // null.
            jsonResult.observe(viewLifecycleOwner) {
                stopRefreshing()
                it?.let { json -> handleResultJson(json) }
            }
            errorCodeLive.observe(viewLifecycleOwner, PickupErrorCodeHandler(this@PickupFragment))
            loadErrorCodeLive.observe(viewLifecycleOwner, PickupCountHandler(this@PickupFragment, this))
            resultLive.observeOnce(viewLifecycleOwner, PickupResultHandler(this@PickupFragment))
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        scrollListener?.previousTotal = 0
        scrollListener = null
        adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // isLoadingフラグをfalseにしてから再読み込みを要求する。
        pickupViewModel.isLoading = false
        pickupViewModel.requestPickups(true)
    }

    override fun onResume() {
        super.onResume()
        // True means the list already shows data or the empty message.
        pickupViewModel.onResume(binding.recyclerView.adapter != null)
    }

    val searchDefaultViewModel: SearchDefaultViewModel
        get() = searchViewModel

    /**
     * Reads and writes go straight to the adapter field, so assigning here replaces the adapter
     * seen by the rest of the fragment.
     */
    var itemAdapter: ProgramListAdapter?
        get() = adapter
        set(value) { adapter = value }

    val listener: ProgramListAdapter.Listener
        get() = itemListener

    fun postEmptyMessage() = showEmptyState()

    companion object
}
