/*
 * Shows the user's play history of music programs as a pull-to-refresh list backed by
 * ProgramHistoryMusicViewModel. onCreateView inflates the binding, sets up the swipe layout and
 * recycler, starts the first fetch and sends each view-model LiveData to a small handler object
 * that receives this fragment. The item listener opens a program page, starts playback, toggles
 * favorites, or re-filters the cached items by a downloaded-only flag after a 300 ms delay.
 * Between onStart and onStop the fragment listens on the default EventBus, so a finished download
 * refreshes the matching rows.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CheckableListAdapter
import app.events.CompleteDownloadEvent as CompleteEvent
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import databinding.FragmentRecyclerRefreshNoneToolbarBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryMusicViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recycler.DividerDecoration

/**
 * 再生履歴（楽曲プレイリスト）を一覧表示する[Fragment].
 */
class MusicTrackFragment : MusicTrackAdapterBase(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed with the program title to the repository's analytics calls in onItemAction and
     * onFavoriteClick.
     */
    override val screenName = "ライブラリ_履歴_楽曲プレイリスト"

    /**
     * View binding of the fragment layout.
     */
    var binding: FragmentRecyclerRefreshNoneToolbarBinding by autoClearedValue()

    /**
     * Layout resource ID for the associated [Fragment].
     */
    override val layoutId: Int = R.layout.fragment_recycler_refresh

    /**
     * This [Fragment] view model.
     * @see [ProgramHistoryMusicViewModel]
     */
    val viewModel: ProgramHistoryMusicViewModel by viewModels()

    /**
     * Array Adapter listener.
     */
    val itemListener: CheckableListAdapter.CheckableListener = object : CheckableListAdapter.CheckableListener {
        override fun onItemClick(item: AdapterItem?) {
            // A null item or a missing "program" entry is not filtered out here, so a null Program
            // is passed on to newInstanceFromProgram.
            val id = item?.get("program") as Program?
            addFragmentToActivity(
                ProgramPageFragment.newInstanceFromProgram(
                    id,
                    referer
                ), "n3"
            )
        }

        override fun onItemAction(item: AdapterItem?) {
            // Playback and logging are skipped when the item or its program is missing.
            val program = (item?.get("program") as Program?) ?: return
            val programId = program.programId
            playProgram(0, referer, programId)
            dhitsApplication?.let {
                it.repository.logSongViewEvent(screenName, program.programTitle)
            }
        }

        override fun onFavoriteClick(position: Int, item: AdapterItem?) {
            if (item == null) {
                return
            }
            // Toggling needs the currently published list, so a tap before the first load does
            // nothing.
            val value = viewModel.programHistoryListView.value ?: return
            toggleFavorite(
                emptyRecyclerView,
                value,
                item,
                position,
                false,
                referer = referer
            )
            // Runs after toggleFavorite, so the logged isFavorite is whatever the program holds
            // once the toggle has been applied.
            if (item.containsKey("program")) {
                val program = (item["program"] as Program?) ?: return
                dhitsApplication?.let {
                    it.repository.logSongEvent(screenName, program.programTitle, program.isFavorite)
                }
            }
        }

        override fun onCheckedChange(isChecked: Boolean) {
            // The list is not fetched again; the cached programHistoryItems are filtered again
            // with the new flag, so checking the box keeps only downloaded programs.
            dhitsApplication?.flags?.put("history", isChecked)
            // The handler is null before onCreate, and in that case no filter is posted.
            handler?.postDelayed({
                viewModel.programHistoryList.value =
                    ProgramHistoryMusicViewModel.filterDownloadedPrograms(viewModel.programHistoryItems, isChecked)
            }, 300)
        }
    }

    /**
     * Array adapter.
     */
    var historyAdapter: CheckableListAdapter? = null

    /**
     * UI handler.
     */
    private var handler: Handler? = null

    /**
     * Tab title.
     */
    override val toolbarTitle: String by lazy { requireContext().resources.getString(R.string.tab_label_playlist_history) }

    /**
     * Lazy, so getString runs only on first use, once the fragment is attached.
     */
    private val referer: String by lazy { getString(R.string.referer_play_program_histories) }

    override val toolbarLayoutId: Int = R.layout.toolbar_default

    /**
     * Lifecycle event. [Fragment.onCreate].
     *
     * @param savedInstanceState State.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the main looper, so the delayed filter assigns LiveData.value on the main
        // thread, which that setter requires.
        handler = Handler(android.os.Looper.getMainLooper())
    }

    /**
     * Lifecycle event. [Fragment.onCreateView].
     *
     * @param inflater Layout inflater.
     * @param container View group container.
     * @param savedInstanceState State.
     * @return The root [View] for the fragment’s UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's return value is discarded; the root of the binding inflated below is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = FragmentRecyclerRefreshNoneToolbarBinding.inflate(inflater, container, false).also { this.binding = it }
        view.swipeRefresh.also { swipeRefresh ->
            swipeRefresh.setColorSchemeResources(R.color.alvono_red)
            swipeRefresh.setOnRefreshListener(this)
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(context))
        }
        // Shared with the base class and handed to toggleFavorite; it is cleared again in
        // onDestroyView.
        emptyRecyclerView = binding.recyclerView
        // The fetch starts before the observers are attached, but LiveData hands its latest value
        // to an observer when it becomes active, so an early result still arrives.
        viewModel.fetchProgramHistoryList()
        viewModel.run {
            // Each emission builds a fresh handler object that takes this fragment and is invoked
            // at once with the value.
            responseFailureCodeView.observe(viewLifecycleOwner) { MusicTrackFailureCodeHandler(this@MusicTrackFragment)(it) }
            resultErrorCodeView.observe(viewLifecycleOwner) { MusicTrackErrorCodeHandler(this@MusicTrackFragment)(it) }
            noUserInfoView.observe(viewLifecycleOwner) {
                // With no context, because the fragment is detached, the login message is skipped.
                context?.let { showEmptyMessage(it.getString(R.string.empty_non_login)) }
            }
            userStatusMemberView.observe(viewLifecycleOwner) { EmptyNonMemberAction(this@MusicTrackFragment)(it) }
            emptyHistoryView.observe(viewLifecycleOwner) { EmptyListHandler(this@MusicTrackFragment)(it) }
            programHistoryListView.observe(viewLifecycleOwner) { HistoryListHandler(this@MusicTrackFragment)(it) }
        }
        return view.root
    }

    /**
     * Shows the given message on the UI thread.
     * @param message Message text.
     */
    fun showMessage(message: String?) {
        // message must be non-null, because the !! throws a NullPointerException on null.
        activity?.runOnUiThread { showEmptyMessage(message!!) }
    }

    /**
     * Shows the message as the only row of the list and stops the refresh spinner.
     */
    fun showEmptyMessage(message: String) {
        val context = context ?: return
        // Replaces the whole adapter with a single row that carries the text under "message", with
        // the checkbox option set to false, so any list shown before is dropped.
        val item = AdapterItem(297).apply { put("message", message) }
        historyAdapter = CheckableListAdapter(context, listOf(item), false, itemListener)
        binding.recyclerView.adapter = historyAdapter
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Same behaviour as showEmptyMessage under a second name.
     */
    fun setEmptyMessage(message: String) = showEmptyMessage(message)

    /**
     * Lifecycle event. [Fragment.onDestroyView].
     */
    override fun onDestroyView() {
        // Drops the adapter and the recycler reference so they are not held past the view's
        // lifetime.
        historyAdapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    /**
     * Lifecycle event. [Fragment.onStart].
     */
    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so completion events are only handled while the
        // fragment is started.
        EventBus.getDefault().register(this@MusicTrackFragment)
    }

    /**
     * Lifecycle event. [Fragment.onStop].
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this@MusicTrackFragment)
        super.onStop()
    }

    /**
     * SwipeRefresh event.
     */
    override fun onRefresh() {
        // The refresh spinner is not stopped here; showEmptyMessage clears it when a message row
        // is shown.
        viewModel.fetchProgramHistoryList()
    }

    /**
     * 配信完了イベント受信(EventBus)
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(event: CompleteEvent) {
        val model = viewModel
        val items = model.programHistoryItems
        // Every cached item is checked, so each row whose programId matches triggers its own
        // download check and republish.
        for (item in items) {
            val program = item["program"] as Program?
            // 完了した番組のダウンロード状態を反映して一覧を更新
            if (program != null && program.programId == event.programId) {
                val repository = model.programHistoryUseCase.programHistoryRepository
                repository.checkDownload(program)
                // When the repository reports download-only mode, a program that just finished
                // downloading now passes the filter and shows up in the list.
                model.programHistoryList.value =
                    ProgramHistoryMusicViewModel.filterDownloadedPrograms(items, repository.isShowDownloadOnly())
            }
        }
    }

    companion object
}
