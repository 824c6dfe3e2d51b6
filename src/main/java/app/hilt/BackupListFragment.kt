/*
 * Shows a list of playlist backups and connects its view models' live data to observer classes
 * that are built with this fragment. onCreateView inflates the binding, sets up swipe-to-refresh
 * and the recycler view, and registers every observer against viewLifecycleOwner. State lives in
 * three view models: the list's own, a result one scoped to this fragment, and a status one shared
 * with the activity. That shared one gets the preparing flag and the restoring flag.
 * showServerError and onItemSelected both hand off to showReloadError, and gotoSyncScreen closes
 * dialogs and resets the shared status.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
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
import app.fragment.CustomDialogFragment
import app.ui.LoadingDialogFragment
import app.util.DialogFactory
import app.viewmodel.fetchBackupList
import app.viewmodel.LibraryStatusViewModel
import app.viewmodel.ResultLiveDataViewModel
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
    override val screenName: String get() = title

    /**
     * Assigned in onCreateView; every other read here happens after that assignment.
     */
    var binding: FragmentMyPlaylistBackupListBinding by autoClearedValue(this)

    override val layoutId: Int get() = R.layout.fragment_my_playlist_backup_list

    /**
     * The resource lookup needs an attached fragment, so the lazy delays it until toolbarTitle is
     * first read.
     */
    private val titleLazy = lazy {
        resources.getString(R.string.my_playlist_backup_list_text_title)
    }

    override val toolbarTitle: String get() = titleLazy.value

    /**
     * Scoped to the fragment, not its view, so it outlives view re-creation while its observers
     * are registered again on each onCreateView.
     */
    private val playlistViewModel: MyPlaylistBackupListViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /** The list's view model, as the handlers name it. */
    val viewModel: MyPlaylistBackupListViewModel get() = playlistViewModel

    // Shared with the hosting activity
    val listViewModel: LibraryStatusViewModel by viewModels({ requireActivity() })

    /**
     * Handed to the adapter as well, so the adapter and BackupListLaunchHandler meet through its
     * completion.
     */
    private val resultViewModel: ResultLiveDataViewModel by viewModels()

    override val bundle: Bundle = Bundle()

    /** Where the restore dialogs answer: the retry trigger, which BackupStateHandler observes. */
    inner class DialogListeners {
        val notLoginListener: CustomDialogFragment.Callback get() = playlistViewModel.retryTrigger
        val restoreListener: CustomDialogFragment.Callback get() = playlistViewModel.retryTrigger
    }

    /**
     * Both callbacks read retryTrigger on each access, so any answer from either dialog reaches
     * the same observer.
     */
    val dialogListeners = DialogListeners()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    /**
     * Only request code 1 is handled; every other code passes through the when with nothing done.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                AppSettings(requireContext()).load { }
                runCatching {
                    Thread.sleep(500)
                }
                // canBackup and refreshTrigger are set before the fetch is launched, and the fetch
                // runs in viewModelScope, so it keeps going even if the view is torn down
                // meanwhile.
                with(playlistViewModel) {
                    sourceAttacher(hasItems)
                    canBackup.value = true
                    refreshTrigger.value = true
                    viewModelScope.launch { fetchBackupList(this@with, 0L) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view from super is discarded; the binding's root is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentMyPlaylistBackupListBinding.inflate(inflater, container, false)
        binding.swipeRefresh.setColorSchemeResources(R.color.alvono_red)
        binding.swipeRefresh.setOnRefreshListener(PlaylistRefreshListener(this))
        val recyclerViewLocal = binding.recyclerView
        // Item changes never resize the list, so adapter updates can skip a full relayout.
        recyclerViewLocal.setHasFixedSize(true)
        recyclerViewLocal.isVerticalScrollBarEnabled = true
        recyclerViewLocal.layoutManager = NoMarginLinearLayoutManager(recyclerViewLocal.context)
        recyclerViewLocal.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerViewLocal.addItemDecoration(DividerDecoration(recyclerViewLocal.context))
        val adapterLocal = PlaylistBackupAdapter(requireContext(), resultViewModel, recyclerViewLocal)
        recyclerViewLocal.adapter = adapterLocal

        // Events go through observeOnce and state through observe; the plain observers are dropped
        // when the view is destroyed, so a recreated view gets a fresh set.
        playlistViewModel.run {
            selectionResultLive.observe(viewLifecycleOwner, BackupListPageObserver(this@BackupListFragment))
            backupEventsLive.observeOnce(viewLifecycleOwner, RestoreBackupAction(this@BackupListFragment, this))

            refreshTriggerLive.observe(viewLifecycleOwner, RefreshingStateUpdater(this@BackupListFragment))
            // checkedState: My Hits and purchases are being read before the playlists.
            checkedStateLive.observe(viewLifecycleOwner) { preparing -> listViewModel.readyFlag.value = preparing }
            // emptyState: a restore runs; the loading screen shows it.
            emptyStateLive.observe(viewLifecycleOwner) { running -> showRestoring(running) }
            // Selection and removal events each get their own PlaylistBackupItemHandler instance.
            selectedEventsLive.observeOnce(viewLifecycleOwner, PlaylistBackupItemHandler(this@BackupListFragment, this))
            removeEventsLive.observeOnce(viewLifecycleOwner, PlaylistBackupItemHandler(this@BackupListFragment, this))
            errorEvents.observeOnce(viewLifecycleOwner, PlaylistBackupRemoveHandler(this@BackupListFragment, this))
            dismissEventsLive.observeOnce(viewLifecycleOwner, BackupListSelectionObserver(this@BackupListFragment, this))
            countValueLive.observe(viewLifecycleOwner, BackupListSelectionHandler(this@BackupListFragment, this))
            positionValueLive.observe(viewLifecycleOwner, BackupListClickHandler(this@BackupListFragment, this))
            retryTrigger.observe(viewLifecycleOwner, BackupStateHandler(this@BackupListFragment, this))
            reloadTrigger.observe(viewLifecycleOwner, ResultDialogObserver(this@BackupListFragment))
        }
        // Registered after the list's observers, on the same view lifecycle.
        resultViewModel.completion.observeOnce(viewLifecycleOwner, BackupListLaunchHandler(this))
        listViewModel.reloadEventView.observeOnce(viewLifecycleOwner, BackupListRefreshHandler(this, listViewModel))

        // Without a lifecycleOwner the layout's bindings to the view model's live data would not
        // update.
        binding.viewModel = playlistViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        setupToolbar(binding.root)

        return binding.root
    }

    /**
     * The shared flag and keepScreenOn follow running both ways, but the loading dialog is only
     * opened here on true; for false, the flag clears and the screen may sleep, with no dialog
     * call.
     */
    private fun showRestoring(running: Boolean) {
        listViewModel.boolFlag.value = running
        binding.root.keepScreenOn = running
        if (running) {
            LoadingDialogFragment.showDialog(2, this, getString(R.string.my_playlist_backup_list_text_title))
        }
    }

    /**
     * An error of the list or the restore: a dialog whose buttons go to callback (-110 offers to
     * sign in).
     */
    fun showReloadError(errorCode: Int, callback: CustomDialogFragment.Callback) {
        // Any code other than -110, for example 500, gets the one-button server error dialog with
        // id 0 instead of 113.
        if (errorCode == -110) {
            showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    context, R.string.dialog_title_user_permission, R.string.dialog_message_login_error,
                    arrayOf(R.string.button_dhits_login, R.string.button_close), null
                ),
                113,
                callback
            )
        } else {
            showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    context, R.string.dialog_title_server_error, R.string.dialog_message_server_error,
                    arrayOf(R.string.button_ok), null
                ),
                0,
                callback
            )
        }
    }

    /**
     * The same dialogs and callback as showReloadError, for the same code.
     */
    fun showServerError(errorCode: Int, callback: CustomDialogFragment.Callback) {
        showReloadError(errorCode, callback)
    }

    /** A request of the restore failed. */
    fun onItemSelected(errorCode: Int, callback: CustomDialogFragment.Callback) {
        showReloadError(errorCode, callback)
    }

    /** The restore has ended or was not started: dialogs close and the loading screen goes. */
    fun gotoSyncScreen() {
        // Dialogs close first, then the shared status view model is reset.
        dismissDialog()
        listViewModel.reset()
    }

}
