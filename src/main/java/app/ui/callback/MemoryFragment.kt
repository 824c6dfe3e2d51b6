/*
 * Lists memory items in a two-column grid inside a swipe-refresh layout, with year and month
 * pickers that reuse a second RecyclerView as a single-choice list. Its state lives in
 * MemoryViewModel and SearchDefaultViewModel, both scoped to the parent fragment, so siblings
 * share them and they outlive this fragment's view. onCreateView inflates the binding, wires click
 * and refresh listeners, prepares the grid and registers LiveData handlers that call back into
 * this fragment. onResume asks for JSON, refresh refetches, and an empty list is replaced by one
 * message row posted through the handler, which switches the grid to a linear layout until
 * resetLayoutManager restores it.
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
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ProgramListAdapter
import app.adapter.MixedItemAdapter
import app.adapter.SingleChoiceAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.component.MainLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import databinding.FragmentSearchMemoryBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MemoryJsonRequest
import com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import kotlinx.coroutines.launch
import recycler.DividerDecoration
import androidx.fragment.app.Fragment
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager

class MemoryFragment : Component1(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Serves as the screenName and as the screen label in every repository log call below, so
     * changing it changes both.
     */
    val screenTitle: String = "検索_あの頃ヒッツ一覧"

    override val screenName: String
        get() = screenTitle

    override val layoutId: Int get() {
        return R.layout.fragment_search_memory
    }

    /**
     * Owned by the parent fragment, so the same instance is seen by the parent's other children
     * and survives recreation of this view.
     */
    val memoryViewModel: MemoryViewModel by viewModels({ requireParentFragment() })

    /**
     * Only acts when memoryItems is empty: builds a one-row list of item type 297 holding the
     * search view model's empty message under "message", and posts it so the adapter swap runs on
     * a later turn of the handler's looper rather than inside the caller.
     */
    fun showEmptyMessageIfNeeded() {
        if (memoryViewModel.memoryItems.isEmpty()) {
            val bean = AdapterItem(297)
            bean.put("message", searchViewModel.emptyMessage())
            val list = ArrayList<AdapterItem>()
            list.add(bean)
            handler.post { setMessageItems(list) }
        }
    }

    var resultAdapter: ProgramListAdapter? = null
    /**
     * The adapter currently shown on emptyRecyclerView; cleared in setupRecyclerView and replaced
     * in setMessageItems or through the adapter property.
     */
    var itemAdapter: MixedItemAdapter? = null

    /**
     * `RecyclerView`のスクロールによるページング用のリスナー。
     */
    var scrollListener: EmptyRecyclerView.EndlessScrollListener? = null

    /**
     * Assigned in onCreateView and held through autoClearedValue, so read it only while the view
     * exists.
     */
    var binding: FragmentSearchMemoryBinding by autoClearedValue(this)

    /**
     * Taps are ignored while a fetch is running or when the fragment has no context.
     */
    override fun onClick(view: View) {
        if (memoryViewModel.fetching) {
            return
        }
        val context = context ?: return

        when (view.id) {
            // Hides the result grid and fills recyclerView with a single-choice list over the year
            // choices; YearChoiceListener gets this fragment and the binding to apply the pick.
            R.id.text_year -> {
                val recyclerListItemBinding = binding
                recyclerListItemBinding.emptyRecyclerView.visibility = View.GONE
                // A copy, so the adapter never shares the view model's list.
                val values = ArrayList(memoryViewModel.yearChoices)
                val listener = YearChoiceListener(this,recyclerListItemBinding)
                val wrapper = context as FragmentContextWrapper
                val chocieAdapter = SingleChoiceAdapter(wrapper, values, listener)
                recyclerListItemBinding.recyclerView.adapter = chocieAdapter
                recyclerListItemBinding.recyclerView.layoutManager = MainLinearLayoutManager(wrapper)
                recyclerListItemBinding.recyclerView.invalidate()
                recyclerListItemBinding.recyclerView.visibility = View.VISIBLE
            }

            // Same flow as the year picker, using the month choices and MonthChoiceListener.
            R.id.text_month -> {
                val recyclerListItemBinding = binding
                recyclerListItemBinding.emptyRecyclerView.visibility = View.GONE
                val values = ArrayList(memoryViewModel.monthChoices)
                val listener = MonthChoiceListener(this,recyclerListItemBinding)
                val wrapper = context as FragmentContextWrapper
                val chocieAdapter = SingleChoiceAdapter(wrapper, values, listener)
                recyclerListItemBinding.recyclerView.adapter = chocieAdapter
                recyclerListItemBinding.recyclerView.layoutManager = MainLinearLayoutManager(wrapper)
                recyclerListItemBinding.recyclerView.invalidate()
                recyclerListItemBinding.recyclerView.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    /**
     * Receives row events from MixedItemAdapter; each handler reads the Program stored under the
     * "program" key.
     */
    val itemListener = object : MixedItemAdapter.ItemEventListener{
        override fun onItemClick(obj: AdapterItem?) {
            // The program may be null when the key is absent; the page is opened with tag "n3" and
            // this screen's referer.
            val bean = obj?.get("program") as Program?
            openScreen(
                ProgramPageFragment.newInstanceFromProgram(bean,referer),
                "n3"
            )
        }

        // Returns without playing or logging when the item has no program; logging is skipped when
        // dhitsApplication is null.
        override fun onItemMenu(obj: AdapterItem?) {
            val bean = obj?.get("program") as Program? ?: return
            playProgram(0, referer, bean.programId)

            val music = bean.programTitle
            var app = dhitsApplication
            if (app != null) {
                app.repository.logSongViewEvent(
                    screenTitle,
                    music
                )
            }
        }

        // Passes a snapshot copy of memoryItems to openItem, which forwards to toggleFavorite with
        // reload false, then logs the title and favorite state only for items that carry a
        // non-null program.
        override fun onItemMove(position: Int, item: AdapterItem?) {
            val item = item ?: return
            openItem(emptyRecyclerView, ArrayList(memoryViewModel.memoryItems), item, position, false, referer)
            if (item.containsKey("program")) {
                val bean = item.get("program") as Program? ?: return
                var app = dhitsApplication
                if (app != null) {
                    app.repository.logSongEvent(
                        screenTitle,
                        bean.programTitle, bean.isFavorite
                    )
                }
            }
        }

    }
    /**
     * Lazy, so getString runs on first use, which must happen while the fragment is attached.
     */
    val referer: String by lazy { getString(R.string.referer_search_memories) }

    /**
     * `RecyclerView`の設定をする。
     */
    fun setupRecyclerView() {
        // Must run after binding is assigned, since it reads the inflated view.
        val recyclerView = binding.emptyRecyclerView

        recyclerView.setHasFixedSize(false)

        val linearLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // No adapter is set here; rows appear only once a handler or setMessageItems installs one.
        recyclerView.adapter = null
        recyclerView.isVerticalScrollBarEnabled = true

        recyclerView.addItemDecoration(
            DividerDecoration(
                recyclerView.context, mutableListOf(
                    251,
                    297,
                    455,

                    )
            )
        )

        val etc = object : EmptyRecyclerView.EndlessScrollListener(linearLayoutManager) {
            override fun onLoadMore() {
            }

            // Every scroll forwards its vertical delta dy to the search view model along with the
            // referer.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                searchViewModel.notifyScrolled(dy, referer)
            }
        }

        recyclerView.addOnScrollListener(etc)
        scrollListener = etc
        // Kept so openItem in onItemMove can target this view.
        emptyRecyclerView = recyclerView

        itemAdapter = null

    }

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    val handler = Handler()
    val searchViewModel: SearchDefaultViewModel by viewModels({ requireParentFragment() })
    /**
     * ViewModelからLiveDataを受け取る。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentSearchMemoryBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.yearText.setOnClickListener(this)
        binding.monthText.setOnClickListener(this)

        binding.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.recyclerView.addItemDecoration(
            DividerDecoration(
                binding.recyclerView.context
            )
        )

        // Called after the picker decoration so both lists are configured before observers start
        // delivering data.
        setupRecyclerView()

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed and avoids
        // duplicate observers after recreation.
        searchViewModel.updated.observe(viewLifecycleOwner, SearchResetHandler(this))
        memoryViewModel.analysis.observe(viewLifecycleOwner,MemoryResultHandler(memoryViewModel,this))
        memoryViewModel.yearLabel.observe(viewLifecycleOwner ,GenreTextObserver(this))
        memoryViewModel.monthLabel.observe(viewLifecycleOwner,KeywordTextHandler(this))
        memoryViewModel.selectedIndex.observe(viewLifecycleOwner,KeywordErrorHandler(this))
        memoryViewModel.json.observe(viewLifecycleOwner,KeywordJsonHandler(this))
        memoryViewModel.displayIndex.observe(viewLifecycleOwner,RefreshStopHandler(this))
        return binding.root
    }

    /**
     * Resets the fetching flag, which also re-enables the year and month taps, before requesting
     * memories again.
     */
    override fun onRefresh() {
        memoryViewModel.fetching = false
        memoryViewModel.fetchMemories()
    }

    override fun onResume() {
        super.onResume()

        // False on the first resume after setupRecyclerView cleared the adapter, true once rows or
        // a message are shown.
        val existsAdapter = binding.emptyRecyclerView.adapter != null
        memoryViewModel.loadJson(existsAdapter)
    }

    override fun onDestroyView() {
        // Drops pending posted message updates so none touch the binding after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
    /**
     * Accessors that let the handler classes reach this fragment's view model, adapter and
     * listener.
     */
    val viewModel: MemoryViewModel
        get() = memoryViewModel

    var adapter: MixedItemAdapter?
        get() = itemAdapter
        set(value) { itemAdapter = value }

    val itemEventListener: MixedItemAdapter.ItemEventListener
        get() = itemListener

    fun openScreen(fragment: Fragment, tag: String?) = addFragmentToActivity(fragment, tag)

    fun openItem(recyclerView: RecyclerView?, items: List<AdapterItem>, item: AdapterItem, position: Int, reload: Boolean, referer: String?) =
        toggleFavorite(recyclerView, items, item, position, reload, referer)

    /** Shows the message rows in place of the list. */
    fun setMessageItems(list: List<AdapterItem>) {
        binding.emptyRecyclerView.layoutManager = NoMarginLinearLayoutManager(requireContext())
        itemAdapter = MixedItemAdapter(requireContext(), list, itemListener)
        binding.emptyRecyclerView.adapter = itemAdapter
    }

    fun removeEmptyMessage() = showEmptyMessageIfNeeded()

    /** Program cards go back to the two-column grid. */
    fun resetLayoutManager() {
        binding.emptyRecyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
    }

    /**
     * Marks the fetch finished, then posts the empty message if no memory items arrived.
     */
    fun updateLoadingState() {
        memoryViewModel.fetching = false
        showEmptyMessageIfNeeded()
    }

    companion object
}
