/*
 * Shows a refreshable list of previously played songs from MusicHistoryViewModel, and turns taps
 * on its rows into playing, previewing, saving or opening a detail screen. onCreateView sets up
 * the swipe-refresh layout and the recycler, subscribes handler objects to the view model's
 * LiveData through ObserverWrapper, and starts the first fetch unless one is already running.
 * onRefresh starts later fetches under the same guard. Dialog button callbacks, keyed by request
 * code, finish the actions that the dialogs confirm. onMusicClicked writes an updated song back
 * into the view model's list.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MusicHistoryViewModel
import databinding.FragmentRecyclerRefreshBinding
import recycler.DividerDecoration
import app.fragment.CustomDialogFragment
import app.adapter.ItemListAdapter
import app.navigation.getBaseActivity
import app.util.DisplayUtils
import app.ui.MusicDetailFragment
import kotlinx.coroutines.launch
import app.viewmodel.musicHistoryFetch
import player.TrialPlayerClient

class MusicListFragment : HiltFragmentSix(), SwipeRefreshLayout.OnRefreshListener {

    /** その他スレッド上から画面にメッセージを出す. */
    fun showMessageOnUiThread(message: String) {
        // Does nothing once the fragment has no context, so a detached fragment never posts to the
        // UI thread.
        if (context == null) return

        // Posting lets background callers reach the views. The emptiness check runs when the
        // runnable executes, not when it is posted, so songs that arrive in between keep the
        // message off screen.
        activity?.runOnUiThread {
            // Only shown while there are no songs to list.
            if (viewModel.items.value.isNullOrEmpty()) {
                updateMessage(message)
            }
        }

    }

    /**
     * Used as the screen label in the log events that the item listener and the play dialog send.
     */
    override val screenName = "ライブラリ_履歴_楽曲"

    override val layoutId = R.layout.fragment_recycler_refresh

    override val toolbarLayoutId = R.layout.toolbar_default

    /**
     * Set only by updateMessage and cleared in onDestroyView, so no adapter outlives the view.
     */
    var adapter: ItemListAdapter? = null

    /**
     * Shows the message as the only row of the list and stops the refresh spinner.
     */
    fun updateMessage(message: String) {
        val context = context ?: return
        val item = AdapterItem(297).apply { put("message", message) }
        // A new single-row adapter replaces whatever the recycler showed, so any song rows are
        // dropped rather than kept under the message.
        adapter = ItemListAdapter(context, mutableListOf(item), false, itemListener)
        binding.recyclerInclude.recyclerView.adapter = adapter
        binding.recyclerInclude.swipeRefresh.isRefreshing = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is stored through autoClearedValue, so it can only be read while the view
        // exists, and every step below depends on it being set first.
        binding = FragmentRecyclerRefreshBinding.inflate(inflater, container)

        binding.recyclerInclude.swipeRefresh.apply {
            setColorSchemeResources(R.color.alvono_red)
            setOnRefreshListener(this@MusicListFragment)
        }

        binding.recyclerInclude.recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = true
        }
        binding.recyclerInclude.recyclerView.run {
            layoutManager = NoMarginLinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(context))
            // The base class's emptyRecyclerView field points at this recycler until onDestroyView
            // clears it.
            emptyRecyclerView = this
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed, and
        // a rebuilt view registers a fresh set of its own.
        viewModel.run {
            // Observe data load states
            historyPage.observe(viewLifecycleOwner,
                ObserverWrapper<Int>(ActivityResultForwarder(this@MusicListFragment)))
            filter.observe(viewLifecycleOwner, ObserverWrapper<Int>(EmptyResultHandler(this@MusicListFragment)))
            summary.observe(viewLifecycleOwner,
                ObserverWrapper<Unit>(NonLoginEmptyMessageLambda(this@MusicListFragment)))
            refreshEvent.observe(viewLifecycleOwner, ObserverWrapper<Unit>(NonMemberEmptyHandler(this@MusicListFragment)))
            errorEvent.observe(viewLifecycleOwner, ObserverWrapper<Unit>(EmptyCommonHandler(this@MusicListFragment)))
            items.observe(viewLifecycleOwner, ObserverWrapper<List<AdapterItem>>(AdapterRefreshAction(this@MusicListFragment)))
            setupToolbar(binding.root)
            // Fetch initial page
            if (!fetchInProgress.get()) {
                // The view model and its scope outlive the view, so checking fetchInProgress keeps
                // a rebuilt view from starting a second load while the first is still running.
                viewModelScope.launch { musicHistoryFetch() }
            }
        }


        return binding.root

    }


    override fun onDestroyView() {
        // Drops the references that point into the destroyed view.
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }


    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, requestCode: Int) {
        // Request code 202 is handled on both buttons: negative opens the library, and positive
        // saves the song carried in the dialog's arguments.
        if (requestCode == 202) {
            goLibrary()
        } else {
            super.onDialogNegativeButtonClicked(dialog, bundle, requestCode)
        }
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, requestCode: Int) {
        when (requestCode) {
            202 -> {
                dialog?.let {
                    // If the arguments bundle or the song is missing, the callback returns without
                    // saving or logging.
                    val b = it.arguments ?: return
                    val myHitsMusic = b.getParcelable<Music>("my_hits_music_id") ?: return
                    addToMyHits(myHitsMusic, myHitsMusic.artistName)
                    // Logging
                    dhitsApplication?.let { application ->
                        application.repository.logTwoParamEvent26("myヒッツ保存完了ダイアログ", myHitsMusic.musicTitle, myHitsMusic.artistName)
                    }

                }
            }
            201 -> {
                dialog?.let {
                    val b = it.arguments ?: return
                    val music = b.getParcelable<Music>("music") ?: return
                    // getInt yields 0 when the dialog carried no position.
                    val position = b.getInt("position")
                    playMusic(music, position, refererLabel)
                    // Logging
                    dhitsApplication?.let { application ->
                        application.repository.logPlayMusic(screenName, music.musicTitle, music.artistName)
                    }
                }
            }
            203 -> dialog?.dismiss()
            else -> super.onDialogPositiveButtonClicked(dialog, bundle, requestCode)
        }

    }

    override val toolbarTitle: String
        get() = tabLabel



    /**
     * Each callback reads the song from the row's "music" entry.
     */
    val itemListener = object : ItemListAdapter.ItemActionListener {
        override fun onItemAdd(position: Int, item: AdapterItem?) {
            val music: Music? = item?.get("music") as? Music
            if (music != null) {
                // Rows without a song are ignored. Otherwise the save goes through a confirmation
                // step, unlike onItemSelect, which saves straight away.
                confirmSaveMyHits(music, position, -1L)
            }
        }


        override fun onItemSelect(position: Int, item: AdapterItem?) {
            // Returns when the row has no song. Otherwise it saves with no confirmation and logs
            // under this screen's name.
            val music = item?.get("music") as Music? ?: return
            addToMyHits(music, music.artistName)
            dhitsApplication?.let { application ->
                application.repository.logTwoParamEvent26(
                    screenName,
                    music.musicTitle,
                    music.artistName
                )
            }
        }

        override fun onItemDelete(position: Int, item: AdapterItem?) {
            item?.let {
                if (it.containsKey("music")) {
                    // The key check does not rule out a null value, and a null is passed to
                    // openMusicMenu as it is.
                    val music = item["music"] as Music?
                    openMusicMenu(music)
                }
            }
        }


        override fun onItemPlay(position: Int, item: AdapterItem?) {
            // newInstance receives whatever the row holds under "music", null included.
            val fragment = MusicDetailFragment.Factory.newInstance(item?.get("music") as Music?)
            addFragment(fragment, "k2")

        }

        override fun onItemToggle(position: Int, item: AdapterItem?) {
            val music = item?.get("music") as Music?
            if (music != null) {
                // When DisplayUtils.allowClick returns false, nothing plays and nothing is logged.
                if (!DisplayUtils.allowClick()) {
                    return
                }
                // 再生ボタン：試聴再生を行う
                getBaseActivity(this@MusicListFragment)?.preTrialMusic()
                TrialPlayerClient.play(context, music)
                dhitsApplication?.let { application ->
                    application.repository.logTwoParamEvent7(
                        screenName,
                        music.musicTitle,
                        music.artistName
                    )
                }
            }
        }
    }

    override fun onRefresh() {
        // Uses the same guard as the first load, so pulling to refresh while a fetch is running
        // starts no second fetch.
        if (!viewModel.fetchInProgress.get()) {
            viewModel.viewModelScope.launch { viewModel.musicHistoryFetch() }
        }
    }

    /**
     * Marks the song as saved, builds a new row of type 287 for it, and puts that row at the same
     * index, so position 3 replaces the fourth row.
     */
    override fun onMusicClicked(music: Music, position: Int) {
        // お気に入り登録したため楽曲のお気に入りマークを更新する
        music.setMyHits(1)
        val item = AdapterItem(287)
        item["music"] = music
        if (viewModel.items.value != null) {
            (viewModel.mutableItems.value as? MutableList<AdapterItem>)?.set(position, item)
            binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
        }


    }

    /**
     * Adapts a plain function to LiveData's Observer. Equality and hashing follow the wrapped
     * function, so two wrappers around the same function count as one observer.
     */
    private class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }

        override fun equals(other: Any?) = when {
            other !is ObserverWrapper<*> -> false
            else -> function == other.function
        }

        override fun hashCode() = function.hashCode()
    }

    /**
     * Scoped to the fragment, so the list and the fetch flag survive when the view is rebuilt.
     */
    val viewModel: MusicHistoryViewModel by viewModels()
    /**
     * Lazy, so the string is looked up on first use after the fragment is attached; it is passed
     * as the referer when the confirm dialog plays a song.
     */
    private val refererLabel by lazy {
        getString(R.string.referer_play_music_histories)
    }

    private val tabLabel by lazy {
        resources.getString(R.string.tab_label_music_history)
    }

    /**
     * Valid only between onCreateView and the view's destruction.
     */
    var binding: FragmentRecyclerRefreshBinding by autoClearedValue()

    companion object {
        val TAG = MusicListFragment::class.java.simpleName
    }

}
