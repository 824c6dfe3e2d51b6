/*
 * Lists favorite programs in a swipe-to-refresh recycler view, fed by a FavoriteMusicViewModel
 * held by the parent fragment. onCreateView binds the layout, prepares the recycler view and
 * subscribes wrapped handler objects to the model's LiveData streams. A pull on the list launches
 * a fetch in the model's scope. Ticking the checkbox stores a "favorite" flag and, after a short
 * delay, rebuilds the list from the model, keeping only fully downloaded programs while it is
 * ticked. Download-complete events from EventBus recheck the matching program and rebuild the list
 * the same way.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CheckableListAdapter
import app.database.MusicDatabase
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import recycler.DividerDecoration
import app.events.CompleteDownloadEvent as DownloadEvent
import app.ui.ProgramPageFragment
import app.viewmodel.requestFavoriteProgramFromApiCoroutine
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@StabilityInferred(parameters = 0)
class FavoriteMusicFragment : FavoriteMusicFragmentBase(), SwipeRefreshLayout.OnRefreshListener {

    // The view model is shared with the parent fragment
    private val viewModelLazy: Lazy<FavoriteMusicViewModel> =
        lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() }.let { owner ->
            createViewModelLazy(
                FavoriteMusicViewModel::class,
                { owner.value.viewModelStore },
                { (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
                { (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: this.defaultViewModelProviderFactory }
            )
        }

    /**
     * Resolving the model calls requireParentFragment, so the first access throws if this fragment
     * has no parent.
     */
    val viewModel: FavoriteMusicViewModel
        get() = viewModelLazy.value

    /**
     * Null when no list adapter exists or after onDestroyView; the delayed rebuild checks it
     * before touching the view.
     */
    var adapter: CheckableListAdapter? = null

    var handler: Handler? = null

    /**
     * Set by onRefresh; while it is true, later pulls return without starting a new request.
     */
    var refreshing: Boolean = false

    /**
     * Resolved on first use, while the fragment is attached, and passed as the referer to the
     * program page and to playback.
     */
    private val screenNameLazy = lazy { getString(R.string.referer_play_favorites) }

    /**
     * Sent with each song-view event logged from onItemAction.
     */
    override val screenName: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u304a\u6c17\u306b\u5165\u308a_\u697d\u66f2\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8"

    override val layoutId: Int = R.layout.fragment_recycler_refresh_none_toolbar

    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the main looper, so delayed list rebuilds run on the UI thread, where views may
        // be touched.
        handler = Handler(android.os.Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(this)

        setupRecyclerView()

        val model = viewModel
        // Subscriptions use viewLifecycleOwner, so they end with the view, and a recreated view
        // subscribes afresh without doubling observers.
        model.pageIndex.observe(viewLifecycleOwner, LiveDataObserver(ErrorCodeHandler(this)))
        model.errorCode.observe(viewLifecycleOwner, LiveDataObserver(ErrorHandler(this)))
        model.refreshEvent.observe(viewLifecycleOwner, LiveDataObserver(FlagResetHandler(this)))
        model.favoriteMusic.observe(viewLifecycleOwner, LiveDataObserver(FavoriteListUpdater(this)))
        model.retryEvent.observe(viewLifecycleOwner, LiveDataObserver(ReloadHandler(this)))
        model.loginEvent.observe(viewLifecycleOwner, LiveDataObserver(ResetFlagAction(this)))

        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the adapter makes a still-pending delayed rebuild skip its work once the view
        // is gone.
        adapter = null

        super.onDestroyView()
    }

    override fun onRefresh() {
        if (refreshing) {
            return
        }
        refreshing = true
        val model = viewModel
        // Runs in the model's scope, so the request carries on across view recreation until the
        // model is cleared.
        model.viewModelScope.launch { model.requestFavoriteProgramFromApiCoroutine() }
    }

    override fun onStart() {
        super.onStart()
        // Download events reach onComplete only while the fragment is started; onStop unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    val itemListener = object : CheckableListAdapter.CheckableListener {
        override fun onItemClick(item: AdapterItem?) {
            // The program comes from the item's "program" entry; a null item passes a null
            // program.
            val target = ProgramPageFragment.Factory.newInstanceFromProgram(
                item?.get("program") as Program?,
                screenNameLazy.value
            )
            addFragmentToActivity(target, "n3")
        }

        override fun onItemAction(item: AdapterItem?) {
            // Requires an item holding a Program under "program"; the cast does not allow null.
            val program = item?.get("program") as Program
            val programId: Long = program.programId
            playProgram(0, screenNameLazy.value, programId)
            val application = dhitsApplication
            if (application != null) {
                // Logging is skipped when no application object is available.
                application.repository.logSongViewEvent(screenName, program.programTitle)
            }
        }

        override fun onFavoriteClick(position: Int, item: AdapterItem?) {
        }

        override fun onCheckedChange(isChecked: Boolean) {
            val application = dhitsApplication
            if (application != null) {
                // onComplete reads the "favorite" flag back through isFlagEnabled to choose its
                // filter.
                application.flags?.set("favorite", isChecked)
            }
            // The list is rebuilt a moment later, after the checkbox has drawn its new state.
            handler?.postDelayed({
                if (adapter != null) {
                    // Rebuilds from the model's current list, not from the adapter's items, so
                    // unticking restores programs that were filtered out.
                    val filtered = filterItems(viewModel.favoriteMusic.value ?: ArrayList(), isChecked)
                    adapter?.clear()
                    adapter?.addItems(filtered)
                    binding.recyclerView.adapter?.notifyDataSetChanged()
                }
            }, 300L)
        }
    }

    fun setupRecyclerView() {
        // Returns without setup when the fragment is not attached.
        val context = context ?: return
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // A divider is added only if none is present, so repeated setup does not stack dividers.
        if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is DividerDecoration }) {
            recyclerView.addItemDecoration(DividerDecoration(context))
        }
        val empty = recyclerView
        emptyRecyclerView = empty
        // The list adapter is created later, for example by showEmptyMessage.
        adapter = null
    }

    fun showEmptyMessage() {
        // Each early return leaves the list unchanged when the fragment is detached.
        val emptyMessage = context?.getString(R.string.empty_common) ?: return
        val activity = activity ?: return
        val uiContext = context ?: return
        activity.runOnUiThread {
            // A list that already shows programs is kept; the message stands in for an empty one.
            if (viewModel.favoriteMusic.value?.any { it.containsKey("program") } == true) {
                return@runOnUiThread
            }
            val item = AdapterItem(297).apply { put("message", emptyMessage) }
            // Replaces any existing adapter with one that holds only this message item.
            adapter = CheckableListAdapter(uiContext, listOf(item), false, itemListener)
            binding.recyclerView.adapter = adapter
        }
    }

    // Returns the program items; with filterDownloadedOnly only fully downloaded programs are kept
    fun filterItems(source: List<AdapterItem>, filterDownloadedOnly: Boolean): List<AdapterItem> {
        val filtered = ArrayList<AdapterItem>()
        // The source list is returned only when the model has no value; otherwise the model's list
        // is filtered and source is ignored. Example: a message item, downloaded A and
        // undownloaded B give [A] when filtering and [A, B] otherwise.
        val items = viewModel.favoriteMusic.value ?: return source
        for (item in items) {
            if (!item.containsKey("program")) {
                continue
            }
            val program = item["program"] as Program?
            if (filterDownloadedOnly) {
                if (program == null || !program.isAllDownloaded) {
                    continue
                }
            }
            filtered.add(item)
        }
        return filtered
    }

    /**
     * Handles a finished download on the main thread by rechecking each matching program against
     * the database and rebuilding the list; several matches rebuild it once per match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(event: DownloadEvent) {
        val context = context ?: return
        val items = viewModel.favoriteMusic.value ?: return
        val db = MusicDatabase.getInstance(context)
        for (item in items) {
            val program = item["program"] as Program?
            val targetId = event.programId
            if (program != null && program.programId == targetId) {
                program.checkDownload(db)
                val source = viewModel.favoriteMusic.value ?: ArrayList()
                val application = dhitsApplication
                // Without an application the filter is off and every program is listed.
                val filterEnabled = application?.isFlagEnabled("favorite") ?: false
                val refreshed = filterItems(source, filterEnabled)
                adapter?.clear()
                adapter?.addItems(refreshed)
                val recyclerAdapter = binding.recyclerView.adapter
                recyclerAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Forwards each LiveData value to the wrapped function; equality and hash follow that
     * function, so wrappers of equal functions compare equal.
     */
    class LiveDataObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is LiveDataObserver<*> && function == other.function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
