/*
 * Shows the program list for one generation, with a single-choice menu for picking the generation,
 * swipe-to-refresh and paging on scroll. Both view models are scoped to the parent fragment, so
 * their state outlives this view and is shared with other children of that parent. onCreateView
 * inflates the binding, wires the listeners, prepares both lists and hands each LiveData to a
 * handler object that receives this fragment. A swipe calls loadPrograms(true), and reaching the
 * end of the list calls loadPrograms(false) only while isFirstLoad is set. When the view model
 * holds no programs, one message row replaces the list.
 */
package app.ui.callback

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.adapter.SingleChoiceAdapter
import app.coroutines.observeOnce
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.MainLinearLayoutManager
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import databinding.FragmentSearchGenerationBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import recycler.DividerDecoration

/**
 * 年代別一覧画面
 */
class GenerationFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Scoped to requireParentFragment(), so sibling fragments under the same parent get this same
     * instance.
     */
    val searchViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })

    val title: String = refererTitle

    override val screenName: String = refererTitle

    /**
     * viewModel
     */
    val generationViewModel: GenerationViewModel by viewModels({ requireParentFragment() })

    /**
     * ViewBinding
     */
    var binding: FragmentSearchGenerationBinding by autoClearedValue()

    /**
     * アダプター
     */
    var itemAdapter: ProgramListAdapter? = null

    /**
     * スクロールリスナー
     */
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /**
     * リファラー
     */
    val referer: String by lazy { getString(R.string.referer_search_generations) }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, and
     * onDestroyView clears everything queued on it.
     */
    private val handler: Handler? = Handler()

    /**
     * Built once per fragment and passed to every ProgramListAdapter made in setMessageItems.
     */
    val generationCallback = RankingItemListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // ViewBinding
        binding = FragmentSearchGenerationBinding.inflate(inflater, container, false)
        // 色設定
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        // This fragment handles both the pull gesture (onRefresh) and taps on the generation label
        // (onClick).
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.textGeneration.setOnClickListener(this)
        // メニュー
        setupRecyclerViewMenu(binding)
        // Must run after binding is assigned, because it reads binding.recyclerView and its layout
        // manager.
        setupRecyclerView()
        // Observers bound to viewLifecycleOwner are removed with the view, so a re-created view
        // registers fresh ones without duplicates.
        searchViewModel.updated.observe(viewLifecycleOwner, EmptyReloadHandler(this))
        searchViewModel.forceRefreshable.observeOnce(viewLifecycleOwner, BooleanToggleHandler(this))
        val model = this.generationViewModel
        model.searchGenerationText.observe(viewLifecycleOwner, SortTextObserver(this))
        model.analyzeResult.observeOnce(viewLifecycleOwner, GenerationResultHandler(this))
        // Unlike the other handlers, this one also receives the view model directly.
        model.generationId.observe(viewLifecycleOwner, GenerationErrorHandler(this, model))
        model.json.observe(viewLifecycleOwner, GenerationJsonHandler(this))
        model.generationSelect.observe(viewLifecycleOwner, ReloadAfterChangeHandler(this))

        return binding.root
    }

    /**
     * レイアウトID
     * @return Int
     */
    override val layoutId: Int get() {
        return R.layout.fragment_search_generation
    }

    /**
     * ビューの破棄
     */
    override fun onDestroyView() {
        // Drops a setMessageItems still queued by showEmptyMessage, which would otherwise touch
        // the binding after the view is gone.
        handler?.removeCallbacksAndMessages(null)
        scrollListener?.previousTotal = 0
        scrollListener = null
        itemAdapter = null
        super.onDestroyView()
    }

    /**
     * スワイプリフレッシュ
     */
    override fun onRefresh() {
        // The flag is cleared first, the same way reloadItems resets it after a failed request.
        generationViewModel.isLoading = false
        generationViewModel.loadPrograms(true)
    }

    /**
     * @param v View
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The no-argument overload rebuilds and shows the menu; the one-argument overload only
            // styles it.
            R.id.text_generation -> setupRecyclerViewMenu()
        }
    }

    /**
     * リフレッシュ表示を止める
     */
    fun stopRefreshing() {
        binding.swipeRefresh.setRefreshing(false)
    }

    /**
     * 年代メニューを表示
     */
    private fun setupRecyclerViewMenu() {
        // Does nothing while the fragment has no context.
        context?.let { ctx ->
            binding.recyclerView.visibility = View.GONE
            // ArrayList(...) copies choiceItems, so the adapter does not hold the view model's own
            // list.
            val models = ArrayList(generationViewModel.choiceItems)
            val callback = ChoiceSelectListener(this, binding)
            // The cast expects Hilt's fragment context wrapper; any other context type throws
            // ClassCastException.
            val wrapper = ctx as FragmentContextWrapper
            val adapter = SingleChoiceAdapter(wrapper, models, callback)
            binding.recyclerViewMenu.adapter = adapter
            binding.recyclerViewMenu.layoutManager = MainLinearLayoutManager(wrapper)
            binding.recyclerViewMenu.invalidate()
            binding.recyclerViewMenu.visibility = View.VISIBLE
        }
    }
    /**
     * メニューの表示設定
     */
    private fun setupRecyclerViewMenu(binding: FragmentSearchGenerationBinding) {
        binding.recyclerViewMenu.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // addItemDecoration appends, so calling this more than once per view would stack dividers.
        binding.recyclerViewMenu.addItemDecoration(
            DividerDecoration(binding.recyclerViewMenu.context)
        )
    }

    /**
     * RecyclerViewのセットアップ
     */
    fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(false)
        recyclerView.setLayoutManager(NoMarginLinearLayoutManager(recyclerView.context)) // レイアウトマネージャを設定
        recyclerView.addItemDecoration(DividerDecoration(recyclerView.context))
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The list starts with no adapter, and onResume treats a null adapter as nothing shown
        // yet.
        recyclerView.adapter = null
        scrollListener = object :
            EmptyRecyclerView.EndlessScrollListener(binding.recyclerView.layoutManager) {
            override fun onLoadMore() {
                if (generationViewModel.isFirstLoad) {
                    generationViewModel.loadPrograms(false)
                }
            }
        }
        scrollListener?.let {
            recyclerView.addOnScrollListener(it)
        }

        emptyRecyclerView = recyclerView
        itemAdapter = null
    }

    /**
     * 空白表示
     */
    fun showEmptyMessage() {
        // One row of type 297 carrying the search view model's empty message is built only when no
        // programs are held.
        if (generationViewModel.programItems.isEmpty()) {
            val emptyList = ArrayList<AdapterItem>()
            val message = searchViewModel.emptyMessage()
            emptyList.add(
                AdapterItem(297).apply { put("message", message) }
            )
            // Posting delays the adapter swap to a later pass of the looper, and onDestroyView
            // cancels it if still pending.
            handler?.post { setMessageItems(emptyList) }
        }
    }

    /**
     * 再開処理
     */
    override fun onResume() {
        super.onResume()
        with(generationViewModel) {
            // Passes true once an adapter has been set, for example by setMessageItems.
            checkAnalyze(binding.recyclerView.adapter != null )
        }
    }

    val viewModel: GenerationViewModel
        get() = generationViewModel

    val rankingViewModel: GenerationViewModel
        get() = generationViewModel

    val refererName: String
        get() = referer

    val itemClickListener: ProgramListAdapter.Listener
        get() = generationCallback

    /** Drops the leading message row before rows are added. */
    fun removeEmptyMessage() {
        // Removes the first row without checking what it is, and does nothing when no adapter
        // exists.
        itemAdapter?.items?.removeAt(0)
    }

    /** Shows the message rows in place of the list. */
    fun setMessageItems(list: List<AdapterItem>) {
        // Each call replaces the whole adapter instead of updating the existing one.
        itemAdapter = ProgramListAdapter(requireContext(), list, false, generationCallback)
        binding.recyclerView.adapter = itemAdapter
    }

    /** A request that failed: the list can be requested again. */
    fun reloadItems() {
        generationViewModel.isLoading = false
    }

    /**
     * Stops the spinner first, then shows the message row only if the list is empty.
     */
    fun updateEmptyView() {
        stopRefreshing()
        showEmptyMessage()
    }

    companion object {

        private const val refererTitle = "検索_年代別一覧"
    }
}
