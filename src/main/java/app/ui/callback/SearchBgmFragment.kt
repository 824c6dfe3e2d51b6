/*
 * Shows the program list for a chosen BGM inside a parent search screen, sharing two view models
 * with that parent. onCreateView inflates the binding, builds the list and wires the observer
 * classes. Pull-to-refresh reloads the first page, and scrolling to the end asks for the next
 * page. Tapping the label hides the list and shows a single-choice chooser in a second recycler.
 * Item taps open, favorite or play a program.
 */
package app.ui.callback

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import app.fragment.BaseListFragment
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.MainLinearLayoutManager
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.BgmViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.adapter.ProgramListAdapter
import app.adapter.SingleChoiceAdapter
import app.coroutines.observeOnce
import app.ui.ProgramPageFragment
import databinding.ListTextBinding
import recycler.DividerDecoration

@AndroidEntryPoint
class SearchBgmFragment : HiltFragmentI(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The same label serves as screenName and as the screen label in the song analytics logs
     * below.
     */
    private val screenLabel: String = "検索_BGM一覧"

    override val screenName: String get() = screenLabel

    override val layoutId: Int get() = R.layout.fragment_search_bgm

    var binding: ListTextBinding by autoClearedValue()

    /**
     * The owner is the parent fragment, so this fragment and any sibling with the same parent
     * share one instance; requireParentFragment throws if there is no parent.
     */
    val bgmViewModel: BgmViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    val searchDefaultViewModel: SearchDefaultViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    val referer: String by lazy { getString(R.string.referer_search_bgm) }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; it is
     * used to defer message rows.
     */
    private val handler: Handler = Handler()

    /**
     * Null until setMessageItems runs, and reset on each view setup and teardown; the adapter
     * property below reads and writes this field.
     */
    var itemAdapter: ProgramListAdapter? = null
    /**
     * Created once per fragment instance, so it outlives view recreation and always calls back
     * into this fragment.
     */
    val itemListener: ProgramListAdapter.Listener = ProgramItemListener(this)
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the view returned is the root of the binding inflated
        // next.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ListTextBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.textView.setOnClickListener(this)
        // This is the chooser list; the program list gets its own decoration in setupRecyclerView.
        binding.recyclerView.let { recycler ->
            recycler.addItemDecoration(DividerDecoration(recycler.context))
            // 端の影を表示しない
            recycler.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Must run after binding is assigned, because it reads binding.emptyRecyclerView.
        setupRecyclerView()

        searchDefaultViewModel.updated.observe(
            viewLifecycleOwner,
            LoadMoreHandler(this)
        )
        searchDefaultViewModel.forceRefreshable.observeOnce(
            viewLifecycleOwner,
            SearchLoadingObserver(this)
        )
        // The chooser label text always shows the latest value from the view model.
        bgmViewModel.bgmLabelLive.observe(
            viewLifecycleOwner
        ) { binding.textView.text = it }
        bgmViewModel.failureCodeLive.observe(
            viewLifecycleOwner,
            BgmErrorHandler(this, bgmViewModel)
        )
        bgmViewModel.rawResponseLive.observe(
            viewLifecycleOwner,
            JsonResultHandler(this)
        )
        bgmViewModel.errorCodeLive.observe(
            viewLifecycleOwner,
            CountUpdateHandler(this)
        )
        bgmViewModel.analyzedResultLive.observeOnce(
            viewLifecycleOwner,
            BgmStateObserver(this)
        )

        return binding.root
    }

    override fun onDestroyView() {
        // Resets the listener's page counter and drops the listener and adapter, so no view-bound
        // objects are kept after the view is gone; setupRecyclerView builds new ones.
        scrollListener?.let {
            it.previousTotal = 0
        }
        scrollListener = null
        itemAdapter = null
        super.onDestroyView()
    }

    /**
     * Disables the cache, then requests with true, unlike the false used for the next page.
     * shouldUseCache is not set back here.
     */
    override fun onRefresh() {
        bgmViewModel.shouldUseCache = false
        bgmViewModel.requestPrograms(true)
    }

    fun stopRefreshing() {
        binding.swipeRefresh.isRefreshing = false
    }

    fun setupRecyclerView() {
        binding.emptyRecyclerView.apply {
            setHasFixedSize(false)
            // 端の影を表示しない
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = NoMarginLinearLayoutManager(context)
            addItemDecoration(DividerDecoration(context))
            // The listener is built on the layout manager assigned just above, so that assignment
            // must come first.
            scrollListener = object : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
                override fun onLoadMore() {
                    // Without a next page, reaching the end does nothing.
                    if (bgmViewModel.hasNextPage) {
                        bgmViewModel.requestPrograms(false)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Every vertical scroll delta goes to the shared view model with this screen's
                    // referer.
                    searchDefaultViewModel.onListScrolled(dy, referer)
                }
            }.also {
                addOnScrollListener(it)
            }
            // The list starts with no adapter until message rows or program rows are set.
            adapter = null
            emptyRecyclerView = this
            itemAdapter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the view model whether the list already shows something, for example true after
        // returning to a screen that had loaded rows.
        bgmViewModel.onResume(binding.emptyRecyclerView.getAdapter() != null)
    }

    /**
     * アイテムが存在しない場合は、データなしとしてレイアウトを生成
     */
    fun postEmptyMessage() {
        // Does nothing when items exist. Otherwise it builds one row whose message text comes from
        // the shared view model.
        if (bgmViewModel.items.isEmpty()) {
            val items: MutableList<AdapterItem> = mutableListOf()
            val itemMap = AdapterItem(297)
            itemMap["message"] = searchDefaultViewModel.emptyMessage()
            items.add(itemMap)
            // Posting runs this after the current pass; runCatching drops any failure, such as
            // requireContext throwing if the fragment is detached by then.
            handler.post { runCatching { setMessageItems(items) } }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_bgm -> {
                context?.let {
                    // The program list is hidden while the chooser is shown in its place.
                    binding.emptyRecyclerView.visibility = View.GONE
                    // A copy, so the chooser adapter holds its own list of labels.
                    val label = ArrayList(bgmViewModel.bgmLabels)
                    val singleListAdapter = SingleChoiceAdapter(
                        it, label,
                        SingleChoiceSelectListener(this, binding)
                    )
                    binding.recyclerView.adapter = singleListAdapter
                    // The context must be a FragmentContextWrapper, otherwise the cast throws
                    // ClassCastException.
                    binding.recyclerView.layoutManager = MainLinearLayoutManager(it as FragmentContextWrapper)
                    binding.recyclerView.invalidate()
                    binding.recyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    private class ProgramItemListener(private val parent: SearchBgmFragment) :
        ProgramListAdapter.Listener {
        override fun onItemClick(order: Int, item: AdapterItem?) {
            item?.let {
                // A missing program stays null and is passed on as null.
                val program: Program? = item["program"] as Program?
                parent.addFragmentToActivity(
                    ProgramPageFragment.newInstanceFromProgram(program, parent.referer),
                    "n3"
                )
            }
        }

        override fun onItemDelete(order: Int, item: AdapterItem?) {
            item?.let {
                // Gets a copy of the current items and reload = false. The analytics call that
                // follows reads program.isFavorite as it stands after this call.
                parent.toggleFavorite(
                    parent.binding.emptyRecyclerView, parent.bgmViewModel.items.toMutableList(),
                    it, order, reload = false, referer = parent.referer
                )
                if (item.containsKey("program")) {
                    (item["program"] as Program?)?.let { program ->
                        parent.getDhitsApplication()?.let { application ->
                            application.repository.logSongEvent(
                                parent.screenLabel,
                                program.programTitle,
                                program.isFavorite
                            )
                        }
                    }
                }
            }
        }

        override fun onItemMove(order: Int, item: AdapterItem?) {
            item?.let {
                // Because let is inline, this return leaves onItemMove, so rows without a program
                // neither play nor log.
                val program: Program = it["program"] as Program? ?: return
                parent.playProgram(mode = 0, referer = parent.referer, programId = program.programId)
                // アナリティクス記録
                parent.getDhitsApplication()?.let { application ->
                    application.repository.logSongViewEvent(
                        parent.screenLabel,
                        program.programTitle
                    )
                }
            }
        }
    }

    /**
     * Alias for itemAdapter; reading and writing either one sees the same adapter.
     */
    var adapter: ProgramListAdapter?
        get() = itemAdapter
        set(value) { itemAdapter = value }

    fun showEmptyMessage() = postEmptyMessage()

    /** Shows the message rows in place of the list. */
    fun setMessageItems(list: List<AdapterItem>) {
        // A fresh adapter replaces the old one each time, using the shared itemListener.
        itemAdapter = ProgramListAdapter(requireContext(), list, false, itemListener)
        binding.emptyRecyclerView.adapter = itemAdapter
    }

    companion object
}
