package app.hilt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.adapter.PlaylistBackupAdapter
import app.coroutines.observeOnce
import app.settings.AppSettings
import app.viewmodel2.BackupListFetchCoroutine
import app.viewmodel2.LibraryStatusViewModel
import app.viewmodel2.ResultLiveDataViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import databinding.MyPlaylistBackupListBinding as FragmentMyPlaylistBackupListBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import kotlinx.coroutines.launch
import recycler.DividerDecoration

class BackupListFragment : HiltBaseFragmentEpsilon() {

    companion object {
        val TAG = BackupListFragment::class.java.simpleName
    }

    private val title: String = "バックアップ一覧"
    override fun getTitle(): String = title

    private var binding: FragmentMyPlaylistBackupListBinding by autoClearedValue(this)

    override fun getLayoutId(): Int = R.layout.fragment_my_playlist_backup_list

    /**
     * Lazy because resources needs an attached fragment, and reading it at construction would
     * throw.
     */
    private val titleLazy = lazy {
        resources.getString(R.string.my_playlist_backup_list_text_title)
    }

    override fun getScreenTitle(): String = titleLazy.value

    private val playlistViewModel: MyPlaylistBackupListViewModel by viewModels()

    // Shared with the hosting activity
    private val listViewModel: LibraryStatusViewModel by viewModels({ requireActivity() })

    /**
     * Scoped to this fragment, so the adapter and the completion observer share one instance.
     */
    private val resultViewModel: ResultLiveDataViewModel by viewModels()

    override val extraState: Bundle = Bundle()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolbar(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled, and any other result is ignored.
        when (requestCode) {
            1 -> {
                AppSettings(requireContext()).load { }
                runCatching {
                    Thread.sleep(500)
                }
                with(playlistViewModel) {
                    // canBackup and refreshTrigger are set before the fetch is launched, so
                    // observers see the refreshing state first.
                    sourceAttacher(hasItems)
                    canBackup.value = true
                    refreshTrigger.value = true
                    // The fetch runs in viewModelScope, so it continues even if this view is
                    // destroyed first.
                    viewModelScope.launch(block = BackupListFetchCoroutine(0L, this, null))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The super result is discarded, and binding.root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned view, and
        // attaching it here too would fail.
        binding = FragmentMyPlaylistBackupListBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(PlaylistRefreshListener(this))
        val recyclerViewLocal = binding.recyclerView
        // The list's own size is not recalculated when adapter items change.
        recyclerViewLocal.setHasFixedSize(true)
        recyclerViewLocal.isVerticalScrollBarEnabled = true
        recyclerViewLocal.layoutManager = NoMarginLinearLayoutManager(recyclerViewLocal.context)
        recyclerViewLocal.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerViewLocal.addItemDecoration(DividerDecoration(recyclerViewLocal.context))
        val adapterLocal = PlaylistBackupAdapter(requireContext(), resultViewModel, recyclerViewLocal)
        recyclerViewLocal.adapter = adapterLocal

        playlistViewModel.run {
            // Observers are tied to viewLifecycleOwner, so they are removed when the view is
            // destroyed and are not stacked again when the view is rebuilt from the back stack.
            selectionResultLive.observe(viewLifecycleOwner, PlaylistBackupObserver2(this@BackupListFragment))
            backupEventsLive.observeOnce(viewLifecycleOwner, RestoreBackupAction(this@BackupListFragment, this))

            refreshTriggerLive.observe(viewLifecycleOwner, RefreshingStateUpdater(this@BackupListFragment))
            checkedStateLive.observe(viewLifecycleOwner, LoadingStateHandler(this@BackupListFragment))
            emptyStateLive.observe(viewLifecycleOwner, RestoreProgressHandler(this@BackupListFragment, this@BackupListFragment))
            selectedEventsLive.observeOnce(viewLifecycleOwner, PlaylistItemHandler(this@BackupListFragment, this))
            removeEventsLive.observeOnce(viewLifecycleOwner, PlaylistBackupItemHandler(this@BackupListFragment, this))
            errorEvents.observeOnce(viewLifecycleOwner, PlaylistBackupRemoveHandler(this@BackupListFragment, this))
            dismissEventsLive.observeOnce(viewLifecycleOwner, BackupListSelectionObserver(this@BackupListFragment, this))
            countValueLive.observe(viewLifecycleOwner, BackupListSelectionHandler(this@BackupListFragment, this))
            positionValueLive.observe(viewLifecycleOwner, BackupListClickHandler(this@BackupListFragment, this))
            retryTrigger.observe(viewLifecycleOwner, BackupStateHandler(this@BackupListFragment, this))
            reloadTrigger.observe(viewLifecycleOwner, ResultDialogObserver(this@BackupListFragment))
        }
        resultViewModel.completion.observeOnce(viewLifecycleOwner, BackupListLaunchHandler(this))
        listViewModel.reloadEventView.observeOnce(viewLifecycleOwner, BackupListRefreshHandler(this, listViewModel))

        binding.viewModel = playlistViewModel
        // Without a lifecycle owner, LiveData expressions in the layout never update after the
        // first bind.
        binding.lifecycleOwner = viewLifecycleOwner

        setupInsets(binding.root)

        return binding.root
    }

}
